package com.mopub.ads.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdIntegrationStatus {
    /**
     * 默认状态
     */
    int NULL = 0;
    /**
     * 1. 初始化
     * 2. 开始load广告 (展示/点击过后 开始下一个广告加载)
     */
    int LOADING = 1;
    /**
     * 广告加载成功 (未展示)
     */
    int LOADED = 2;
    /**
     * 1. 广告展示成功
     */
    int SHOWING = 3;
    /**
     * 广告被点击
     */
    int CLICKED = 4;
    /**
     * 广告关闭
     */
    int CLOSED = 5;
    /**
     * 广告展示/加载失败下一个资源位
     */
    int FAILED = -1;
    int TIMEOUT = -2;

}
