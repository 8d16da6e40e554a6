/*
 * Answers connectivity questions for the app by asking the application context's
 * ConnectivityManager for the active network on every call, so no network state is kept between
 * calls.
 */
package com.raven.reader.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raven.reader.base.app.BaseApplication;

/**
 * Tells whether the device has a network, from the application's ConnectivityManager.
 */
public class NetworkConnection {

    private static NetworkConnection instance;

    public static NetworkConnection getInstance() {
        // Created on first use and then reused; the instance holds no fields, so every answer
        // comes fresh from the system.
        if (instance == null) instance = new NetworkConnection();
        return instance;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both checks
        // below then return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when the active network is connected and can carry data. */
    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when a network is present and usable, connected or still connecting. */
    public boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }
}
