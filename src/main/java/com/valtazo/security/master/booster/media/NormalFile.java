/*
 * A base media file with no extra media fields, parcelled as the base fields, the selected byte,
 * then extra. It keeps its own extra field, so getExtra, setExtra and the parcel all use that
 * field rather than the one in BaseFile.
 */
package com.valtazo.security.master.booster.media;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile extends BaseFile implements Parcelable {
    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel source) {
            NormalFile file = new NormalFile();
            file.setId(source.readLong());
            file.setName(source.readString());
            file.setPath(source.readString());
            file.setSize(source.readLong());
            file.setMimeType(source.readString());
            file.setParentPath(source.readString());
            file.setDateModified(source.readLong());
            file.setSelected(source.readByte() != (byte) 0);
            // setExtra here stores into this class's own field, not BaseFile's.
            file.setExtra(source.readString());
            return file;
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
    /**
     * Hides BaseFile's field of the same name and has no initial value. Extra is therefore null on
     * a new NormalFile until set, unlike BaseFile's empty default.
     */
    private String extra;

    @Override
    public String getExtra() {
        return this.extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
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
        dest.writeString(getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
