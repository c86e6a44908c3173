/*
 * Shows a launch screen whose progress bar runs for up to 10 seconds while an AdIntegrationView
 * loads an ad. If the view's ad loads, the bar speeds to 100 and the ad layout stays on screen
 * until the user moves on. If the view's last source fails, a sequence interstitial is loaded
 * instead and handed to ApplicationEx. Every path ends in openNextScreen, which opens the
 * permission screen or NewMainActivity and then calls finishOrOpenMain. The flags
 * progressFinished, animatingToEnd and adLoaded decide which path applies when an animator ends.
 */
package com.valtazo.security.master.booster.a;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdConfigFactory;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.animation.AnimatorListeners;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.ServerConfigCache;
import com.valtazo.security.master.booster.data.BooleanOptions;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.common.sdk.base.manager.AnalyticsManager;
import com.mopub.ads.api.AdIntegrationAdType;
import com.mopub.ads.api.AdIntegrationUtil;
import com.mopub.ads.api.base.AdException;
import com.mopub.ads.api.base.DataContainer;
import com.mopub.ads.api.base.IAdLoadListener;
import com.mopub.ads.api.base.IAdShowListener;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationEventCallBackImpl;
import com.mopub.ads.api.general.AdIntegrationView;
import com.mopub.ads.api.interstitial.sequence.AdIntegrationSequenceInterstitialLoader;
import com.mopub.ads.api.interstitial.sequence.SequenceLoaderContainer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告启动页Activity
 */
public class AdSplashActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set true in onCreate and false on a finishing pause or on destroy, so other screens can tell
	 * whether a splash instance is live.
	 */
	public static boolean isActive;

	/**
	 * Count of earlier launches read from PrefsStore in initAdView; 0 means this is the first
	 * launch.
	 */
	private int launchCount;
	/**
	 * Stays -1 except on the first launch, where it becomes 1 if the server config needs a refresh
	 * and 2 otherwise; mode 2 delays ad view setup by 2000 ms.
	 */
	private int adDelayMode = -1;

	/**
	 * Last value drawn by either animator; animateProgressToEnd starts from it.
	 */
	private int progress;
	/**
	 * Set once onAdReady acts, so later ready signals are ignored and the 10 second animator's end
	 * callback no longer navigates.
	 */
	private boolean progressFinished;
	/**
	 * Set when the view ad is clicked; onResume then moves on when the user comes back to this
	 * screen.
	 */
	private boolean adClicked;
	/**
	 * True only when launchCount was 0; it selects the platform key, the AD_ADMOB layout and the
	 * permission check.
	 */
	private boolean firstLaunch;

	/**
	 * Set in showAdLayout; onClick lets the du view navigate only after that.
	 */
	private AtomicBoolean adViewsShown = new AtomicBoolean();

	/**
	 * Holds a loaded sequence container until onAdReady passes it to ApplicationEx and clears it.
	 */
	private SequenceLoaderContainer sequenceContainer;
	private SequenceAdListener adListener;

	private long startTime;
	private int sequenceLoadId;
	private String adType = "";
	/**
	 * Set before the 10 second animator is cancelled, because cancel also fires its end listener,
	 * which must not navigate then.
	 */
	private boolean animatingToEnd = false;
	private boolean adLoaded = false;
	private ValueAnimator progressAnimator;

	private AdIntegrationView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsManager.onAppLaunch();

		setContentView(R.layout.b7);
		isActive   = true;

		// When the main screen is already running, ads are skipped and the splash leaves at once.
		if (NewMainActivity.isActive) {
			openNextScreen();
		} else {
			initAdView();
			bindAdClickListeners();
			// From 0 to 100 over 10 seconds; if no ad is ready by then, the end listener
			// navigates.
			animateProgress(0, 100, 10 * 1000);
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			// Reference time for the cycling dots in the progress text.
			startTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adClicked) {
			openNextScreen();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			isActive = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive  = false;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (adView != null) {
			adView.close();
		}
		// Stores the current time in PrefsStore on a background thread.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				PrefsStore.putLong("", System.currentTimeMillis());
			}
		});
		AdIntegrationSequenceInterstitialLoader.cancelLoad(sequenceLoadId);
		if (progressAnimator != null) {
			// Listeners go first, so that cancel's end callback cannot call openNextScreen on a
			// destroyed activity.
			progressAnimator.removeAllListeners();
			progressAnimator.cancel();
		}
	}

	/**
	 * 动画显示进度条
	 */
	private void animateProgress(int begin, int end, long duration) {
		progressAnimator = ValueAnimator.ofInt(begin, end);
		progressAnimator.setDuration(duration);
		progressAnimator.setInterpolator(new LinearInterpolator());
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animProgress = (Integer) animation.getAnimatedValue();
				// Cycles through three dot patterns every 450 ms; for example, 1000 ms elapsed
				// gives 1000/450 = 2, and 2 % 3 = 2, which shows "...".
				int step = (int) ((System.currentTimeMillis() - startTime) / 450) % 3;
				progress = animProgress;
				findView(TextView.class, R.id.n4).setText(getString(R.string.ko, step == 0 ? ".  " : step == 1 ? ".. " : "..."));
				findView(ProgressBar.class, R.id.bv).setProgress(animProgress);
			}
		});
		progressAnimator.addListener(new AnimatorListeners.AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				// Only a plain timeout navigates here; once an ad is ready, the end animator takes
				// over.
				if (!progressFinished && !animatingToEnd) {
					openNextScreen();
				}
			}
		});
		progressAnimator.start();
	}

	private void animateProgressToEnd() {
		if (!isFinishing()) {
			animatingToEnd = true;
			ValueAnimator endAnimator = ValueAnimator.ofInt(progress, 100);
			// Aims to finish the bar about 4 seconds after it started, with a minimum of 500 ms:
			// at 1500 ms played the duration is 2500 ms, and at 3800 ms it is 500.
			long duration = Math.max(500, 4 * 1000 - progressAnimator.getCurrentPlayTime());
			endAnimator.setDuration(duration);
			if (progressAnimator != null) {
				progressAnimator.cancel();
			}
			endAnimator.setInterpolator(new LinearInterpolator());
			endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					progress = (Integer) animation.getAnimatedValue();
					findView(ProgressBar.class, R.id.bv).setProgress(progress);
				}
			});
			endAnimator.addListener(new AnimatorListeners.AnimatorEndListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					super.onAnimationEnd(animator);
					// onProgressComplete then chooses between showing the ad and leaving.
					onProgressComplete();
				}
			});
			endAnimator.start();
		}
	}

	/**
	 * 广告数据已缓存
	 */
	private void onAdReady() {
		// Ignored once handled, while finishing or while paused.
		if (progressFinished || isFinishing() || paused.get()) {
			return;
		}
		// A view ad takes priority over a sequence container.
		if (adLoaded) {
			progressFinished = true;
			animateProgressToEnd();
		} else if (sequenceContainer != null) {
			// Passing the container to the application object lets it outlive this activity; the
			// field is cleared so it is passed on only once.
			ApplicationEx.getInstance().setSequenceLoader(sequenceContainer);
			sequenceContainer = null;
			animateProgressToEnd();
			progressFinished = true;
		}
	}

	/**
	 * 进度条已加载完毕
	 */
	public void onProgressComplete() {
		if (!isFinishing()) {
			// With a view ad, the ad stays visible and navigation waits for the du view or for a
			// click-and-return; otherwise the splash leaves.
			if (adLoaded) {
				showAdLayout();
			} else {
				openNextScreen();
			}
		}
	}

	/**
	 * 显示广告布局
	 */
	private void showAdLayout() {
		adViewsShown.set(true);
		findView(ImageView.class, R.id.du).setVisibility(View.VISIBLE);

		findViewById(R.id.hn).setVisibility(View.VISIBLE);
		findViewById(R.id.gg).setVisibility(View.GONE);
		// AD_ADMOB on first launch: hn and gg swap visibility, and du shrinks to 16x16 dp aligned
		// left.
		if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB) && firstLaunch) {
			findViewById(R.id.hn).setVisibility(View.GONE);
			findViewById(R.id.gg).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(ImageView.class, R.id.du).getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.width = DeviceUtils.dpToPx(16);
			params.height = DeviceUtils.dpToPx(16);
			findViewById(R.id.du).setLayoutParams(params);
		}

		findViewById(R.id.g1).setVisibility(View.VISIBLE);
		adViewsShown.set(true);
		findView(ImageView.class, R.id.du).setVisibility(View.VISIBLE);

		// AD_FACEBOOK types align du to the right instead.
		if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findView(ImageView.class, R.id.du).getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			findView(ImageView.class, R.id.du).setLayoutParams(params);
		}
	}

	private void bindAdClickListeners() {
		setClickListeners(new int[]{R.id.du}, this);
	}

	/**
	 * 是否需要设置权限
	 */
	private boolean needsPermissionRequest() {
		// True only on first launch when the server config flag is set and either the overlay
		// permission or READ_PHONE_STATE is missing.
		return firstLaunch && ServerConfigCache.getValue("", Boolean.class) &&
				(PermissionHelper.lacksOverlayPermission() || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * 初始化广告View
	 */
	private void initAdView() {
		// The counter is read before it is written, so the first launch sees 0 and stores 1.
		launchCount = PrefsStore.getInt("", 0);
		PrefsStore.putInt("", launchCount + 1);
		if (launchCount == 0) {
			adDelayMode = ServerConfigCache.getInstance().needsRefresh() ? 1 : 2;
			firstLaunch = true;
		}

		if (adView == null) {
			// A delay of 2000 ms applies only in mode 2; otherwise the setup is posted with no
			// delay.
			ThreadUtils.postOnMainDelayed(2 == adDelayMode ? 2000 : 0, new Runnable() {
				@Override
				public void run() {
					// adView stays null until this runs, so onDestroy skips close if the activity
					// is destroyed before then.
					adView = findViewById(R.id.q8);
					adView.setup(AdSplashActivity.this, new AdPlacementConfig(), new AdEventCallback());
					adView.refresh(true);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.du:
				// Taps on du before the ad layout is shown do nothing.
				if (adViewsShown.get()) {
					openNextScreen();
				}
				break;
			case R.id.i_:
				openNextScreen();
				break;
		}
	}

	/**
	 * 退出到下个页面
	 */
	private void openNextScreen() {
		if (!isFinishing()) {
			// The permission screen takes precedence; NewMainActivity is started only if it is not
			// already active, and finishOrOpenMain(false) follows in either case.
			if (needsPermissionRequest()) {
				startActivity(IntentUtils.createIntent(this, PermissionRequestAct.class));
			} else if (!NewMainActivity.isActive) {
				startActivity(IntentUtils.createIntent(this, NewMainActivity.class));
			}
			finishOrOpenMain(false);
		}
	}

	/**
	 * Back is swallowed, so leaving goes only through openNextScreen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * 加载序列插屏广告
	 */
	private void loadSequenceAd() {
		if (!isFinishing()) {
			adListener = new SequenceAdListener();
			// The returned id lets onDestroy cancel this load.
			sequenceLoadId = AdIntegrationSequenceInterstitialLoader.loadInSequence(this, adListener, 
AdConfigFactory.create(""));
		}
	}

	/**
	 * IAdLoadListener实现类
	 */
	private class SequenceAdListener implements IAdLoadListener, IAdShowListener {
		public void onSequenceLoaded(SequenceLoaderContainer sequenceLoadContainer) {
			sequenceContainer = sequenceLoadContainer;
			onAdReady();
		}

		@Override
		public void onAdLoaded(DataContainer dataContainer) {
			// The loaded data is cast to SequenceLoaderContainer.
			onSequenceLoaded((SequenceLoaderContainer) dataContainer);
		}

		@Override
		public void onAdLoadFail(AdException exception) {
			// Any sequence failure moves on without an ad.
			openNextScreen();
		}

		@Override
		public void onStartLoad(String adSource, String adUnitTag) {
		}

		@Override
		public void onAdShow(String adSource) {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onShowError(AdException exception) {
		}

		@Override
		public void onAdClicked(String adSource) {
		}
	}

	/**
	 * BooleanOptions事件的回调
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BooleanOptions event) {
		// A disabled event drops the listener and the stored sequence loader, then leaves after 3
		// seconds.
		if (!event.enabled) {
			adListener = null;
			ApplicationEx.getInstance().setSequenceLoader(null);
			ThreadUtils.postOnMainDelayed(3000, new Runnable() {
				@Override
				public void run() {
					openNextScreen();
				}
			});
		}
	}

	/**
	 * 处理广告事件
	 */
	private class AdEventCallback extends AdIntegrationEventCallBackImpl {
		@Override
		public void onAdLoaded(AdDataContainer adDataContainer) {
			adLoaded = true;
			adType = adDataContainer.getAdType();
			onAdReady();
		}

		@Override
		public void onAdClicked(String adSource) {
			adClicked = true;
		}

		@Override
		public void onAdLoadFail(AdException exception) {
			// The sequence interstitial is tried only after the view's last source fails.
			if (exception.isLastIndex()) {
				loadSequenceAd();
			}
		}
	}

	/**
	 * 继承{@link AdConfig}来设置不同的广告位置
	 */
	private class AdPlacementConfig extends AdConfig {
		public AdPlacementConfig() {
			// The platform key depends on firstLaunch, which initAdView sets before posting the
			// runnable that builds this config.
			super(firstLaunch ? AdPlatformConfig.platformKeyA : AdPlatformConfig.platformKeyE, "", "");
		}

		@Override
		public int getAdContainerSpaceX() {
			return DeviceUtils.dpToPx(0);
		}

		@Override
		public int getFBClickableZone() {
			// Server config value keyed by placementId, defaulting to 16.
			return ServerConfigCache.getInt(placementId, 16);
		}

		@Override
		public int getAdLayoutResId(String adType) {
			if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_FACEBOOK)) {
				return R.layout.bl;
			} else if (AdIntegrationUtil.checkAdType(adType, AdIntegrationAdType.AD_ADMOB)) {
				// AD_ADMOB uses a different layout on first launch.
				return firstLaunch ? R.layout.c7 : R.layout.c6;
			}
			return super.getAdLayoutResId(adType);
		}
	}
}
