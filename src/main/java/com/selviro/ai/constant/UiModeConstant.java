/*
 * Numbers the UI modes 0 to 3, each one more than the previous; the class cannot be instantiated.
 */
package com.selviro.ai.constant;

public final class UiModeConstant {

    private UiModeConstant() {
    }

    public static final int UI_MODE_NORMAL = 0;

    public static final int UI_MODE_SIMPLE = UI_MODE_NORMAL + 1;

    public static final int UI_MODE_AI_KU_SHENG = UI_MODE_SIMPLE + 1;

    public static final int UI_MODE_THREE = UI_MODE_AI_KU_SHENG + 1;

}
