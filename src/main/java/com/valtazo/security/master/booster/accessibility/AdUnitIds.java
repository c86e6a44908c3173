/*
 * Holds the ad unit identifiers for each ad format as public static fields, with A and B entries
 * per format and four native entries. The fields are mutable, so code can replace them at run
 * time.
 */
package com.valtazo.security.master.booster.accessibility;

public class AdUnitIds {

    public static String bannerAdUnitIdA = "YOUR_AD_UNIT_ID_1";
    public static String bannerAdUnitIdB = "YOUR_AD_UNIT_ID_2";

    public static String interstitialAdUnitIdA = "YOUR_AD_UNIT_ID_3";
    public static String interstitialAdUnitIdB = "YOUR_AD_UNIT_ID_4";

    public static String rewardAdUnitIdA = "YOUR_AD_UNIT_ID_5";
    public static String rewardAdUnitIdB = "YOUR_AD_UNIT_ID_6";

    public static String nativeAdUnitIdA = "YOUR_AD_UNIT_ID_7";
    /**
     * Takes A's value when the class loads; assigning nativeAdUnitIdA later does not change this
     * field.
     */
    public static String nativeAdUnitIdB = nativeAdUnitIdA;
    public static String nativeAdUnitIdC = "YOUR_AD_UNIT_ID_8";
    public static String nativeAdUnitIdD = "YOUR_AD_UNIT_ID_9";

    public static String splashAdUnitIdA = "YOUR_AD_UNIT_ID_9";
    public static String splashAdUnitIdB = "YOUR_AD_UNIT_ID_10";

    public static String exitAdUnitIdA = "YOUR_AD_UNIT_ID_11";
    public static String exitAdUnitIdB = "YOUR_AD_UNIT_ID_12";

}
