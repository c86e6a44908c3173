/*
 * Base for pages that inflate their layout at construction and register with EventBus while
 * attached to a window. Initialization is either started in the constructor or deferred until
 * ensureReady; in both cases initialize is posted to the main thread, and isLoading blocks a
 * second start. onDestroy unregisters and calls onPause only if initialize has already finished.
 */
package com.valtazo.security.master.booster.accessibility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.security.master.booster.log.CallerInfo;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DebugMode;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public abstract class BasePage {
    private ViewGroup rootView;
    private int layoutId;
    private boolean isReady;
    protected boolean isLoading;
    protected boolean isPaused = false;
    /**
     * A weak reference, so the page does not keep the activity alive, and get() can return null.
     */
    protected WeakReference<Activity> activityRef;

    public BasePage(Activity activity, int layoutId, boolean lazyInit) {
        this.activityRef = new WeakReference<>(activity);
        this.layoutId = layoutId;
        // 初始化rootview
        rootView = (ViewGroup) ((LayoutInflater) ApplicationEx.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(this.layoutId, null);
        if (!lazyInit) attachAndInit();
        if (DebugMode.debuggable) {
            Logger.debug("", getClass().getName() + "-" + CallerInfo.currentMethodName());
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setClick(int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
    }

    public void setClicks(int[] ids, View.OnClickListener listener) {
        for (int id : ids) setClick(id, listener);
    }

    protected <T extends View> T findViewOf(Class<T> tClass, int id) {
        View view = findView(id);
        // The cast is unchecked, and tClass only fixes T. A wrong type fails with
        // ClassCastException where the caller uses the result.
        return view == null ? null : (T) view;
    }

    public boolean isInitialized() {
        return isReady;
    }

    public void ensureReady() {
        if (!isReady && !isLoading) attachAndInit();
    }

    private void attachAndInit() {
        // Prevents a second attach listener and a second initialize while one is pending.
        if (isLoading) return;
        // 监听加入/离开
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                onAttached();
            }

            @Override public void onViewDetachedFromWindow(View v) {
                onDetached();
            }
        });

        // initialize
        isLoading = true;
        // Posting with delay 0 runs initialize after the constructor that called this returns, so
        // subclass field initializers have already run.
        ThreadUtils.postOnMainDelayed(0L, new Runnable() {
            @Override public void run() {
                initialize();
                // isReady turns true only after initialize returns, and onDestroy relies on it
                // before calling onPause.
                isReady = true;
                isLoading = false;
            }
        });
    }

    @Override protected void finalize() throws Throwable {
        super.finalize();
        if (DebugMode.debuggable) {
            Logger.debug("", getClass().getName() + "-" + CallerInfo.currentMethodName());
        }
    }

    protected abstract void initialize();

    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (isInitialized()) onPause();
    }

    protected void onPause() {
        // do nothing
    }

    /**
     * The isRegistered check lets repeated attach events register only once.
     */
    protected void onAttached() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void onDetached() {

    }
}
