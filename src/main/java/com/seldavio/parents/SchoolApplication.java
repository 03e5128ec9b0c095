package com.seldavio.parents;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application Context for code that has no Context of its own, such as ServiceLoader.
 */
public class SchoolApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(getApplicationContext());
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SchoolApplication.context = context;
    }
}
