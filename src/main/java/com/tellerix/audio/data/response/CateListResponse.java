package com.tellerix.audio.data.response;

import java.util.List;

/**
 * Reply of the white-noise category list.
 */
public class CateListResponse {
    private int errorCode;
    private List<CateData> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<CateData> getData() {
        return data;
    }

    public void setData(List<CateData> data) {
        this.data = data;
    }
}
