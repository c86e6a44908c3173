/*
 * Read-only access to loaded configuration: readiness and login flags, the navigation session,
 * per-destination placement settings, a start and end time, and text looked up by key.
 */
package com.github.calroto.axis.loading;

import com.github.calroto.axis.screen.PlacementSettings;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.screen.NavigationState;

public interface ConfigRepository {
  boolean isReady();

  boolean isLoggedIn();

  NavigationState getSession();

  PlacementSettings getSettings(Destination destination);

  long getStartTime();

  long getEndTime();

  /** a text or image address of the screens, by key, from the server config */
  String getDescription(String key);
}
