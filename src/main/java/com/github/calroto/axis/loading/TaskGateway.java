/*
 * Registers destinations with a tier, schedules them on a numeric channel, switches and queries
 * whether each is enabled, and shows a banner view inside a given container.
 */
package com.github.calroto.axis.loading;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.task.Tier;

public interface TaskGateway {
  void register(Destination destination, Tier tier);

  void schedule(long channelId, Destination destination, Tier tier);

  void setEnabled(Destination destination, boolean enabled);

  boolean isEnabled(Destination destination);

  void showBanner(Destination destination, View view, LinearLayout container, Activity activity);
}
