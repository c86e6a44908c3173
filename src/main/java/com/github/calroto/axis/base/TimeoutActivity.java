package com.github.calroto.axis.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.monitor.SceneTrigger;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.state.ShowState;
import com.github.calroto.axis.task.Tier;

/**
 * A scene screen shown as an Activity. From launch() until the Activity is created, or for
 * LAUNCH_TIMEOUT when the system never starts it, the scene counts as launching.
 */
public abstract class TimeoutActivity extends Activity {
    private static final long LAUNCH_TIMEOUT = 10000L;
    private static long launchedAt;
    private static boolean launching;

    protected Destination destination;
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                exitWithReason(TimeoutActivity.this, Tier.A);
            }
        }
    };

    public static boolean isLaunching() {
        return launching && SystemClock.elapsedRealtime() - launchedAt < LAUNCH_TIMEOUT;
    }

    public static void launch(Context context, Class<? extends TimeoutActivity> screen) {
        launching = true;
        launchedAt = SystemClock.elapsedRealtime();
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launching = false;
        ShowState.busy.set(true);
        SceneTrigger.addScene(closer);
    }

    /**
     * Ends the screen: the host hears the placement and the reason, then the Activity finishes.
     */
    protected void exitWithReason(Activity activity, Tier tier) {
        AdController.getInstance().reportExit(destination, tier);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShowState.busy.set(false);
        SceneTrigger.removeScene(closer);
    }
}
