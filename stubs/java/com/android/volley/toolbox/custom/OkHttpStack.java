// Stand-in for the app's OkHttp-based Volley stack: Volley's own HurlStack does the HTTP work.
package com.android.volley.toolbox.custom;

import com.android.volley.toolbox.HurlStack;

public class OkHttpStack extends HurlStack {
}
