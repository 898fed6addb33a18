// Stand-in for one of Volley's network errors under its renamed name `r`.
package com.android.volley;

public class r extends VolleyError {
}
