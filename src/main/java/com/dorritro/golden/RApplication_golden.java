/*
 * Sets up process-wide services once at startup, before any screen: MultiDex, Firebase messaging,
 * the Prefs store that holds the auth token, the Retrofit service builder and a default font
 * override.
 */
package com.dorritro.golden;

import util.Prefs;

import matka365.online.games.services.common.ServiceBuilder;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class RApplication_golden extends Application {

    String fontPath;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files load before onCreate touches any
        // class in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Must run before the Prefs.putString calls in the login and register screens.
        Prefs.init(getApplicationContext());
        // the Kotlin screens' Retrofit services take the server's address from base_url
        ServiceBuilder.init(getApplicationContext());
        fontPath = "fonts/montserrat_semibold.ttf";
        FontOverride.setDefaultFont(getApplicationContext(),"SERIF", fontPath);
    }
}
