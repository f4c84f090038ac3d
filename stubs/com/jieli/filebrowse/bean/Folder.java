/* Stand-in for the JieLi file-browse SDK (jl_filebrowse, not served): Folder, a device folder (a File that holds others). */
package com.jieli.filebrowse.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Folder extends File implements Parcelable {
    public Folder(Folder parent, String name, int cluster) {
        super(parent, name, cluster);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeInt(getCluster());
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(null, in.readString(), in.readInt());
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
