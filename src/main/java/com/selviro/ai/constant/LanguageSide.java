/*
 * Two-value key telling which end of a language pair is set.
 */
package com.selviro.ai.constant;

/**
 * 语言选择的一侧：源语言或目标语言
 */
public enum LanguageSide {
    SRC, OUT
}
