/*
 * Runs a timed scan animation over a list of apps, then hands off to a result page opened through
 * SplashActivity. onCreate first checks isScanDue: within four hours of the stored timestamp it
 * opens the result page at once. Otherwise it fills the list, starts the 2000 ms CPUScanBarView
 * sweep, and when that finishes revealResults cross-fades the scan area into the list. Each row's
 * checked state lives in AppListAdapter, which reports through OnSelectionChangedListener whether
 * the continue button may be clicked. The timestamp in PrefsStore gates the next scan. It is
 * written when a result page with apps is opened or when the list turns out empty.
 */
package com.valtazo.security.master.booster.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.BaseActivity;
import com.valtazo.security.master.booster.a.SplashActivity;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.cache.AppScanManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.data.ResultTypes.SessionRecord;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.y.CPUScanBarView;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppScanActivity extends BaseActivity implements View.OnClickListener{

    private ListView appList;
    private ValueAnimator progressAnimator;
    /**
     * Same list object the adapter reads; loadApps replaces it during initAppList, so swapping it
     * later would leave the adapter on the old list.
     */
    ArrayList<SessionRecord> apps;
    private String summary = "";
    private AppListAdapter adapter;

    private boolean inputLocked = false;
    /**
     * Becomes true only when the reveal animation ends; onBackPressed ignores back until then.
     */
    boolean scanFinished;
    /**
     * Selects the status text the dot timer shows: lr while scanning, ls once the list has been
     * revealed.
     */
    private boolean scanComplete = false;
    /**
     * Keeps setDotsAnimating from starting a second Timer on repeated resumes.
     */
    private boolean dotsAnimating = false;
    /**
     * Counts timer ticks; its value modulo 3 picks the dot suffix.
     */
    private int dotTick = 0;
    private Timer dotTimer;
    /**
     * Starts as an empty set so finishOrOpenMain can end it even if revealResults never ran.
     */
    private AnimatorSet revealAnimator = new AnimatorSet();

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean hasSelection);
    }

    public static void launch(Context context, String query) {
        if (context != null) {
            Intent intent = IntentUtils.createIntentWithExtra(context, AppScanActivity.class, EncryptedStrings.encryptedString50);
            context.startActivity(intent);
        }
    }

    // True once four hours have passed since the last scan.
    public static boolean isScanDue() {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms fits in an int; with no stored value the default 0
        // makes any current time due, so the first launch always scans.
        return System.currentTimeMillis() - PrefsStore.getLong("jhfjsnb_fdsbhjfdy", 0L) >= (4 * 60 * 60 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        // A scan within the last four hours goes straight to the result page
        if (!isScanDue()) {
            openResultPage(true);
        } else {
            scanFinished = false;
            initAppList();
            setClickListeners();
            startScanAnimation();
        }
    }



    private void initAppList() {

        findViewById(R.id.i_).setVisibility(View.VISIBLE);
        findView(TextView.class, R.id.pm).setText(ResourceHelper.getString(R.string.me));
        findView(TextView.class, R.id.pm).setTextColor(ResourceHelper.getColor(R.color.ck));
        appList = findView(ListView.class, R.id.a_);
        // apps must be non-null here because loadApps locks on it and clears it; the list loadApps
        // returns then becomes the field, so this activity and the adapter share one list.
        apps = new ArrayList<>();
        apps = loadApps();
        adapter = new AppListAdapter(this, apps);
        appList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setSelectionListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                // Colour c5 and clickable when any row is checked, colour en and not clickable
                // when none is.
                findViewById(R.id.lz).setBackgroundColor(ResourceHelper.getColor(hasSelection ? R.color.c5 :R.color.en));
                findViewById(R.id.lz).setClickable(hasSelection);
            }
        });

    }

    private ArrayList<SessionRecord> loadApps() {
        Intent intent = getIntent();
        ArrayList<SessionRecord> loadedApps = (ArrayList<SessionRecord>) intent.getSerializableExtra(EncryptedStrings.encryptedString53);
        // Apps passed in by the caller take priority; a missing or empty extra falls back to
        // AppScanManager.
        if (loadedApps == null || loadedApps.size() <= 0) {
            loadedApps = AppScanManager.getInstance().getUnscannedApps();
        }

        synchronized (apps) {
            apps.clear();
            apps.addAll(loadedApps);
        }
        return loadedApps;
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
        if (progressAnimator != null) {
            // Listeners are removed before end() so that ending the animators cannot run the
            // reveal's end handler, which would open the result page again.
            progressAnimator.removeAllListeners();
            progressAnimator.end();
            progressAnimator.cancel();
        }
        if(revealAnimator != null){
            revealAnimator.removeAllListeners();
            revealAnimator.end();
            revealAnimator.cancel();
        }
    }

    private void setClickListeners() {
        setClickListeners(new int[]{R.id.i_, R.id.lz}, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_:
                finishOrOpenMain(false);
                break;
            case R.id.lz:
                openResultPage(false);
                break;

        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Dots run only while the activity is resumed; onPause stops the Timer.
        setDotsAnimating(true);
    }

    @Override
    protected void onPause(){
        super.onPause();
        setDotsAnimating(false);
    }

    // Cycles trailing dots on the status text every 400 ms while visible
    private void setDotsAnimating(boolean animate) {
        if (animate) {
            if (!dotsAnimating) {
                dotTimer = new Timer();
                dotTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ThreadUtils.postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String base = ResourceHelper.getString(!scanComplete ? R.string.lr : R.string.ls);
                                    // Suffix by dotTick % 3: 0 gives ".  ", 1 gives ".. ", 2 gives
                                    // "..."; tick 5 gives 5 % 3 = 2, so "...".
                                    String suffix = (dotTick % 3 == 0) ? ".  " : ((dotTick % 3 == 1) ? ".. " : "...");
                                    String text = base + suffix;
                                    // Any exception is swallowed so that a failed update does not
                                    // crash the main thread.
                                    findView(TextView.class, R.id.n5).setText(text);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // Incremented on the timer thread after posting, so the posted update
                        // reads whatever value dotTick has when it runs on the main thread.
                        dotTick++;
                    }
                }, 0, 400);
                dotsAnimating = true;
            }
        } else {
            // The try tolerates a dotTimer that is null because no resume started it.
            try {
                dotTimer.cancel();
            } catch (Exception ignored) {
            }
            dotTimer = null;
            dotsAnimating = false;
        }
    }

    private void startScanAnimation() {

        ThreadUtils.schedule(2000, new Runnable() {
            @Override
            public void run() {
                inputLocked = false;
            }
        });
        inputLocked = true;
        scanComplete = false;
        ((CPUScanBarView) findViewById(R.id.cz)).startScan(2000, new CPUScanBarView.ScanListener() {

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onFinished() {
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        revealResults();
                    }
                });
            }
        });
    }

    private void revealResults() {
        // Three properties of the scan frame j9 go from 1 to 0 while the same three of the list
        // container ix go from 0 to 1, together over 800 ms at a linear rate, giving a cross-fade.
        final ObjectAnimator hideScanFirst = ObjectAnimator.ofFloat(findView(FrameLayout.class, R.id.j9), EncryptedStrings.encryptedString140, new float[]{1.0f, 0.0f});
        final ObjectAnimator hideScanSecond = ObjectAnimator.ofFloat(findView(FrameLayout.class, R.id.j9), EncryptedStrings.encryptedString113, new float[]{1.0f, 0.0f});
        final ObjectAnimator hideScanThird = ObjectAnimator.ofFloat(findView(FrameLayout.class, R.id.j9), EncryptedStrings.encryptedString52, new float[]{1.0f, 0.0f});
        final ObjectAnimator showListFirst = ObjectAnimator.ofFloat(findView(LinearLayout.class, R.id.ix), EncryptedStrings.encryptedString140, new float[]{0.0f, 1.0f});
        final ObjectAnimator showListSecond = ObjectAnimator.ofFloat(findView(LinearLayout.class, R.id.ix), EncryptedStrings.encryptedString113, new float[]{0.0f, 1.0f});
        final ObjectAnimator showListThird = ObjectAnimator.ofFloat(findView(LinearLayout.class, R.id.ix), EncryptedStrings.encryptedString52, new float[]{0.0f, 1.0f});
        revealAnimator = new AnimatorSet();
        revealAnimator.setDuration(800);
        revealAnimator.setInterpolator(new LinearInterpolator());
        revealAnimator.playTogether(new Animator[]{hideScanFirst, hideScanSecond, hideScanThird, showListFirst, showListSecond, showListThird});
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the dotted status text as soon as the reveal begins.
                findViewById(R.id.n5).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanFinished = true;
                // With apps to show, the list stays up for the user to choose; with none, the
                // result page opens at once with the empty message and the timestamp is saved
                // here, since openResultPage(true) does not save it.
                if (apps.size() > 0) {
                    findView(FrameLayout.class, R.id.j9).setVisibility(View.INVISIBLE);
                    findView(LinearLayout.class, R.id.ix).setVisibility(View.VISIBLE);
                    markScanComplete();
                } else {
                    openResultPage(true);
                    PrefsStore.putLong("jhfjsnb_fdsbhjfdy", System.currentTimeMillis());
                }
            }
        });
        revealAnimator.start();
    }

    final void markScanComplete() {
        scanComplete = true;
    }

    /**
     * No-op implementation of all four callbacks, so the reveal listener overrides only start and
     * end.
     */
    class AnimatorListenerAdapter implements Animator.AnimatorListener {
        AnimatorListenerAdapter() {
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    final void openResultPage(boolean emptyResult) {
        // Builds the result page config: title l1, banner and placement keys from AdUnitIds and
        // AdPlatformConfig, attempts set to 2, and an ad id taken from the launching intent, -1
        // when absent.
        Intent mainIntent = IntentUtils.createIntentWithExtra(AppScanActivity.this, SplashActivity.class, EncryptedStrings.encryptedString6);
        ResultPageConfig option = new ResultPageConfig();
        option.title = ResourceHelper.getString(R.string.l1);
        option.admobKey = "";
        option.bannerKey = AdUnitIds.nativeAdUnitIdB;
        option.facebookKey = "";
        option.placementId = AdPlatformConfig.appScanResultKey;
        option.attempts = 2;
        option.interstitialPlacementId = AdPlatformConfig.appScanResultInterstitialKey;
        option.adId = getIntent().getIntExtra(EncryptedStrings.encryptedString164, -1);
        mainIntent.putExtra(EncryptedStrings.encryptedString106, option);
        mainIntent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, true);
        option.message = ResourceHelper.getString(R.string.l2);
        // A non-empty result reports a random count: Math.random() * 3 lies in [0, 3), the cast
        // gives 0, 1 or 2, so appCount is 2 to 4; only this path saves the scan timestamp.
        if (!emptyResult) {
            int appCount = 2 + (int) (Math.random() * 3);
            option.message = String.format(ResourceHelper.getString(R.string.lq), "" + FileSizeFormatter.formatNumber(appCount));
            PrefsStore.putLong("jhfjsnb_fdsbhjfdy", System.currentTimeMillis());
        }
        startActivity(mainIntent);
        // Passing true also stops both animators through the override above.
        finishOrOpenMain(true);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the reveal animation has ended, so the scan cannot be left
        // midway.
        if (scanFinished)
            finishOrOpenMain(false);
    }

    private class AppListAdapter extends BaseAdapter {
        private Context context;
        private List<SessionRecord> apps;
        /**
         * Parallel to apps, one entry per app at construction, all true so every app starts
         * checked.
         */
        private List<Boolean> checked;
        private OnSelectionChangedListener listener;

        public AppListAdapter(Context context, List<SessionRecord> apps) {
            this.context = context;
            this.apps = apps;
            this.checked = new ArrayList<Boolean>();
            for(SessionRecord app : apps){
                checked.add(true);
            }
        }

        public void setSelectionListener(OnSelectionChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Rows are inflated only when no recycled view is offered; the holder in the tag
                // saves the lookups on later binds.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.bi, null);
                viewHolder.iconView = convertView.findViewById(R.id.fk);
                viewHolder.checkView = convertView.findViewById(R.id.fj);
                viewHolder.nameView = convertView.findViewById(R.id.fl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SessionRecord app = apps.get(position);
            try {
                // SessionRecord.label is used as a package name and resolved to the installed
                // app's label and icon.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(app.label, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                viewHolder.nameView.setText(applicationInfo.loadLabel(context.getPackageManager()).toString());
                viewHolder.iconView.setImageDrawable(applicationInfo.loadIcon(context.getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed meanwhile shows its package name, not the recycled row's app.
                viewHolder.nameView.setText(app.label);
                viewHolder.iconView.setImageDrawable(context.getPackageManager().getDefaultActivityIcon());
            }
            if(checked.get(position)){
                viewHolder.checkView.setBackground(ResourceHelper.getDrawable(R.drawable.ga));
            }else{
                viewHolder.checkView.setBackground(ResourceHelper.getDrawable(R.drawable.gb));
            }
            // Each bind replaces the listener, so a recycled row toggles the position it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this row's entry in checked.
                    if(checked.get(position)){
                        checked.set(position, false);
                    }else{
                        checked.set(position, true);
                    }
                    dispatchSelection();
                    // Rebinding redraws every row so its check drawable, ga or gb, matches the new
                    // state.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        // Reports whether at least one app is still checked
        private void dispatchSelection(){
            boolean hasSelection = false;
            // Checks every entry without breaking out early; an empty list yields false, which
            // disables the button.
            for (Boolean item: checked) {
                hasSelection = item ? true : hasSelection;
            }
            // listener must be set before the first click; initAppList sets it right after
            // creating the adapter.
            listener.onSelectionChanged(hasSelection);
        }

        /**
         * Holds a row's views in its tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView iconView;
            ImageView checkView;
            TextView nameView;
        }

    }

}
