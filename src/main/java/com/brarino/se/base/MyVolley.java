/*
 * Holds one process-wide Volley request queue that sends requests through an OkHttp stack. init
 * must run before getRequestQueue, which throws IllegalStateException otherwise, and calling init
 * again replaces the queue.
 */
package com.brarino.se.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.custom.OkHttpStack;

import java.util.Objects;

public class MyVolley {
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        Objects.requireNonNull(context, "context must not be null.");

        requestQueue = Volley.newRequestQueue(context, new OkHttpStack());
        requestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue is not initialized.");
        }
    }
}
