package com.tellerix.audio.data.response;

import com.google.gson.JsonArray;

/**
 * Reply of the product-manual request: the manuals by language.
 */
public class SpecificationResponse {
    private int errorCode;
    private String message;
    private JsonArray data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
    }
}
