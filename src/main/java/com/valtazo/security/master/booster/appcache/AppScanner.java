/*
 * Turns installed packages into ScanTarget records holding APK path, size, MD5, system flag and
 * installer, and lists the launchable packages to scan. An APK's MD5 is taken first from
 * AppRecordRepository, either matched in bulk for a package list or looked up by name, path,
 * version and update time; only when that fails is the file hashed, and the new value is saved
 * back. The package list is read from InstalledApps, filtered by PackageRefStore names and by
 * having a launch intent, and retried on runtime errors. All PackageManager calls go through one
 * application context taken when the class loads.
 */
package com.valtazo.security.master.booster.appcache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.valtazo.security.master.booster.cache.InstalledApps;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.PackageUtils;
import com.valtazo.security.master.booster.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppScanner {

    private static Context appContext;

    static {
        // Taken once at class load, so ApplicationEx must already have an instance before any
        // method here runs.
        appContext = ApplicationEx.getInstance();
    }

    /**
     * Reads the file in 8 KB chunks and returns the digest as upper-case hex left-padded with
     * zeros to at least 32 characters; BigInteger drops leading zero bytes, so a digest starting
     * 0x0A... prints as "A..." and the padding restores the "0A". Returns null for an unknown
     * algorithm or a file that cannot be opened, and throws RuntimeException on a read error.
     */
    public static String computeFileDigest(File file, String algorithm) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        byte[] bytes = new byte[8192];

        try {
            while (true) {
                int read = fileInputStream.read(bytes);
                if (read <= 0) {
                    byte[] digestBytes = digest.digest();
                    return String.format("%32s", (new BigInteger(1, digestBytes)).toString(16)).replace(' ', '0').toUpperCase(Locale.US);
                }

                digest.update(bytes, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                // Closed on every exit path, including the return inside the loop; a failure to
                // close is ignored.
                fileInputStream.close();
            } catch (IOException e) {
            }

        }
    }

    public static ScanTarget createAppInfo(String pkgName, String pkgPath) {
        // Version code and update time of -1 with an empty MD5 make buildAppInfo look the package
        // up in the repository and, failing that, hash the file.
        return buildAppInfo(pkgName, pkgPath, -1, -1, "");
    }

    /**
     * Packages with a null name or null publicSourceDir are dropped before the bulk MD5 match, and
     * a package the match leaves out gets an empty MD5 so buildAppInfo resolves it on its own.
     */
    public static List<ScanTarget> buildAppInfos(List<PackageInfo> pacList) {
        List<ScanTarget> list = new ArrayList<>();
        ArrayList<PackageInfo> pkgList = new ArrayList<>();
        for (PackageInfo pack : pacList) {
            if (!(pack.packageName == null || pack.applicationInfo.publicSourceDir == null))
                pkgList.add(pack);
        }
        HashMap<PackageInfo, String> md5Map = AppRecordRepository.matchInstalled(pkgList);
        for (PackageInfo pack : pkgList) {
            String md5 = md5Map.get(pack);
            if (md5 == null) md5 = "";
            ScanTarget info = buildAppInfo(pack.packageName, pack.applicationInfo.publicSourceDir, pack.versionCode, pack.lastUpdateTime, md5);
            list.add(info);
        }
        return list;
    }

    /**
     * With an empty name or path the target carries only the name. Otherwise the MD5 is chosen in
     * order: the one given, then a repository lookup, then hashing the APK, and only a newly
     * computed value is saved, with save errors ignored. Size uses File.length, which is 0 for a
     * missing file.
     */
    private static ScanTarget buildAppInfo(String pkgName, String apkPath, int versionCode, long versionUpdateTs, String md5Code) {
        ScanTarget appInfo = new ScanTarget(pkgName);
        if (!StringUtil.isNullOrEmpty(pkgName) && !StringUtil.isNullOrEmpty(apkPath)) {
            if (StringUtil.isNullOrEmpty(md5Code)) {
                md5Code = AppRecordRepository.findMd5(pkgName, apkPath, versionCode, versionUpdateTs);
            }
            File apkFile = new File(apkPath);
            if (StringUtil.isNullOrEmpty(md5Code)) {
                md5Code = computeFileDigest(apkFile, "MD5");
                if (!StringUtil.isNullOrEmpty(md5Code)) {
                    try {
                        AppRecordRepository.saveRecord(pkgName, apkPath, md5Code, versionCode, versionUpdateTs);
                    } catch (Exception e) {
                    }
                }
            }
            appInfo.setMd5(md5Code);
            appInfo.setSize(apkFile.length());
            appInfo.setApkPath(apkPath);

            try {
                // Treated as not a system app when the check throws.
                appInfo.setSystemApp(PackageUtils.isSystemPackage(pkgName));
            } catch (Exception e) {
                appInfo.setSystemApp(false);
            }

            try {
                PackageManager pm = appContext.getPackageManager();
                // The installer may be null for packages with no recorded installer; an exception
                // leaves the installer unset.
                String ins = pm.getInstallerPackageName(pkgName);
                appInfo.setInstaller(ins);
            } catch (Exception e) {
            }

            collectSignatureHashes(appInfo);
        }

        return appInfo;
    }

    /**
     * Parses each signing certificate of the installed package as X.509 and passes its SHA-1
     * digest to HexFormatter.formatBytes. A missing package or unreadable certificate ends the
     * loop silently; other exceptions are printed.
     */
    private static void collectSignatureHashes(ScanTarget appInfo) {
        String pkg = appInfo.getPackageName();

        try {
            CertificateFactory x509 = CertificateFactory.getInstance("X509");
            PackageManager pm = appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            int count = signatures.length;

            for (int i = 0; i < count; ++i) {
                Signature sign = signatures[i];
                byte[] bytes = sign.toByteArray();
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                Certificate cert = x509.generateCertificate(bis);
                X509Certificate x509Cert = (X509Certificate) cert;
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                sha1.update(x509Cert.getEncoded());
                HexFormatter.formatBytes(sha1.digest());
            }

        } catch (PackageManager.NameNotFoundException e) {
        } catch (CertificateException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes up to three attempts, sleeping 100 ms after each RuntimeException, and returns an
     * empty list if all fail. Kept packages have a non-empty name, are absent from the
     * PackageRefStore name list and have a launch intent.
     */
    public static List<PackageInfo> getLaunchablePackages() {
        for (int i = 0; i < 3; i++) {
            try {
                List<PackageInfo> packList = new ArrayList<>();
                List<PackageInfo> pacList = InstalledApps.getInstance().loadInstalledPackages(false);
                List<String> black = PackageRefStore.listPackageNames();

                for (PackageInfo pack : pacList) {
                    if (!StringUtil.isNullOrEmpty(pack.packageName)) {
                        if (black.contains(pack.packageName)) continue;
                        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(pack.packageName);
                        if (intent == null) continue;
                        packList.add(pack);
                    }
                }
                return packList;
            } catch (RuntimeException e) {
                try {
                    Thread.sleep(100);
                } catch (Exception e1) {
                }
            }
        }

        return new ArrayList<>();
    }
}
