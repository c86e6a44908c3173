package com.valtazo.security.master.booster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.valtazo.security.master.booster.data.RunningProcess;
import com.valtazo.security.master.booster.log.Logger;
import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads process lists from a shell command's whitespace-separated columns and takes the second
 * column as the pid.
 */
public class ProcessUtil
{
    // get pids by its name
    public static List<Integer> findPidsByName(String processName) {
        // Never returns null: a failed command or no match gives an empty list. A line matches
        // when it ends with the name or contains "name:", so sub-processes such as "com.x:svc" are
        // caught too.
        String REGEX = "\\s+";
        String task;
        Process task2 = null;
        DataOutputStream mCmdOutPutStream = null;
        BufferedReader mBufferedReader = null;
        List<Integer> childpid = new ArrayList<Integer>();
        List<String> strList = new ArrayList<String>();

        try {
            task2 = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);

            mCmdOutPutStream = new DataOutputStream(task2.getOutputStream());
            mBufferedReader = new BufferedReader(new InputStreamReader(task2.getInputStream()));
            // The output is read in finally, before waiting for the exit, so that a command that
            // writes more than the pipe holds is not left blocked.
            mCmdOutPutStream.flush();
        } catch (Throwable e) {
        } finally {
            try {
                if (mCmdOutPutStream != null) mCmdOutPutStream.close();
                while ((task = mBufferedReader.readLine()) != null) {
                    if (task.endsWith(processName) || task.contains(processName + ":")) {
                        strList.add(task);
                    }
                }
                task2.waitFor();
                task2.destroy();
            } catch (Throwable e) {
            } finally {
                try {
                    // Whitespace runs collapse to one space so that index 1 is the pid column,
                    // e.g. "u0_a12   1234 ..." gives 1234. The first line with a non-numeric
                    // second column ends the loop, and pids added before it are kept.
                    for (String strItem : strList)
                        childpid.add(Integer.valueOf(strItem.replaceAll(REGEX, " ").split(" ")[1]));
                }
                catch (Exception ex) {}
            }
        }
        return childpid;
    }

    /* get list of running processes */
    public static ArrayList<RunningProcess> getRunningProcesses(boolean ignoreSystem)
    {
     // Uses optimized=false, so each record also gets its memory figure.
     return getRunningProcesses(ignoreSystem, false);
    }

    /* get list of running processes */
    public static ArrayList<RunningProcess> getRunningProcesses(boolean ignoreSystem, boolean optimized)
    {
        BufferedReader mBufferedReader = null;
        Process task = null;
        DataOutputStream mCmdOutPutStream = null;
        ApplicationEx app = ApplicationEx.getInstance();
        ArrayList<RunningProcess> appTasks = new ArrayList();



        boolean skip = false;
        if (Build.VERSION.SDK_INT >= 24){
            try {
                List<String> packages = new ArrayList<String>();
                List<PackageInfo> appPkgList = PackageUtils.getRunningPackages(ApplicationEx.getInstance());
                for (PackageInfo info: appPkgList){
                    packages.add(info.packageName);
                }
                Map<String, Integer> pidList = getPidsByPackage(packages);
                if (appPkgList != null){
                    for (PackageInfo pkgInfo: appPkgList){
                        // System packages are dropped by leaving this branch empty.
                        if (ignoreSystem && PackageUtils.isSystemPackage(pkgInfo.packageName)){
                        }
                        else{
                            RunningProcess tmpRec = new RunningProcess();
                            // A package with no pid found keeps the default count.
                            if (pidList.containsKey(pkgInfo.packageName))
                                tmpRec.pid = pidList.get(pkgInfo.packageName);
                            tmpRec.name = pkgInfo.packageName;
                            if (!optimized){
                                tmpRec.memory = AppHelper.getProcessPss(app, tmpRec.pid);
                            }
                            appTasks.add(tmpRec);
                        }
                    }
                }
            } catch(Exception ex){}
        }
        else{
            try {
                task = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);
                mCmdOutPutStream = new DataOutputStream(task.getOutputStream());
                mBufferedReader = new BufferedReader(new InputStreamReader(task.getInputStream()));
                mCmdOutPutStream.flush();
            } catch (Exception e) {
            } finally {
                try {
                    if (mCmdOutPutStream != null) mCmdOutPutStream.close();
                    String line = null;
                    while ((line = mBufferedReader.readLine()) != null) {
                        try {
                            if (ignoreSystem) {
                                // skip is only recomputed when ignoreSystem is set; otherwise it
                                // stays false and every line is kept. Lines without the prefix
                                // (case-insensitive) or ending in "ps" are skipped.
                                skip = !line.toLowerCase().startsWith(EncryptedStrings.encryptedString11) || line.endsWith("ps");
                            }
                            if (!skip) {
                                String REGEX = "\\s+";
                                String task2 = line.replaceAll(REGEX, " ");
                                RunningProcess tmpRec = new RunningProcess();
                                String[] tmpArr = task2.split(" ");
                                // The name is the last column and the pid the second. A line whose
                                // pid does not parse is dropped by the inner catch, and the loop
                                // goes on.
                                tmpRec.name = tmpArr[tmpArr.length-1];
                                tmpRec.pid = Integer.valueOf(tmpArr[1]);
                                if (!optimized){
                                    tmpRec.memory = AppHelper.getProcessPss(app, tmpRec.pid);
                                }
                                appTasks.add(tmpRec);
                            }
                        } catch (Exception e) {
                        }
                    }
                    task.waitFor();
                    task.destroy();
                } catch (Exception e) {
                }
            }
        }

        return appTasks;
    }

    /**
     * True when a process has this package's name and the current pid. A null process list counts
     * as running.
     */
    public static boolean isAppRunning(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(context.getPackageName()) && processInfo.pid == android.os.Process.myPid()) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps each listed package to the pid in column 1, taking the package from column 8 (0-based)
     * of lines that have the prefix. If a package appears more than once, the last line wins. On
     * failure the map holds what was read so far.
     */
    public static Map<String, Integer> getPidsByPackage(List<String> runningPkgNameList)
    {
        Map<String, Integer> retPidList = new HashMap<String, Integer>();
        try {
            BufferedReader mBufferedReader = null;
            DataOutputStream mCmdOutPutStream = null;
            Process task = null;
            try {
                synchronized (retPidList)
                {
                    retPidList.clear();
                }
                task = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);
                mCmdOutPutStream = new DataOutputStream(task.getOutputStream());
                mBufferedReader = new BufferedReader(new InputStreamReader(task.getInputStream()));
                mCmdOutPutStream.flush();

            } finally {
                if (mCmdOutPutStream != null) mCmdOutPutStream.close();
                String line = null;
                while ((line = mBufferedReader.readLine()) != null) {
                    if (line.toLowerCase().startsWith(EncryptedStrings.encryptedString11)){
                        String[] tmpArr = line.split("\\s+");
                        String pkgName = tmpArr[8];
                        if (runningPkgNameList.contains(pkgName)) {
                            retPidList.put(pkgName, Integer.parseInt(tmpArr[1]));
                        }
                    }
                }
                task.waitFor();
                task.destroy();
            }
        }
        catch (Exception ex){
            if (DebugMode.debuggable) Logger.logException(ex);
        }
        return retPidList;
    }
}
