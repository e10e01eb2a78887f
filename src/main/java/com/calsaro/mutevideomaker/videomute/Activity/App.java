/*
 * Stores the application object in a static context on process start and then runs SdkInitializer
 * once, before any activity is created.
 */
package com.calsaro.mutevideomaker.videomute.Activity;

import android.app.Application;
import android.content.Context;

import unnamed.SdkInitializer;

public class App extends Application {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appContext =  this;
        SdkInitializer.initialize(this);

    }
}
