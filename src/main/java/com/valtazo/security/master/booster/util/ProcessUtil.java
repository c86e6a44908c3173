/*
 * Runs the external command held in EncryptedStrings.encryptedString163 and parses its
 * whitespace-separated text output to find process ids by name or to list running processes with
 * their memory use. findPidsByName and the branch of getRunningProcesses for releases before N
 * take the pid from the second column; getPidsByPackage takes the pid from the second column and
 * the package name from the ninth. On Android N and later, getRunningProcesses starts from
 * PackageUtils.getRunningPackages and takes pids from getPidsByPackage. isAppRunning asks
 * ActivityManager and runs no command.
 */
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

public class ProcessUtil
{
    // get pids by its name
    public static List<Integer> findPidsByName(String processName) {
        String REGEX = "\\s+";
        String line;
        Process process = null;
        DataOutputStream commandStream = null;
        BufferedReader reader = null;
        List<Integer> pids = new ArrayList<Integer>();
        List<String> matchingLines = new ArrayList<String>();

        try {
            process = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);

            commandStream = new DataOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The output is read in finally, before waiting for the exit, so that a command that
            // writes more than the pipe holds is not left blocked.
            commandStream.flush();
        } catch (Throwable e) {
        } finally {
            try {
                if (commandStream != null) commandStream.close();
                while ((line = reader.readLine()) != null) {
                    // The colon form also matches names with a suffix, so "com.example:remote" is
                    // counted for "com.example".
                    if (line.endsWith(processName) || line.contains(processName + ":")) {
                        matchingLines.add(line);
                    }
                }
                process.waitFor();
                process.destroy();
            } catch (Throwable e) {
            } finally {
                try {
                    // One catch wraps the whole loop, so parsing stops at the first line whose
                    // second column is not an integer; pids parsed before it are kept.
                    for (String matchingLine : matchingLines)
                        pids.add(Integer.valueOf(matchingLine.replaceAll(REGEX, " ").split(" ")[1]));
                }
                catch (Exception ex) {}
            }
        }
        return pids;
    }

    /* get list of running processes */
    public static ArrayList<RunningProcess> getRunningProcesses(boolean ignoreSystem)
    {
     // Delegates with optimized set to false, so each record has its memory looked up.
     return getRunningProcesses(ignoreSystem, false);
    }

    /* get list of running processes */
    public static ArrayList<RunningProcess> getRunningProcesses(boolean ignoreSystem, boolean optimized)
    {
        BufferedReader reader = null;
        Process process = null;
        DataOutputStream commandStream = null;
        ApplicationEx app = ApplicationEx.getInstance();
        ArrayList<RunningProcess> records = new ArrayList();



        // skip is only reassigned when ignoreSystem is true; otherwise it stays false and every
        // parsed line is kept.
        boolean skip = false;
        // From Android N on, records come from the running package list instead of from each
        // output line; an exception anywhere in this branch returns the records added before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try {
                List<String> packages = new ArrayList<String>();
                List<PackageInfo> appPkgList = PackageUtils.getRunningPackages(ApplicationEx.getInstance());
                for (PackageInfo info: appPkgList){
                    packages.add(info.packageName);
                }
                Map<String, Integer> pidsByPackage = getPidsByPackage(packages);
                if (appPkgList != null){
                    for (PackageInfo pkgInfo: appPkgList){
                        // System packages are left out only when ignoreSystem is set; the empty
                        // branch adds nothing for them.
                        if (ignoreSystem && PackageUtils.isSystemPackage(pkgInfo.packageName)){
                        }
                        else{
                            RunningProcess record = new RunningProcess();
                            // A package with no pid found keeps the default pid.
                            if (pidsByPackage.containsKey(pkgInfo.packageName))
                                record.pid = pidsByPackage.get(pkgInfo.packageName);
                            record.name = pkgInfo.packageName;
                            // optimized skips the per-process PSS lookup, leaving memory unset.
                            if (!optimized){
                                record.memory = AppHelper.getProcessPss(app, record.pid);
                            }
                            records.add(record);
                        }
                    }
                }
            } catch(Exception ex){}
        }
        else{
            try {
                process = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);
                commandStream = new DataOutputStream(process.getOutputStream());
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                commandStream.flush();
            } catch (Exception e) {
            } finally {
                try {
                    if (commandStream != null) commandStream.close();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        try {
                            if (ignoreSystem) {
                                // With ignoreSystem, a line is kept only if its lowercased text
                                // starts with the prefix held in encryptedString11 and it does not
                                // end with "ps"; skip is recomputed for every line.
                                skip = !line.toLowerCase().startsWith(EncryptedStrings.encryptedString11) || line.endsWith("ps");
                            }
                            if (!skip) {
                                String REGEX = "\\s+";
                                String normalized = line.replaceAll(REGEX, " ");
                                RunningProcess record = new RunningProcess();
                                // After whitespace is collapsed, the last column is taken as the
                                // name and the second as the pid; a line that fails to parse is
                                // dropped by the inner catch and the loop goes on.
                                String[] columns = normalized.split(" ");
                                record.name = columns[columns.length-1];
                                record.pid = Integer.valueOf(columns[1]);
                                if (!optimized){
                                    record.memory = AppHelper.getProcessPss(app, record.pid);
                                }
                                records.add(record);
                            }
                        } catch (Exception e) {
                        }
                    }
                    process.waitFor();
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }

        return records;
    }

    /**
     * Returns true when the list has an entry with this app's package name and the current pid; if
     * ActivityManager returns no list at all, it also returns true.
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
     * Maps each package in the given list to the pid on its output line, looking only at lines
     * whose lowercased text starts with the prefix held in encryptedString11, with the name in
     * column 9 and the pid in column 2. A later line for the same package overwrites the earlier
     * pid. Any exception, including a parse failure, ends the scan and returns the entries found
     * so far.
     */
    public static Map<String, Integer> getPidsByPackage(List<String> runningPkgNameList)
    {
        Map<String, Integer> pidsByPackage = new HashMap<String, Integer>();
        try {
            BufferedReader reader = null;
            DataOutputStream commandStream = null;
            Process process = null;
            try {
                synchronized (pidsByPackage)
                {
                    pidsByPackage.clear();
                }
                process = Runtime.getRuntime().exec(EncryptedStrings.encryptedString163);
                commandStream = new DataOutputStream(process.getOutputStream());
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                commandStream.flush();

            } finally {
                if (commandStream != null) commandStream.close();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().startsWith(EncryptedStrings.encryptedString11)){
                        String[] columns = line.split("\\s+");
                        String pkgName = columns[8];
                        if (runningPkgNameList.contains(pkgName)) {
                            pidsByPackage.put(pkgName, Integer.parseInt(columns[1]));
                        }
                    }
                }
                process.waitFor();
                process.destroy();
            }
        }
        catch (Exception ex){
            if (DebugMode.debuggable) Logger.logException(ex);
        }
        return pidsByPackage;
    }
}
