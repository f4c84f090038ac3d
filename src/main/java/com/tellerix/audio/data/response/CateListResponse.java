package com.tellerix.audio.data.response;

import java.util.List;

/**
 * Reply of the white-noise category list.
 */
public class CateListResponse {
    private List<CateData> data;

    public List<CateData> getData() {
        return data;
    }
}
