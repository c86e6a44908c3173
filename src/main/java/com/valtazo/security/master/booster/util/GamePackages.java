/*
 * Exposes installed games as a read-only Set backed by live package manager queries, not by stored
 * data. contains asks about a single package, while iterating and size each list every installed
 * app again. Results therefore reflect installs at the moment of each call, and each pass costs a
 * full scan.
 */
package com.valtazo.security.master.booster.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The installed packages the system itself classes as games (category GAME, or the older
 * FLAG_IS_GAME), read from the package manager at each look-up.
 */
public class GamePackages {

    public static final AbstractSet<String> gamePackages = new AbstractSet<String>() {
        @Override
        public boolean contains(Object o) {
            // Anything that is not a String is never a game.
            if (!(o instanceof String)) {
                return false;
            }
            try {
                return isGame(ApplicationEx.getInstance().getPackageManager().getApplicationInfo((String) o, 0));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public Iterator<String> iterator() {
            return installedGames().iterator();
        }

        @Override
        public int size() {
            // Counts by building the full list again, so size and a later iteration can differ if
            // apps change in between.
            return installedGames().size();
        }
    };

    @SuppressWarnings("deprecation")
    private static boolean isGame(ApplicationInfo info) {
        // Category GAME exists only from Android O, so older systems rely on the deprecated flag
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME) {
            return true;
        }
        // Checked on newer systems too, so either marking counts.
        return (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
    }

    private static List<String> installedGames() {
        List<String> games = new ArrayList<>();
        for (ApplicationInfo info : ApplicationEx.getInstance().getPackageManager().getInstalledApplications(0)) {
            if (isGame(info)) {
                games.add(info.packageName);
            }
        }
        return games;
    }
}
