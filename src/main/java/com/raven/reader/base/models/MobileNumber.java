package com.raven.reader.base.models;

import a6.a_2;

public class MobileNumber {

    /**
     * Field names start with a capital letter.
     */
    private String Host;

    @a_2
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
