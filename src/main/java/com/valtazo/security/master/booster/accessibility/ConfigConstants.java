package com.valtazo.security.master.booster.accessibility;

/**
 * Holds one static string field, configValue, and nothing else.
 */
public class ConfigConstants {

    public static String configValue="9Hy5eme0h2sHYXIC+sDsZVGlTunrq3vLJmkqi/ECuZk=";

}
