/*
 * Maps UI actions to codes; here LONG_PRESS is 3 and TRIPLE_HIT is 4, the reverse of UiAction.
 */
package com.tellerix.audio.constant.protocol;

public enum JLUiAction {

	NONE(0),
	CLICK(1),
	DOUBLE_CLICK(2),
	TRIPLE_HIT(4),
	LONG_PRESS(3),
	;
  	private final int value;

	JLUiAction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Cached once so each lookup skips the array copy that values() makes.
	 */
	private static final JLUiAction[] VALUES = values();

	public static JLUiAction valueOf(int value) {
		for (JLUiAction iter : VALUES) {
			if (iter.value == value)
				return iter;
		}
		return NONE;
	}
}
