/*
 * Application entry point whose startup only runs the base application's onCreate.
 */
package com.valvono.app;

public class App extends BaseApplication {
    public static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();


    }

}
