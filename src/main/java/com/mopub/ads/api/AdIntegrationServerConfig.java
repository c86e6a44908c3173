package com.mopub.ads.api;

public class AdIntegrationServerConfig {


    /**
     * 广告可点击区域: 1. 小图标
     */
    public static final int AD_CLICK_ZONE_SMALL_ICON = 0x1;


    /**
     * 广告可点击区域: 1. 标题
     */
    public static final int AD_CLICK_ZONE_TITLE = 0x1 << 1;


    /**
     * 广告可点击区域: 1. 广告内容描述
     */
    public static final int AD_CLICK_ZONE_CONTENT = 0x1 << 2;


    /**
     * 广告可点击区域: 1.大图
     */
    public static final int AD_CLICK_ZONE_BIG_IMG = 0x1 << 3;


    /**
     * 广告可点击区域: 1. 安装按钮
     */
    public static final int AD_CLICK_ZONE_BUTTON = 0x1 << 4;

    /**
     * 广告可点击区域: 1. 广告层可点击
     */
    public static final int AD_CLICK_ZONE_BACKGROUND = 0x1 << 5;

}
