package com.selviro.lib.util;

/**
 * The host app's logger is the AI library's: same levels (debug/info/warn/error), same log files.
 */
public class LogUtil extends com.selviro.ai.util.LogUtil {
}
