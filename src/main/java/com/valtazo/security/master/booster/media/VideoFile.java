/*
 * Adds duration, thumbnail path and bucket fields to the base media file, and parcels the first
 * two. createFromParcel reads in the order writeToParcel writes: the base fields, the selected
 * byte, duration, thumbnail path, then extra. The bucket id and name have setters only and are not
 * part of the parcel.
 */
package com.valtazo.security.master.booster.media;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile implements Parcelable {
    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel source) {
            VideoFile file = new VideoFile();
            file.setId(source.readLong());
            file.setName(source.readString());
            file.setPath(source.readString());
            file.setSize(source.readLong());
            file.setMimeType(source.readString());
            file.setParentPath(source.readString());
            file.setDateModified(source.readLong());
            file.setSelected(source.readByte() != (byte) 0);
            // Reads duration then thumbnail path, mirroring writeToParcel; swapping them would
            // shift every later read.
            file.setDuration(source.readLong());
            file.setThumbnailPath(source.readString());
            file.setExtra(source.readString());
            return file;
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
    private long duration;
    private String thumbnailPath;
    /**
     * Not parcelled, so a copy rebuilt by CREATOR has both bucket fields null.
     */
    private String bucketId;
    private String bucketName;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getPath());
        dest.writeLong(getSize());
        dest.writeString(getMimeType());
        dest.writeString(getParentPath());
        dest.writeLong(getDateModified());
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        // Duration and thumbnail path sit between the selected byte and extra. Adding a field here
        // means changing CREATOR at the same position.
        dest.writeLong(getDuration());
        dest.writeString(getThumbnailPath());
        dest.writeString(getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
