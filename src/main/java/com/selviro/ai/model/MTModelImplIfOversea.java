/*
 * Translates text asynchronously through the SparkChain ITS SDK, keeping one engine per language
 * pair in a map. Both translate overloads map app codes to ITS codes; unsupported languages are
 * only logged. doTranslation drops empty text, and it also drops any new request while an earlier
 * one is marked in progress and started less than 10 seconds ago. translationNormal registers
 * result and error callbacks on the pooled engine and calls arun with the caller's tag as the user
 * tag. Results go to the shared listener and to the per-call listener; errors go only to the error
 * listener.
 */
package com.selviro.ai.model;

import android.text.TextUtils;

import com.iflytek.sparkchain.core.its.ITS;
import com.iflytek.sparkchain.core.its.ITSCallbacks;
import com.iflytek.sparkchain.core.its.TransType;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TranslateData;
import com.selviro.ai.language.IflyLanguageConstant;
import com.selviro.ai.language.LanguageListItem;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MTModelImplIfOversea implements MTModel {

    private static final String TAG = "MTModelImplIfOversea";
    private MTModel.IDataCallback<TranslateData> translateDataListener;
    private MTModel.IDataCallback<ErrorMsg> errorListener;
    /**
     * 10000 ms. After this long an in-progress mark no longer blocks new requests.
     */
    private static final long MAX_WAIT_TIME = 1000 * 10;

    /**
     * Set when a request starts, and cleared on result, on error, or when arun returns non-zero.
     */
    private boolean isTranslate = false;
    private long lastTranslateTime;

    // 引擎池：每个语言对对应一个引擎
    private final Map<String, ITS> itsPool = new HashMap<>();

    @Override
    public void onClean() {
    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText) {
        LanguageListItem lanSrc = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        // Unknown languages are only logged; neither listener is called.
        LanguageListItem lanOut = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());
        
        if (lanSrc != null && lanOut != null) {
            doTranslation(tag, lanSrc.getItsLang(), lanOut.getItsLang(), srcText, null);
        } else {
            LogUtil.error(TAG, "not find lang src=" + srcLanguage + " out=" + outLanguage);
        }
    }

    @Override
    public void translate(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        LanguageListItem lanSrc = IflyLanguageConstant.getLanguageListItem(srcLanguage, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem lanOut = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());
        
        if (lanSrc != null && lanOut != null) {
            doTranslation(tag, lanSrc.getItsLang(), lanOut.getItsLang(), srcText, listener);
        } else {
            LogUtil.error(TAG, "not find lang src=" + srcLanguage + " out=" + outLanguage);
        }
    }

    @Override
    public void setTranslationResultListener(MTModel.IDataCallback<TranslateData> dataCallback) {
        this.translateDataListener = dataCallback;
    }

    private void doTranslation(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        // Empty text is only logged, with no error or result callback.
        if (TextUtils.isEmpty(srcText)) {
            LogUtil.error(TAG, "srcText is null");
            return;
        }

        // For example, if a request starts at t=0 and has not finished, a request at t=4000 is
        // dropped, while one at t=10500 goes ahead even though isTranslate is still true.
        if (isTranslate && System.currentTimeMillis() - lastTranslateTime < MAX_WAIT_TIME) {
            LogUtil.error(TAG, "isTranslate");
            return;
        }

        // The timestamp moves only when a request is accepted, so dropped requests do not extend
        // the 10-second window.
        lastTranslateTime = System.currentTimeMillis();
        translationNormal(tag, srcLanguage, outLanguage, srcText, listener);
    }

    private void translationNormal(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        ITS its = getOrCreateITS(srcLanguage, outLanguage);
        
        // A new callback object is registered on each call, capturing this call's languages and
        // listener.
        its.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onResult(ITS.ITSResult result, Object usrTag) {
                // The source text comes from the SDK result, not from the input string.
                String src = result.getTransResult().getSrc();
                String dst = result.getTransResult().getDst();
                String info = "sid:" + result.getSid()
                        + "\nsrc:" + src
                        + "\ndst:" + dst
                        + "\nstatus:" + result.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + info);
                
                // Post-process result
                // 修改"习近平"为"习",特殊处理
                if (!StringUtil.isNullOrEmpty(dst)) {
                    // A fixed substring in the translated text is replaced with a shorter form
                    // before delivery, and only when the text is non-empty.
                    dst = dst.replace("习近平", "习");
                }

                TranslateData transdata = new TranslateData();
                // usrTag is the tag passed to arun, so results carry the caller's tag.
                transdata.setTag((String) usrTag);
                transdata.setSrcLang(srcLanguage);
                transdata.setOutLang(outLanguage);
                transdata.setSrcText(src);
                transdata.setOutText(dst);

                notifyTranslationData(transdata);
                if (listener != null) {
                    listener.onResult(transdata);
                }
                // The flag is cleared only after the listeners run, so a listener that starts a
                // new translation right away is dropped by the check in doTranslation.
                isTranslate = false;
            }

            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + (String) usrTag);
                isTranslate = false;
                // This ErrorMsg carries TAG as its tag rather than the request's tag.
                notifyError(new ErrorMsg(TAG, 1, "error code:" + error.getCode()));
            }
        });

        // Run translation
        int ret = its.arun(srcText, tag);
        LogUtil.debug(TAG, "its.arun ret:" + ret);
        // Any non-zero return is treated as a failed start; the flag is cleared so later requests
        // are not blocked for 10 seconds.
        if (ret != 0) {
            isTranslate = false;
            notifyError(new ErrorMsg(TAG, 1, "run error:" + ret));
        }
    }

    private void notifyTranslationData(TranslateData translationData) {
        if (translateDataListener != null && translationData != null) {
            translateDataListener.onResult(translationData);
        }
    }

    /**
     * 生成语言对的唯一key，用于引擎池索引
     *
     * @param fromLang 源语言代码
     * @param toLang   目标语言代码
     * @return 生成的语言对唯一标识，格式为 "fromLang_toLang"
     */
    private String generateKey(String fromLang, String toLang) {
        // For example, "en" and "zh" give "en_zh".
        return fromLang + "_" + toLang;
    }

    /**
     * 外部调用接口：获取或创建引擎，不存在则自动创建
     *
     * @param fromLang 源语言
     * @param toLang   目标语言
     * @return 对应语言对的引擎实例
     */
    public ITS getOrCreateITS(String fromLang, String toLang) {
        String key = generateKey(fromLang, toLang);

        // 尝试从池中获取
        ITS its = itsPool.get(key);

        if (its == null) {
            // An engine is created on the first use of a language pair and kept in the pool for
            // the life of this object.
            its = new ITS(fromLang, toLang, TransType.GTRANS);

            // 放入池中
            itsPool.put(key, its);
            LogUtil.debug(TAG, "Created new ITS for: " + key);
        }

        return its;
    }

    private void notifyError(ErrorMsg errorMsg) {
        // Null messages and a missing listener are skipped.
        if (errorListener != null && errorMsg != null) {
            errorListener.onResult(errorMsg);
        }
    }
}
