// Stand-in for the Google Mobile Ads SDK's AdSize; `a` is the renamed name of the banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize a = new AdSize();
}
