package com.mopub.ads.api.base;

/*
 * 包装成一个 container
 */
public class DataContainer<T>{
    protected T mAdData;

    public DataContainer(T adData) {
        mAdData = adData;
    }

    public T getData(){
        return mAdData;
    }

}
