package com.mopub.ads.api;

/**
 * 广告集成参数配置类
 */
public class AdIntegrationCfg {
    /**
     * 打印流程日志tag
     */
    public static String LOG_TAG = "AdIntegration";

    /**
     * 广告sign (json广告连接符)
     */
    public static String AD_SIGN = "@";
}
