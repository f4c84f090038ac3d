package com.selviro.ai.constant;

/**
 * Which language of a pair a picker changes: the spoken (source) one or the translated (output) one.
 */
public enum LanguageSide {
    SRC,
    OUT
}
