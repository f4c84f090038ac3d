package com.tellerix.audio.data.response;

import com.google.gson.JsonArray;

/**
 * Reply of the product-manual request: the manuals by language.
 */
public class SpecificationResponse {
    private int errorCode;
    private JsonArray data;

    public int getErrorCode() {
        return errorCode;
    }

    public JsonArray getData() {
        return data;
    }
}
