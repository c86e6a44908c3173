/*
 * Sums the capacity and lists the root directories of the device's storage volumes. StorageVolumes
 * supplies the volume objects, and each volume's path and a boolean flag are read by reflection
 * through method names held in EncryptedStrings; only volumes whose flag reads true are counted.
 * On GINGERBREAD_MR1 and earlier, the external storage directory is used alone.
 */
package com.valtazo.security.master.booster.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.valtazo.security.master.booster.y.EncryptedStrings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil
{
    /**
     * get path of volume reflectively
     */
    public static String getVolumePath(Object volume) {
        // Returns an empty string when the method is missing or the call fails, so a failed lookup
        // gives no exception to callers.
        String path = "";
        try {
            Method getPath = volume.getClass().getMethod(EncryptedStrings.encryptedString36);
            path = (String) getPath.invoke(volume);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * read a boolean flag of the volume reflectively
     */
    public static boolean readVolumeFlag(Object volume) {
        // Any failure, including a null result that cannot unbox, reports false, which leaves the
        // volume out of both the total and the listing.
        boolean flag = false;

        try {
            Method flagMethod = volume.getClass().getMethod(EncryptedStrings.volumeFlagMethodName);
            flag = (Boolean) flagMethod.invoke(volume);
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * get total volume size by path
     */
    @SuppressWarnings("deprecation")
    private static long getTotalBytes(String path) {

        long retBytes = 0;

        try {
            // Capacity is block count times block size; for example 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000 bytes. blockSize is a long, so the product is computed in long
            // arithmetic. A path StatFs cannot read gives 0.
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            retBytes = statFs.getBlockCount() * blockSize;
        } catch (Exception ex) {
        }

        return retBytes;
    }

    /**
     * get total space of the flagged volumes
     */
    public static long getTotalStorageSize(Context context) {
        long retSize = 0;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Object[] volumes = null;
                StorageVolumes storageVolumes = new StorageVolumes(context);
                volumes = storageVolumes.getVolumes();

                if (volumes != null) {
                    for (Object volume : volumes) {
                        if (readVolumeFlag(volume)) {
                            // getTotalBytes returns 0 for a path it cannot read, so one unreadable
                            // volume does not stop the total.
                            retSize += getTotalBytes(getVolumePath(volume));
                        }
                    }
                }
            } else {
                // mark for old android, use default path
                retSize = getTotalBytes(Environment
                        .getExternalStorageDirectory().getPath());
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return retSize;
    }

    public static List<String> getStorageDirectories(Context context) {
        List<String> directories = new ArrayList<String>();

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                Object[] volumes = null;
                StorageVolumes storageVolumes = new StorageVolumes(context);
                volumes = storageVolumes.getVolumes();
                if (volumes != null) {
                    for (Object volume : volumes) {
                        if (readVolumeFlag(volume)) {
                            String volumePath = getVolumePath(volume);
                            File file = new File(volumePath);
                            // Only paths that exist and are directories are listed; Exception and
                            // Throwable are both caught, so any error returns the directories
                            // gathered so far.
                            if (file.exists() && file.isDirectory()) {
                                directories.add(volumePath);
                            }
                        }
                    }
                }
            } else {
                File externalDir = Environment.getExternalStorageDirectory();
                if (externalDir.exists() && externalDir.isDirectory()) {
                    directories.add(externalDir.getAbsolutePath());
                }
            }
        } catch (Exception e) {

        } catch (Throwable e) {

        }

        return directories;
    }
}
