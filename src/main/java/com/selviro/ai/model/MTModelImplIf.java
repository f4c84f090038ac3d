/*
 * Translates text between languages through pooled ITS engines from the sparkchain SDK, and uses
 * OpenCC to handle the traditional Chinese variants zh-Hant and zh-TW. A translate call maps the
 * caller's language names to ITS codes and echoes the text back when both map to the same code.
 * Otherwise it passes the request to doTranslation, which picks one of four paths: OpenCC only, a
 * single ITS hop, a single hop wrapped in OpenCC, or two ITS hops through "cn". Results go to the
 * per-call listener when one is given and to the shared result listener, and ITS failures go to
 * the error listener. All paths share the isTranslate flag and lastTranslateTime, which admit one
 * request at a time for up to ten seconds.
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
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.HashMap;
import java.util.Map;

public class MTModelImplIf implements MTModel {

    private final static String TAG = "MTModelImplIf";
    /**
     * Length of the busy window in milliseconds (10,000). After this long, a request that never
     * cleared isTranslate stops blocking new ones.
     */
    private static final long MAX_WAIT_TIME = 10 * 1000L;

    /**
     * Shared listener that receives every result except the same-language echo of the listener
     * overload of translate.
     */
    private MTModel.IDataCallback<TranslateData> translateDataListener;
    /**
     * Receives ITS callback errors and non-zero arun return codes. Unknown languages, empty text
     * and dropped busy requests are only logged and never reach it.
     */
    private MTModel.IDataCallback<ErrorMsg> errorListener;

    /**
     * Start time of the last accepted request. doTranslation sets it before routing, so
     * OpenCC-only requests also refresh it.
     */
    private long lastTranslateTime;
    /**
     * Set by each path when it starts work and cleared on result, error or a failed arun. While it
     * is set, doTranslation drops new requests until MAX_WAIT_TIME has passed.
     */
    private boolean isTranslate = false;

    /**
     * ITS engines keyed by generateKey, for example "en_cn", so each language pair is built once
     * and reused across requests.
     */
    private final Map<String, ITS> itsPool = new HashMap<>();

    /**
     * Performs no work; the ITS pool, the listeners and the busy state stay as they are.
     */
    @Override
    public void onClean() {

    }

    @Override
    public void setErrorListener(IDataCallback<ErrorMsg> listener) {
        errorListener = listener;
    }

    /**
     * Delivers results through the shared result listener only. If either language name is missing
     * from the text translation list, the call returns without any result or error.
     */
    @Override
    public void translate(String tag, String srcLanguge, String outLanguage, String srcText) {
        LogUtil.debug(TAG,"translate " + tag+" "+srcLanguge+" "+outLanguage+" "+srcText);

        LanguageListItem srcLanguageListItem = IflyLanguageConstant.getLanguageListItem(srcLanguge, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem outLanguageListItem = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());
        if (null != srcLanguageListItem && null != outLanguageListItem) {
            String language = srcLanguageListItem.getItsLang();
            String outLang = outLanguageListItem.getItsLang();
            // Compares the ITS codes rather than the caller's names, so two names with the same
            // code count as equal. The echo returns the input text with the caller's own language
            // names and bypasses the empty-text and busy checks.
            if (StringUtil.isEqual(language, outLang)){
                TranslateData translateData = new TranslateData();
                translateData.setTag(tag);
                translateData.setSrcLang(srcLanguge);
                translateData.setOutLang(outLanguage);
                translateData.setSrcText(srcText);
                translateData.setOutText(srcText);
                notifyTranslationData(translateData);
            }else {
                doTranslation(tag, language, outLang, srcText, null);
            }
        }
    }

    /**
     * Same lookup as the overload above, but a same-language echo goes only to the given listener
     * and not to the shared one. The other paths report to both.
     */
    @Override
    public void translate(String tag, String srcLanguge, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        LogUtil.debug(TAG,"translate " + tag+" "+srcLanguge+" "+outLanguage+" "+srcText);

        LanguageListItem srcLanguageListItem = IflyLanguageConstant.getLanguageListItem(srcLanguge, IflyLanguageConstant.getTextTransLanguageList());
        LanguageListItem outLanguageListItem = IflyLanguageConstant.getLanguageListItem(outLanguage, IflyLanguageConstant.getTextTransLanguageList());
        if (null != srcLanguageListItem && null != outLanguageListItem) {
            String language = srcLanguageListItem.getItsLang();
            String outLang = outLanguageListItem.getItsLang();
            if (StringUtil.isEqual(language, outLang)){
                TranslateData translateData = new TranslateData();
                translateData.setTag(tag);
                translateData.setSrcLang(srcLanguge);
                translateData.setOutLang(outLanguage);
                translateData.setSrcText(srcText);
                translateData.setOutText(srcText);
                listener.onResult(translateData);
            }else {
                doTranslation(tag, language, outLang, srcText, listener);
            }
        }
    }



    @Override
    public void setTranslationResultListener(IDataCallback<TranslateData> listener) {
        translateDataListener = listener;
    }


    /**
     * Routes a request once the codes differ. For example, "zh-TW" to "cn" goes to
     * translationNormalSpecial, "en" to "zh-Hant" to translationTransferSpecial, "en" to "cn" to
     * translationNormal, and "en" to "fr" to translationTransfer.
     */
    private void doTranslation(String tag, String srcLanguage, String outLanguage, String srcText,  IDataCallback<TranslateData> listener) {
        // Empty or null text is dropped here and only logged, so no listener hears about it.
        if (TextUtils.isEmpty(srcText)){
            LogUtil.error(TAG,"srcText is null");
            return;
        }
        // Drops the request while another one is running. For example, if a request started at t=0
        // is still busy, a call at t=4000 ms is ignored, but a call at t=10000 ms is accepted even
        // if the flag was never cleared.
        if (isTranslate && System.currentTimeMillis() - lastTranslateTime <  MAX_WAIT_TIME){
            LogUtil.error(TAG,"isTranslate");
            return;
        }

        lastTranslateTime = System.currentTimeMillis();

        // Marks requests where either side is a traditional variant, which the ITS calls here
        // never receive as a code.
        boolean isSpecial = false;
        if ("zh-Hant".equals(srcLanguage)|| "zh-Hant".equals(outLanguage) || "zh-TW".equals(srcLanguage)|| "zh-TW".equals(outLanguage)){
            isSpecial = true;
        }
        // Any pair with a "cn" side needs one ITS hop at most. A "cn" side paired with a
        // traditional variant is handled by OpenCC alone.
        if ("cn".equals(srcLanguage)|| "cn".equals(outLanguage)){
            if(isSpecial){
                //使用opencc
                translationNormalSpecial(tag, srcLanguage, outLanguage, srcText, listener);
                return;
            }

            translationNormal(tag, srcLanguage, outLanguage, srcText, listener);
            return;
        }

        if(isSpecial){
            //使用opencc
            translationTransferSpecial(tag, srcLanguage, outLanguage, srcText, listener);
            return;
        }

        translationTransfer(tag, srcLanguage, outLanguage, srcText, listener);
    }

    /**
     * Handles a traditional variant on one or both sides when neither side is "cn". Traditional
     * sides are converted to and from simplified text with OpenCC, and only the non-Chinese side
     * goes through ITS.
     */
    private void translationTransferSpecial(String tag, String srcLanguage, String finalOutLang, String srcText,  IDataCallback<TranslateData> listener) {
        //源语言或目标语言为繁体，繁体部分使用opencc进行转换
        isTranslate = true;
        LogUtil.debug(TAG,"translationTransferSpecial srcLanguge " + srcLanguage+" outLanguage "+finalOutLang);
        LogUtil.debug(TAG,"srcText "+srcText);

        // Both sides traditional: no ITS call is made. zh-Hant to zh-TW uses T2TW, zh-TW to
        // zh-Hant uses TW2T, and identical variants keep the text unchanged.
        if(("zh-Hant".equals(srcLanguage)|| "zh-TW".equals(srcLanguage)) && ("zh-Hant".equals(finalOutLang)|| "zh-TW".equals(finalOutLang))){
            //繁体进，繁体出，直接进行转换
            String outText = srcText;
            if("zh-Hant".equals(srcLanguage)&& "zh-TW".equals(finalOutLang)){
                outText = ChineseConverter.convert(srcText, ConversionType.T2TW, ContextUtil.getAppContext());;
            }else if ("zh-TW".equals(srcLanguage)&& "zh-Hant".equals(finalOutLang)){
                outText = ChineseConverter.convert(srcText, ConversionType.TW2T, ContextUtil.getAppContext());;
            }

            // Applies the same fixed substring replacement that every doTranslation path applies
            // to non-empty output.
            if (!StringUtil.isNullOrEmpty(outText)){
                outText = outText.replace("习近平", "习");
            }

            TranslateData translateData = new TranslateData();
            translateData.setTag(tag);
            translateData.setSrcLang(srcLanguage);
            translateData.setOutLang(finalOutLang);
            translateData.setSrcText(srcText);
            translateData.setOutText(outText);
            notifyTranslationData(translateData);

            if (null != listener) listener.onResult(translateData);

            isTranslate = false;

        }else {
            //非繁进繁出，先转换源语言，再进行翻译，再转换翻译后的语言
            String outLang = finalOutLang;
            String srcLang = srcLanguage;
            String convertText = srcText;
            // Normalizes a traditional source to simplified text and treats it as "cn" for ITS.
            // For example, zh-Hant to en becomes a T2S conversion followed by a cn_en ITS run.
            if ("zh-Hant".equals(srcLanguage)|| "zh-TW".equals(srcLanguage)){
                if ("zh-Hant".equals(srcLanguage)){
                    convertText = ChineseConverter.convert(srcText, ConversionType.T2S, ContextUtil.getAppContext());;
                    srcLang = "cn";
                }else if ("zh-TW".equals(srcLanguage)){
                    convertText = ChineseConverter.convert(srcText, ConversionType.TW2S, ContextUtil.getAppContext());;
                    srcLang = "cn";
                }
            }
            // A traditional target is requested from ITS as "cn" and converted back in the result
            // callback below.
            if ("zh-Hant".equals(finalOutLang)|| "zh-TW".equals(finalOutLang)){
                outLang = "cn";
            }

            // Reached only when both sides collapse to the same code. The simplified text is then
            // converted straight to the requested variant, with no ITS call.
            if (srcLang.equals(outLang)){
                if ("zh-Hant".equals(finalOutLang)){
                    convertText = ChineseConverter.convert(convertText, ConversionType.S2T, ContextUtil.getAppContext());;
                }else if ("zh-TW".equals(finalOutLang)){
                    convertText = ChineseConverter.convert(convertText, ConversionType.S2TW, ContextUtil.getAppContext());;
                }

                if (!StringUtil.isNullOrEmpty(convertText)){
                    convertText = convertText.replace("习近平", "习");
                }

                TranslateData translateData = new TranslateData();
                translateData.setTag(tag);
                translateData.setSrcLang(srcLanguage);
                translateData.setOutLang(finalOutLang);
                translateData.setSrcText(srcText);
                translateData.setOutText(convertText);
                notifyTranslationData(translateData);

                if (null != listener) listener.onResult(translateData);

                isTranslate = false;

            }else {
                // One side is now "cn" and the other is non-Chinese, so a single hop is enough.
                // For example, en to zh-TW runs the en_cn engine and then applies S2TW to the
                // result.
                ITS its = getOrCreateITS(srcLang, outLang);

                // Callbacks are registered on the pooled engine for each request, so these
                // closures capture this call's listener, final target and original text.
                its.registerCallbacks(new ITSCallbacks() {
                    @Override
                    public void onResult(ITS.ITSResult itsResult, Object usrTag) {
                        String dst = itsResult.getTransResult().getDst();
                        String src = itsResult.getTransResult().getSrc();
                        LogUtil.debug(TAG, "Translation result dst: " + dst);

                        // The OpenCC conversion runs only for non-empty output. An empty result is
                        // still reported, with that empty or null output text.
                        if (!StringUtil.isNullOrEmpty(dst)) {
                            dst = dst.replace("习近平", "习");

                            if ("zh-Hant".equals(finalOutLang)) {
                                dst = ChineseConverter.convert(dst, ConversionType.S2T, ContextUtil.getAppContext());
                                ;
                            } else if ("zh-TW".equals(finalOutLang)) {
                                dst = ChineseConverter.convert(dst, ConversionType.S2TW, ContextUtil.getAppContext());
                                ;
                            }
                        }

                        TranslateData translateData = new TranslateData();
                        // usrTag is the tag passed to arun below, so it carries the caller's tag
                        // back into the callback.
                        translateData.setTag((String) usrTag);
                        // Reports the caller's original codes and text, not the "cn" substitutes
                        // or the simplified text that was sent to ITS.
                        translateData.setSrcLang(srcLanguage);
                        translateData.setOutLang(finalOutLang);
                        translateData.setSrcText(srcText);
                        translateData.setOutText(dst);
                        notifyTranslationData(translateData);

                        if (null != listener) listener.onResult(translateData);

                        isTranslate = false;
                    }

                    @Override
                    public void onError(ITS.ITSError error, Object usrTag) {
                        LogUtil.error(TAG, "error sid:" + error.getSid());
                        LogUtil.error(TAG, "error code:" + error.getCode());

                        isTranslate = false;
                        notifyError(new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid()));
                    }
                });

                // A return of 0 means the request was accepted and the result arrives later
                // through the callbacks. Any other value is reported at once and releases the busy
                // flag, because no callback will follow.
                int ret = its.arun(convertText, tag);
                LogUtil.debug(TAG, "its.arun ret:" + ret);
                if (ret != 0) {
                    isTranslate = false;
                    notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
                }
            }
        }
    }

    /**
     * Converts between "cn" and a traditional variant using OpenCC alone and reports the result
     * synchronously. A pair that none of the four branches matches returns the input text
     * unchanged.
     */
    private void translationNormalSpecial(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "translationNormalSpecial srcLang " + srcLanguage + " outLang " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        String outText = srcText;
        if ("zh-Hant".equals(srcLanguage) && "cn".equals(outLanguage)) {
            outText = ChineseConverter.convert(srcText, ConversionType.T2S, ContextUtil.getAppContext());
        } else if ("zh-TW".equals(srcLanguage) && "cn".equals(outLanguage)) {
            outText = ChineseConverter.convert(srcText, ConversionType.TW2S, ContextUtil.getAppContext());
        } else if ("cn".equals(srcLanguage) && "zh-Hant".equals(outLanguage)) {
            outText = ChineseConverter.convert(srcText, ConversionType.S2T, ContextUtil.getAppContext());
        } else if ("cn".equals(srcLanguage) && "zh-TW".equals(outLanguage)) {
            outText = ChineseConverter.convert(srcText, ConversionType.S2TW, ContextUtil.getAppContext());
        }

        if (!StringUtil.isNullOrEmpty(outText)) {
            outText = outText.replace("习近平", "习");
        }


        TranslateData translateData = new TranslateData();
        translateData.setTag(tag);
        translateData.setSrcLang(srcLanguage);
        translateData.setOutLang(outLanguage);
        translateData.setSrcText(srcText);
        translateData.setOutText(outText);
        notifyTranslationData(translateData);

        if (null != listener) listener.onResult(translateData);

        isTranslate = false;

    }

    /**
     * Runs a single ITS hop for pairs where one side is "cn" and neither side is traditional. The
     * result arrives asynchronously in the callback.
     */
    private void translationNormal(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        ITS its = getOrCreateITS(srcLanguage, outLanguage);

        its.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onResult(ITS.ITSResult itsResult, Object usrTag) {
                String src = itsResult.getTransResult().getSrc();
                String dst = itsResult.getTransResult().getDst();
                String result = "sid:" + itsResult.getSid() + "\n" +
                        "src:" + src + "\n" +
                        "dst:" + dst + "\n" +
                        "status:" + itsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + result);

                if (!StringUtil.isNullOrEmpty(dst)) {
                    dst = dst.replace("习近平", "习");
                }

                TranslateData translateData = new TranslateData();
                translateData.setTag((String) usrTag);
                translateData.setSrcLang(srcLanguage);
                translateData.setOutLang(outLanguage);
                // Unlike the other paths, this one reports the source text echoed back by ITS
                // rather than the caller's argument.
                translateData.setSrcText(src);
                translateData.setOutText(dst);
                notifyTranslationData(translateData);

                if (null != listener) listener.onResult(translateData);

                isTranslate = false;

            }

            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + (String) usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid()));
            }
        });

        // Same return-code rule as the other arun calls: non-zero means failure with no callback,
        // so the flag is cleared here.
        int ret = its.arun(srcText, tag);
        LogUtil.debug(TAG, "its.arun ret:" + ret);
        if (ret != 0) {
            isTranslate = false;
            notifyError(new ErrorMsg(TAG, ret, "run error:" + ret));
        }
    }


    /**
     * Translates between two non-Chinese codes in two ITS hops, source to "cn" and then "cn" to
     * the target. The first hop's callback starts the second, so one request produces a single
     * final result.
     */
    private void translationTransfer(String tag, String srcLanguage, String outLanguage, String srcText, IDataCallback<TranslateData> listener) {
        isTranslate = true;
        LogUtil.debug(TAG, "srcLanguage " + srcLanguage + " outLanguage " + outLanguage);
        LogUtil.debug(TAG, "srcText " + srcText);

        // Both engines are fetched before either runs, because the first hop's callback needs
        // fromCnIts in its closure.
        ITS toCnIts = getOrCreateITS(srcLanguage, "cn");

        ITS fromCnIts = getOrCreateITS("cn", outLanguage);

        toCnIts.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onResult(ITS.ITSResult itsResult, Object usrTag) {
                String dst = itsResult.getTransResult().getDst();
                String src = itsResult.getTransResult().getSrc();
                String result = "sid:" + itsResult.getSid() + "\n" +
                        "src:" + src + "\n" +
                        "dst:" + dst + "\n" +
                        "status:" + itsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + result);

                // An empty intermediate result ends the request silently. The flag is cleared, but
                // no result and no error is reported.
                if (StringUtil.isNullOrEmpty(dst)){
                    isTranslate = false;
                    return;
                }
                // The second hop is given the outer tag, not usrTag. Its non-zero return is
                // reported as "run error2" so it can be told apart from a failure of the first
                // hop.
                int ret = fromCnIts.arun(dst, tag);
                LogUtil.debug(TAG, "its.arun ret2:" + ret);
                if (ret != 0) {
                    isTranslate = false;
                    notifyError(new ErrorMsg(TAG, ret, "run error2:" + ret));
                }
            }

            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + (String) usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid()));

            }
        });

        fromCnIts.registerCallbacks(new ITSCallbacks() {
            @Override
            public void onResult(ITS.ITSResult itsResult, Object usrTag) {
                String dst = itsResult.getTransResult().getDst();
                String src = itsResult.getTransResult().getSrc();
                String result = "sid:" + itsResult.getSid() + "\n" +
                        "src:" + src + "\n" +
                        "dst:" + dst + "\n" +
                        "status:" + itsResult.getStatus() + "\n";
                LogUtil.debug(TAG, "Translation result " + result);

                // The flag is cleared before the output is filtered, so an empty final result
                // still frees the engine.
                isTranslate = false;
                if (!StringUtil.isNullOrEmpty(dst)) {
                    dst = dst.replace("习近平", "习");
                }

                // Empty final output is dropped here, whereas the single-hop paths report it.
                if (StringUtil.isNullOrEmpty(dst)) return;

                TranslateData translateData = new TranslateData();
                translateData.setTag((String) usrTag);
                translateData.setSrcLang(srcLanguage);
                translateData.setOutLang(outLanguage);
                // The source text reported is the caller's original text, not the "cn"
                // intermediate.
                translateData.setSrcText(srcText);
                translateData.setOutText(dst);

                // This path notifies the per-call listener before the shared one, the reverse of
                // the other paths.
                if (null != listener) listener.onResult(translateData);

                notifyTranslationData(translateData);
            }

            @Override
            public void onError(ITS.ITSError error, Object usrTag) {
                LogUtil.error(TAG, "error sid:" + error.getSid());
                LogUtil.error(TAG, "error code:" + error.getCode());
                LogUtil.error(TAG, "error tag:" + (String) usrTag);

                isTranslate = false;
                notifyError(new ErrorMsg(TAG, error.getCode(), "run error:" + error.getSid()));

            }
        });

        // Only the first hop is started here, and the second hop is started from its callback. A
        // non-zero return is labelled "run error1".
        int ret = toCnIts.arun(srcText, tag);
        LogUtil.debug(TAG, "its.arun ret1:" + ret);
        if (ret != 0) {
            isTranslate = false;
            notifyError(new ErrorMsg(TAG, ret, "run error1:" + ret));
        }
    }


    /**
     * Null-safe fan-out to the shared result listener; when none is set, results reach only the
     * per-call listener.
     */
    private void notifyTranslationData(TranslateData translateData) {
        if (null != translateDataListener && translateData != null) translateDataListener.onResult(translateData);
    }

    /**
     * Joins the codes with an underscore, so the pair ("cn", "en") gives the key "cn_en". The key
     * depends on direction, so each direction has its own engine.
     */
    private String generateKey(String srcLang, String outLang) {
        return srcLang + "_" + outLang;
    }

    /**
     * Returns the cached engine for the pair, or builds an ITRANS engine on first use and stores
     * it for reuse.
     */
    public ITS getOrCreateITS(String srcLang, String outLang) {
        String key = generateKey(srcLang, outLang);
        ITS its = itsPool.get(key);
        if (its == null) {
            its = new ITS(srcLang, outLang, TransType.ITRANS);
            itsPool.put(key, its);
            LogUtil.debug(TAG,  "Created new ITS for: " + key);
        }
        return its;
    }

    /**
     * Null-safe: when no error listener is set, errors are only logged.
     */
    private void notifyError(ErrorMsg errorMsg) {
        if (null != errorListener && errorMsg != null) errorListener.onResult(errorMsg);
    }

}
