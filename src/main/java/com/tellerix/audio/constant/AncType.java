package com.tellerix.audio.constant;

/**
 * ANC support of a product.
 */
public enum AncType {
    NOT_SUPPORT,
}
