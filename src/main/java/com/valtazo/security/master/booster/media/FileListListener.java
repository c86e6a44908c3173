/*
 * Receives the files found by a media scan together with their summed size.
 */
package com.valtazo.security.master.booster.media;

import java.util.List;

public interface FileListListener <T extends BaseFile> {
    public void onFilesLoaded(long totalSize, List<T> fileList);
}
