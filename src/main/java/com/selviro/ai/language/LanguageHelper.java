/*
 * Picks the language list each feature shows from three SettingsManager flags (isUseMsTranslation,
 * isUseIflyApi, isOversea) and the adjusted server type. The same flags decide how codes map to
 * speakers, display strings and list items. When isUseMsTranslation is on, MsLanguageConstant
 * tables are used. When only isUseIflyApi and isOversea are on, most speech lists come from
 * MsLanguageConstant and are filtered by server region, while text translation stays on
 * IflyLanguageConstant. Otherwise the IflyLanguageConstant tables are returned. The
 * candidate-language helpers match the app locale against one of these lists, and
 * removeLanguageCache clears stored language choices kept in SpUtil.
 */
package com.selviro.ai.language;

import android.content.Context;
import android.text.TextUtils;

import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;
import com.selviro.ai.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageHelper {
    /**
     * Log tag shared by getLanguageSpokesman and both candidate-language builders.
     */
    private static final String TAG = "LanguageConstant";

    /**
     * 获取机器翻译语种
     * 使用ms接口：ms文本翻译语种表
     * 使用讯飞接口并且是海外：
     *      讯飞文本翻译语种表，墨西哥地区不显示 bg、kka、mn、mr、yo
     * 其它：讯飞文本翻译语种表
     * @return
     */
    public static List<LanguageListItem> getTextTransLanguageList() {
        // Settings are read again on every call, so each call reflects the current settings, and a
        // list fetched before a settings change can differ from one fetched after it.
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        // isUseMsTranslation takes priority: when it is true, isUseIflyApi, isOversea and the
        // server type have no effect on the result.
        if(isMsApi) {
            return MsLanguageConstant.getTextTransLanguageList();
        } else {
            if(isIflyApi && isOver) {
                List<LanguageListItem> originalList = IflyLanguageConstant.getTextTransLanguageList();
                // Only SERVER_TYPE_MEXICO filters; every other oversea server type gets the
                // IflyLanguageConstant list object itself, not a copy.
                if(serverType != Constant.SERVER_TYPE_MEXICO) {
                    return originalList;
                } else {
                    List<LanguageListItem> outList = new ArrayList<>();
                    for(LanguageListItem languageListItem : originalList) {
                        String lang = languageListItem.getLang();
                        // getLang must be non-null here because equals is called on it. Example
                        // under Mexico: an item with lang "bg" is skipped, while "en" is copied,
                        // and the original order is kept.
                        if(lang.equals("bg") || lang.equals("kka") || lang.equals("mn") || lang.equals("mr") || lang.equals("yo")) {
                            continue;
                        }
                        outList.add(languageListItem);
                    }
                    return outList;
                }
            }
        }
        // Reached when isUseMsTranslation is false and isUseIflyApi and isOversea are not both
        // true.
        return IflyLanguageConstant.getTextTransLanguageList();
    }

    /**
     * 获取同传语种
     * 使用ms接口：ms同传语种表，剔除部分方言和语种
     * 使用讯飞接口并且是海外：ms语音识别语种表，按服务器地区剔除不支持的语种
     * 其它：讯飞同传语种表
     * @return
     */
    public static List<LanguageListItem> getSimulInterpLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();

        if(isMsApi) {
            // The MsLanguageConstant simultaneous-interpretation table is copied with six fixed
            // tags left out; the source list itself is not modified.
            List<LanguageListItem> originalList = MsLanguageConstant.getSimulInterpLanguageList();
            List<LanguageListItem> outList = new ArrayList<>();
            for(LanguageListItem languageListItem : originalList) {
                Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                // An item without a Bcp47LanguageTag compares as "", which matches none of the
                // excluded tags, so such items are always kept.
                String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                // The match is an exact string comparison against toTagString, so a tag such as
                // "zh-CN-sichuan" is dropped only if its spelling and case match exactly.
                if(lang.equals("wuu-CN")
                        || lang.equals("zh-CN-shandong")
                        || lang.equals("zh-CN-sichuan")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")
                        || lang.equals("jv-ID")) {
                    continue;
                }
                outList.add(languageListItem);
            }
            return outList;
        } else {
            if(isIflyApi && isOver) {
                // In this branch the source is the MsLanguageConstant speech-recognition table
                // (getSttLanguageList), not a simultaneous-interpretation table.
                List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
                List<LanguageListItem> outList = new ArrayList<>();
                for(LanguageListItem languageListItem : originalList) {
                    Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                    String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";

                    // SG and RIYADH drop two tags, while MEXICO and BRAZIL drop six. Any other
                    // server type keeps every item but still receives a new list. Example: on
                    // BRAZIL, an item tagged "kk-KZ" is skipped and "en-US" is kept.
                    if(serverType == Constant.SERVER_TYPE_SG
                            || serverType == Constant.SERVER_TYPE_RIYADH) {
                        if(lang.equals("as-IN")
                                || lang.equals("or-IN")) {
                            continue;
                        }
                    } else if(serverType == Constant.SERVER_TYPE_MEXICO
                            || serverType == Constant.SERVER_TYPE_BRAZIL) {
                        if(lang.equals("bg-BG")
                        || lang.equals("mn-MN")
                        || lang.equals("kk-KZ")
                        || lang.equals("mr-IN")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")) {
                            continue;
                        }
                    }

                    outList.add(languageListItem);
                }
                return outList;
            }
        }

        // Fallback: the IflyLanguageConstant simultaneous-interpretation table, returned
        // unfiltered.
        return IflyLanguageConstant.getSimulInterpLanguageList();
    }

    /**
     * 获取视频翻译语种
     * 使用ms接口：ms同传语种表，剔除部分方言和语种
     * 使用讯飞接口并且是海外：ms语音识别语种表，按服务器地区剔除不支持的语种
     * 其它：讯飞实时转写语种表
     * @return
     */
    public static List<LanguageListItem> getVideoTranslationLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();

        if(isMsApi) {
            // This branch repeats the filter in getSimulInterpLanguageList exactly; editing one
            // copy does not change the other.
            List<LanguageListItem> originalList = MsLanguageConstant.getSimulInterpLanguageList();
            List<LanguageListItem> outList = new ArrayList<>();
            for(LanguageListItem languageListItem : originalList) {
                Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if(lang.equals("wuu-CN")
                        || lang.equals("zh-CN-shandong")
                        || lang.equals("zh-CN-sichuan")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")
                        || lang.equals("jv-ID")) {
                    continue;
                }
                outList.add(languageListItem);
            }
            return outList;
        } else {
            if(isIflyApi && isOver) {
                List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
                List<LanguageListItem> outList = new ArrayList<>();
                for(LanguageListItem languageListItem : originalList) {
                    Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                    String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                    // The region rules are the same as in getSimulInterpLanguageList's oversea
                    // branch: two tags are removed for SG and RIYADH, six for MEXICO and BRAZIL.
                    if(serverType == Constant.SERVER_TYPE_SG
                            || serverType == Constant.SERVER_TYPE_RIYADH) {
                        if(lang.equals("as-IN")
                                || lang.equals("or-IN")) {
                            continue;
                        }
                    } else if(serverType == Constant.SERVER_TYPE_MEXICO
                            || serverType == Constant.SERVER_TYPE_BRAZIL) {
                        if(lang.equals("bg-BG")
                                || lang.equals("mn-MN")
                                || lang.equals("kk-KZ")
                                || lang.equals("mr-IN")
                                || lang.equals("as-IN")
                                || lang.equals("or-IN")) {
                            continue;
                        }
                    }

                    outList.add(languageListItem);
                }
                return outList;
            }
        }

        // This fallback is the only difference from getSimulInterpLanguageList: it returns the
        // IflyLanguageConstant real-time transcription table.
        return IflyLanguageConstant.getRtasrLanguageList();
    }

    /**
     * 获取语音识别语种
     * 使用ms接口：ms语音识别语种表，剔除部分方言和语种
     * 使用讯飞接口并且是海外：ms语音识别语种表，墨西哥地区剔除不支持的语种
     * 其它：讯飞语音识别语种表
     * @return
     */
    public static List<LanguageListItem> getAsrLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();

        if(isMsApi) {
            // The source is the MsLanguageConstant speech-recognition table, with the same six
            // tags removed as in the other Ms branches.
            List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
            List<LanguageListItem> outList = new ArrayList<>();
            for(LanguageListItem languageListItem : originalList) {
                Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if(lang.equals("wuu-CN")
                        || lang.equals("zh-CN-shandong")
                        || lang.equals("zh-CN-sichuan")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")
                        || lang.equals("jv-ID")) {
                    continue;
                }
                outList.add(languageListItem);
            }
            return outList;
        } else {
            if(isIflyApi && isOver) {
                List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
                List<LanguageListItem> outList = new ArrayList<>();
                // Unlike the simultaneous-interpretation rules, only MEXICO filters here and it
                // drops four tags; as-IN and or-IN stay, and BRAZIL, SG and RIYADH get the table
                // unfiltered.
                if(serverType == Constant.SERVER_TYPE_MEXICO) {
                    for(LanguageListItem languageListItem : originalList) {
                        Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                        String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                        if(lang.equals("bg-BG")
                                || lang.equals("mn-MN")
                                || lang.equals("kk-KZ")
                                || lang.equals("mr-IN")) {
                            continue;
                        }
                        outList.add(languageListItem);
                    }
                    return outList;
                } else {
                    // The table list itself is returned, so a caller that changes it changes what
                    // later calls receive.
                    return originalList;
                }
            }
        }

        // Fallback: the IflyLanguageConstant speech-recognition table.
        return IflyLanguageConstant.getAsrLanguageList();
    }

    /**
     * 获取实时转写语种
     * 使用ms接口：ms语音识别语种表，剔除部分方言和语种
     * 使用讯飞接口并且是海外：ms语音识别语种表，墨西哥地区剔除不支持的语种
     * 其它：讯飞实时转写语种表
     * @return
     */
    public static List<LanguageListItem> getRtasrLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();

        // Every branch except the fallback matches getAsrLanguageList. getCandidateLanguages() and
        // getCandidateLanguagesList look up the app locale in this list.
        if(isMsApi) {
            List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
            List<LanguageListItem> outList = new ArrayList<>();
            for(LanguageListItem languageListItem : originalList) {
                Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if(lang.equals("wuu-CN")
                        || lang.equals("zh-CN-shandong")
                        || lang.equals("zh-CN-sichuan")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")
                        || lang.equals("jv-ID")) {
                    continue;
                }
                outList.add(languageListItem);
            }
            return outList;
        } else {
            if(isIflyApi && isOver) {
                List<LanguageListItem> originalList = MsLanguageConstant.getSttLanguageList();
                List<LanguageListItem> outList = new ArrayList<>();
                // As in getAsrLanguageList, only MEXICO removes the four tags bg-BG, mn-MN, kk-KZ
                // and mr-IN; other server types get the table object unchanged.
                if(serverType == Constant.SERVER_TYPE_MEXICO) {
                    for(LanguageListItem languageListItem : originalList) {
                        Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                        String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                        if(lang.equals("bg-BG")
                                || lang.equals("mn-MN")
                                || lang.equals("kk-KZ")
                                || lang.equals("mr-IN")) {
                            continue;
                        }
                        outList.add(languageListItem);
                    }
                    return outList;
                } else {
                    return originalList;
                }
            }
        }

        // Fallback: the IflyLanguageConstant real-time transcription table.
        return IflyLanguageConstant.getRtasrLanguageList();
    }

    /**
     * 获取录音文件转写语种
     * 使用ms接口：ms语音识别语种表
     * 其它：讯飞录音文件转写语种表
     * @return
     */
    public static List<LanguageListItem> getRaasrLanguageList() {
        // Only isUseMsTranslation is checked here; oversea and server type are ignored, and
        // neither table is filtered.
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        if(isMsApi) {
            return MsLanguageConstant.getSttLanguageList();
        }
        return IflyLanguageConstant.getRaasrLanguageList();
    }

    /**
     * 获取自由对话语种
     * 使用ms接口：ms自由对话语种表，剔除部分方言和语种
     * 使用讯飞接口并且是海外：ms自由对话语种表，按服务器地区剔除不支持的语种
     * 其它：讯飞自由对话语种表
     * @return
     */
    public static List<LanguageListItem> getFreeTalkLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOver = SettingsManager.getInstance().isOversea();
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        // 根据地区剔除
        List<LanguageListItem> originalList = MsLanguageConstant.getFreeTalkLanguageList();

        // originalList is fetched from MsLanguageConstant before any branch runs, so it is loaded
        // even when the method ends with the IflyLanguageConstant fallback.
        if(isMsApi) {
            List<LanguageListItem> outList = new ArrayList<>();
            for(LanguageListItem languageListItem : originalList) {
                Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";
                if(lang.equals("wuu-CN")
                        || lang.equals("zh-CN-shandong")
                        || lang.equals("zh-CN-sichuan")
                        || lang.equals("as-IN")
                        || lang.equals("or-IN")
                        || lang.equals("jv-ID")) {
                    continue;
                }
                outList.add(languageListItem);
            }
            return outList;
        } else {
            if(isIflyApi && isOver) {
                List<LanguageListItem> outList = new ArrayList<>();
                for(LanguageListItem languageListItem : originalList) {
                    Bcp47LanguageTag bcp47LanguageTag = languageListItem.getBcp47LanguageTag();
                    String lang = bcp47LanguageTag != null ? bcp47LanguageTag.toTagString() : "";

                    // The region rules match the simultaneous-interpretation oversea branch, but
                    // they are applied to the Ms free-talk table instead of the speech-recognition
                    // table.
                    if(serverType == Constant.SERVER_TYPE_SG
                            || serverType == Constant.SERVER_TYPE_RIYADH) {
                        if(lang.equals("as-IN")
                                || lang.equals("or-IN")) {
                            continue;
                        }
                    } else if(serverType == Constant.SERVER_TYPE_MEXICO
                            || serverType == Constant.SERVER_TYPE_BRAZIL) {
                        if(lang.equals("bg-BG")
                                || lang.equals("mn-MN")
                                || lang.equals("kk-KZ")
                                || lang.equals("mr-IN")
                                || lang.equals("as-IN")
                                || lang.equals("or-IN")) {
                            continue;
                        }
                    }

                    outList.add(languageListItem);
                }
                return outList;
            }
        }

        // Fallback: the IflyLanguageConstant free-talk table.
        return IflyLanguageConstant.getFreeTalkLanguageList();
    }

    /**
     * 获取语音合成语种
     * 使用ms接口：ms语音合成语种表
     * 其它：讯飞文本翻译语种表
     * @return
     */
    public static List<LanguageListItem> getTtsLanguageList() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();

        // Only isUseMsTranslation is checked; when it is false, the IflyLanguageConstant
        // text-translation table is returned.
        if(isMsApi) {
            return MsLanguageConstant.getTtsLanguageList();
        } else {
            return IflyLanguageConstant.getTextTransLanguageList();
        }
    }



    /**
     * 获取默认的发音人
     * @param language 语种
     * @return
     */
    public static String getLanguageSpokesman(String language) {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOverSea = SettingsManager.getInstance().isOversea();
        LogUtil.debug(TAG, "getLanguageSpokesman language = " + language);
        // This condition is shared by getLanguageStr, getLanguageListItem and both
        // default-language getters, so all of them switch between the two constant classes
        // together. Example: Ifly API used oversea → the MsLanguageConstant speaker.
        if(isMsApi || (isIflyApi && isOverSea)) {
            return MsLanguageConstant.getLanguageSpokesman(language);
        }
        return IflyLanguageConstant.getLanguageSpokesman(language);
    }

    public static String getLanguageStr(Context context, String language) {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOverSea = SettingsManager.getInstance().isOversea();
        if(isMsApi || (isIflyApi && isOverSea)) {
            // The string resource ID comes from MsLanguageConstant and is resolved through the
            // caller's Context; in the other case, IflyLanguageConstant resolves the string
            // itself.
            return context.getString(MsLanguageConstant.getLangStrResId(language));
        }
        return IflyLanguageConstant.getLanguageStr(context, language);
    }

    /**
     * Looks up language in the given list through the constant class chosen by the shared
     * condition and returns its result, which can be null; the candidate builders check for that.
     */
    public static LanguageListItem getLanguageListItem(String language, List<LanguageListItem> languageItemList) {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOverSea = SettingsManager.getInstance().isOversea();
        if(isMsApi || (isIflyApi && isOverSea)) {
            return MsLanguageConstant.getLanguageListItem(language, languageItemList);
        }
        return IflyLanguageConstant.getLanguageListItem(language, languageItemList);
    }

    /**
     * 默认中文：使用ms接口或使用讯飞接口并且是海外 zh-CN，其它 cn
     */
    public static String getDefaultChineseLang() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOverSea = SettingsManager.getInstance().isOversea();
        // Examples: isUseIflyApi and isOversea both true → "zh-CN"; isUseIflyApi true but
        // isOversea false → "cn".
        if(isMsApi || (isIflyApi && isOverSea)) {
            return "zh-CN";
        }

        return "cn";
    }

    /**
     * 默认英文：使用ms接口或使用讯飞接口并且是海外 en-US，其它 en
     */
    public static String getDefaultEnglishLang() {
        boolean isMsApi = SettingsManager.getInstance().isUseMsTranslation();
        boolean isIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOverSea = SettingsManager.getInstance().isOversea();
        // Uses the same switch as getDefaultChineseLang: "en-US" in the Ms or Ifly-oversea case,
        // "en" otherwise.
        if(isMsApi || (isIflyApi && isOverSea)) {
            return "en-US";
        }

        return "en";
    }

    /**
     * 获取候选语种，根据应用的语言来
     * 如果应用语言不在给定语种列表中，则使用 中文/英语/日语/韩语 4种语言
     */
    public static String getCandidateLanguages(List<LanguageListItem> languageList) {
        // The locale contributes at most one code. The fixed four-language list is used when the
        // locale is null, finds no match, or anything in the try block throws.
        List<String> candidates = new ArrayList<>();
        try {
            Locale locale = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext());
            if(locale != null) {
                String language = locale.getLanguage();//如语言:zh
                String country = locale.getCountry();//如国家/地区:CN
                // The key is the language plus an upper-cased country suffix. Example: language
                // "zh" with country "cn" → "zh-CN"; language "en" with no country → "en".
                if(TextUtils.isEmpty(country)) {
                    country = "";
                } else {
                    country = "-" + country.toUpperCase();
                }
                // The lookup goes through getLanguageListItem, so the key is matched by whichever
                // constant class the current settings select.
                LanguageListItem item = getLanguageListItem(language + country, languageList);
                if(item != null) {
                    // The matched item's own lang is added, not the key that was built, so the
                    // output uses the list's code form.
                    candidates.add(item.getLang());
                }
            }
        } catch (Exception e) {
        }
        // Exceptions in the locale lookup are caught and ignored, so a failure only shows up as
        // this fallback.
        if(candidates.isEmpty()) {
            candidates.add("zh-CN");
            candidates.add("en-US");
            candidates.add("ja-JP");
            candidates.add("ko-KR");
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Codes are joined with commas and no trailing comma. Example: the four fallback codes
        // give "zh-CN,en-US,ja-JP,ko-KR"; a single locale match gives just that code.
        for(int i=0; i<candidates.size(); i++) {
            stringBuilder.append(candidates.get(i));
            if(i < candidates.size() - 1) {
                stringBuilder.append(",");
            }
        }
        LogUtil.info(TAG, "getCandidateLanguages: " + stringBuilder);
        return stringBuilder.toString();
    }



    /**
     * 获取候选语种，按实时转写语种列表匹配，以逗号分隔
     */
    public static String getCandidateLanguages() {
        // Matches against getRtasrLanguageList, so the result follows the same API and server-type
        // rules as that list.
        return getCandidateLanguages(getRtasrLanguageList());
    }

    /**
     * 获取候选语种，以列表形式返回
     */
    public static List<String> getCandidateLanguagesList() {
        // Same locale matching and fallback as getCandidateLanguages(List), but always against
        // getRtasrLanguageList, and it returns the unjoined list.
        List<String> candidates = new ArrayList<>();
        try {
            Locale locale = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext());
            if(locale != null) {
                String language = locale.getLanguage();//如语言:zh
                String country = locale.getCountry();//如国家/地区:CN
                if(TextUtils.isEmpty(country)) {
                    country = "";
                } else {
                    country = "-" + country.toUpperCase();
                }
                // getRtasrLanguageList runs inside the try, so an exception from it also leads to
                // the four-language fallback.
                LanguageListItem item = getLanguageListItem(language + country, getRtasrLanguageList());
                if(item != null) {
                    candidates.add(item.getLang());
                }
            }
        } catch (Exception e) {
        }
        if(candidates.isEmpty()) {
            candidates.add("zh-CN");
            candidates.add("en-US");
            candidates.add("ja-JP");
            candidates.add("ko-KR");
        }
        LogUtil.info(TAG, "getCandidateLanguagesList: " + candidates);
        return candidates;
    }

    /**
     * 清除翻译语种缓存
     */
    public static void removeLanguageCache() {
        // If SpUtil is not initialized, nothing is removed and the method returns silently.
        if(!SpUtil.getInstance().isInit()) {
            return;
        }
        // Each feature stores an input/output pair of keys, and both keys are removed; "cr_lang"
        // is a single key with no pair.
        SpUtil.getInstance().remove("mt_lang_in");
        SpUtil.getInstance().remove("mt_lang_out");

        SpUtil.getInstance().remove("ct_lang_in");
        SpUtil.getInstance().remove("ct_lang_out");

        SpUtil.getInstance().remove("vt_lang_in");
        SpUtil.getInstance().remove("vt_lang_out");

        SpUtil.getInstance().remove("si_lang_in");
        SpUtil.getInstance().remove("si_lang_out");

        SpUtil.getInstance().remove("ft_lang_in");
        SpUtil.getInstance().remove("ft_lang_out");

        SpUtil.getInstance().remove("cat_lang_in");
        SpUtil.getInstance().remove("cat_lang_out");

        SpUtil.getInstance().remove("video_lang_in");
        SpUtil.getInstance().remove("video_lang_out");

        SpUtil.getInstance().remove("cr_lang");

        SpUtil.getInstance().remove("vt_lang_in");
        SpUtil.getInstance().remove("vt_lang_out");
    }
}
