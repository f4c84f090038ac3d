/* Stand-in for the JieLi file-browse SDK (jl_filebrowse, not served): FileStruct, one entry of a device
 * folder listing (file or folder, cluster, name). */
package com.jieli.filebrowse.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileStruct implements Parcelable {
    private final boolean file;
    private final int cluster;
    private final String name;

    public FileStruct(boolean file, int cluster, String name) {
        this.file = file;
        this.cluster = cluster;
        this.name = name;
    }

    protected FileStruct(Parcel in) {
        file = in.readByte() != 0;
        cluster = in.readInt();
        name = in.readString();
    }

    public boolean isFile() {
        return file;
    }

    public int getCluster() {
        return cluster;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (file ? 1 : 0));
        dest.writeInt(cluster);
        dest.writeString(name);
    }

    public static final Creator<FileStruct> CREATOR = new Creator<FileStruct>() {
        @Override
        public FileStruct createFromParcel(Parcel in) {
            return new FileStruct(in);
        }

        @Override
        public FileStruct[] newArray(int size) {
            return new FileStruct[size];
        }
    };
}
