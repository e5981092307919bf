package com.evtanix.mortgagecalc.common;

import android.app.Application;
import android.content.Context;

/**
 * Application subclass; onCreate keeps the application context for code that has no Context of
 * its own (PrefsStore's Context-less forms, LprLoader).
 */
public class AppApplication extends Application
{
    private static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext()
    {
        return context;
    }
}
