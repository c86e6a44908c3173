/*
 * Holds the sub-tasks of one scan, starts them one at a time and tracks each one's expected cost
 * and share of progress. The owner sets packageName, which types 32 and 256 use, and then calls
 * executeTaskType. That call builds the sub-task list for taskType, adds cost estimates to
 * totalCost and computes progressPercents. canStart then needs a non-empty list. run() starts the
 * first sub-task, each later one starts only when startNextTask is called again, allTasksStarted
 * reports when the list is exhausted, and isStageEnd maps a TaskResult back to its sub-task by
 * action code.
 */
package com.valtazo.security.master.booster.scan;

import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.appcache.PackageCacheManager;
import com.valtazo.security.master.booster.cache.PrefsStore;
import com.valtazo.security.master.booster.data.ResultTypes.TaskResult;
import com.valtazo.security.master.booster.thread.ThreadTask;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.NetworkUtils;
import com.valtazo.security.master.booster.util.StringUtil;
import com.valtazo.security.master.booster.util.TimeUtils;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 扫描任务，其中有多个子任务
 *
 */
public class ScanTaskGroup extends ThreadTask {
	/**
	 * 子任务列表
	 */
	protected List<TaskBase> subTasks = new ArrayList<>();
	/**
	 * Index of the next sub-task to start; it equals subTasks.size() once all have been started.
	 */
	protected int currentIndex = 0;
	/**
	 * Filled by computeProgressPercents in subTasks order; its entries always sum to 100.
	 */
	protected List<Integer> progressPercents = new ArrayList<>();
	protected List<String> itemNames = new ArrayList<>();

	/**
	 * Multiplier for addWeightedCost; at 0 the weighted cost adds nothing.
	 */
	public int weight = 0;
	public long baseDurationMs = 1500;
	public long longDurationMs = 3000;
	public long disconnectedProgressUnit = 240;
	public long connectedProgressUnit = 100;

	/**
	 * Running sum of the cost estimates added while the sub-tasks are built, kept as an AtomicLong
	 * so every add is atomic.
	 */
	public AtomicLong totalCost = new AtomicLong(0);

	protected TaskBase.Listener listener;
	protected int taskType;

	public ScanTaskGroup(TaskBase.Listener listener, int type) {
		this.listener = listener;
		this.taskType = type;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public long getTotalCost() {
		return totalCost.get();
	}

	public void addWeightedCost() {
		// Adds connectedProgressUnit times weight when PackageCacheManager reports cached apps,
		// otherwise disconnectedProgressUnit times weight; with the defaults and weight 5 that is
		// 500 or 1200.
		this.totalCost.getAndAdd(((PackageCacheManager.getInstance()
				.getCachedAppCount() > 0) ? connectedProgressUnit
				: disconnectedProgressUnit) * weight);
	}

	/**
	 * packageName must be set before executeTaskType for types 32 and 256, because those sub-tasks
	 * are constructed with it.
	 */
	private String packageName;
	private String extraData;

	public void setPackageName(String name) {
		packageName = name;
	}

	public void executeTaskType() {
		addSubTasksFor(taskType);
	}

	/**
	 * 重写方法，确保任务启动前的必备条件
	 */
	@Override
	protected boolean canStart() {
		// Type 32 scans one package, so it also refuses to start without a package name; every
		// type needs at least one sub-task.
		if (32 == taskType) {
			if (StringUtil.isNullOrEmpty(packageName))
				return false;

			if (subTasks.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			if (subTasks.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 根据任务类型添加子任务
	 */
	private void addSubTasksFor(int type) {
		TaskBase task;

		switch (type) {
		// Type 1 combines the network checks, a listed-items scan with flags 72 and a quick scan;
		// the network checks are added only when connected, and the encryption check only on
		// Wi-Fi.
		case 1:
			if (NetworkUtils.isConnected(ApplicationEx.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_DNS_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_SSL_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(TaskBase.Action.ACTION_ARP_SAFE,
						listener);
				subTasks.add(task);
				// Three network checks at baseDurationMs each add 4500 with the default 1500.
				totalCost.getAndAdd(baseDurationMs * 3);
			}

			if (NetworkUtils.isWifiConnected(ApplicationEx
					.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_WIFI_ENCRYPT, listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs);
			}

			task = new ListedItemsTask(listener, 72);
			subTasks.add(task);
			addWeightedCost();
			totalCost.getAndAdd(longDurationMs);

			task = new QuickScanTask(listener);
			subTasks.add(task);

			totalCost.getAndAdd(baseDurationMs);
			break;
		case 8:
			task = new ListedItemsTask(listener, 8);
			// The cast truncates Math.random()*10+5 before multiplying, giving whole seconds from
			// 5000 to 14000 ms; for example 12.6 gives 12000.
			task.setDuration((long) (Math.random() * 10 + 5) * 1000);
			subTasks.add(task);
			addWeightedCost();

			totalCost.getAndAdd(longDurationMs);
			break;
		case 72:
			task = new ListedItemsTask(listener, 72);
			// Here the range is [10,15), so the duration is 10000 to 14000 ms.
			task.setDuration((long) (Math.random() * 5 + 10) * 1000);
			subTasks.add(task);
			addWeightedCost();

			totalCost.getAndAdd(longDurationMs);
			break;
		case 64:
			task = new ListedItemsTask(listener, 64);
			task.setDuration((long) (Math.random() * 10 + 5) * 1000);
			subTasks.add(task);
			addWeightedCost();

			totalCost.getAndAdd(longDurationMs);
			break;
		case 32:
			task = new PackageScanTask(listener,
					this.packageName);
			subTasks.add(task);

			totalCost.getAndAdd(baseDurationMs);
			break;
		case 4:
			// Type 4 holds only network checks, so if neither condition holds its list stays empty
			// and canStart returns false.
			if (NetworkUtils.isConnected(ApplicationEx.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_DNS_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_SSL_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(TaskBase.Action.ACTION_ARP_SAFE,
						listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs * 3);
			}

			if (NetworkUtils.isWifiConnected(ApplicationEx
					.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_WIFI_ENCRYPT, listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs);
			}
			break;
		case 16:
			// task starts as null, so the stage-end mark below is applied only when a network
			// check was added, and then to the last one added.
			task = null;

			if (NetworkUtils.isConnected(ApplicationEx.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_DNS_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_SSL_SAFE, listener);
				subTasks.add(task);

				task = new NetworkCheckTask(TaskBase.Action.ACTION_ARP_SAFE,
						listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs * 3);
			}

			if (NetworkUtils.isWifiConnected(ApplicationEx
					.getInstance())) {
				task = new NetworkCheckTask(
						TaskBase.Action.ACTION_WIFI_ENCRYPT, listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs);
			}

			if (null != task)
				task.markStageEnd();

			task = new ListedItemsTask(listener, 72);
			// The listed-items scan also closes a stage, which splits the stages into network
			// checks, the app scan and the risk checks.
			task.markStageEnd();
			subTasks.add(task);
			addWeightedCost();
			totalCost.getAndAdd(longDurationMs);

			// The unknown-Wi-Fi risk check is added only while this preference is false or absent.
			if (!PrefsStore.getBoolean("onbnbn_fdnfs", false)) {
				TaskBase unknownWifiTask = new RiskCheckTask(TaskBase.Action.ACTION_RISK_UNKNOWN_WIFI,
						listener);
				subTasks.add(unknownWifiTask);
				totalCost.getAndAdd(baseDurationMs);
			}

			task = new RiskCheckTask(TaskBase.Action.ACTION_RISK_CLIPBOARD_RECORD,
					listener);
			subTasks.add(task);
			totalCost.getAndAdd(baseDurationMs);

			long lastTime = PrefsStore.getLong("ksdfs_wr", 0);
			// An absent timestamp reads as 0, which is passed to TimeUtils.isOlderThanTwoDays like
			// any other stored time.
			if (TimeUtils.isOlderThanTwoDays(lastTime)) {
				task = new RiskCheckTask(TaskBase.Action.ACTION_REAL_TIME_PROTECT, listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs);
			}

			long lastScanTime = PrefsStore.getLong("yhdfvbh_sdf", -1);
			// The default -1 stands for no stored value, and only then is the new-install scan
			// check added.
			if (lastScanTime == -1) {
				task = new RiskCheckTask(TaskBase.Action.ACTION_NEW_INSTALL_SCAN, listener);
				subTasks.add(task);
				totalCost.getAndAdd(baseDurationMs);
			}

			// task now refers to the last risk check added, at least the clipboard one, so the
			// final sub-task closes the last stage.
			task.markStageEnd();
			break;
		case 256:
			task = new PackageDataScanTask(listener, extraData,
					this.packageName);
			subTasks.add(task);

			totalCost.getAndAdd(baseDurationMs);
			break;
		default:
			break;
		}

		// 当没有网络时发出提示
		if (type != 4 && !NetworkUtils.isConnected(ApplicationEx
				.getInstance())) {
			ToastUtils
					.showResToast(R.string.disconnected_no_ai_detection,
							Toast.LENGTH_LONG);
		}

		// Runs after every sub-task above has been added, so the percentages cover the whole list.
		computeProgressPercents();
		}

		/**
		 * 释放子任务的监听器
		 */
		public void releaseListeners() {
		// Clears the listener of every sub-task and of the group, so none of them keeps a
		// reference to the old listener.
		for (TaskBase task : subTasks) {
		task.setListener(null);
		}
		listener = null;
		}

		@Override
		public void run() {
		// Resets the index so that run() always begins with the first sub-task.
		currentIndex = 0;
		startNextTask();
		}

		/**
		 * 计算各个子任务所占的进度百分比，百分比值是个数组
		 */
		public void computeProgressPercents() {
		int currentProgress = 0;
		int length = subTasks.size();
		TaskBase task;

		// Every sub-task except the last gets its share of the total duration, truncated to an
		// int, and the last gets the remainder so the list sums to 100; for example, durations
		// 800, 800 and 7000 give 9, 9 and 82.
		if (length >= 2) {
		long totalProgress = 0;
		for (TaskBase task2 : subTasks) {
		totalProgress = totalProgress + task2.getDuration();
		}

		// 各个任务的进度之和
		for (int i = 0; i < subTasks.size() - 1; i++) {
		task = subTasks.get(i);
		int percent = (int) (task.getDuration() * 100f / totalProgress);

		currentProgress += percent;
		progressPercents.add(percent);
				}

						progressPercents.add((100 - currentProgress));
				} else {
							// With fewer than two sub-tasks, a single 100 is added, even when the
							// list is empty.
							progressPercents.add(100);
				}
		}

		/**
		 * 启动下一个子任务
		 * 
		 */
		public void startNextTask() {
		// Calls made after the last sub-task has started do nothing.
		if (currentIndex <= subTasks.size() - 1) {
		TaskBase task = subTasks
		.get(currentIndex);

						task.start();
						// The index advances after start(), so allTasksStarted turns true as soon
						// as the last sub-task has started, not when it has finished.
						currentIndex++;
		}
		}

		public boolean allTasksStarted() {
		return currentIndex == subTasks.size();
		}

		public boolean isStageEnd(TaskResult result) {
			// The first sub-task with the same action code decides the answer; a result whose code
			// matches no sub-task is never a stage end.
			int actionNumber = result.action.getCode();
			for (TaskBase task : subTasks) {
				if (task.action.getCode() == actionNumber)
					return task.isStageEnd();
			}

			return false;
		}
}
