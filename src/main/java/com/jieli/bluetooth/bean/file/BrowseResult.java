/*
 * Holds a batch of folder entries together with their parent folder, an offset, a size and an
 * end-of-listing flag, and carries them across Android Parcel boundaries. getFileList turns the
 * raw FileStruct entries into File objects through FileBrowseUtil, with the parent folder as
 * context.
 */
package com.jieli.bluetooth.bean.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.File;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;

import java.util.List;
import java.util.Objects;

public class BrowseResult implements Parcelable {
    private final Folder parent;
    private final int offset;
    private final int size;
    private final List<FileStruct> files;
    private final boolean isEnd;

    /**
     * Shorthand for results that carry no position: offset and size are both 0.
     */
    public BrowseResult(Folder parent, List<FileStruct> files, boolean isEnd) {
        this(parent, 0, 0, files, isEnd);
    }

    public BrowseResult(Folder parent, int offset, int size, List<FileStruct> files, boolean isEnd) {
        this.parent = parent;
        this.offset = offset;
        this.size = size;
        this.files = files;
        this.isEnd = isEnd;
    }

    public List<File> getFileList(){
        return FileBrowseUtil.convertFileList(parent, files);
    }

    public List<FileStruct> getFiles() {
        return files;
    }

    public int getOffset() {
        return offset;
    }

    public Folder getParent() {
        return parent;
    }

    public int getSize() {
        return size;
    }

    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public String toString() {
        return "BrowseResult{" +
                "parent=" + parent +
                ", offset=" + offset +
                ", size=" + size +
                ", files=" + files +
                ", isEnd=" + isEnd +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, because Parcel
        // values are positional; changing one side alone shifts every later field.
        dest.writeParcelable(parent, flags);
        dest.writeInt(offset);
        dest.writeInt(size);
        dest.writeTypedList(files);
        // The flag is stored as one byte, 1 or 0, and the reader counts any nonzero byte as true.
        dest.writeByte((byte) (isEnd ? 1 : 0));
    }

    public BrowseResult(Parcel in) {
        parent = in.readParcelable(Folder.class.getClassLoader());
        offset = in.readInt();
        size = in.readInt();
        // createTypedArrayList gives null when a null list was written, and requireNonNull then
        // throws NullPointerException, so files must be non-null before parceling.
        files = Objects.requireNonNull(in.createTypedArrayList(FileStruct.CREATOR));
        isEnd = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a BrowseResult from a Parcel, which it
     * does through the Parcel constructor.
     */
    public static final Creator<BrowseResult> CREATOR = new Creator<BrowseResult>() {
        @Override
        public BrowseResult createFromParcel(Parcel in) {
            return new BrowseResult(in);
        }

        @Override
        public BrowseResult[] newArray(int size) {
            return new BrowseResult[size];
        }
    };
}
