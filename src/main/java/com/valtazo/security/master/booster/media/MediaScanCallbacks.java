/*
 * Turns MediaStore cursor results into typed file lists for a FileListListener. A LoaderManager
 * calls onCreateLoader, which picks the image, video, audio or file loader from the media type
 * fixed at construction. When the query finishes, onLoadFinished hands the cursor to
 * deliverCursor, which dispatches on the same type to one load method. That method walks every
 * row, builds a file object per row, sums the sizes and calls the listener once with the total and
 * the list. For the generic file types, an optional extension list, turned into a regex in the
 * constructor, filters rows by file name.
 */
package com.valtazo.security.master.booster.media;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valtazo.security.master.booster.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MediaScanCallbacks implements LoaderManager.LoaderCallbacks{

    /**
     * Held weakly so this callback does not keep the context alive; get returns null once it is
     * collected, and that null is what the loader constructors then receive.
     */
    private WeakReference<Context> contextRef;
    private int mediaType = 0;
    /**
     * Set by onCreateLoader and returned from it; for a type outside 0 to 4 nothing is assigned,
     * so the previous loader, or null at first, is returned.
     */
    private CursorLoader currentLoader;
    private String[] extensions;
    private FileListListener listener;
    /**
     * Stays null when no extensions are given, which matchesExtension treats as accepting every
     * name.
     */
    private String extensionPattern;

    public MediaScanCallbacks(Context context, FileListListener listener, int type){
        this(context, listener, type, null);
    }

    /**
     * The pattern is built once here, so changing the extensions array afterwards does not alter
     * filtering.
     */
    public MediaScanCallbacks(Context context, FileListListener listener, int type, String[] extensions){
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.mediaType = type;
        this.extensions = extensions;
        if(extensions != null && extensions.length > 0){
            extensionPattern = buildExtensionPattern(extensions);
        }
    }

    // Media types: 0 images, 1 videos, 2 audio, 3 and 4 other files
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (mediaType){
            case 0:
                currentLoader = new ImageCursorLoader(contextRef.get());
                break;
            case 1:
                currentLoader = new VideoCursorLoader(contextRef.get());
                break;
            case 2:
                currentLoader = new AudioCursorLoader(contextRef.get());
                break;
            case 3:
            case 4:
                currentLoader = new FileCursorLoader(contextRef.get());
                break;
        }
        return currentLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // The callbacks are raw-typed, so the cursor arrives as Object and is cast here.
        deliverCursor(loader, (Cursor)cursor);
    }

    /**
     * Nothing is released here because no cursor is kept after deliverCursor returns.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Public so a cursor obtained elsewhere can go through the same path. A null cursor returns
     * early and an unknown type reaches no load method, so in either case the listener is not
     * called.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor cursor){
        if(cursor == null){
            return;
        }

        switch (mediaType){
            case 0:
                loadImages(cursor);
                break;
            case 1:
                loadVideos(cursor);
                break;
            case 2:
                loadAudio(cursor);
                break;
            case 3:
            case 4:
                loadNormalFiles(cursor);
                break;
        }

    }

    /**
     * Example: two rows of 1000 and 2500 bytes give the listener a total of 3500 and two ImageFile
     * objects in cursor order; an empty cursor still calls it with 0 and an empty list.
     */
    private void loadImages(Cursor cursor){
        List<ImageFile> imgsList = new ArrayList<>();
        long total = 0;

        // A cursor delivered again may already have been read; rewinding to before the first row
        // lets moveToNext start at row one.
        if(cursor.getPosition() != -1){
            cursor.moveToPosition(-1);
        }

        while (cursor.moveToNext()) {
            ImageFile file = new ImageFile();
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
            // cursor, so each column read here must be in ImageCursorLoader's projection.
            file.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));

            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.TITLE)));

            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DATA)));

            file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.MIME_TYPE)));

            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.SIZE));
            file.setSize(fileSize);
            total += fileSize;

            file.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.BUCKET_ID)));

            file.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));

            file.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DATE_ADDED)));

            file.setOrientation(cursor.getInt(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.ORIENTATION)));

            imgsList.add(file);
        }

        if(listener != null) {
            listener.onFilesLoaded(total, imgsList);
        }
    }

    /**
     * Same pass as loadImages, plus the duration column, which VideoCursorLoader's projection
     * supplies.
     */
    private void loadVideos(Cursor cursor){
        List<VideoFile> videosFileList = new ArrayList<>();

        long total = 0;
        if (cursor.getPosition() != -1) {
            cursor.moveToPosition(-1);
        }

        while (cursor.moveToNext()) {
            VideoFile file = new VideoFile();
            file.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));

            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.TITLE)));

            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.DATA)));

            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.SIZE));
            total += fileSize;
            file.setSize(fileSize);

            file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.MIME_TYPE)));

            file.setBucketId(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_ID)));

            file.setBucketName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)));

            file.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DATE_ADDED)));

            file.setDuration(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));

            videosFileList.add(file);
        }

        if(listener != null) {
            listener.onFilesLoaded(total, videosFileList);
        }
    }

    /**
     * Same walk for audio rows, without bucket fields but with duration.
     */
    private void loadAudio(Cursor cursor){
        List<AudioFile> audiosFileList = new ArrayList<AudioFile>();
        long total = 0;
        if (cursor.getPosition() != -1) {
            cursor.moveToPosition(-1);
        }

        while (cursor.moveToNext()) {
            AudioFile file = new AudioFile();
            file.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));

            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.TITLE)));

            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Audio.AudioColumns.DATA)));

            file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Audio.AudioColumns.MIME_TYPE)));

            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Audio.AudioColumns.SIZE));
            total += fileSize;
            file.setSize(fileSize);

            file.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DATE_ADDED)));

            file.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.DURATION)));

            audiosFileList.add(file);
        }

        if(listener != null) {
            listener.onFilesLoaded(total, audiosFileList);
        }
    }

    /**
     * Unlike the media loaders, this one can drop rows, and only kept rows count toward the total.
     * Example: sizes 10, 20 and 30 where the middle path fails the extension test give a total of
     * 40 and two files.
     */
    private void loadNormalFiles(Cursor cursor){
        List<NormalFile> documentList = new ArrayList<NormalFile>();
        if (cursor.getPosition() != -1) {
            cursor.moveToPosition(-1);
        }
        long total = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            // Rows without a path are skipped before the name test, which needs a string.
            if (path == null) {
                continue;
            }

            if(!matchesExtension(path)){
                continue;
            }
            NormalFile file = new NormalFile();
            file.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));

            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.TITLE)));

            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Files.FileColumns.DATA)));


            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Files.FileColumns.SIZE));
            total += fileSize;

            file.setSize(fileSize);

            file.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DATE_ADDED)));

            file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.MIME_TYPE)));

            documentList.add(file);
        }

        if(listener != null) {
            listener.onFilesLoaded(total, documentList);
        }
    }

    /**
     * Compiles the pattern case-insensitively on every call, so "report.PDF" matches an extension
     * given as "pdf"; it tests only the name produced by StringUtil.getFileName, not the whole
     * path.
     */
    private boolean matchesExtension(String path){
        if(extensionPattern == null){
            return true;
        }
        String fileName = StringUtil.getFileName(path);
        Pattern pattern = Pattern.compile(extensionPattern,  Pattern.CASE_INSENSITIVE);
        return pattern.matcher(fileName).matches();
    }

    // Builds a regex matching names that end in one of the given extensions
    private String buildExtensionPattern(String[] extensions){
        // Example: {".pdf", "doc"} builds "pdf|\.doc" inside the group, giving ".+(\.pdf|\.doc)$".
        // Every dot is stripped from each extension first, and the leading ".+" needs at least one
        // character before the dot, so a name that is only ".pdf" fails.
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<extensions.length;i++){
            if(i == 0){
                builder.append(extensions[i].replace(".",""));
            }else{
                builder.append("|\\.");
                builder.append(extensions[i].replace(".", ""));
            }

        }
        String pattern =  ".+(\\." + builder.toString() + ")$";
        return pattern;
    }



}
