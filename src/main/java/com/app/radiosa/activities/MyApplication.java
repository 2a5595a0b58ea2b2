/*
 * Stores the single Application object in a static field when the process starts, and builds one
 * Volley request queue the first time a request is added.
 */
package com.app.radiosa.activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until the system has run onCreate.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Sends the request through the app's one Volley queue, made when first needed.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on first use with the application context, so it is tied to the
        // process rather than to an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
