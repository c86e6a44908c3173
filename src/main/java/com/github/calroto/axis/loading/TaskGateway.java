package com.github.calroto.axis.loading;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.task.Tier;

public interface TaskGateway {
  void register(Destination destination, Tier model);

  void schedule(long channelId, Destination destination, Tier model);

  void setEnabled(Destination destination, boolean enable);

  boolean isEnabled(Destination destination);

  void showBanner(Destination channel, View tapFrameLayout, LinearLayout container, Activity activity);
}
