package com.mopub.ads.api.general.callback;

public interface IShowerDataCallBack extends IFbShowerDataCallBack{
}
