/*
 * Names the preference store and the keys used in it for tokens, license data, language choices,
 * playback options and caches. Most keys are fixed strings. The getters build keys for a single
 * license, user, account or grant by appending an identifier to a prefix. Most of them append the
 * identifier's String.hashCode(), so the key does not contain the identifier itself. A null
 * identifier throws NullPointerException. Two identifiers with the same hash code share one key.
 */
package com.selviro.ai.constant;

public class SpConstant {

    //token
    public static final String USER_TOKEN = "user_token";
    public static final String USER_INFO = "user_info";
    public static final String LICENSE_SP_KEY = "license_validate";
    public static final String LICENSE_SP_LIST = "license_list";
    public static final String LICENSE_SP_TYPE = "license_type";//授权类型

    /**
     * The stored values behind these two keys are what SettingsManager-based server and
     * Microsoft-node selection depend on.
     */
    public static final String SERVER_TYPE = "server_type";
    public static final String SERVER_NODE_MICROSOFT = "server_node_microsoft";
    public static final String LICENSE_SP_ACTIVE_TIME = "license_active_time";
    public static final String LICENSE_SP_CALLTRANS_TYPE = "license_calltrans_type";
    public static final String LICENSE_SP_AI_PLATFORM = "license_ai_platform";
    public static final String LICENSE_SP_EXPIRES = "license_expires";

    public static final String SHARED_PREFERENCES_NAME = "shared_preferences_ai";
    public static final String CT_PLAY_SETTING = "ct_play_setting";
    public static final String CAT_LANG_IN = "cat_lang_in";
    public static final String CAT_LANG_OUT = "cat_lang_out";
    public static final String CT_LANG_IN = "ct_lang_in";
    public static final String CT_LANG_OUT = "ct_lang_out";
    public static final String CR_LANG = "cr_lang";
    public static final String FT_LANG_IN = "ft_lang_in";
    public static final String FT_LANG_OUT = "ft_lang_out";
    public static final String MT_LANG_IN = "mt_lang_in";
    public static final String MT_LANG_OUT = "mt_lang_out";
    public static final String MT_PLAY_TYPE = "mt_play_type";
    public static final String VT_LANG_IN = "vt_lang_in";
    public static final String VT_LANG_OUT = "vt_lang_out";
    public static final String VT_PLAY_TYPE = "vt_play_type";
    public static final String VIDEOT_LANG_IN = "video_lang_in";
    public static final String VIDEOT_LANG_OUT = "video_lang_out";
    public static final String SI_LANG_IN = "si_lang_in";
    public static final String SI_LANG_OUT = "si_lang_out";
    public static final String SI_RECORD_TIME = "si_record_time";
    public static final String CT_PLAY_TYPE = "ct_play_type";
    public static final String AUTO_BROADCAST = "auto_broadcast";
    public static final String VOICE_WAKE_UP = "voice_wake_up";
    public static final String VOICE_ASSISTANT_SHOW = "voice_assistant_show";
    public static final String AI_CHAT_PLAY_TYPE = "ai_chat_play_type";
    public static final String SECRET_KEY_LIST = "secret_key_list";
    public static final String SECRET_KEY_SALT = "secret_key_salt";
    public static final String THEME_MODE = "theme_mode";

    public static final String TTS_VOICE_SPEED = "tts_voice_speed";

    public static final String AI_DRAW_CACHE = "ai_draw_cache";
    public static final String VOICE_TRANS_CACHE = "voice_trans_cache";
    public static final String FREE_TALK_CACHE = "free_talk_cache";
    public static final String CONV_TRANS_CACHE = "conv_trans_cache";
    public static final String SIMUL_INTERP_CACHE = "simul_interp_cache";
    public static final String VIDEOT_CACHE = "videot_cache";
    public static final String AI_CHAT_CACHE = "ai_chat_cache";
    public static final String MULTIMODAL_CHAT_CACHE = "multimodal_chat_cache";
    /**
     * Public prefixes that have no builder here; callers append their own task identifier.
     */
    public static final String MIND_MAP_TASK_ID_PREFIX = "mind_map_task_id_";
    public static final String SUMMARY_TASK_ID_PREFIX = "summary_task_id_";
    public static final String USAGE_REPORT_ACCOUNT = "payment_user_account";
    /**
     * This prefix is private and reached only through getUsageReportTokenKey, which appends the
     * raw account string rather than a hash.
     */
    private static final String USAGE_REPORT_TOKEN_PREFIX = "payment_user_token_";

    /**
     * Appends the signed decimal hash code. For example, "a" hashes to 97 and gives
     * license_validate97, and a negative hash gives a key such as license_validate-5.
     */
    public static String getLicenseSpKey(String keyMd5) {
        return LICENSE_SP_KEY + keyMd5.hashCode();
    }

    /**
     * Same hashing scheme, so all license keys for one keyMd5 share one suffix. For example, "ab"
     * gives 97*31+98 = 3105, so the key is license_list3105 and the type key is license_type3105.
     */
    public static String getLicenseSpList(String keyMd5) {
        return LICENSE_SP_LIST + keyMd5.hashCode();
    }

    public static String getLicenseSpType(String keyMd5) {
        return LICENSE_SP_TYPE + keyMd5.hashCode();
    }

    public static String getLicenseSpActiveTime(String keyMd5) {
        return LICENSE_SP_ACTIVE_TIME + keyMd5.hashCode();
    }

    public static String getLicenseSpCallTransType(String keyMd5) {
        return LICENSE_SP_CALLTRANS_TYPE + keyMd5.hashCode();
    }

    public static String getLicenseSpAiPlatform(String keyMd5) {
        return LICENSE_SP_AI_PLATFORM + keyMd5.hashCode();
    }

    public static String getLicenseSpExpires(String keyMd5) {
        return LICENSE_SP_EXPIRES + keyMd5.hashCode();
    }

    private static final String USER_DISCOUNT_SP_KEY = "user_discount";

    /**
     * Builds a per-user discount key from the id's hash code, following the same collision and
     * null rules as the license keys.
     */
    public static String getUserDiscount(String id){
        return USER_DISCOUNT_SP_KEY+id.hashCode();
    }
    /**
     * The account is used verbatim, so an empty account gives the bare prefix and null becomes the
     * text "null".
     */
    public static String getUsageReportTokenKey(String account) {
        return USAGE_REPORT_TOKEN_PREFIX + account;
    }

    public static final String GRANT_TRIAL_QUOTA_PREFIX = "grant_trial_quota_";

    /**
     * The grant serial hash is appended the same way as the license keys, for example "a" gives
     * grant_trial_quota_97.
     */
    public static String getGrantTrialQuotaKey(String grantSnMd5) {
        return GRANT_TRIAL_QUOTA_PREFIX + grantSnMd5.hashCode();
    }

}
