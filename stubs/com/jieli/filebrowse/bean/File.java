/* Stand-in for the JieLi file-browse SDK (jl_filebrowse, not served): File, an entry of a device folder. */
package com.jieli.filebrowse.bean;

public class File {
    private final Folder parent;
    private final String name;
    private final int cluster;

    public File(Folder parent, String name, int cluster) {
        this.parent = parent;
        this.name = name;
        this.cluster = cluster;
    }

    public String getName() {
        return name;
    }

    public int getCluster() {
        return cluster;
    }
}
