/*
 * Holds the two values a guest sign-in reply carries, a token and a name; both stay null until
 * set.
 */
package com.raven.reader.base.models;

/**
 * Reply of the guest sign-in: the guest token and display name.
 */
public class GuestAuth {
    private String token;
    private String name;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
