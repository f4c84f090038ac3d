/*
 * Lists the two brand choices, with ordinals 0 and 1.
 */
package com.tellerix.audio.constant;

public enum BrandType {
    TelleRix,
    JVC,
}
