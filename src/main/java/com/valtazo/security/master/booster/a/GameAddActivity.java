/*
 * Lists installed launchable non-system apps so the user can mark which ones count as games,
 * saving each toggle through HistoryManager. loadApps builds the items on a worker thread, marking
 * those already in the stored game list as selected, then on the main thread sorts selected ones
 * first and fills both allItems and shownItems. The adapter is attached a second later and always
 * reads shownItems, which the search box rebuilds from allItems on every text change. Both lists
 * hold the same AppItem objects, so a toggle made while filtered persists when the filter is
 * cleared.
 */
package com.valtazo.security.master.booster.a;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.y.SearchView;
import com.valtazo.security.master.booster.y.ViewFinder;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameAddActivity extends BaseActivity {
    /**
     * Backing list for the adapter; replaced in place so the adapter keeps the same list
     * reference.
     */
    private List<AppItem> shownItems = new ArrayList<>();
    /**
     * Full sorted list that every search filters from.
     */
    private List<AppItem> allItems = new ArrayList<>();
    /**
     * Stays null until loading finishes, so showItems only updates the list while no adapter
     * exists.
     */
    private AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        initViews();
        loadApps();
    }

    private void initViews() {
        setHeaderTitle(R.string.cz);
        findView(SearchView.class, R.id.l8).setSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is read from the search view on each change, not from the passed
                // character sequence.
                String key = findView(SearchView.class, R.id.l8).getSearchKey();
                showItems(filterItems(key));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.i_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showItems(List<AppItem> items) {
        shownItems.clear();
        shownItems.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty key returns every item; otherwise an item matches when its lowercased label
     * contains the key, so key "ra" matches a label "Racing".
     */
    private List<AppItem> filterItems(String key) {
        List<AppItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            items.addAll(allItems);
        } else {
            for (AppItem item : allItems) {
                if (item.label.toLowerCase().contains(key)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private void loadApps() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Copied out of HistoryManager once, so the selected flags reflect the stored list
                // at load time.
                final List<String> boostedApps = new ArrayList<>();
                boostedApps.addAll(HistoryManager.getInstance().getGamePackages());
                List<PackageInfo> packages = new ArrayList<>();
                packages.addAll(InstalledApps.getInstance().loadInstalledPackages(true));
                PackageManager packageManager = ApplicationEx.getInstance().getPackageManager();
                final List<AppItem> loadedItems = new ArrayList<>();
                for (PackageInfo info : packages) {
                    // Packages with an empty name or no launch intent are skipped, as are system
                    // packages, so only apps the user can open are listed.
                    if (!StringUtil.isNullOrEmpty(info.packageName) && packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                        if (!PackageUtils.isSystemPackage(info.packageName)) {
                            AppItem appItem = new AppItem();
                            appItem.packageName = info.packageName;
                            appItem.label = PackageUtils.getAppLabel(info.packageName);
                            // Apps already in the stored list start selected.
                            appItem.selected = boostedApps.contains(info.packageName);
                            loadedItems.add(appItem);
                        }
                    }
                }
                ThreadUtils.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Sorting runs on the main thread after the worker builds the list;
                        // Collections.sort is stable, so apps with the same rank keep their loaded
                        // order.
                        Collections.sort(loadedItems, new AppComparator());
                        shownItems.clear();
                        shownItems.addAll(loadedItems);
                        allItems.clear();
                        allItems.addAll(loadedItems);
                        // With no items the delayed step is never posted, so the list is filled
                        // only when apps were found.
                        if (shownItems.size() != 0) {
                            ThreadUtils.postOnMainDelayed(1000, new Runnable() {
                                @Override
                                public void run() {
                                    // After a one-second delay the loading view gq is hidden and
                                    // the adapter is created and attached.
                                    findViewById(R.id.gq).setVisibility(View.GONE);
                                    adapter = new AppListAdapter();
                                    findView(ListView.class, R.id.i4).setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            });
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

    /**
     * Mutable row model; selected is flipped in place by the row click.
     */
    class AppItem {
        String packageName;
        String label;
        boolean selected;
    }

    // Selected apps first
    private static class AppComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((AppItem) lhs, (AppItem) rhs);
        }

        /**
         * Selected items rank 1 and others 0, so a selected lhs against an unselected rhs returns
         * -1 and sorts first; equal ranks return 0.
         */
        public int compareItems(AppItem lhs, AppItem rhs) {
            int rank1 = (lhs.selected ? 1 : 0);
            int rank2 = (rhs.selected ? 1 : 0);
            return rank1 == rank2 ? 0 : (rank1 > rank2 ? -1 : 1);
        }
    }

    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click listener is bound only when a row view is first inflated; recycled views
            // keep it.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.c1, null);
                bindItemClick(convertView);
            }
            AppItem item = (AppItem) getItem(position);
            ((TextView) ViewFinder.findViewCached(convertView, R.id.ni)).setText(item.label);
            AppIconLoader.showIcon(item.packageName, ViewFinder.findViewCached(convertView, R.id.e2));
            ((ImageView) ViewFinder.findViewCached(convertView, R.id.f0)).setImageResource(item.selected ? R.drawable.j3 : R.drawable.j2);
            ((LinearLayout) ViewFinder.findViewCached(convertView, R.id.gy)).setTag(position);
            return convertView;
        }

        private void bindItemClick(final View convertView) {
            ((LinearLayout) ViewFinder.findViewCached(convertView, R.id.gy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the tag, not captured, so the click acts on the
                    // item the row currently shows.
                    int position = (int) v.getTag();
                    AppItem item = (AppItem) getItem(position);
                    // Flips the item, updates its check icon at once and passes the new state and
                    // package name to HistoryManager.
                    item.selected = !item.selected;
                    ((ImageView) ViewFinder.findViewCached(convertView, R.id.f0)).setImageResource(item.selected ? R.drawable.j3 : R.drawable.j2);
                    HistoryManager.getInstance().addOrDeleteGame(item.selected, item.packageName);
                }
            });
        }
    }
}
