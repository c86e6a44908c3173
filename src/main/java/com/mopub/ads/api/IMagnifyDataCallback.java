package com.mopub.ads.api;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface IMagnifyDataCallback {
    boolean interrupted();

    View rootLayout();

    Activity getActivity();

    String getLogJson();

    String getFixedItemWeight();

    int getFixedTargetRate();

    List<Integer> getFixedValidShowTime();

    String getMagFuncList();
}
