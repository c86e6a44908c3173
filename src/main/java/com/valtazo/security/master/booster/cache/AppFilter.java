/*
 * Sorts the user-launchable installed apps into games and non-games. A full scan reads the
 * installed list through InstalledApps and keeps packages that have a launch intent and are not
 * system packages. It splits them with local tests: known publisher prefixes, marker files on
 * external storage and the bundled GamePackages list. Local games go straight into HistoryManager,
 * while the rest are encrypted and posted to a game-list server whose reply names further games to
 * store. The singleton subscribes itself to the default EventBus when built, so install and
 * uninstall events keep the game history in step after that.
 */
package com.valtazo.security.master.booster.cache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.valtazo.security.master.booster.data.PackageAddedEvent;
import com.valtazo.security.master.booster.data.PackageRemovedEvent;
import com.valtazo.security.master.booster.data.HistoryManager;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.GamePackages;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.RequestHelper;
import com.valtazo.security.master.booster.util.StringUtil;
import com.common.sdk.base.util.EncryptUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppFilter {
    private final String name = "";
    /** System property naming the game-list server; the default is the stand-in on this machine. */
    public static final String GAME_LIST_URL_PROPERTY = "gamelist.url";
    public static final String DEFAULT_GAME_LIST_URL = "http://127.0.0.1:8098/view/portal/app_all.php";


    private static AppFilter instance;
    /**
     * Cleared and refilled by each scanApps call, so it holds only the games found by the latest
     * scan.
     */
    private List<String> skippedPackages = new ArrayList();

    /**
     * Lazily creates the single instance; the first call also subscribes it to EventBus through
     * the constructor.
     */
    public static AppFilter getInstance() {
        if (instance == null) {
            synchronized (AppFilter.class) {
                if (instance == null) {
                    instance = new AppFilter();
                }
            }
        }
        return instance;
    }

    private AppFilter() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Full classification pass; InstalledApps only queries PackageManager when its cached list is
     * empty, otherwise the cached packages are reused.
     */
    public void scanApps() {

        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        List<String> installList = new ArrayList<String>();

        packages.addAll(
                InstalledApps.getInstance().loadInstalledPackages(true));
        PackageManager pm = ApplicationEx.getInstance().getPackageManager();

        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;

            if (!StringUtil.isNullOrEmpty(packageName)) {
                // Only apps with a launcher entry that are not system packages are ever stored or
                // sent, so background-only and system apps are left out entirely.
                if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null
                        && !PackageUtils.isSystemPackage(packageInfo.packageName)) {
                    installList.add(packageName);
                }
            }
        }
        List<String> filteredPkgs = new ArrayList<>();
        skippedPackages.clear();
        for(String pkg: installList){
            // Either test alone is enough to count a package as a game and keep it out of the
            // upload.
            if (isGamePackage(pkg) || GamePackages.gamePackages.contains(pkg)) {
                skippedPackages.add(pkg);
            } else {
                filteredPkgs.add(pkg);
            }
        }
        // The history write is skipped when no local games were found, but the upload below still
        // runs, even with an empty list.
        if (skippedPackages.size() != 0) {
            HistoryManager.getInstance().addGames(skippedPackages);
        }
        // Passing true marks this as the full scan, so only a successful server reply to it sets
        // the first-request preference.
        uploadPackages(filteredPkgs, true);
    }


    /**
     * Tests run in order and stop at the first hit: a publisher prefix (case-insensitive), then
     * three marker files named after the package with different suffixes in one external-storage
     * folder. Any hit makes it a game unless the package is on the non-game list, which overrides
     * every hit; null gives false. Example: "com.king.candy" matches "com.king." so no file is
     * checked, but if that name were also on the non-game list the result would be false.
     */
    public boolean isGamePackage(final String packageName) {
        if (packageName != null) {
            List<String> gamePrefixes = Arrays.asList("com.halfbrick.", "com.imangi.", "com.kiloo.",
                    "com.miniclip.", "com.natenai.", "com.ea.",
                    "com.gameloft.android.ANMP.", "com.king.", "com.glu.",
                    "com.gamevil.", "com.igg.android.", "com.kabam.",
                    "com.disney.", "com.com2us.", "com.ubisoft.",
                    "com.aemobile.games.", "com.creativemobile.", "com.fgol.",
                    "com.forthblue.", "com.outfit7.", "com.ansangha.",
                    "com.supercell.", "com.umonistudio.", "com.zeptolab.", "com.rovio.");
            List<String> nonGamePackages = Arrays.asList(EncryptedStrings.nonGamePackage);
            boolean hasGamePrefix = false;
            boolean hasGameFile = false;
            boolean hasGameDataFile = false;
            boolean hasGameExtraFile = false;
            boolean neverGame = false;
            boolean isGame = false;
            // Lowercasing both sides lets "COM.Rovio.x" still match "com.rovio.".
            for (final String prefix : gamePrefixes) {
                if (packageName.toLowerCase().startsWith(prefix.toLowerCase())) {
                    hasGamePrefix = true;
                    break;
                }
            }
            // External storage is touched only when the cheaper prefix test failed, and each later
            // file check only when every earlier one failed.
            if (!hasGamePrefix) {
                File file = new File(
                        Environment.getExternalStorageDirectory() + File.separator + EncryptedStrings.storageDirName
                                + File.separator + packageName + EncryptedStrings.gameFileSuffix);
                if (file != null && file.exists()) {
                    hasGameFile = true;
                }
            }
            if (!hasGamePrefix && !hasGameFile) {
                File file = new File(
                        Environment.getExternalStorageDirectory() + File.separator + EncryptedStrings.storageDirName
                                + File.separator + packageName + EncryptedStrings.gameDataSuffix);
                if (file.exists()) {
                    hasGameDataFile = true;
                }
            }
            if (!hasGamePrefix && !hasGameFile && !hasGameDataFile) {
                File file = new File(
                        Environment.getExternalStorageDirectory() + File.separator + EncryptedStrings.storageDirName
                                + File.separator + packageName + EncryptedStrings.gameExtraSuffix);
                if (file.exists()) {
                    hasGameExtraFile = true;
                }
            }
            // packages that are never counted as games
            neverGame = nonGamePackages.contains(packageName);
            // The exclusion is applied after the hits, so it can turn a positive into false but
            // can never make a non-game true.
            isGame = hasGamePrefix || hasGameFile || hasGameDataFile || hasGameExtraFile;
            if (isGame) {
                return !neverGame;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the report JSON, encrypts its string form and posts it under one form field to the
     * URL from the system property, or the default when the property is unset. The method returns
     * at once and the reply is handled later on the HTTP client's thread; failures are dropped
     * without retry.
     */
    private void uploadPackages(List<String> packages, final boolean reportLocalFilteredByApp) {
        JSONObject jsonObject = RequestHelper.buildReportJson(packages);

        final Map<String, Object> map = new HashMap<String, Object>();
        map.put(EncryptedStrings.dataKey, EncryptUtils.encrypt(jsonObject.toString()));
        RequestHelper.postAsync(System.getProperty(GAME_LIST_URL_PROPERTY, DEFAULT_GAME_LIST_URL), map,
                new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Non-successful HTTP statuses are ignored without logging.
                        if (response.isSuccessful()) {
                            String body = "" ;
                            try {
                                // The reply is encrypted like the request and must decrypt to a
                                // JSON object holding a status object and a data array; any
                                // decrypt or parse failure lands in the catch and is only logged.
                                body = EncryptUtils.decrypt(response.body().string());
                                JSONObject result = new JSONObject(body);
                                JSONObject baseResp = result
                                        .getJSONObject(EncryptedStrings.statusKey);
                                int responseCode = baseResp.optInt(EncryptedStrings.codeKey);
                                // optInt yields 0 when the code key is absent, so a status object
                                // without a code is also treated as success.
                                if (responseCode == 0) {
                                    // save all
                                    JSONArray gameList = result.getJSONArray(EncryptedStrings.dataKey);
                                    List<String> gamePackages = new ArrayList<String>();
                                    if (gameList != null) {
                                        for (int i = 0; i < gameList.length(); i++) {
                                            gamePackages.add(gameList.getString(i));
                                        }

                                        // Save app type result to history manager
                                        HistoryManager.getInstance().addGames(gamePackages);
                                    }

                                    // Single-package uploads from install events pass false, so
                                    // this flag reflects only a successful full scan.
                                    if (reportLocalFilteredByApp) {
                                        PrefsStore.putBoolean("GAME_FILTER_FIRST_REQUEST_SERVER", true);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    }
                });
    }

    /**
     * Returns a value from 10 to 19: hours is 0 or 1, giving 0–9 or 10–19, and anything under 10
     * is raised by 10. Example: hours 0 with draw 3 gives 3, raised to 13; hours 1 with draw 3
     * gives 13 directly.
     */
    public int randomInterval() {
        Random rand = new Random();
        int hours = rand.nextInt(2);
        int rndValue = hours * 10 + rand.nextInt(10);
        if (rndValue < 10)
            rndValue += 10;
        return rndValue;
    }

    /**
     * Mirrors the registration done in the constructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, keeping the file checks and the
     * network call off the main thread. Only events with enabled false are handled; games go
     * straight to history, and any other package is uploaded alone with false.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PackageAddedEvent record) {

        if (!record.enabled) {
            String pkg = record.name;

            boolean isGame = isGamePackage(pkg) || GamePackages.gamePackages.contains(pkg);
            if (isGame) {
                HistoryManager.getInstance().addGame(pkg);
            } else {
                List<String> singlePackage = new ArrayList<String>();
                singlePackage.add(pkg);
                uploadPackages(singlePackage, false);
            }
        }
    }

    /**
     * Deletes the removed package from game history whether or not it was ever recorded as a game.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(PackageRemovedEvent flagged) {
        HistoryManager.getInstance().deleteGame(flagged.name);
    }
}
