/*
 * Integer codes 1001 to 1003 for running out of duration, token or photo usage.
 */
package com.selviro.ai.constant;

public class UsageErrorCode {

    public static final int USAGE_INSUFFICIENT_DURATION = 1001;

    public static final int USAGE_INSUFFICIENT_TOKEN = 1002;

    public static final int USAGE_INSUFFICIENT_PHOTO = 1003;

}
