// Stand-in for the crash-reporting SDK's entry point, under its renamed name `a.a.a.a.c`: it only logs its kits.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
