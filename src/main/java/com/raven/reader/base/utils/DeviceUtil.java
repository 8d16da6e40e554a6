/*
 * Reads the device's identity from the Android platform and stores it in the static SBConstants
 * fields userDeviceId and userDeviceName instead of returning it. Other code, such as
 * ConstantMethods.getBdtSign, reads those fields after these methods have run. The Context is used
 * only to reach the content resolver for the Android ID.
 */
package com.raven.reader.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.raven.reader.base.app.BaseApplication;

public class DeviceUtil {

    public static final String TAG = "DeviceUtil";

    private Context context;

    public DeviceUtil(Context context) {
        this.context = context;
    }

    /**
     * Uppercases only the first character: null or empty input gives "", and a string that already
     * starts with an uppercase letter comes back unchanged.
     */
    private static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        }
        return Character.toUpperCase(first) + str.substring(1);
    }

    @SuppressLint("HardwareIds")
    private String getDeviceIdAndroid() {
        String android_id;
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * An ID stored in preferences takes priority, and the Android ID is used only when that is
     * null or empty; the result is not written back to preferences here.
     */
    @SuppressLint("HardwareIds")
    public void getDeviceIdTm() {
        SBConstants.userDeviceId = BaseApplication.getSbPreferences().getDeviceId();
        if (SBConstants.userDeviceId == null || SBConstants.userDeviceId.isEmpty()) {
            SBConstants.userDeviceId = getDeviceIdAndroid();
        }
    }

    public String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The prefix test is case-sensitive. Manufacturer "acme" with model "acme X1" gives "Acme X1",
     * while model "X1" gives "Acme X1" by joining the two.
     */
    public void getDeviceName() {
        String manufacturer = getDeviceManufacture();
        String model = getDeviceModel();
        if (model.startsWith(manufacturer)) {
            SBConstants.userDeviceName = capitalize(model);
        } else {
            SBConstants.userDeviceName = capitalize(manufacturer) + " " + model;
        }
    }
}
