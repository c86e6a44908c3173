/*
 * Installs itself as the process-wide default uncaught-exception handler when first obtained, and
 * keeps the handler it replaces. On a crash it writes a timestamped stack trace to a per-day file
 * in a "log" folder under the external cache directory, then deletes crash files more than seven
 * days old. Afterwards it passes the exception to the earlier handler, or kills the process if
 * there was none. CommonSDK.mContext must be set before getInstance, since the file paths come
 * from it.
 */
package com.common.sdk.base.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UncaughtCrashHandler
          implements Thread.UncaughtExceptionHandler{

    private static UncaughtCrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 2,097,152 bytes is 2 MiB; once a day's file reaches this size, the next crash overwrites it
     * instead of appending.
     */
    private final long LOG_THRESHOLD = 2097152;

    /**
     * The current default is read before this handler replaces it, so the chain reaches the
     * earlier handler and not this one.
     */
    private UncaughtCrashHandler(){
        this.mContext = CommonSDK.mContext;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为系统默认的
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    protected static UncaughtCrashHandler getInstance(){
        if(instance == null) {
            synchronized (UncaughtCrashHandler.class) {
                if (instance == null) {
                    instance = new UncaughtCrashHandler();
                }
            }
        }
        return instance;
    }

    public void uncaughtException(Thread thread, Throwable e) {
        try {
            saveCrashInfoToFile(e);  //保存报错信息到文件
            deleteTimeOutLog();   //删除过期日志
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (null != defaultHandler) {
            //系统处理
            defaultHandler.uncaughtException(thread, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfoToFile(Throwable e) throws Exception {
        // Writes only while external storage is mounted; otherwise no trace is recorded.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = mContext.getExternalCacheDir().getPath() + "/log";
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // The file name is the day as yyyyMMdd plus "_crash.log", so every crash on one day
            // goes to the same file.
            String fileTime = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(currentTime));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date(currentTime));
            File file = new File(path, fileTime + "_crash.log");

            if (!file.exists() && !file.createNewFile()) {
                return;
            }

            // A file of 1,000,000 bytes gets the new trace appended; at 2,097,152 bytes or more,
            // FileWriter truncates it and the file starts again with this crash.
            boolean isAppend = file.length() < LOG_THRESHOLD;
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, isAppend)));
            pw.println(time);
            e.printStackTrace(pw);
            pw.println();
            pw.close();
        }
    }

    private void deleteTimeOutLog() throws Exception {
        String path = mContext.getExternalCacheDir().getPath() + "/log";
        File dir = new File(path);
        // If the folder does not exist, listFiles returns null and the loop below throws;
        // uncaughtException catches that.
        File[] list = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.toLowerCase().endsWith("_crash.log");
            }
        });

        for (File file : list) {
            if (file.isFile()) {
                // The text before the first underscore is parsed as yyyyMMdd in the default time
                // zone, which gives midnight at the start of that day.
                String[] nameParts = file.getName().split("_");
                String datePrefix = nameParts[0];
                long time = new SimpleDateFormat("yyyyMMdd").parse(datePrefix).getTime();
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int. A name
                // that doesn't parse throws ParseException and ends pruning for the remaining
                // files.
                if ((System.currentTimeMillis() - time) > (7 * 24 * 60 * 60 * 1000)) {
                    file.delete();
                }
            }
        }
    }
}
