/*
 * Holds the common fields of a scanned media file and moves them through a Parcel. Identity is the
 * path alone: equals and hashCode both use it. Sets and maps therefore treat two objects with the
 * same path as one file, whatever their ids or sizes. The CREATOR rebuilds a file by reading
 * fields in the order writeToParcel writes them.
 */
package com.valtazo.security.master.booster.media;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFile implements Parcelable {
    public static final Creator<BaseFile> CREATOR = new Creator<BaseFile>() {
        @Override
        public BaseFile createFromParcel(Parcel source) {
            BaseFile file = new BaseFile();
            file.id = source.readLong();
            file.name = source.readString();
            file.path = source.readString();
            file.size = source.readLong();
            file.mimeType = source.readString();
            file.parentPath = source.readString();
            file.dateModified = source.readLong();
            file.extra = source.readString();
            // Here the selected byte comes after extra, the reverse of the subclasses, matching
            // this class's own writeToParcel.
            file.selected = source.readByte() != (byte) 0;
            return file;
        }

        @Override
        public BaseFile[] newArray(int size) {
            return new BaseFile[size];
        }
    };
    private long id;
    private String mimeType;
    private String name;
    private String parentPath;
    private String path;
    private boolean selected;
    private long size;
    private long dateModified;
    /**
     * Starts empty rather than null, so a BaseFile that was never given an extra still writes a
     * non-null string.
     */
    private String extra = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseFile)) {
            return false;
        }
        // Path must be non-null on this object before comparing. Subclass instances compare equal
        // to a BaseFile with the same path, because instanceof accepts them.
        return this.path.equals(((BaseFile) o).path);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the same path gives the same hash.
        return this.path.hashCode();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The field order here is the contract with CREATOR, so change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeString(this.mimeType);
        dest.writeString(this.parentPath);
        dest.writeLong(this.dateModified);
        dest.writeString(this.extra);
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
