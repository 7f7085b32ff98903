/*
 * Keeps a static handle to the application and lazily creates one shared AppSettings.
 */
package kz.cydabex.magiccube;

import android.app.Application;

import app.cube.AppSettings;

public class TApplication extends Application {

    public static TApplication instance;

    public AppSettings getSettings(){
        if (AppSettings.instance == null) {
            synchronized (AppSettings.class) {
                if (AppSettings.instance == null) {
                    AppSettings.instance = new AppSettings(this);
                }
            }
        }
        return AppSettings.instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity's onCreate reads it.
        instance = this;
    }
}
