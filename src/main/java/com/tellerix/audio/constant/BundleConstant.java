/*
 * Holds shared string keys and integer codes. The code that stores a value and the code that reads
 * it must use the same constant, since only its string or int value is matched.
 */
package com.tellerix.audio.constant;

public class BundleConstant {
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String PDF_NAME = "pdf_name";
    public static final String MAC_KEY = "mac";
    public static final String PID_KEY = "pid";
    public static final String IS_UPLOAD_WHITE_NOISE = "is_upload_white_noise";
    public static final String PID_FILTER = "filter_pid";
    public static final String SONG_ID = "song_id";
    /**
     * Request, response and result keys come in triples, one triple each for the repeat,
     * alarm-setting and ringtone flows.
     */
    public static final String REPEAT_REQUEST_KEY = "repeat_request_key";
    public static final String REPEAT_RESPONSE_KEY = "repeat_response_key";
    public static final String REPEAT_RESULT_KEY = "repeat_result_key";
    /**
     * One key per weekday. The strings lack the repeat_ prefix the constant names carry, so look
     * them up by constant rather than by a guessed string.
     */
    public static final String REPEAT_MONDAY_KEY = "monday_key";
    public static final String REPEAT_TUESDAY_KEY = "tuesday_key";
    public static final String REPEAT_WEDNESDAY_KEY = "wednesday_key";
    public static final String REPEAT_THURSDAY_KEY = "thursday_key";
    public static final String REPEAT_FRIDAY_KEY = "friday_key";
    public static final String REPEAT_SATURDAY_KEY = "saturday_key";
    public static final String REPEAT_SUNDAY_KEY = "sunday_key";
    /**
     * The result codes 3, 4 and 5 differ so a receiver can tell the repeat, ringtone and
     * alarm-setting results apart.
     */
    public static final int REPEAT_RESULT_CODE = 3;
    public static final String ALARM_SETTING_REQUEST_KEY = "alarm_setting_request_key";
    public static final String ALARM_SETTING_RESPONSE_KEY = "alarm_setting_response_key";
    public static final String ALARM_SETTING_RESULT_KEY = "alarm_setting_result_key";
    public static final int ALARM_SETTING_RESULT_CODE = 5;
    public static final String RINGTONES_REQUEST_KEY = "ringtones_request_key";
    public static final String RINGTONES_RESPONSE_KEY = "ringtones_response_key";
    public static final String RINGTONES_RESULT_KEY = "ringtones_result_key";
    public static final String RINGTONES_1_KEY = "ringtones_1_key";
    public static final String RINGTONES_2_KEY = "ringtones_2_key";
    public static final String RINGTONES_3_KEY = "ringtones_3_key";
    public static final String RINGTONES_4_KEY = "ringtones_4_key";
    public static final int RINGTONES_RESULT_CODE = 4;
    /**
     * REQUEST_ADD_RESULT and RESULT_ADD_SUCCESS both equal 1, and both differ from the result
     * codes 3, 4 and 5 above.
     */
    public static final int REQUEST_ADD_RESULT = 1;
    public static final int RESULT_ADD_SUCCESS = 1;
    /**
     * Three keys, one each for the index, action and function values of a key setting.
     */
    public static final String KEY_INDEX_VALUE = "key_index_value";
    public static final String KEY_ACTION_VALUE = "key_action_value";
    public static final String KEY_FUNCTION_VALUE = "key_function_value";
    /**
     * Seven file names that differ only in their language suffix; adding a language means adding a
     * matching constant here.
     */
    public static final String B15_PDF_NAME_EN = "FitB15yonghu_en.pdf";
    public static final String B15_PDF_NAME_ZH = "FitB15yonghu_zh.pdf";
    public static final String B15_PDF_NAME_DE = "FitB15yonghu_de.pdf";
    public static final String B15_PDF_NAME_RU = "FitB15yonghu_ru.pdf";
    public static final String B15_PDF_NAME_ES = "FitB15yonghu_es.pdf";
    public static final String B15_PDF_NAME_JA = "FitB15yonghu_ja.pdf";
    public static final String B15_PDF_NAME_FR = "FitB15yonghu_fr.pdf";
}
