/*
 * Shows app cache scan results as a page with two collapsible list sections, safe and risk, each
 * with a tri-state header checkbox, and offers two actions on the checked rows. initialize builds
 * the lists and their adapters first, then loadData either reads finished scan results at once or
 * requests a scan. Results arrive through the ScanCallback methods: onCategoryDone copies them
 * into cacheItems and sorts them into rows, and onScanFinished redraws through applyData.
 * cleanSelected hands the matching scan entries to ScanQueue, removes their rows and posts a
 * CleanedItemsEvent. startCleanQueue instead opens each checked item's path one call at a time.
 * Row data, the selection set and the cleaning flag are shared by all these paths.
 */
package com.valtazo.security.master.booster.accessibility;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.a.AppManagerActivity;
import com.valtazo.security.master.booster.cache.ScanQueue;
import com.valtazo.security.master.booster.data.CleanEvent;
import com.valtazo.security.master.booster.data.CleanedItemsEvent;
import com.valtazo.security.master.booster.data.CleanedItem;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.y.TriCheckBox;
import com.valtazo.security.master.booster.y.ViewFinder;
import com.mireria.model.CleanHolder;
import com.mireria.model.CleanItem;
import com.mireria.scan.ScanCallback;
import com.mireria.scan.CleanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 应用缓存清理
 */
public class AppCleanPage extends AppManagerPage implements View.OnClickListener, ScanCallback {
    final String pageTag = "";
    /**
     * typeSafe and typeRisk are also the keys into sectionLists, sectionItems and sectionTitles.
     * typeUnused is only stored in AppItem.type and has no section of its own.
     */
    private final int typeSafe = 0;
    private final int typeRisk = 1;
    private final int typeUnused = 2;
    /**
     * Set to true only when loadData finds a scan that has already finished.
     */
    private AtomicBoolean dataReady = new AtomicBoolean();
    /**
     * Checked rows from both sections. The contains checks before each add keep it free of
     * duplicates.
     */
    private List<AppItem> selectedItems = new ArrayList<>();
    private SparseArray<ListView> sectionLists = new SparseArray<>();
    /**
     * Both lists exist from the start, so bindCacheItems and the adapters never get null for keys
     * 0 and 1.
     */
    private SparseArray<List<AppItem>> sectionItems = new SparseArray<List<AppItem>>() {
        {
            put(0, new ArrayList<AppItem>());
            put(1, new ArrayList<AppItem>());
        }
    };
    private SparseArray<Integer> sectionTitles = new SparseArray<Integer>() {
        {
            put(0, R.string.bo);
            put(1, R.string.bp);
        }
    };
    /**
     * Raw scan entries. cleanSelected matches them to checked rows by packageName.
     */
    private List<CleanHolder<CleanItem>> cacheItems = new ArrayList<>();
    /**
     * FIFO queue that processNextPending drains from the front.
     */
    private List<AppItem> pendingItems = new ArrayList<>();
    /**
     * True from requestData until refreshVisibility runs, and stopLoading reads it to decide
     * whether to cancel the scan.
     */
    private AtomicBoolean cleaning = new AtomicBoolean(false);

    public AppCleanPage(Activity activity, int layoutId, boolean lazyInit) {
        super(activity, layoutId, lazyInit);
    }

    @Override
    protected void initialize() {
        // initSectionLists must run first: loadData may call applyData straight away, and that
        // needs the adapters and header checkboxes to exist.
        initSectionLists();
        loadData();
    }

    private void initSectionLists() {
        // Keys are appended as 0 and then 1, so index i and key i point to the same section in
        // these loops.
        sectionLists.append(typeSafe, this.<ListView>findViewOf(ListView.class, R.id.ik));
        sectionLists.append(typeRisk, this.<ListView>findViewOf(ListView.class, R.id.il));
        final LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        // adapter
        for (int i = 0; i < sectionLists.size(); i++) {
            // The parent is passed only for layout params; false leaves attaching to
            // addHeaderView.
            View headerDelegate = inflater.inflate(R.layout.b0, sectionLists.valueAt(i), false);
            // onClick reads this tag under its R.id.h3 case to know which section to collapse or
            // expand.
            headerDelegate.setTag(sectionLists.keyAt(i));
            headerDelegate.setOnClickListener(this);
            headerDelegate.findViewById(R.id.b6).setTag(sectionLists.keyAt(i));
            TriCheckBox cb = (TriCheckBox) headerDelegate.findViewById(R.id.b6);
            cb.setTag(sectionLists.keyAt(i));
            // Under the 3/2/1 scheme in updateSectionCheckbox, only a change to 1 checks the whole
            // section, and any other target status unchecks every row in it.
            cb.setListener(new TriCheckBox.OnStatusChangeListener() {
                @Override public void onStatusChanged(TriCheckBox box, int from, int to) {
                    setItemSelected((Integer) box.getTag(), to == 1);
                }
            });
            ((TextView) headerDelegate.findViewById(R.id.pm)).setText(sectionTitles.get(sectionLists.keyAt(i)));
            ((TextView) headerDelegate.findViewById(R.id.pm)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            sectionLists.valueAt(i).setTag(sectionLists.keyAt(i));
            // The header is added before setAdapter, so the ListView wraps SectionAdapter in a
            // HeaderViewListAdapter, which getSectionAdapter unwraps.
            sectionLists.valueAt(i).addHeaderView(headerDelegate);
            sectionLists.valueAt(i).setAdapter(new SectionAdapter(sectionLists.keyAt(i)));
        }
        // 点击
        setClicks(new int[]{
                R.id.ap,
                R.id.ao,
        }, this);
    }

    private void loadData() {
        CleanManager manager = CleanManager.getInstance(activityRef.get());
        // A finished scan is read at once; otherwise a scan is requested and results arrive
        // through the ScanCallback methods.
        if (manager.isReady()) {
            dataReady.set(true);
            // Type 1 matches the scan type requested in requestData and the category checked in
            // onCategoryDone.
            cacheItems = new ArrayList<>(manager.getItems(1));
            // bindCacheItems only fills the row lists, and applyData then redraws them.
            bindCacheItems();
            applyData();
        } else {
            requestData();
        }
    }

    private void requestData() {
        // The flag is set before the request, so an onPause during the scan can cancel it.
        cleaning.set(true);
        CleanManager.getInstance(activityRef.get())
                .requestScan(1, this);
    }

    private void applyData() {
        // 刷新section
        refreshSection(
                CleanManager.getInstance(activityRef.get()).getCurrentType(),
                typeSafe,
                true
        );
        refreshSection(
                CleanManager.getInstance(activityRef.get()).getCurrentType(),
                typeRisk,
                true
        );
        updateSectionCheckbox(typeSafe);
        updateSectionCheckbox(typeRisk);

        // refreshVisibility runs one second later on the main thread. It clears the cleaning flag,
        // shows or hides the content views and expands the first section that has rows.
        ThreadUtils.postOnMainDelayed(1000L, new Runnable() {
            @Override public void run() {
                refreshVisibility();
            }
        });

    }

    /**
     * Example: 2 of 5 rows checked gives status 2, and 5 of 5 gives 1. An empty section has
     * selectCount 0 and so gives 3.
     */
    private void updateSectionCheckbox(int section) {
        int selectCount = 0;
        List<AppItem> items = sectionItems.get(section);
        for (AppItem item : items) {
            if (item.selected) selectCount++;
        }
        // 3: 未选中, 2: 部分选中, 1: 全部选中
        int status = selectCount <= 0 ? 3
                : selectCount < items.size() ? 2 : 1;
        ((TriCheckBox) sectionLists.get(section).findViewById(R.id.h3).findViewById(R.id.b6)).setCheckStatus(status);
    }

    private void setItemSelected(int sectionType, boolean selected) {
        updateSelection(sectionType, selected);
        updateCleanButtons();
    }

    /**
     * Every row in the section is set to the same state. The header checkbox is not recomputed
     * here because it started this change.
     */
    private void updateSelection(int sectionType, boolean selected) {
        for (AppItem item : sectionItems.get(sectionType)) {
            item.selected = selected;
            if (selected) {
                if (!selectedItems.contains(item)) selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
        }
        getSectionAdapter(sectionType).notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(CleanEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a scan that is still running when the page pauses.
        stopLoading();
    }

    private void refreshSection(int type, int section, boolean force) {
        getSectionAdapter(section).notifyDataSetChanged();
    }

    private SectionAdapter getSectionAdapter(int section) {
        // The cast works only because every list was given a header view in initSectionLists.
        return (SectionAdapter) ((HeaderViewListAdapter) sectionLists.get(section).getAdapter()).getWrappedAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.ap opens the checked items one by one, and R.id.ao cleans them in one batch.
            case R.id.ap:
                startCleanQueue();
                break;
            case R.id.ao:
                cleanSelected();
                break;
            case R.id.h3:
                // 收起/展开
                toggleSection((Integer) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * A collapsed adapter reports 0 rows, so only the header shows.
     */
    private void toggleSection(int section) {
        SectionAdapter adapter = getSectionAdapter(section);
        adapter.collapsed = !adapter.collapsed;
        adapter.notifyDataSetChanged();
    }

    private void refreshVisibility() {
        cleaning.set(false);
        int totalCount = 0;
        int default_expand_section = -1;
        // sectionItems.get(i) works with index i because the keys are exactly 0 and 1.
        for (int i = 0; i < sectionItems.size(); i++) {
            totalCount += sectionItems.get(i).size();

            // The first section in key order that has rows is chosen. Example: safe empty and risk
            // with 3 rows gives 1. Sections start collapsed, so toggling expands it.
            if (default_expand_section == -1 && sectionItems.valueAt(i).size() > 0) {
                default_expand_section = sectionItems.keyAt(i);
            }
            updateSectionClickable(sectionItems.keyAt(i));
        }
        // R.id.iw and R.id.jb are shown only if some section has at least one row.
        if (totalCount > 0) {
            findView(R.id.iw).setVisibility(View.VISIBLE);
            findView(R.id.jb).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.iw).setVisibility(View.GONE);
            findView(R.id.jb).setVisibility(View.GONE);
        }

        if (default_expand_section != -1) toggleSection(default_expand_section);
    }

    private void stopLoading() {
        // The scan is cancelled only while one was requested and the activity is still alive, but
        // the flag is cleared in every case.
        if (cleaning.get() && activityRef.get() != null && !activityRef.get().isFinishing()) {
            CleanManager.getInstance(activityRef.get()).cancelScan();
        }
        cleaning.set(false);
    }

    private void updateSectionClickable(int section) {
        // R.id.iv is hidden on every call, whatever the section.
        findView(R.id.iv).setVisibility(View.GONE);
        if (sectionItems.get(section).size() > 0) {
            sectionLists.get(section).findViewById(R.id.h3).setClickable(true);
            sectionLists.get(section).findViewById(R.id.b6).setVisibility(View.VISIBLE);
        } else {
            sectionLists.get(section).findViewById(R.id.h3).setClickable(false);
            sectionLists.get(section).findViewById(R.id.b6).setVisibility(View.INVISIBLE);
        }
    }

    private void cleanSelected() {
        // With nothing checked or no scan data, it only clears the selection and recolors the
        // buttons.
        if (selectedItems.isEmpty() || cacheItems.isEmpty()) {
            selectedItems.clear();
            updateCleanButtons();
            return;
        }

        List<CleanHolder<CleanItem>> targets = new ArrayList<>();
        // The break stops at the first checked row with the same package, so each scan entry is
        // added at most once.
        for (CleanHolder<CleanItem> holder : cacheItems) {
            CleanItem item = holder.get();
            for (AppItem ai : selectedItems) {
                if (ai.packageName.equals(item.packageName)) {
                    targets.add(holder);
                    break;
                }
            }
        }

        List<CleanedItem> cleaned = new ArrayList<>();
        if (!targets.isEmpty()) {
            // 标记缓存为已清理
            ScanQueue.getInstance().enqueue(
                    targets,
                    CleanManager.getInstance(activityRef.get()).getCurrentType()
            );
            // 清理列表
            List<AppItem> toRemove = new ArrayList<>();
            // toRemove is shared across sections and emptied at the top of each pass.
            for (int i = 0; i < sectionItems.size(); i++) {
                toRemove.clear();
                if (sectionItems.get(i).isEmpty()) continue;
                for (AppItem item : sectionItems.get(i)) {
                    for (CleanHolder<CleanItem> holder : targets) {
                        if (item.packageName.equals(holder.get().packageName)) {
                            toRemove.add(item);
                            // One CleanedItem is recorded for each removed row, built from the
                            // scan entry that matched it.
                            cleaned.add(new CleanedItem(holder.get().path, holder.get().size, holder.get().title));
                            break;
                        }
                    }
                }
                if (!toRemove.isEmpty()) {
                    // AppItem does not override equals, so removeAll removes by identity, which
                    // matches the instances collected just above.
                    sectionItems.get(i).removeAll(toRemove);
                }
            }
            // 刷新ui
            for (int i = 0; i < sectionLists.size(); i++) {
                getSectionAdapter(sectionLists.keyAt(i)).notifyDataSetChanged();
                updateSectionClickable(sectionItems.keyAt(i));
                updateSectionCheckbox(sectionItems.keyAt(i));
            }
            // 发送清理记录
            EventBus.getDefault().post(new CleanedItemsEvent(cleaned));
            Toast.makeText(activityRef.get(), ResourceHelper.getString(R.string.iw), Toast.LENGTH_SHORT).show();
            CleanManager.getInstance(activityRef.get()).markCleaned();
        }

        // The selection is emptied even when no scan entry matched.
        selectedItems.clear();
        updateCleanButtons();
    }

    private void startCleanQueue() {
        if (selectedItems.isEmpty()) return;
        pendingItems.clear();
        // The selection is copied, so later checks do not change a queue that is already running.
        pendingItems.addAll(selectedItems); // 加入队列
        processNextPending();
    }

    /**
     * Each call opens at most one item, and the rest wait for the next call. When the queue is
     * empty or the activity is gone, it only redraws the lists, and any remaining items stay
     * queued.
     */
    public void processNextPending() {
        if (pendingItems.isEmpty() || activityRef.get() == null || activityRef.get().isFinishing()) {
            for (int i = 0; i < sectionLists.size(); i++) {
                getSectionAdapter(sectionLists.keyAt(i)).notifyDataSetChanged();
            }
            return;
        }
        // Taken from the front, so items open in the order they were checked.
        AppItem item = pendingItems.remove(0);
        ((AppManagerActivity) activityRef.get()).openFile(item.path);
    }
    // ==============================================================================================

    class AppItem {
        public AppItem(String name, String path, String packageName, String label, long size, int type) {
            this.name = name;
            this.path = path;
            this.packageName = packageName;
            this.label = label;
            this.size = size;
            this.type = type;
        }

        /**
         * type holds typeSafe, typeRisk or typeUnused as chosen by bindCacheItems. selected
         * mirrors membership in selectedItems.
         */
        String name;
        String path;
        String packageName;
        String label;
        long size;
        int type;
        boolean selected = false;
    }

    private class SectionAdapter extends BaseAdapter {
        /**
         * Starts collapsed, so each section shows only its header until toggleSection runs.
         */
        boolean collapsed = true;
        int section;

        public SectionAdapter(int section) {
            this.section = section;
        }

        @Override
        public int getCount() {
            return collapsed ? 0 : sectionItems.get(section).size();
        }

        @Override
        public Object getItem(int position) {
            // Reads the list directly, so it is valid only while the adapter is expanded and count
            // equals the list size.
            return sectionItems.get(section).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppItem item = (AppItem) getItem(position);
            View v = convertView;
            if (v == null) v = LayoutInflater.from(activityRef.get()).inflate(R.layout.br, null);
            final CheckedTextView checkedText = ViewFinder.findViewCached(v, R.id.bf);
            // The listener captures this row's item and is replaced on each bind, so a recycled
            // view always toggles the item it currently shows.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    item.selected = !item.selected;

                    checkedText.setChecked(item.selected);
                    if (item.selected) {
                        // 记录
                        if (!selectedItems.contains(item)) selectedItems.add(item);
                    } else {
                        // 取消
                        selectedItems.remove(item);
                    }

                    // Both header checkboxes are recomputed, and an item's own section is one of
                    // the two.
                    updateSectionCheckbox(typeSafe);
                    updateSectionCheckbox(typeRisk);

                    updateCleanButtons();
                }
            };
            checkedText.setOnClickListener(listener);
            // Tapping the checkbox text or the row container R.id.j1 toggles the same item.
            ViewFinder.findViewCached(v, R.id.j1).setOnClickListener(listener);

            ((TextView) ViewFinder.findViewCached(v, R.id.mt)).setText(item.name);
            ((TextView) ViewFinder.findViewCached(v, R.id.mu)).setText(item.label);
            ((CheckedTextView) ViewFinder.findViewCached(v, R.id.bf)).setText(String.format(ResourceHelper.getString(R.string.bq), FileSizeFormatter.formatFileSize(activityRef.get(), item.size, true, "0B")));
            ((CheckedTextView) ViewFinder.findViewCached(v, R.id.bf)).setChecked(item.selected);
            AppIconLoader.showIcon(item.packageName, ViewFinder.findViewCached(v, R.id.cu));
            return v;
        }
    }

    // ==============================================================================================

    @Override public void onStarted(int type) {
    }

    @Override public void onScanningPath(int type, String path) {
        if (CleanManager.getInstance(activityRef.get()).getCurrentType() != type) {}
    }

    @Override public void onCategoryChanged(int type, int category) {
        if (CleanManager.getInstance(activityRef.get()).getCurrentType() != type) return;
        if (category != 1) {}
    }

    @Override public void onCategoryDone(int type, int category) {
        // Callbacks for a scan type other than the current one are ignored.
        if (CleanManager.getInstance(activityRef.get()).getCurrentType() != type) return;
        // Only category 1 refreshes cacheItems. The lists are not redrawn here; onScanFinished does that
        // through applyData.
        if (category == 1) {
            // 扫描完成
            List<CleanHolder<CleanItem>> list = CleanManager.getInstance(activityRef.get()).getItems(category);
            cacheItems.clear();
            cacheItems.addAll(list);

            bindCacheItems();
        }
    }

    /**
     * Appends to the section lists without clearing them. Not installed goes to the risk section.
     * Installed at versionCode or newer goes to the safe section typed typeUnused. Older goes to
     * the safe section typed typeSafe.
     */
    private void bindCacheItems() {
        for (CleanHolder<CleanItem> holder : cacheItems) {
            CleanItem item = holder.get();

            if (!PackageUtils.isInstalled(item.packageName)) {
                sectionItems.get(typeRisk).add(new AppItem(
                        item.title,
                        item.path,
                        item.packageName,
                        item.label,
                        item.size,
                        typeRisk
                ));
            } else {
                // Example: installed versionCode 120 against item.versionCode 110 gives
                // typeUnused, and installed 100 against 110 gives typeSafe.
                if (PackageUtils.getVersionCode(activityRef.get(), item.packageName) >= item.versionCode) {
                    sectionItems.get(typeSafe).add(new AppItem(
                            item.title,
                            item.path,
                            item.packageName,
                            item.label,
                            item.size,
                            typeUnused
                    ));
                } else {
                    sectionItems.get(typeSafe).add(new AppItem(
                            item.title,
                            item.path,
                            item.packageName,
                            item.label,
                            item.size,
                            typeSafe
                    ));
                }
            }
        }
    }

    @Override public void onScanFinished(int type) {
        // applyData runs whether or not type matches the current scan type.
        applyData();
        if (CleanManager.getInstance(activityRef.get()).getCurrentType() != type) {}
    }

    @Override public void onError(int type) {
    }

    private void updateCleanButtons() {
        // Both buttons take one color pair when nothing is checked and another once anything is
        // checked.
        if (selectedItems.isEmpty()) findViewOf(Button.class, R.id.ap)
                .setBackgroundColor(ResourceHelper.getColor(R.color.d3));
        else findViewOf(Button.class, R.id.ap)
                .setBackgroundColor(ResourceHelper.getColor(R.color.bz));

        if (selectedItems.isEmpty()) findViewOf(Button.class, R.id.ao)
                .setBackgroundColor(ResourceHelper.getColor(R.color.d8));
        else findViewOf(Button.class, R.id.ao)
                .setBackgroundColor(ResourceHelper.getColor(R.color.c5));
    }
}
