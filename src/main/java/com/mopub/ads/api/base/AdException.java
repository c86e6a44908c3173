package com.mopub.ads.api.base;

public class AdException extends Exception{
    boolean mIsLastRequestIndex;

    public AdException(Throwable throwable) {
        super(throwable);
    }

    public AdException(String msg) {
        super(msg);
    }

    public AdException setLastIndex(Boolean isLastRequestIndex) {
        this.mIsLastRequestIndex = isLastRequestIndex;
        return this;
    }

    public boolean isLastIndex(){
        return mIsLastRequestIndex;
    }
}
