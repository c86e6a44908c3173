package com.github.calroto.axis.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.calroto.axis.R;
import com.github.calroto.axis.ads.AdController;
import com.github.calroto.axis.task.TaskRunner;
import com.github.calroto.axis.task.Tier;
import com.github.calroto.axis.data.HoursMinutes;
import com.github.calroto.axis.device.Constants;
import com.github.calroto.axis.device.PrefsStore;
import com.github.calroto.axis.monitor.DescriptionStore;
import com.github.calroto.axis.monitor.BatteryTimeEstimator;
import com.github.calroto.axis.screen.Destination;
import com.github.calroto.axis.speedtest.OverlayPage;

/**
 * Counts its own shows, fills labels, icons and three durations, and lets the user switch this
 * screen on or off.
 */
public class BatteryTimePage extends OverlayPage implements View.OnClickListener {
    private TextView callTimeView, videoTimeView, wifiTimeView;
    private Context context;
    private RelativeLayout promptLayout;
    private View rootLayout;

    /**
     * destination must be set before onCreate, because setupViews and the toggle handler read it.
     */
    public BatteryTimePage(Context context) {
        super(context);
        this.context = context;
        this.destination = Destination.C;
    }

    /**
     * Must run after setContentView; otherwise every lookup here returns null.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.tvxxxxx23)).setText(DescriptionStore.getInstance().getDescription("dd1"));
        ((TextView) findViewById(R.id.tv_masdfasd)).setText(DescriptionStore.getInstance().getDescription("dd2"));
        ((TextView) findViewById(R.id.tv_m_br_wi)).setText(DescriptionStore.getInstance().getDescription("dd3"));
        ((TextView) findViewById(R.id.tv_m_br_vi)).setText(DescriptionStore.getInstance().getDescription("dd4"));
        ((TextView) findViewById(R.id.asdfasdf)).setText(DescriptionStore.getInstance().getDescription("aa1"));

        promptLayout = findView(RelativeLayout.class, R.id.liiiiasdf);
        callTimeView = findView(TextView.class, R.id.tv_time_3g);
        wifiTimeView = findView(TextView.class, R.id.xxxxxwa);
        videoTimeView = findView(TextView.class, R.id.tv_tixxxafsdf);
        findViewById(R.id.ivasdfasdfvpp).setOnClickListener(this);

        Glide.with(context).load(DescriptionStore.getInstance().getDescription("r11")).into(findView(ImageView.class, R.id.iv_bbbb_1));
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("r13")).into(findView(ImageView.class, R.id.iv_bbbb_2));
        Glide.with(context).load(DescriptionStore.getInstance().getDescription("r12")).into(findView(ImageView.class, R.id.iv_bbbb_3));
        findViewById(R.id.rrr_bac).setBackground(getResources().getDrawable(R.drawable.b7));
        findViewById(R.id.rrr_1).setBackground(getResources().getDrawable(R.drawable.c33));
        findViewById(R.id.rrr_xxx).setBackground(getResources().getDrawable(R.drawable.s12_c13));
        findViewById(R.id.layoasdfasdf).setBackground(getResources().getDrawable(R.drawable.b1));

        // The delay is in milliseconds for postToMainDelayed, and the chance is a percentage
        // compared against 0 to 100.
        int delay = AdController.getInstance().getPlacementConfig(destination).closeDelay;
        int chance = AdController.getInstance().getPlacementConfig(destination).closeDelayPercent;
        // This is uniform in [0, 100), so a chance of 0 never hides the button, 100 always hides
        // it, and 30 hides it about 30% of the time.
        double roll = Math.random() * 100;
        // Randomly hide the button for a while before showing it again
        if (roll < chance) {
            findViewById(R.id.ivasdfasdfvpp).setVisibility(View.GONE);
            TaskRunner.postToMainDelayed(delay, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.ivasdfasdfvpp).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Called from the runnable posted in onCreate, after setupViews has assigned promptLayout.
     */
    private void setupClickListeners() {
        promptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the prompt reveals the toggle panel, which starts with the b1
                // background.
                findView(LinearLayout.class, R.id.layoasdfasdf).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.layoasdfasdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference defaults to true, so the screen counts as enabled until the first
                // toggle.
                if (PrefsStore.getBoolean(context, Constants.BATTERY_TIME_ENABLED, true)) {
                    PrefsStore.putBoolean(context, Constants.BATTERY_TIME_ENABLED, false);
                    findView(TextView.class, R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa2"));
                    AdController.getInstance().setActive(destination, false);
                    // The time is recorded in epoch milliseconds; enabling again leaves this value
                    // in place.
                    PrefsStore.putLong(context, Constants.BATTERY_TIME_DISABLED_TIME, System.currentTimeMillis());
                } else {
                    // aa1 matches the label setupViews shows initially, so the panel text tracks
                    // the stored state.
                    findView(TextView.class, R.id.asdfasdf).setText(DescriptionStore.getInstance().getDescription("aa1"));
                    AdController.getInstance().setActive(destination, true);
                    PrefsStore.putBoolean(context, Constants.BATTERY_TIME_ENABLED, true);
                }
                // The panel closes after either branch.
                findViewById(R.id.layoasdfasdf).setVisibility(View.GONE);
            }
        });

        // A tap elsewhere on the root dismisses an open panel.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layoasdfasdf).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layoasdfasdf).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.lz4);
        // The count starts from 0, so the first show stores 1.
        int count = PrefsStore.getInt(context, Constants.BATTERY_TIME_SHOW_COUNT, 0);
        PrefsStore.putInt(context, Constants.BATTERY_TIME_SHOW_COUNT, count + 1);
        setupViews();
        rootLayout = findViewById(R.id.layout_root);
        Animation translation = AnimationUtils.loadAnimation(getContext(), R.anim.e1);
        rootLayout.startAnimation(translation);
        // Posted to the main thread, so the durations and click listeners apply only after
        // onCreate returns; taps on the prompt before then do nothing.
        TaskRunner.postToMain(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                BatteryTimeEstimator estimator = new BatteryTimeEstimator();
                HoursMinutes callTime = estimator.getCallTime();
                HoursMinutes videoTime = estimator.getVideoTime();
                HoursMinutes wifiTime = estimator.getWifiTime();
                if (callTime != null) {
                    // Hours and minutes are not zero-padded; for example, 2 and 5 give "2h 5m".
                    callTimeView.setText(callTime.hours + "h " + callTime.minutes + "m");
                } else {
                    // A missing reading shows " - " instead of a duration.
                    callTimeView.setText(" - ");
                }
                if (wifiTime != null) {
                    wifiTimeView.setText(wifiTime.hours + "h " + wifiTime.minutes + "m");
                } else {
                    wifiTimeView.setText(" - ");
                }
                if (videoTime != null) {
                    videoTimeView.setText(videoTime.hours + "h " + videoTime.minutes + "m");
                } else {
                    videoTimeView.setText(" - ");
                }
                setupClickListeners();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only this button is handled here; the other views use their own listeners.
        if (v.getId() == R.id.ivasdfasdfvpp) {
            exitWithReason(Tier.B);
        }
    }
}
