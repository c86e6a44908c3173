package com.mopub.ads.api;

public interface IMagnifyEvent {
    void onLog(String eventName);
}
