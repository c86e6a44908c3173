/*
 * Screen that asks for the overlay permission, then phone state, before moving on to
 * NewMainActivity. On create it posts an attempt to show an interstitial from the application's
 * sequence loader, preloads installed apps and registers on EventBus. The grant button opens
 * overlay settings for request code 301 and polls every second for the permission, starting
 * AdSplashActivity once it appears; the settings result leads to the phone state request (code 6)
 * or straight to main. Back is ignored; skip, either permission answer, and a disabled
 * BooleanOptions event when no ad was shown all end in goToMain.
 */
package com.valtazo.security.master.booster.a;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.BooleanOptions;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Permission request activity
 * Asks for the overlay and phone state permissions before opening the main screen
 */
public class PermissionRequestAct extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    /**
     * Set when the interstitial is shown; a disabled BooleanOptions event moves on to main only
     * while it is false.
     */
    private boolean adShown;
    /**
     * The one-second polling task; null until first needed and after a successful cancel.
     */
    private Runnable overlayCheckTask;
    private boolean appsPreloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);

        ImageView skipIcon = findView(ImageView.class, R.id.d7);
        skipIcon.setImageResource(R.drawable.hd);
        setHeaderTitle(R.string.ji);
        setClickListeners(new int[]{R.id.h8, R.id.d7}, this);

        // A zero-delay post runs after onCreate returns, and the ad is shown only if the screen is
        // still open and not paused.
        ThreadUtils.postOnMainDelayed(0, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !paused.get()) {
                    SequenceLoaderContainer sequenceLoaderContainer = ApplicationEx.getInstance().getSequenceLoader();
                    if (sequenceLoaderContainer != null) {
                        adShown = true;
                        AdIntegrationSequenceInterstitialLoader.showAd(sequenceLoaderContainer.getData(),
                                null, false);
                    }
                }
            }
        });

        preloadInstalledApps();
        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // Do not respond to back key
    }

    // Polls every second until the overlay permission is granted, then opens the splash screen
    private void startOverlayCheck() {
        // Checked on both sides of the lock so the task object is created once; each call still
        // schedules it with a 1000 ms delay and period.
        if (overlayCheckTask == null) {
            synchronized (AdSplashActivity.class) {
                if (overlayCheckTask == null) {
                    overlayCheckTask = new Runnable() {
                        @Override
                        public void run() {
                            if (PermissionHelper.hasOverlayPermission()) {
                                Intent splashIntent = new Intent(PermissionRequestAct.this, AdSplashActivity.class);
                                startActivity(splashIntent);
                                // The field is cleared only when cancel reports success, so
                                // onDestroy can still cancel a task that did not stop.
                                if (ThreadUtils.cancel(overlayCheckTask)) {
                                    overlayCheckTask = null;
                                }
                            }
                        }
                    };
                }
            }
        }
        ThreadUtils.scheduleAtFixedRate(1000, 1000, overlayCheckTask);
    }

    private void goToMain() {
        // NewMainActivity is started here only when none is active; the screen then finishes
        // through finishOrOpenMain(false).
        if (!NewMainActivity.isActive) {
            startActivity(IntentUtils.createIntent(PermissionRequestAct.this,
                    NewMainActivity.class));
        }
        finishOrOpenMain(false);
    }

    private void checkPhoneStatePermission() {
        // Request code 6 ties the answer to onGranted and onDenied, which both go to main, so the
        // outcome does not change the next screen.
        if (ActivityCompat.checkSelfPermission(PermissionRequestAct.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermissions(PermissionRequestAct.this,
                    new String[] { android.Manifest.permission.READ_PHONE_STATE },
                    PermissionRequestAct.this, 6);
        } else {
            goToMain();
        }
    }

    private void preloadInstalledApps() {
        // The flag keeps the preload to one call per activity instance.
        if (!appsPreloaded) {
            appsPreloaded = true;
            PackageCacheManager.getInstance().preloadInstalledApps();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanOptions options) {
        // Delivered on the main thread; when options.enabled is false and no ad was shown, main
        // opens after 3000 ms.
        if (!options.enabled && !adShown) {
            ThreadUtils.postOnMainDelayed(3000, new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling so it does not start AdSplashActivity from a destroyed screen.
        if (overlayCheckTask != null) {
            ThreadUtils.cancel(overlayCheckTask);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == 6) {
            goToMain();
        }
    }

    @Override
    public void onDenied(int requestCode) {
        if (requestCode == 6) {
            goToMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper with this activity as the callback.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, 
                grantResults, this);
    }

    @Override
    public void showRationale(final int requestCode, final PermissionHelper.RetryCallback callback) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 301 is the overlay settings result; without a brand match phone state is checked next,
        // otherwise main opens directly, and in both cases the polling task is cancelled.
        if (requestCode == 301) {
            if (!DeviceUtils.isBrandMatched()) {
                checkPhoneStatePermission();
            } else {
                goToMain();
            }

            if (ThreadUtils.cancel(overlayCheckTask)) {
                overlayCheckTask = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.h8:
            // Saves true under this key each time the grant button is pressed.
            PrefsStore.putBoolean("jdfs_opal", true);
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(
                            EncryptedStrings.PACKAGE_URI_PREFIX + ApplicationEx.getInstance().getPackageName()));
            // Settings open when some activity handles the intent, or on a matching brand even if
            // none does; otherwise the overlay step is skipped and phone state is requested.
            if (intent.resolveActivity(getPackageManager()) != null || DeviceUtils.isBrandMatched()) {
                startActivityForResult(intent, 301);
                startOverlayCheck();
            } else {
                checkPhoneStatePermission();
            }
            break;
        case R.id.d7:
            goToMain();
            break;
        }
    }
}
