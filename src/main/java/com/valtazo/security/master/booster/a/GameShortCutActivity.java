/*
 * Themed shortcut screen that shows saved game records in a grid with the same tap-to-launch flow
 * as the boost screen, without a banner. Records load on each onResume from HistoryManager on a
 * worker thread and are applied on the main thread. The adapter is created and attached only when
 * records exist, and getItem returns null past the end of the list, so binding and taps skip
 * missing records.
 */
package com.valtazo.security.master.booster.a;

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
import com.valtazo.security.master.booster.cache.AppFilter;
import com.valtazo.security.master.booster.cache.OverlayWindow;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.data.ResultTypes.GameRecord;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.PermissionHelper;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;
import com.valtazo.security.master.booster.y.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Game Shortcut Activity
 * Provides quick access to the added games
 */
public class GameShortCutActivity extends BaseActivity {

    private List<GameRecord> games = new ArrayList<>();
    private ShortCutGameAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the layout is inflated with this style; the color
        // BaseActivity.onCreate stored was resolved from the theme before this call.
        setTheme(R.style.e_);
        setContentView(R.layout.a3);

        findViewById(R.id.g4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(GameShortCutActivity.this, GameAddActivity.class);
                startActivity(intent);

            }
        });
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens NewMainActivity first when the launch intent asked for it, then finishes.
                finishOrOpenMain(false);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGames();
    }

    private void loadGames() {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                final List<GameRecord> sessions = new ArrayList<>();
                // Records are copied on the worker thread; games itself is changed only in the
                // main-thread post below.
                sessions.addAll(HistoryManager.getInstance().getRecords());

                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        games.clear();
                        games.addAll(sessions);
                        
                        // A new adapter is attached on each non-empty load. An empty result keeps
                        // the grid's adapter and tells it the games are gone.
                        if (games.size() != 0) {
                            adapter = new ShortCutGameAdapter();
                            GridView gamesView = findView(GridView.class, R.id.am);
                            gamesView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);
    }
    
    private class ShortCutGameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null rather than throwing when position is at or past the end, e.g. position
            // 3 with two games.
            return position < games.size() ? games.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.d1, parent, false);
                bindClickListener(convertView);
            }

            final GameRecord session = (GameRecord) getItem(position);
            
            // A missing record leaves the recycled view's old text, icon and tag in place.
            if (session != null) {
                TextView name = ViewFinder.findViewCached(convertView, R.id.ni);
                name.setText(session.getUrl());

                ImageView logo = ViewFinder.findViewCached(convertView, R.id.e2);
                AppIconLoader.showIcon(session.getTitle(), logo);

                LinearLayout card = ViewFinder.findViewCached(convertView,
                        R.id.gy);
                card.setTag(position);
            }

            return convertView;
        }

        private void bindClickListener(View convertView) {
            View card = ViewFinder.findViewCached(convertView,
                    R.id.gy);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position last bound; if no record exists there, both the
                    // delayed check and the launch are skipped.
                    int position = (Integer) v.getTag();
                    final GameRecord session = (GameRecord) getItem(position);

                    if (session != null) {
                        // Runs 800 ms after launchApp below starts the game.
                        ThreadUtils.postOnMainDelayed(800, new Runnable() {
                            @Override
                            public void run() {
                                // 3,600,000 ms is one hour: an older record gets the overlay or
                                // the interval toast plus touchGame; a newer one only gets the
                                // other toast.
                                if (System.currentTimeMillis()
                                        - session.getStartTime() > 60 * 60 * 1000) {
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
                }
            });
        }
    }

}
