/*
 * Lists the two connection kinds, with ordinals 0 and 1.
 */
package com.tellerix.audio.constant;

public enum ConnectType {
    NORMAL,
    YSLINK,
}
