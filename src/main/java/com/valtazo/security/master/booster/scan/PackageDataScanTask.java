/*
 * A per-package scan task whose constructor takes an extra string but passes only the listener and
 * package name on.
 */
package com.valtazo.security.master.booster.scan;

/**
 * 单个应用的数据扫描，按单个应用扫描进行（请求附带的extra不参与扫描）
 */
public class PackageDataScanTask extends PackageScanTask {

    public PackageDataScanTask(TaskBase.Listener listener, String extra, String packageName) {
        super(listener, packageName);
    }
}
