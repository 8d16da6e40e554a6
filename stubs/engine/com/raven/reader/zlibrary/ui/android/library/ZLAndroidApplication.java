// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.ui.android.library;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.raven.reader.base.app.BaseApplication;

/**
 * The reader's Application base. It first sets up the Facebook and Firebase SDKs, as their manifest
 * providers do before any Application code on a device; the rest of the set-up is BaseApplication's.
 */
public class ZLAndroidApplication extends BaseApplication {
    @Override
    public void onCreate() {
        FacebookSdk.sdkInitialize(this);
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
