/*
 * Holds an access token and a refresh token read from the JSON keys access_token and
 * refresh_token, both changeable through setters. Each of the three constructors ends in the
 * two-argument one.
 */
package com.melvirex.priviaapp.network.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Auth {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Mask 3 is binary 11, so both bits are set and both tokens start as null; the nulls passed in
     * are ignored.
     */
    public Auth() {
        this(null, null, 3, null);
    }

    public Auth(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    // Each bit set in mask replaces the matching argument with its default (null).
    public Auth(String accessToken, String refreshToken, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : accessToken, (mask & 2) != 0 ? null : refreshToken);
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
