/*
 * Base for the app's activities that applies shared setup on creation and tracks lifecycle state.
 * onCreate stores a theme color in PrefsStore, resets the configuration locale to the default
 * language, applies a stored or capped font scale, and reports user activity. The paused flag is
 * cleared on create, resume and new intent and set on pause, stop and destroy, so subclasses can
 * check it from delayed tasks. Back presses route through finishOrOpenMain, which can start
 * NewMainActivity before finishing when the launch intent asks for it. Helpers wire click
 * listeners and look up typed views.
 */
package com.valtazo.security.master.booster.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.log.CallerInfo;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DebugMode;
import com.valtazo.security.master.booster.util.FontScale;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.common.sdk.base.manager.AnalyticsManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base activity to supply common features
 */
public abstract class BaseActivity extends Activity {

    /**
     * Set once the activity first reaches onStart, through markStarted; nothing in BaseActivity
     * clears it.
     */
    protected boolean started = false;
    ApplicationEx app = ApplicationEx.getInstance();

    /**
     * Takes a View so a layout can bind it as a click handler; it ends in onBackPressed, which
     * subclasses may override.
     */
    public void doBack(View v) {
        goBack();
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * An AtomicBoolean so tasks running off the main thread read the current value; true means the
     * activity is paused, stopped or destroyed.
     */
    protected AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Keeps only the language of the default locale and drops its country and variant, e.g. en_US
     * becomes en.
     */
    private void setAppLocale() {
        Locale locale = Locale.getDefault();
        setLocale(new Locale(locale.getLanguage()));
    }

    /**
     * Writes the locale into the activity's Resources configuration, so later resource lookups use
     * that language.
     */
    private void setLocale(Locale locale) {
        Configuration config = getResources().getConfiguration();
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.locale = locale;
        res.updateConfiguration(config, dm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paused.set(false);

        // Resolves the theme attribute with reference resolution on, so value.data holds the final
        // color rather than a reference id.
        TypedValue value = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.b7, value, true);
        int color = value.data;
        PrefsStore.putInt(EncryptedStrings.THEME_COLOR_KEY, color);


        // Locale is applied before font scale; both steps call updateConfiguration on the same
        // Resources.
        setAppLocale();
        applyFontScale();
        AnalyticsManager.onUserActive();
        // Logs the instance hash, class and method name in debug builds only, so creation can be
        // matched against the destroy and finalize entries.
        if (DebugMode.debuggable) {
            Logger.debug("",hashCode() + "-" + getClass().getName() + "-" + CallerInfo.currentMethodName());
        }
    }

    private void applyFontScale() {
        // Uses the scale saved under this key when present; otherwise the system scale capped at
        // 1.3, e.g. a system scale of 1.5 gives 1.3 while 1.15 stays 1.15.
        float fontScale = PrefsStore.getFloat("sfdd_awqfs", Math.min(FontScale.getFontScale(), 1.3f));
        setFontScale(fontScale);
    }

    private void setFontScale(float fontScale) {
        // Any failure leaves the current configuration as it was.
        try {
            Configuration conf = getResources().getConfiguration();
            conf.fontScale = fontScale;
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            // scaledDensity is rebuilt from the new scale, e.g. density 2.0 and scale 1.3 give
            // 2.6, so sp-sized text follows the chosen scale.
            metrics.scaledDensity = conf.fontScale * metrics.density;
            getResources().updateConfiguration(conf, metrics);
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the screen; passing false lets the main screen open first when the
        // launch intent requests it.
        finishOrOpenMain(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused.set(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests garbage collection each time the activity leaves the foreground, before the
        // paused flag is set.
        Runtime.getRuntime().gc();
        paused.set(true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        markStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused.set(true);
    }

    /**
     * NewMainActivity starts only when finishOnly is false, the launch intent carries the
     * open-main extra as true, and no NewMainActivity is active; finish runs in every case.
     */
    protected void finishOrOpenMain(boolean finishOnly) {
        Intent launchIntent = getIntent();
        boolean openMain = launchIntent.getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false);
        if (!finishOnly && openMain && !NewMainActivity.isActive) {
            Intent intent = new Intent(ApplicationEx.getInstance(), NewMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused.set(true);
        if (DebugMode.debuggable) {
            Logger.debug("",hashCode() + "-" + getClass().getName() + "-" + CallerInfo.currentMethodName());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (DebugMode.debuggable) {
            Logger.debug("",hashCode() + "-" + getClass().getName() + "-" + CallerInfo.currentMethodName());
        }
    }

    public final void setClickListener(int id, View.OnClickListener listener) {
            // The id must exist in the current content view; a missing view makes findViewById
            // return null and this call throw.
            findViewById(id).setOnClickListener(listener);
    }

    public final void setClickListeners(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            setClickListener(id, listener);
        }
    }
    
    /**
     * Only the first call changes the flag; later calls leave it true.
     */
    protected void markStarted() {
        if (!started) {
            started = true;
        }
    }

    protected void setHeaderTitle(int titleResId) {
        // Needs a TextView with the header id in the content view; if it is missing or of another
        // type the exception is swallowed and the title stays unchanged.
        try {
            TextView title = findView(TextView.class, R.id.pm);
            title.setText(titleResId);
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        paused.set(false);
    }

    /**
     * Finds a view by id, cast to the requested type
     */
    protected <T extends View> T findView(Class<T> type, int id) {
        // Returns null when the id is absent; the cast is unchecked, so a view of another type
        // fails only where the caller assigns it to T.
        View view = findViewById(id);
        return view == null ? null : (T)view;
    }
    
}
