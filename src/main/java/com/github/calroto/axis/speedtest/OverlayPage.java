package com.github.calroto.axis.speedtest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.log.ExceptionLogger;
import com.github.calroto.axis.monitor.SceneTrigger;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.state.ShowState;
import com.github.calroto.axis.task.Tier;

/**
 * A scene screen shown as a window over whatever is on screen (needs the draw-over-apps
 * permission), not as an Activity. show() builds it through onCreate() and adds it; exitWithReason(tier)
 * reports how it ended and takes it away.
 */
public abstract class OverlayPage {
    protected Destination destination;
    private final Context context;
    private View contentView;
    private boolean shown;
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            exitWithReason(Tier.A);
        }
    };

    public OverlayPage(Context context) {
        this.context = context;
    }

    protected abstract void onCreate();

    public void show() {
        onCreate();
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            getWindowManager().addView(contentView, lp);
        } catch (RuntimeException e) {
            ExceptionLogger.log(e);
            return;
        }
        shown = true;
        ShowState.busy.set(true);
        SceneTrigger.addScene(closer);
    }

    /**
     * Ends the page: the host hears the placement and the reason, and the window goes.
     */
    public void exitWithReason(Tier tier) {
        if (!shown) {
            return;
        }
        shown = false;
        getWindowManager().removeView(contentView);
        ShowState.busy.set(false);
        SceneTrigger.removeScene(closer);
        AdController.getInstance().reportExit(destination, tier);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected void setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public <T extends View> T findView(Class<T> type, int id) {
        return type.cast(contentView.findViewById(id));
    }

    public Resources getResources() {
        return context.getResources();
    }

    public Context getContext() {
        return context;
    }
}
