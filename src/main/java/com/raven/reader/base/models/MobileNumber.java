/*
 * Holds a Host and an Msisdn string. Gson's default naming uses these capitalized field names as
 * JSON keys, and only Msisdn carries Expose.
 */
package com.raven.reader.base.models;

import com.google.gson.annotations.Expose;

public class MobileNumber {

    private String Host;

    @Expose
    private String Msisdn;

    public String getHost() {
        return Host;
    }

    public String getMsisdn() {
        return Msisdn;
    }

    public void setHost(String host) {
        Host = host;
    }

    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
}
