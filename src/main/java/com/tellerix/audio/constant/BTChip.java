package com.tellerix.audio.constant;

/**
 * Bluetrum chip variant: BT products connect without the authentication exchange.
 */
public enum BTChip {
    BT_5656C3,
    BT,
}
