/*
 * Shows the saved game records in a grid, opens the add-game screen, and launches a tapped game.
 * onCreate builds the views and a banner ad; each onResume reloads records from HistoryManager on
 * a worker thread and swaps them into the shared games list on the main thread before notifying
 * the adapter. Tapping a card launches the game's package and, 800 ms later, shows an overlay or a
 * toast when the record's start time is over an hour old, otherwise a different toast.
 */
package com.valtazo.security.master.booster.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.ads.AdConfig;
import com.valtazo.security.master.booster.ads.AdEventListener;
import com.valtazo.security.master.booster.cache.AppFilter;
import com.valtazo.security.master.booster.cache.OverlayWindow;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.DeviceUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.y.ViewFinder;
import com.mopub.ads.api.general.AdDataContainer;
import com.mopub.ads.api.general.AdIntegrationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Game Boost Activity
 * Lists the added games and launches them with a boost
 */
public class GameBoostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read by the adapter and changed only inside the main-thread post in loadGames, so getCount
     * and getView never see a half-filled list.
     */
    private List<GameRecord> games = new ArrayList<>();
    private BoostGameAdapter adapter;

    private AdIntegrationView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        initViews();
        loadAd();
    }

    private void initViews() {
        setHeaderTitle(R.string.m5);
        findViewById(R.id.g4).setOnClickListener(this);
        findViewById(R.id.i_).setOnClickListener(this);
        
        // The grid starts empty; the load in onResume fills the list afterwards.
        adapter = new BoostGameAdapter();
        GridView gamesView = findView(GridView.class, R.id.am);
        gamesView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGames();
    }

    private void loadAd() {
        // The ad view and its config are set up only on the first call; every call ends in a
        // refresh.
        if (adView == null) {
            adView = findViewById(R.id.q8);
            AdConfig adConfig = new AdConfig(AdPlatformConfig.gameBoostBannerKey, "",
                    "", AdUnitIds.bannerAdUnitIdB) {
                /**
                 * @param context A context object.
                 * @return width and height.
                 */
                @Override
                public int[] getBannerWHInPX(Context context) {
                    // The 16 dp container space is converted to pixels and taken off the short
                    // screen edge before conversion to dp; 2 more is then taken off the width, and
                    // the height is fixed at 90.
                    int width = DeviceUtils.pxToDp((float) (DeviceUtils.getScreenShortEdge() - getAdContainerSpaceX()));
                    int height = 90;
                    return new int[]{width - 2, height};
                }

                @Override
                public int getAdContainerSpaceX() {
                    return DeviceUtils.dpToPx(16);
                }
            };
            adView.setup(this, adConfig.enableCompact(), new AdEventListener() {
                @Override
                public void onAdLoaded(AdDataContainer adDataContainer) {
                    // The ad container is made visible only once an ad has loaded.
                    findViewById(R.id.cc).setVisibility(View.VISIBLE);
                }
            });
        }
        adView.refresh(true);
    }

    private void loadGames() {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Records are copied on the worker thread so the main-thread swap works on a list
                // no other thread touches.
                final List<GameRecord> sessions = new ArrayList<>();
                sessions.addAll(HistoryManager.getInstance().getRecords());

                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        games.clear();
                        games.addAll(sessions);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.g4:
            Intent intent = new Intent(this, GameAddActivity.class);
            startActivity(intent);
            break;
        case R.id.i_:
            onBackPressed();
            break;
        }
    }

    private class BoostGameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The listener is bound once per inflated view; it reads the position from the card's
            // tag, which getView resets on every bind, so a recycled view opens the game it
            // currently shows.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.d1, parent, false);
                bindClickListener(convertView);
            }

            final GameRecord session = (GameRecord) getItem(position);

            TextView name = ViewFinder.findViewCached(convertView, R.id.ni);
            name.setText(session.getUrl());

            ImageView logo = ViewFinder.findViewCached(convertView, R.id.e2);
            AppIconLoader.showIcon(session.getTitle(), logo);

            LinearLayout card = ViewFinder.findViewCached(convertView,
                    R.id.gy);
            card.setTag(position);

            return convertView;
        }

        private void bindClickListener(View convertView) {
            View card = ViewFinder.findViewCached(convertView,
                    R.id.gy);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    final GameRecord session = (GameRecord) getItem(position);

                    // The age check runs 800 ms after launchApp below starts the game.
                    ThreadUtils.postOnMainDelayed(800, new Runnable() {
                        @Override
                        public void run() {
                            // 60 * 60 * 1000 is 3,600,000 ms, one hour: a record started more than
                            // an hour ago gets the overlay or a toast and then touchGame with the
                            // same title passed to launchApp; a newer one only gets the other
                            // toast.
                            if (System.currentTimeMillis()
                                    - session.getStartTime() > 60 * 60 * 1000) {
                                // Without overlay permission, a toast shows a random interval from
                                // AppFilter formatted into the message instead.
                                if (PermissionHelper.hasOverlayPermission()) {
                                    OverlayWindow.getInstance().showOverlay();
                                } else {
                                    String interval = "" + AppFilter.getInstance().randomInterval();
                                    ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.o0),
                                            interval), Toast.LENGTH_LONG);
                                }
                                HistoryManager.getInstance()
                                        .touchGame(session.getTitle());
                            } else {
                                ToastUtils.showToast(ResourceHelper.getString(R.string.cd), Toast.LENGTH_LONG);
                            }
                        }
                    });

                    PackageUtils.launchApp(ApplicationEx.getInstance(), session.getTitle());
                }
            });
        }
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        // Defers to BaseActivity unchanged.
        super.finishOrOpenMain(finishOnly);
    }
}
