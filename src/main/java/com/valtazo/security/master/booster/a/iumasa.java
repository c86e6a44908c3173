/*
 * A settings screen whose rows show on/off icons backed by stored PrefsStore booleans, with icon
 * j3 for on and j2 for off. One row, hm, is shown only while a server config flag is true, and it
 * is re-evaluated whenever a ServerParamsUpdatedEvent arrives over EventBus. onClick dispatches
 * each tapped row by view id: toggle rows flip their stored value and swap the icon; the hm row
 * also posts SwitchToggledEvent; the rest navigate. Permission results are routed through
 * PermissionHelper back into this class's callbacks.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.activity.AboutActivity;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.cache.UsageAccessHelper;
import com.valtazo.security.master.booster.event.ServerParamsUpdatedEvent;
import com.valtazo.security.master.booster.data.SwitchToggledEvent;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class iumasa extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {
    // Skips the rationale handling once when set.
    private boolean ignoreNextResult;

    /**
     * A null context is ignored, so callers get no error and nothing opens.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, iumasa.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.b6);
        // The check is needed because EventBus throws if the same subscriber is registered twice,
        // which could happen if onCreate runs again on this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // setContentView must come first because initViews and setupClickListeners look up views
        // in that layout.
        initViews();
        setupClickListeners();
    }

    private void initViews() {
        findView(TextView.class, R.id.pm).setText(R.string.kk);
        // Each icon mirrors its stored flag; a missing flag counts as off (default false), so the
        // icon starts as j2.
        findView(ImageView.class, R.id.ej).setImageResource(PrefsStore.getBoolean("", false) ? R.drawable.j3 : R.drawable.j2);
        // GONE removes the row from layout entirely rather than leaving an empty gap.
        findView(LinearLayout.class, R.id.hm).setVisibility(ServerConfigCache.getValue("", Boolean.class).booleanValue() ? View.VISIBLE : View.GONE);
        findView(ImageView.class, R.id.d6).setImageResource(PrefsStore.getBoolean("", false) ? R.drawable.j3 : R.drawable.j2);
        findView(ImageView.class, R.id.e3).setImageResource(PrefsStore.getBoolean("", false) ? R.drawable.j3 : R.drawable.j2);
        findView(ImageView.class, R.id.fd).setImageResource(PrefsStore.getBoolean("", false) ? R.drawable.j3 : R.drawable.j2);
        // Unlike the other rows, this flag defaults to true, so with nothing stored the icon
        // starts as j3; the hm click handler reads it with the same default.
        findView(ImageView.class, R.id.f_).setImageResource(PrefsStore.getBoolean("", true) ? R.drawable.j3 : R.drawable.j2);
    }

    /**
     * MAIN thread mode lets this touch views even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerParamsUpdatedEvent event) {
        findViewById(R.id.hm).setVisibility(ServerConfigCache.getValue("", Boolean.class).booleanValue() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupClickListeners() {
        // A single listener covers all eight ids; onClick tells them apart by view id.
        setClickListeners(new int[]{R.id.i_, R.id.ho, R.id.g7, R.id.gx, R.id.h_, R.id.hm, R.id.mr, R.id.n8}, this);
    }

    private void toggleFirstItem() {
        // Read, invert, write: a stored false becomes true, is saved, and the icon switches to j3.
        boolean enabled = !PrefsStore.getBoolean("", false);
        PrefsStore.putBoolean("", enabled);
        findView(ImageView.class, R.id.d6).setImageResource(enabled ? R.drawable.j3 : R.drawable.j2);
    }

    private void toggleSecondItem() {
        boolean enabled = !PrefsStore.getBoolean("", false);
        PrefsStore.putBoolean("", enabled);
        findView(ImageView.class, R.id.e3).setImageResource(enabled ? R.drawable.j3 : R.drawable.j2);
        // Usage access is requested only when the row is turned on, access is not yet granted and
        // the device runs API 24 or later; turning it off never prompts.
        if (enabled && !UsageAccessHelper.isUsageAccessGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UsageAccessHelper.requestUsageAccessWithTip(this, "");
        }
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Stays false unless the hm case sets it, so any other path leaves it unused.
        boolean enabled = false;
        switch (view.getId()) {
            case R.id.g7:
                toggleFirstItem();
                return;
            case R.id.gx:
                toggleSecondItem();
                return;
            case R.id.h_:
                toggleThirdItem();
                return;
            case R.id.hm:
                // Inverts the flag using default true: stored true (or absent) gives enabled
                // false, stored false gives enabled true.
                boolean wasEnabled = PrefsStore.getBoolean("", true);
                if (!wasEnabled) {
                    enabled = true;
                }
                findView(ImageView.class, R.id.f_).setImageResource(enabled ? R.drawable.j3 : R.drawable.j2);
                // The icon is updated before the write, but both use the same enabled value.
                PrefsStore.putBoolean("", enabled);
                // Posted after the write so subscribers that read the preference see the new
                // value.
                EventBus.getDefault().post(new SwitchToggledEvent());
                return;
            case R.id.ho:
                toggleFourthItem();
                return;
            case R.id.i_:
                finishOrOpenMain(false);
                return;
            case R.id.mr:
                AboutActivity.launch(this);
                return;
            case R.id.n8:
                // The page address comes from server config, not from a constant, and is passed
                // with a localized title to WebPageActivity.
                String url = ServerConfigCache.getValue("", String.class);
                Intent intent = IntentUtils.createIntent(this, WebPageActivity.class);
                intent.putExtra(EncryptedStrings.EXTRA_URL, url);
                intent.putExtra(EncryptedStrings.EXTRA_TITLE, ResourceHelper.getString(R.string.k1));
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleThirdItem() {
        boolean enabled = !PrefsStore.getBoolean("", false);
        PrefsStore.putBoolean("", enabled);
        findView(ImageView.class, R.id.ej).setImageResource(enabled ? R.drawable.j3 : R.drawable.j2);
    }

    private void toggleFourthItem() {
        boolean enabled = !PrefsStore.getBoolean("", false);
        PrefsStore.putBoolean("", enabled);
        findView(ImageView.class, R.id.fd).setImageResource(enabled ? R.drawable.j3 : R.drawable.j2);
    }

    @Override // com.valtazo.security.master.booster.util.PermissionHelper.PermissionCallback
    public void onGranted(int requestCode) {
    }

    @Override // com.valtazo.security.master.booster.util.PermissionHelper.PermissionCallback
    public void onDenied(int requestCode) {
    }

    @Override // com.valtazo.security.master.booster.util.PermissionHelper.PermissionCallback
    public void showRationale(int requestCode, PermissionHelper.RetryCallback retryCallback) {
        // The flag is consumed: one rationale call is skipped and cleared, and the next call
        // retries normally.
        if (this.ignoreNextResult) {
            this.ignoreNextResult = false;
        } else if (retryCallback != null) {
            // The retry runs immediately and the long toast appears alongside it; a null callback
            // does nothing.
            retryCallback.onRetry(requestCode);
            ToastUtils.showResToast(R.string.kn, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then PermissionHelper inspects the grant results and calls back
        // onGranted, onDenied or showRationale on this activity.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }
}
