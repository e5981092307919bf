package com.evtanix.mortgagecalc.common;

import android.app.Application;

/**
 * Application subclass; onCreate adds nothing beyond the base class.
 */
public class AppApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
