/*
 * Adds orientation and bucket fields to the base media file and carries the orientation through a
 * Parcel. createFromParcel reads in the order writeToParcel writes: the base fields, the selected
 * byte, the orientation as an int, then extra.
 */
package com.valtazo.security.master.booster.media;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile implements Parcelable {
    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel source) {
            ImageFile file = new ImageFile();
            file.setId(source.readLong());
            file.setName(source.readString());
            file.setPath(source.readString());
            file.setSize(source.readLong());
            file.setMimeType(source.readString());
            file.setParentPath(source.readString());
            file.setDateModified(source.readLong());
            file.setSelected(source.readByte() != (byte) 0);
            file.setOrientation(source.readInt());
            file.setExtra(source.readString());
            return file;
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
    private int orientation;
    /**
     * The bucket id and name have setters only and are not written to the parcel. A copy rebuilt
     * by CREATOR therefore has them null.
     */
    private String bucketId;
    private String bucketName;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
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
        // Written as an int between the selected byte and extra, so CREATOR's readInt must stay at
        // the same position.
        dest.writeInt(this.orientation);
        dest.writeString(getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
