/*
 * Translates one piece of text per call through AzureTransApi, sending the request with Retrofit's
 * asynchronous enqueue. Both translate overloads first map the caller's language codes through
 * LANGUAGE_CODE_MAP and require both mapped codes to appear in LanguageHelper's text-translation
 * list. They then hand off to doTranslation, which drops empty text and drops requests that arrive
 * while an earlier one is still pending inside the wait window. translationNormal sends the
 * request and routes the outcome: a success goes to the listener set by
 * setTranslationResultListener and to the per-call listener. A failure goes to the error listener,
 * and the per-call listener receives null. The isTranslate flag and lastTranslateTime are shared
 * by all calls on one instance.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.selviro.ai.api.AzureTransApi;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.data.request.Text;
import com.selviro.ai.data.response.AzureTranslation;
import com.selviro.ai.data.response.AzureTranslationResponse;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MTModelImplMs implements MTModel {

    private static final String TAG = "MTModelImplMs";

    // 翻译配置
    private static final long MAX_WAIT_TIME = 10_000L;

    // 语言代码映射表（从通用代码到微软翻译服务代码）
    private static final Map<String, String> LANGUAGE_CODE_MAP = new HashMap<>();

    static {
        // Runs once at class load, so the map is filled before any translate call reads it; codes
        // without an entry are passed to the service unchanged, so only codes that differ need
        // one.
        initLanguageCodeMap();
    }

    // 状态变量
    private boolean isTranslate = false;
    /**
     * Together with isTranslate, which translationNormal sets and each Retrofit callback clears,
     * this start time forms the busy check in doTranslation; it is stamped only when a request
     * gets past that check.
     */
    private long lastTranslateTime;

    // 回调接口
    private IDataCallback<TranslateData> translateDataListener;
    /**
     * Both listeners may stay null; notifyError and notifyTranslationData check before calling, so
     * results and errors are then dropped.
     */
    private IDataCallback<ErrorMsg> errorListener;

    /**
     * 初始化语言代码映射表
     * 用于将项目通用的语言代码转换为微软翻译服务支持的代码
     */
    private static void initLanguageCodeMap() {
        // 中文相关
        LANGUAGE_CODE_MAP.put("zh-CN", "zh-Hans");      // 简体中文
        // zh-TW and zh-HK both become zh-Hant, and TranslateData later carries the mapped code,
        // not the one the caller passed.
        LANGUAGE_CODE_MAP.put("zh-TW", "zh-Hant");   // 繁体中文
        LANGUAGE_CODE_MAP.put("zh-HK", "zh-Hant");      // 繁体中文（兼容）
        LANGUAGE_CODE_MAP.put("yue-HK", "yue");   // 粤语
        // A bare "cn" is treated the same as zh-CN.
        LANGUAGE_CODE_MAP.put("cn", "zh-Hans");
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        this.errorListener = listener;
    }

    /**
     * No request handle is kept, so a call already in flight still delivers to the listeners after
     * cleanup.
     */
    @Override
    public void onClean() {

    }

    /**
     * Results reach only the listener set through setTranslationResultListener; unsupported
     * languages are reported through the error listener alone.
     */
    @Override
    public void translate(String tag, String srcLang, String outLang, String srcText) {
        // 转换语言代码
        String convertedSrcLang = convertToTextTransLanguageCode(srcLang);
        String convertedOutLang = convertToTextTransLanguageCode(outLang);

        // 检查语言是否支持
        if (convertedSrcLang == null || convertedOutLang == null) {
            // Reached only for a null or empty code, since unknown non-empty codes pass through
            // conversion and are caught by the list check below.
            LogUtil.error(TAG, "Language conversion failed: srcLang=" + srcLang + ", outLang=" + outLang);
            notifyError(new ErrorMsg(tag, 1, "Language not supported"));
            return;
        }

        // 验证语言是否在支持的列表中
        LanguageListItem srcLanguageItem = LanguageHelper.getLanguageListItem(
                convertedSrcLang, LanguageHelper.getTextTransLanguageList());
        // The lookup uses the converted codes, so the supported list must hold the service form,
        // e.g. zh-Hans rather than zh-CN.
        LanguageListItem targetLanguageItem = LanguageHelper.getLanguageListItem(
                convertedOutLang, LanguageHelper.getTextTransLanguageList());

        if (srcLanguageItem == null || targetLanguageItem == null) {
            LogUtil.error(TAG, "Language not found: srcLang=" + srcLang + " (converted: " + convertedSrcLang +
                    "), outLang=" + outLang + " (converted: " + convertedOutLang + ")");
            notifyError(new ErrorMsg(tag, 1, "Language not supported"));
            return;
        }

        // 执行翻译（不需要回调版本）
        doTranslation(tag, convertedSrcLang, convertedOutLang, srcText, null);
    }

    /**
     * Same checks as the overload above; when a language is unsupported only the error listener is
     * called, while request outcomes reach both the shared and the per-call listener.
     */
    @Override
    public void translate(String tag, String srcLang, String outLang, String srcText, IDataCallback<TranslateData> listener) {
        // 转换语言代码
        String convertedSrcLang = convertToTextTransLanguageCode(srcLang);
        String convertedOutLang = convertToTextTransLanguageCode(outLang);

        // 检查语言是否支持
        if (convertedSrcLang == null || convertedOutLang == null) {
            LogUtil.error(TAG, "Language conversion failed: srcLang=" + srcLang + ", outLang=" + outLang);
            notifyError(new ErrorMsg(tag, 1, "Language not supported"));
            return;
        }

        // 验证语言是否在支持的列表中
        LanguageListItem srcLanguageItem = LanguageHelper.getLanguageListItem(
                convertedSrcLang, LanguageHelper.getTextTransLanguageList());
        LanguageListItem targetLanguageItem = LanguageHelper.getLanguageListItem(
                convertedOutLang, LanguageHelper.getTextTransLanguageList());

        if (srcLanguageItem == null || targetLanguageItem == null) {
            LogUtil.error(TAG, "Language not found: srcLang=" + srcLang + " (converted: " + convertedSrcLang +
                    "), outLang=" + outLang + " (converted: " + convertedOutLang + ")");
            notifyError(new ErrorMsg(tag, 1, "Language not supported"));
            return;
        }

        // 执行翻译（需要回调版本）
        doTranslation(tag, convertedSrcLang, convertedOutLang, srcText, listener);
    }

    @Override
    public void setTranslationResultListener(IDataCallback<TranslateData> listener) {
        // notifyTranslationData reads this field when a response arrives, so replacing the
        // listener also affects requests already in flight.
        this.translateDataListener = listener;
    }

    // ==================== 私有方法 ====================

    /**
     * 转换语言代码
     * 将通用语言代码转换为微软翻译服务支持的代码
     *
     * @param languageCode 语言代码
     * @return 转换后的语言代码，如果为空则返回null
     */
    private String convertToTextTransLanguageCode(String languageCode) {
        // Null and empty both become null, which translate treats as an unsupported language.
        if (TextUtils.isEmpty(languageCode)) {
            return null;
        }

        // 先尝试从映射表中获取
        String mappedCode = LANGUAGE_CODE_MAP.get(languageCode);
        if (mappedCode != null) {
            LogUtil.debug(TAG, "Mapped language code: " + languageCode + " -> " + mappedCode);
            return mappedCode;
        }
        // Unmapped codes pass through as they are: "en" stays "en", while "zh-TW" becomes
        // "zh-Hant".
        return languageCode;
    }

    /**
     * 执行翻译操作
     *
     * @param tag      任务标识
     * @param srcLang  源语言代码
     * @param outLang  目标语言代码
     * @param srcText  源文本
     * @param listener 回调监听器
     */
    private void doTranslation(String tag, String srcLang, String outLang, String srcText, IDataCallback<TranslateData> listener) {
        // Empty text ends the call with only a log line; neither the shared listeners nor the
        // per-call listener are called.
        if (TextUtils.isEmpty(srcText)) {
            LogUtil.error(TAG, "srcText is null");
            return;
        }
        // With MAX_WAIT_TIME at 10,000 ms: a request sent 4,000 ms ago and not yet answered gives
        // 4000 < 10000, so this call is dropped with no callback. At 10,000 ms or more the call
        // proceeds even if isTranslate is still true.
        if (isTranslate && (System.currentTimeMillis() - lastTranslateTime < MAX_WAIT_TIME)) {
            LogUtil.error(TAG, "isTranslate");
            return;
        }
        // Stamped before sending, so the next call's elapsed time is measured from the start of
        // this request.
        lastTranslateTime = System.currentTimeMillis();

        // 使用在线API翻译
        translationNormal(tag, srcLang, outLang, srcText, listener);
    }

    /**
     * 使用Azure API进行翻译
     *
     * @param tag      任务标识
     * @param srcLang  源语言代码
     * @param outLang  目标语言代码
     * @param srcText  源文本
     * @param listener 回调监听器
     */
    private void translationNormal(String tag, String srcLang, String outLang, String srcText, IDataCallback<TranslateData> listener) {
        // Set here and cleared in both onResponse and onFailure, so whichever callback runs ends
        // the busy state.
        isTranslate = true;

        // 翻译逻辑：尝试直接翻译
        LogUtil.debug(TAG, "Translating: srcLang=" + srcLang + ", outLang=" + outLang + ", text=" + srcText);

        // 构建请求体
        List<Text> textList = new ArrayList<>();
        // The request body is a one-element list, and only the first entry of the response is read
        // back.
        Text text = new Text();
        text.setText(srcText);
        textList.add(text);

        // 发起API请求
        Call<List<AzureTranslationResponse>> call = AzureTransApi.create().translate("3.0", srcLang, outLang, textList);
        // enqueue returns at once; the callbacks below run after translate has already returned to
        // its caller.
        call.enqueue(new Callback<List<AzureTranslationResponse>>() {
            @Override
            public void onResponse(Call<List<AzureTranslationResponse>> call, Response<List<AzureTranslationResponse>> response) {
                isTranslate = false;

                // An unsuccessful status, or a successful one with no body, goes to the else
                // branch, which uses response.code() as the error code instead of 1.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        List<AzureTranslationResponse> responseList = response.body();
                        LogUtil.debug(TAG, "Translation response size: " + responseList.size());

                        // Only the first response entry and its first translation are used; an
                        // empty list or missing text falls through to the parse-failure report.
                        if (!responseList.isEmpty()) {
                            // 获取第一个翻译结果
                            AzureTranslationResponse translationResponse = responseList.get(0);
                            AzureTranslation translation = translationResponse.getFirstTranslation();

                            if (translation != null && translation.getText() != null) {
                                String translatedText = translation.getText();

                                TranslateData data = new TranslateData();
                                data.setTag(tag);
                                data.setSrcLang(srcLang);
                                data.setOutLang(outLang);
                                data.setSrcText(srcText);
                                data.setOutText(translatedText);

                                LogUtil.debug(TAG, "Translation success: " + srcText + " -> " + translatedText);

                                // 通知回调
                                notifyTranslationData(data);
                                // The shared result listener is notified first, then the per-call
                                // listener, both with the same TranslateData instance.
                                if (listener != null) {
                                    listener.onResult(data);
                                }

                                if (!TextUtils.isEmpty(srcText)) {
                                    srcText.length();
                                }

                                // Returning here keeps the success path out of the parse-failure
                                // report below.
                                return;
                            }
                        }

                        // 解析失败
                        LogUtil.error(TAG, "Failed to parse translation response: empty or invalid data");
                        ErrorMsg errorMsg = new ErrorMsg(tag, 1, "Failed to parse translation response");
                        notifyError(errorMsg);
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while reading the body, including any thrown from
                        // either listener's onResult inside the try block, land here and are
                        // reported as parse errors.
                        LogUtil.error(TAG, "Error parsing translation response: " + e.getMessage());
                        ErrorMsg errorMsg = new ErrorMsg(tag, 1, "Translation parse error: " + e.getMessage());
                        notifyError(errorMsg);
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                } else {
                    // API请求失败
                    LogUtil.error(TAG, "Translation API error: " + response.code() + " - " + response.message());
                    ErrorMsg errorMsg = new ErrorMsg(tag, response.code(), "Translation API error: " + response.message());
                    notifyError(errorMsg);
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AzureTranslationResponse>> call, Throwable t) {
                // Network or conversion failures end here; with no HTTP status available, the
                // error code is fixed at 1.
                isTranslate = false;
                LogUtil.error(TAG, "Translation request failed: " + t.getMessage());
                ErrorMsg errorMsg = new ErrorMsg(tag, 1, "Translation request failed: " + t.getMessage());
                notifyError(errorMsg);
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });
    }

    /**
     * 通知翻译结果
     *
     * @param data 翻译数据
     */
    private void notifyTranslationData(TranslateData data) {
        if (translateDataListener != null && data != null) {
            translateDataListener.onResult(data);
        }
    }

    /**
     * 通知错误信息
     *
     * @param errorMsg 错误信息
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
