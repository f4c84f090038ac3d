/* Stand-in for the JieLi file-browse SDK (jl_filebrowse, not served): FileBrowseUtil. */
package com.jieli.filebrowse;

import com.jieli.filebrowse.bean.File;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public final class FileBrowseUtil {
    private FileBrowseUtil() {
    }

    /** Turns a listing of parent into File and Folder beans, in order. */
    public static List<File> convertFileList(Folder parent, List<FileStruct> structs) {
        List<File> files = new ArrayList<>();
        if (structs == null) return files;
        for (FileStruct struct : structs) {
            files.add(struct.isFile() ? new File(parent, struct.getName(), struct.getCluster())
                    : new Folder(parent, struct.getName(), struct.getCluster()));
        }
        return files;
    }
}
