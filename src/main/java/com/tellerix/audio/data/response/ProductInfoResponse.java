/*
 * Read-only reply fields: error code, message and the ProductInfo body. There are no setters, and
 * data may be null.
 */
package com.tellerix.audio.data.response;

/**
 * Reply of the product-info request.
 */
public class ProductInfoResponse {
    private int errorCode;
    private String message;
    private ProductInfo data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ProductInfo getData() {
        return data;
    }
}
