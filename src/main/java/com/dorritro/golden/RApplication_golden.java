package com.dorritro.golden;

import util.Prefs;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

public class RApplication_golden extends Application {

    String fontPath;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        W.a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().u(true);
        // Initialised here because Application.onCreate runs before any activity, and both login
        // screens write through Prefs.
        Prefs.init(getApplicationContext());
        fontPath = "fonts/montserrat_semibold.ttf";
        FontOverride.setDefaultFont(getApplicationContext(),"SERIF", fontPath);
    }
}
