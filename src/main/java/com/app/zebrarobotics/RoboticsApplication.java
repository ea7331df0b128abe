package com.app.zebrarobotics;

import android.app.Application;

/**
 * The app's Application, named in the manifest; Global and ConnectivityReceiver take their
 * context from it.
 */
public class RoboticsApplication extends Application {

    private static RoboticsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static RoboticsApplication getInstance() {
        return instance;
    }
}
