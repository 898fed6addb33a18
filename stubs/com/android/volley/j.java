// Stand-in for one of Volley's network errors under its renamed name `j`.
package com.android.volley;

public class j extends VolleyError {
}
