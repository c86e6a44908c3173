/*
 * Adds a duration to the base media file and carries both through a Parcel. createFromParcel reads
 * values in exactly the order writeToParcel writes them: the base fields, the selected flag as one
 * byte, the duration, and extra last.
 */
package com.valtazo.security.master.booster.media;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile extends BaseFile implements Parcelable {
    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel source) {
            AudioFile file = new AudioFile();
            file.setId(source.readLong());
            file.setName(source.readString());
            file.setPath(source.readString());
            file.setSize(source.readLong());
            file.setMimeType(source.readString());
            file.setParentPath(source.readString());
            file.setDateModified(source.readLong());
            // A byte of 0 reads as false, and any other value reads as true.
            file.setSelected(source.readByte() != (byte) 0);
            file.setDuration(source.readLong());
            file.setExtra(source.readString());
            return file;
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
    private long duration;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
        // This order differs from BaseFile, which writes extra before the selected byte. An
        // AudioFile parcel must therefore be read by this CREATOR and not by BaseFile's.
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        dest.writeLong(getDuration());
        dest.writeString(getExtra());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
