package com.tellerix.audio.data.response;

import java.util.List;

/**
 * Reply of the white-noise track list; the DIY screen adds the categories.
 */
public class MusicListResponse {
    private List<MusicData> data;
    private List<CateData> cateList;

    public List<MusicData> getData() {
        return data;
    }

    public List<CateData> getCateList() {
        return cateList;
    }

    public void setCateList(List<CateData> cateList) {
        this.cateList = cateList;
    }
}
