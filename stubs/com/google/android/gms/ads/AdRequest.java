package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (the SDK is not available); only its
 * builder is made by the app.
 */
public final class AdRequest {
    /**
     * The builder is empty here, unlike the Google Mobile Ads builder, whose build() makes the
     * request.
     */
    public static final class Builder {
    }
}
