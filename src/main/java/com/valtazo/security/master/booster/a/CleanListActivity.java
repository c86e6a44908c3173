/*
 * Shows the results of a scan in three lists: apps of type 5, other apps, and risk items. The user
 * ticks entries, and pressing the button with id oy works through the ticked ones one at a time.
 * Items come from a serialized list of TaskResult in the launching intent. If the intent holds no
 * apps, the lists are filled from the app infos saved in SecurityStatusManager. An installed app
 * is handed to PackageUtils.openPackageUri and the pass waits for onResume to continue, while risk
 * items are dropped in place and the next step is posted to the main thread. Every removal lowers
 * totalCount, and reaching zero opens the result page through SplashActivity; PackageRemovedEvent
 * posts on the EventBus share this pass state with the click handler and onResume.
 */
package com.valtazo.security.master.booster.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.accessibility.AdPlatformConfig;
import com.valtazo.security.master.booster.accessibility.AdUnitIds;
import com.valtazo.security.master.booster.appcache.ItemRecord;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.cache.SecurityStatusManager;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.ViewFinder;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.data.ResultTypes.ResultPageConfig;
import com.valtazo.security.master.booster.scan.TaskBase;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.AppIconLoader;
import com.valtazo.security.master.booster.util.FileSizeFormatter;
import com.valtazo.security.master.booster.util.IntentUtils;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 清理页面
 */
public class CleanListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The button with id oy. prepareClean disables it for a pass, and cleanNextItem enables it
	 * again at the end only if something is still ticked.
	 */
	private TextView cleanButton;
	private ListView virusListView, spiteListView, riskListView;
	private CleanItemAdapter virusAdapter, spiteAdapter, riskAdapter;

	/**
	 * The adapters keep these same list objects, so adding or removing entries here and then
	 * calling updateUi is enough to change the rows.
	 */
	private List<ItemRecord> virusItems = new ArrayList<>(), spiteItems = new ArrayList<>(),
			riskItems = new ArrayList<>();
	/**
	 * totalCount is the number of items still to handle and is shown in the p2 text. startCleaning
	 * resets it to the size of the pass, and each handled item lowers it by one.
	 */
	private int totalCount, selectedCount;
	/**
	 * When a flag is false, updateUi hides that list instead of refreshing its adapter.
	 */
	private boolean showVirusList = true, showSpiteList = true, showRiskList = true;
	/**
	 * pendingItems is the snapshot of one pass, and currentIndex points at the item being handled.
	 * A value of -1 means no pass is running; onResume and the posted steps check for it.
	 */
	private List<ItemRecord> pendingItems = new ArrayList<>();
	private int currentIndex = -1;
	/**
	 * Set when the intent carries ACTION_REAL_TIME_PROTECT results. setExitRequested changes
	 * exitRequested only while this is true.
	 */
	private AtomicBoolean hasRealTimeProtect = new AtomicBoolean(false);
	/**
	 * While true, a back press only clears this flag instead of leaving.
	 */
	private AtomicBoolean exitRequested = new AtomicBoolean(false);
	/**
	 * False for two seconds after the delayed start in onCreate; onBackPressed ignores presses in
	 * that window.
	 */
	private AtomicBoolean backEnabled = new AtomicBoolean(true);

	/**
	 * Counts the items actually cleaned in this screen. goToResultPage shows this number.
	 */
	private int cleanedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5);
		// Items are loaded before the adapters are built and before updateUi runs, so the first
		// layout already shows the count and hides empty lists.
		loadItems();
		initViews();
		initClickListeners();
		updateUi();
		// EventBus throws if the same subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// After 500 ms, if a real-time-protect item is present, exitRequested is set and back
		// presses are blocked for two seconds. backEnabled is atomic because ThreadUtils.schedule
		// may run the reset elsewhere.
		ThreadUtils.postOnMainDelayed(500, new Runnable() {

			@Override
			public void run() {
				if (setExitRequested(true)) {
					backEnabled.set(false);
					ThreadUtils.schedule(2000, new Runnable() {

						@Override
						public void run() {
							backEnabled.set(true);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pass that opened another screen through openPackageUri stopped there. Coming back
		// continues with the next pending item.
		if (currentIndex != -1) {
			cleanNextItem();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events stop reaching a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Presses during the two-second window in onCreate do nothing.
		if (!backEnabled.get()) {
			return;
		}
		// setExitRequested(false) clears exitRequested, so the following press reaches
		// finishOrOpenMain.
		if (exitRequested.get()) {
			setExitRequested(false);
		} else
			finishOrOpenMain(false);
	}

	@Override
	protected void markStarted() {
	}

	private void initViews() {
		virusListView = findView(ListView.class, R.id.iu);
		spiteListView = findView(ListView.class, R.id.iq);
		riskListView = findView(ListView.class, R.id.is);
		cleanButton = findView(TextView.class, R.id.oy);

		// Each adapter wraps the list itself, not a copy.
		virusAdapter = new CleanItemAdapter(virusItems);
		spiteAdapter = new CleanItemAdapter(spiteItems);
		riskAdapter = new CleanItemAdapter(riskItems);

		virusListView.setAdapter(virusAdapter);
		spiteListView.setAdapter(spiteAdapter);
		riskListView.setAdapter(riskAdapter);

		setTitle(R.string.a3);

		findView(TextView.class, R.id.p4).setText(ResourceHelper.getString(R.string.jg) + "\n"
				+ ResourceHelper.getString(R.string.a9));
	}

	private void initClickListeners() {
		// oy starts a pass; p3 runs the separate action in onClick.
		setClickListeners(new int[] { R.id.oy, R.id.p3 }, this);
	}

	private void loadItems() {
		// loadItems runs once from onCreate, so the counters start at zero and only the loaders
		// below add to totalCount.
		cleanedCount = 0;
		readIntentItems();
		// The cache is read only when the intent supplied no apps.
		loadCachedItems();
		selectDefaultItems();
	}

	@SuppressWarnings("unchecked")
	private void readIntentItems() {
		// The extra is missing when the screen is opened without scan results; all lists then come
		// from the cache or stay empty.
		ArrayList<TaskResult> scanResults = (ArrayList<TaskResult>) getIntent().getSerializableExtra(
				EncryptedStrings.encryptedString139);
		if (scanResults == null) {
			return;
		}
		for (TaskResult scanResult : scanResults) {
			switch (scanResult.action) {
			case ACTION_VIRUS:
			case ACTION_SPITE_APP:
				if (scanResult.value != null) {
					for (ItemRecord data : (List<ItemRecord>) scanResult.value) {
						// Type 5 goes to the spite list and any other type to the virus list.
						// Every app is ticked and saved to SecurityStatusManager, so a later
						// launch without extras can rebuild the lists in loadCachedItems.
						if (5 == data.type) {
							spiteItems.add(data);
							data.selected = true;
						} else {
							virusItems.add(data);
							data.selected = true;
						}
						totalCount++;
						SecurityStatusManager.getInstance().saveAppInfo(data);
					}
				}
				break;
			case ACTION_RISK_CLIPBOARD_RECORD:
			case ACTION_RISK_UNKNOWN_WIFI:
			case ACTION_RISK_INSTALL_SOURCE:
			case ACTION_NEW_INSTALL_SCAN:
			case ACTION_REAL_TIME_PROTECT:
				if (scanResult.value != null) {
					for (ItemRecord data : (List<ItemRecord>) scanResult.value) {
						riskItems.add(data);
						// Both branches tick the item; only real-time protect also raises
						// hasRealTimeProtect.
						if (scanResult.action == TaskBase.Action.ACTION_REAL_TIME_PROTECT) {
							data.selected = true;
							hasRealTimeProtect.set(true);
						} else
							data.selected = true;
						totalCount++;
					}
				}
				break;
			}
		}
	}

	private void loadCachedItems() {
		// Risk items from the intent do not stop this branch; only apps do.
		if ((virusItems.size() == 0 && spiteItems.size() == 0)) {
			List<ItemRecord> cachedApps = new ArrayList<ItemRecord>(
					SecurityStatusManager.getInstance().getAppInfos().values());
			if (cachedApps.size() == 0) {
				return;
			}
			for (ItemRecord data : cachedApps) {
				// Here only type 0 goes to the virus list, and every other cached type goes to the
				// spite list.
				if (data.type == 0) {
					data.selected = true;
					virusItems.add(data);
				} else {
					data.selected = true;
					spiteItems.add(data);
				}
			}
			// Adds to the risk count already gathered. For example, 3 risk items plus 4 cached
			// apps gives 7.
			totalCount = totalCount + cachedApps.size();
		}
	}

	private void selectDefaultItems() {
		// Only acts when there are no virus items; it then ticks every spite item.
		if (virusItems.size() == 0) {
			for (ItemRecord data : spiteItems) {
				data.selected = true;
			}
		}
	}

	/**
	 * Gathers the ticked apps, virus list first and then spite list, followed by every risk item
	 * whether ticked or not. This order is the order in which a pass handles them.
	 */
	private List<ItemRecord> getCheckedItems() {
		List<ItemRecord> checkedItems = new ArrayList<ItemRecord>();
		List<ItemRecord> appItems = new ArrayList<ItemRecord>();
		appItems.addAll(virusItems);
		appItems.addAll(spiteItems);
		for (ItemRecord data : appItems) {
			if (data.selected) {
				checkedItems.add(data);
			}
		}
		checkedItems.addAll(riskItems);
		return checkedItems;
	}

	private void startCleaning() {
		prepareClean();
		pendingItems = getCheckedItems();
		selectedCount = pendingItems.size();
		for (int i = pendingItems.size() - 1; i >= 0; i--) {
			ItemRecord data = pendingItems.get(i);
			if (!data.selected) {
				selectedCount--;
			}
		}
		// The countdown covers only this pass. For example, 2 ticked apps plus 3 risk items gives
		// 5, and each handled item brings it closer to the result page.
		totalCount = pendingItems.size();
		// Starts at -1 because cleanNextItem increments before reading.
		currentIndex = -1;
		cleanNextItem();
	}

	private void prepareClean() {
		cleanButton.setEnabled(false);
	}

	// Handles pending items one at a time; resumed from onResume after leaving the app.
	private void cleanNextItem() {
		// Past the last item the pass closes. It opens the result page if nothing is left, or else
		// re-enables the button when something is still ticked. For example, if the user returns
		// without removing one app, totalCount stays 1 and the button comes back.
		currentIndex++;
		if (currentIndex > pendingItems.size() - 1) {
			currentIndex = -1;
			pendingItems.clear();
			if (totalCount == 0) {
				goToResultPage();
			} else if (getCheckedItems().size() > 0) {
				cleanButton.setEnabled(true);
			}
		} else {
			ItemRecord data = pendingItems.get(currentIndex);
			switch (data.type) {
			case 0:
			case 5:
				// The title of an app item is used as its package name. For an installed app the
				// method returns here; the pass resumes in onResume.
				if (PackageUtils.isInstalled(data.title)) {
					PackageUtils.openPackageUri(data.title);
				} else {
					// An app that is no longer installed is treated as if its uninstall event had
					// arrived, and the pass moves on unless that opened the result page.
					onEventMainThread(new PackageRemovedEvent(data.title, false));
					// The event handler may already have opened the result page when totalCount
					// reached zero. Recursion goes on only while items remain.
					if (totalCount > 0) {
						cleanNextItem();
					}
				}
				break;
			case 6:
				// Unticked risk items are still removed from the list, but only ticked ones set
				// the preference and count as cleaned.
				if (data.selected) {
					PrefsStore.putBoolean("dsh_dbv_f", true);
					cleanedCount++;
				}
				// Removing from riskItems leaves pendingItems unchanged, so currentIndex still
				// points correctly.
				riskItems.remove(data);
				totalCount--;
				updateUi();
				// The next step is posted rather than called directly, so the list redraws first.
				// The check skips it if the pass was already closed.
				ThreadUtils.postOnMainDelayed(0, new Runnable() {

					@Override
					public void run() {
						if (currentIndex != -1) {
							cleanNextItem();
						}
					}
				});
				break;
			case 7:
				if (data.selected) {
					PrefsStore.putBoolean("fjhjhj_fdnfbK", true);
					cleanedCount++;
				}
				riskItems.remove(data);
				totalCount--;
				updateUi();
				ThreadUtils.postOnMainDelayed(0, new Runnable() {

					@Override
					public void run() {
						if (currentIndex != -1) {
							cleanNextItem();
						}
					}
				});
				break;
			case 11:
				if (data.selected) {
					cleanedCount++;
				}
				riskItems.remove(data);
				totalCount--;
				updateUi();
				ThreadUtils.postOnMainDelayed(0, new Runnable() {

					@Override
					public void run() {
						if (currentIndex != -1) {
							cleanNextItem();
						}
					}
				});
				break;
			case 10:
				if (data.selected) {
					cleanedCount++;
				} else {
					// An unticked type 10 item records the current time instead of counting as
					// cleaned.
					PrefsStore.putLong("xad_kdfn_sa", System.currentTimeMillis());
				}
				riskItems.remove(data);
				totalCount--;
				updateUi();
				ThreadUtils.postOnMainDelayed(0, new Runnable() {

					@Override
					public void run() {
						if (currentIndex != -1) {
							cleanNextItem();
						}
					}
				});
				break;
			case 12:
				if (data.selected) {
					cleanedCount++;
					// A ticked type 12 item sets the same preference as the p3 button in onClick.
					PrefsStore.putBoolean("casd_ondfajj", true);
				}
				riskItems.remove(data);
				totalCount--;
				updateUi();
				ThreadUtils.postOnMainDelayed(0, new Runnable() {

					@Override
					public void run() {
						if (currentIndex != -1) {
							cleanNextItem();
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * Works only when a real-time-protect item exists. It returns true only when it has just set
	 * the flag, which is what starts the back-press block in onCreate. Without such an item, it
	 * returns false and back leaves at once.
	 */
	private boolean setExitRequested(boolean requested) {
		if (hasRealTimeProtect.get()) {
			if (requested) {
				exitRequested.set(true);
				return true;
			} else {
				exitRequested.set(false);
			}
		}
		return false;
	}

	private void updateUi() {
		// R.string.l is a format string that gets the remaining count.
		findView(TextView.class, R.id.p2).setText(String.format(ResourceHelper.getString(R.string.l), totalCount));

		spiteListView.setVisibility(spiteItems.size() > 0 ? View.VISIBLE : View.GONE);
		virusListView.setVisibility(virusItems.size() > 0 ? View.VISIBLE : View.GONE);
		riskListView.setVisibility(riskItems.size() > 0 ? View.VISIBLE : View.GONE);

		// Each list's header view follows the visibility of its list.
		findViewById(R.id.j2).setVisibility(spiteItems.size() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.jd).setVisibility(virusItems.size() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.j4).setVisibility(riskItems.size() > 0 ? View.VISIBLE : View.GONE);

		if (showVirusList) {
			virusAdapter.notifyDataSetChanged();
		} else {
			virusListView.setVisibility(View.GONE);
		}
		if (showSpiteList) {
			spiteAdapter.notifyDataSetChanged();
		} else {
			spiteListView.setVisibility(View.GONE);
		}
		if (showRiskList) {
			riskAdapter.notifyDataSetChanged();
		} else {
			riskListView.setVisibility(View.GONE);
		}

		// getCheckedItems holds every risk item, so unticked risk items are subtracted. For
		// example, 2 ticked apps and 3 risk items with 1 unticked gives 5 - 1 = 4, shown as "
		// (4)". A count of zero or less adds no suffix.
		int count = getCheckedItems().size();
		for (ItemRecord risk : riskItems) {
			if (!risk.selected) {
				count--;
			}
		}

		cleanButton.setText(ResourceHelper.getString(R.string.m) + (count <= 0 ? "" : " (" + count + ")"));
	}

	private void goToResultPage() {
		// The result page is opened through SplashActivity with EXTRA_RESULT_PAGE.
		Intent intent = IntentUtils.createIntentWithExtra(this, SplashActivity.class, EncryptedStrings.EXTRA_RESULT_PAGE);
		ResultPageConfig config = new ResultPageConfig();
		// The message shows cleanedCount, formatted by FileSizeFormatter.formatNumber.
		config.message = String.format(ResourceHelper.getString(R.string.z), "" + FileSizeFormatter.formatNumber(cleanedCount));
		config.title = ResourceHelper.getString(R.string.w);
		config.admobKey = "";
		config.bannerKey = AdUnitIds.interstitialAdUnitIdB;
		config.facebookKey = "";
		config.placementId = AdPlatformConfig.securityResultKey;
		config.attempts = 2;
		config.interstitialPlacementId = AdPlatformConfig.securityResultInterstitialKey;
		// -1 when the intent carries no ad id.
		config.adId = getIntent().getIntExtra(EncryptedStrings.encryptedString164, -1);
		intent.putExtra(EncryptedStrings.encryptedString106, config);
		// Passes on the caller's EXTRA_OPEN_MAIN flag, with false when it is absent.
		intent.putExtra(EncryptedStrings.EXTRA_OPEN_MAIN, getIntent().getBooleanExtra(EncryptedStrings.EXTRA_OPEN_MAIN, false));
		startActivity(intent);
		finishOrOpenMain(true);
	}

	/**
	 * Ticking changes only the flag on the record; the button label is refreshed from it.
	 */
	private void onItemChecked(ItemRecord data) {
		updateUi();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PackageRemovedEvent uninstalledEvent) {
		boolean removed = false;
		ItemRecord toDelete = null;
		for (ItemRecord info : virusItems) {
			if (uninstalledEvent.name.equals(info.title)) {
				toDelete = info;
				virusItems.remove(info);
				removed = true;
				break;
			}
		}
		for (ItemRecord info : spiteItems) {
			if (uninstalledEvent.name.equals(info.title)) {
				toDelete = info;
				spiteItems.remove(info);
				removed = true;
				break;
			}
		}
		if (removed) {
			cleanedCount++;
			totalCount--;
			updateUi();
			SecurityStatusManager.getInstance().removeAppInfo(toDelete);
			// The last removal ends the screen, even outside a pass.
			if (totalCount <= 0) {
				goToResultPage();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oy:
			startCleaning();
			break;
		case R.id.p3:
			// Removes at most one type 11 risk item, the first found, and counts it as cleaned.
			// The break keeps the index loop from going on after the list has shifted.
			PrefsStore.putBoolean("casd_ondfajj", true);
			ToastUtils.showResToast(R.string.c7, Toast.LENGTH_SHORT);
			setExitRequested(false);
			for (int i = 0; i < riskItems.size(); i++) {
				ItemRecord risk = riskItems.get(i);
				try {
					if (11 == risk.type) {
						riskItems.remove(risk);
						cleanedCount++;
						totalCount--;
						updateUi();
						// If a pass is running, it continues with the next item after this
						// removal.
						ThreadUtils.postOnMainDelayed(0, new Runnable() {

							@Override
							public void run() {
								if (currentIndex != -1) {
									cleanNextItem();
								}
							}
						});
						if (totalCount <= 0) {
							goToResultPage();
						}
						break;
					}
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	/**
	 * Builds rows for one of the activity's lists; the item id is simply its position.
	 */
	private class CleanItemAdapter extends BaseAdapter {

		private List<ItemRecord> items;

		public CleanItemAdapter(List<ItemRecord> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each row gets
			// fresh listeners.
			View view = createItemView(position);
			bindItemView(view, position);
			return view;
		}

		private View createItemView(int position) {
			final ItemRecord record = (ItemRecord) getItem(position);
			View view = null;
			// The layout depends on the item type. For types 5, 6, 7 and 10 a click flips the
			// flag, while for types 0, 11 and 12 it copies the CheckBox state.
			switch (record.type) {
			case 5:
				view = LayoutInflater.from(CleanListActivity.this).inflate(R.layout.aw, null);
				view.findViewById(R.id.b0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position comes from the tag that bindItemView sets on b0.
						ItemRecord data = (ItemRecord) getItem((Integer) v.getTag());
						data.selected = !data.selected;
						onItemChecked(data);
					}
				});
				view.findViewById(R.id.oc).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 0:
				view = LayoutInflater.from(CleanListActivity.this).inflate(R.layout.ax, null);
				view.findViewById(R.id.b0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemRecord data = (ItemRecord) getItem((Integer) v.getTag());
						data.selected = ((CheckBox) v).isChecked();
						onItemChecked(data);
					}
				});
				view.findViewById(R.id.oc).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				break;
			case 6:
			case 7:
			case 10:
				view = LayoutInflater.from(CleanListActivity.this).inflate(R.layout.av, null);
				view.findViewById(R.id.b0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemRecord data = (ItemRecord) getItem((Integer) v.getTag());
						data.selected = !data.selected;
						onItemChecked(data);
						// Unticking a type 6 or 7 item shows a long toast.
						if (!data.selected && (6 == record.type || 7 == record.type)) {
							ToastUtils.showResToast(R.string.jv, Toast.LENGTH_LONG);
						}
					}
				});
				break;
			case 11:
				view = LayoutInflater.from(CleanListActivity.this).inflate(R.layout.bf, null);
				view.findViewById(R.id.b0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemRecord data = (ItemRecord) getItem((Integer) v.getTag());
						data.selected = ((CheckBox) v).isChecked();
						onItemChecked(data);
					}
				});
				break;
			case 12:
				view = LayoutInflater.from(CleanListActivity.this).inflate(R.layout.c4, null);
				view.findViewById(R.id.b0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemRecord data = (ItemRecord) getItem((Integer) v.getTag());
						data.selected = ((CheckBox) v).isChecked();
						onItemChecked(data);
					}
				});
				break;
			}
			return view;
		}

		private void bindItemView(View view, int position) {
			ItemRecord data = (ItemRecord) getItem(position);
			// App rows show the icon and label for the package in data.title, and risk rows of
			// types 6, 7 and 10 use fixed texts and images.
			switch (data.type) {
			case 5:
				AppIconLoader.showIcon(data.title, ViewFinder.findViewCached(view, R.id.d5));
				((TextView) ViewFinder.findViewCached(view, R.id.ni)).setText(PackageUtils
						.getAppLabel(data.title));
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				((TextView) ViewFinder.findViewCached(view, R.id.oc)).setTag(position);
				break;
			case 0:
				AppIconLoader.showIcon(data.title, ViewFinder.findViewCached(view, R.id.d5));
				((TextView) ViewFinder.findViewCached(view, R.id.ni)).setText(PackageUtils
						.getAppLabel(data.title));
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				((TextView) ViewFinder.findViewCached(view, R.id.oc)).setTag(position);
				break;
			case 6:
				((ImageView) ViewFinder.findViewCached(view, R.id.e2))
						.setImageResource(R.drawable.ji);
				((TextView) ViewFinder.findViewCached(view, R.id.pm)).setText(R.string.jz);
				((TextView) ViewFinder.findViewCached(view, R.id.o8)).setText(R.string.jy);
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				break;
			case 7:
				((ImageView) ViewFinder.findViewCached(view, R.id.e2))
						.setImageResource(R.drawable.iz);
				((TextView) ViewFinder.findViewCached(view, R.id.pm)).setText(R.string.jx);
				((TextView) ViewFinder.findViewCached(view, R.id.o8)).setText(R.string.jw);
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				break;
			case 10:
				((ImageView) ViewFinder.findViewCached(view, R.id.e2))
						.setImageResource(R.drawable.fm);
				((TextView) ViewFinder.findViewCached(view, R.id.pm)).setText(R.string.jn);
				((TextView) ViewFinder.findViewCached(view, R.id.o8)).setText(ResourceHelper
						.getString(R.string.jm));
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				break;
			case 11:
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				break;
			case 12:
				((CheckBox) ViewFinder.findViewCached(view, R.id.b0)).setChecked(data.selected);
				break;
			}
			// These position tags are what the click listeners in createItemView read.
			ViewFinder.findViewCached(view, R.id.b0).setTag(position);
			view.setTag(position);
		}

	}

}
