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

    public void setMessage(String message) {
        this.message = message;
    }

    public ProductInfo getData() {
        return data;
    }

    public void setData(ProductInfo data) {
        this.data = data;
    }
}
