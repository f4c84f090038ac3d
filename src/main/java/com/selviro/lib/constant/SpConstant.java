/*
 * Holds string constants naming one preferences store and the keys kept in it. The class holds no
 * logic, so changing a value changes which stored entry readers and writers address.
 */
package com.selviro.lib.constant;

public class SpConstant {

    /**
     * SP管理器的名称。
     */
    public static final String APP_SHARED_PREFERENCES = "app_shared_preferences";

    /**
     * 是否同意隐私政策的 Key。
     */
    public static final String IS_AGREE_POLICY = "is_agree_policy";

    /**
     * 语言的 Key。
     */
    public static final String LANGUAGE_SP_KEY = "language";

    /**
     * 地区的 Key。
     */
    public static final String AREA_SP_KEY = "area";

    /**
     * 夜间模式 Key
     */
    public static final String NIGHT_MODE_SP_KEY = "night_mode_sp";

    /**
     * Keys for the user's token and user info entries.
     */
    public static final String USER_TOKEN = "user_token";

    public static final String USER_INFO = "user_info";

}
