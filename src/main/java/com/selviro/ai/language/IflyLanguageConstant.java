/*
 * Holds the app's language codes and builds static tables of LanguageListItem entries, once,
 * during class initialization. There is a table for each feature and server region: text
 * translation, RTASR, RAASR, free talk, ASR and record summary, plus a set of languages that
 * getSimulInterpLanguageList appends outside overseas mode. Each entry pairs a country icon
 * drawable and a name string resource with a code, and can carry further strings, some passed to
 * the constructor and some set afterwards through setItsLang or setAiAsrLang. The list getters
 * read the server type from SettingsManager on each call and return the matching shared table;
 * several region fields point to the same list object. The lookup methods scan tables in a fixed
 * order and take the first entry whose getLang equals the code, with a fallback when nothing
 * matches.
 */
package com.selviro.ai.language;

import android.content.Context;

import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so no instance is needed. The tables are filled once during class
 * initialization by the two static blocks below, which run in the order they appear, each after
 * the field declarations above it.
 */
public class IflyLanguageConstant {

    /**
     * Log tag passed to LogUtil.info by getCandidateLanguages; no other method here logs.
     */
    public static final String TAG = "IflyLanguageConstant";
    /**
     * The code that Chinese resolves to in every lookup. getLanguageSpokesman and
     * getCandidateLanguages turn an incoming "zh" into this value before searching.
     * getCandidateLanguages also returns it on its own when the app locale finds no entry.
     */
    public static final String CHINESE = "cn";
    /**
     * Codes with the CN_ prefix key speech variants. Most of them appear only in
     * ASR_LANGUAGE_LIST_CN. CN_UYGHUR and CN_TIBETAN also appear in RTASR_LANGUAGE_LIST_CN.
     * CN_CANTONESE is in every table except the free-talk and simultaneous-interpretation lists.
     */
    public static final String CN_CANTONESE = "cn_cantonese";
    public static final String CN_UYGHUR = "cn_uyghur";
    public static final String CN_MINNANESE = "cn_minnanese";
    public static final String CN_WUHANESE = "cn_wuhanese";
    public static final String CN_SHANDONGNESE = "cn_shandongnese";
    public static final String CN_HENANESE = "cn_henanese";
    public static final String CN_TAIWANESE = "cn_taiwanese";
    public static final String CN_SHANXINESE = "cn_shanxinese";
    public static final String CN_HEFEINESE = "cn_hefeinese";
    public static final String CN_SHANGHAINESE = "cn_shanghainese";
    public static final String CN_DONGBEIESE = "cn_dongbeiese";
    public static final String CN_SICHUANESE = "cn_sichuanese";
    public static final String CN_CHANGSHANESE = "cn_changshanese";
    public static final String CN_TIBETAN = "cn_tibetan";
    /**
     * These two codes contain a hyphen, unlike the underscore-joined CN_ codes, and must be passed
     * exactly as written. The SG text table spells "zh-TW" as a literal with the same value rather
     * than using ZH_TW.
     */
    public static final String ZH_HANT = "zh-Hant";
    public static final String ZH_TW = "zh-TW";
    /**
     * Lookups compare codes with equals against getLang, so matching is exact and case-sensitive.
     * For example, "EN" does not find the English entry keyed by this constant.
     */
    public static final String ENGLISH = "en";
    public static final String JAPANESE = "ja";
    public static final String KOREAN = "ko";
    public static final String FRENCH = "fr";
    public static final String SPANISH = "es";
    public static final String RUSSIAN = "ru";
    public static final String ARABIC = "ar";
    public static final String ITALIAN = "it";
    public static final String TURKISH = "tr";
    public static final String VIETNAMESE = "vi";
    public static final String THAI = "th";
    public static final String GERMAN = "de";
    public static final String KAZAKH = "kka";
    public static final String HINDI = "hi";
    public static final String TELUGU = "te";
    public static final String URDU = "ur";
    /**
     * FILIPINO keys a single entry, in the SG text table. Every other entry named with
     * ysai_language_fil is keyed by the literal "tl", so "fil" and "tl" reach different items.
     */
    public static final String FILIPINO = "fil";
    public static final String TAGALOG = "tl";
    public static final String AFRIKAANS = "af";
    public static final String AMHARIC = "am";
    public static final String AZERBAIJANI = "az";
    public static final String BENGALI = "bn";
    public static final String CATALAN = "ca";
    public static final String CZECH = "cs";
    public static final String DANISH = "da";
    public static final String GREEK = "el";
    public static final String PERSIAN = "fa";
    public static final String FINNISH = "fi";
    public static final String HEBREW = "he";
    public static final String CROATIAN = "hr";
    public static final String HUNGARIAN = "hu";
    public static final String ARMENIAN = "hy";
    public static final String INDONESIAN = "id";
    public static final String ICELANDIC = "is";
    public static final String KHMER = "km";
    public static final String MALAYALAM = "ml";
    public static final String MARATHI = "mr";
    public static final String BOKMAL_NORWEGIAN = "nb";
    public static final String NEPALI = "ne";
    public static final String DUTCH = "nl";
    public static final String POLISH = "pl";
    public static final String PORTUGUESE = "pt";
    public static final String SINHALESE = "si";
    public static final String SLOVAK = "sk";
    public static final String JAVANESE = "jv";
    public static final String SLOVENIAN = "sl";
    public static final String SERBIAN = "sr";
    public static final String SUNDANESE = "su";
    public static final String SWEDISH = "sv";
    public static final String SWAHILI = "sw";
    public static final String TAMIL = "ta";
    public static final String MALAY = "ms";
    public static final String UKRAINIAN = "uk";
    public static final String ZULU = "zu";
    /**
     * INNER_MONGOLIAN ("mn") is shown with the ic_country_cn icon, and OUTER_MONGOLIAN ("nm") with
     * ic_country_mn. Icons therefore cannot be derived from a code by appending it to
     * "ic_country_".
     */
    public static final String INNER_MONGOLIAN = "mn";
    public static final String BURMESE = "my";
    public static final String OUTER_MONGOLIAN = "nm";
    public static final String PASHTO = "ps";
    public static final String HAUSA = "ha";
    public static final String UZBEK = "uz";
    public static final String TURKMEN = "tk";
    public static final String TAJIK = "tg";
    public static final String BULGARIAN = "bg";

    /**
     * Most constants from here on are used only by the later entries of the SG text-translation
     * table. GEORGIAN, LAO, LATVIAN, LITHUANIAN and ROMANIAN are the exceptions, since CN tables
     * use them as well.
     */
    public static final String SHONA = "sn";
    public static final String XHOSA = "xh";
    public static final String YORUBA = "yo";
    public static final String ALBANIAN = "sq";
    public static final String ASSAMESE = "as";
    public static final String BASHKIR = "ba";  // Bashkir
    public static final String BASQUE = "eu";
    public static final String BELARUSIAN = "be";
    public static final String BHOJPURI = "bho"; // Bhojpuri
    public static final String BOSNIAN = "bs";
    public static final String DHIVEHI = "dv"; // Dhivehi
    public static final String DOGRI = "doi";  // Dogri
    public static final String ESTONIAN = "et";
    public static final String FIJIAN = "fj";
    public static final String GALICIAN = "gl";
    public static final String GEORGIAN = "ka";
    public static final String GUJARATI = "gu";
    public static final String HAITIAN_CREOLE = "ht"; // haiti
    public static final String IGBO = "ig";
    public static final String IRISH = "ga";
    public static final String KANNADA = "kn";
    public static final String KINYARWANDA = "rw";
    public static final String KONKANI = "gom";    // Konkani
    public static final String KURDISH__CENTRAL = "ku";   // Kurdish (Central)
    public static final String KYRGYZ = "ky";
    public static final String LAO = "lo";
    public static final String LATVIAN = "lv";
    public static final String LINGALA = "ln";
    public static final String LITHUANIAN = "lt";
    public static final String LUXEMBOURGISH = "lb";
    public static final String MACEDONIAN = "mk";
    public static final String MAITHILI = "mai"; // Maithili
    public static final String MALAGASY = "mg";
    public static final String MALTESE = "mt";
    public static final String MAORI = "mi"; // Māori
    public static final String NORTHERN_SOTHO = "nso";
    public static final String ODIA = "or";
    public static final String PUNJABI = "pa";
    public static final String ROMANIAN = "ro";
    public static final String SAMOAN = "sm";
    public static final String SESOTHO = "st";
    public static final String SETSWANA = "tn";
    public static final String SINDHI = "sd";
    public static final String SOMALI = "so";
    public static final String TATAR = "tt";
    public static final String TIGRINYA = "ti";
    public static final String UYGHUR = "ug";
    public static final String WELSH = "cy";
    public static final String YUCATEC_MAYA = "yua";
    /**
     * RTASR tables, one per region, filled in the second static block and returned by
     * getRtasrLanguageList. RAASR_LANGUAGE_LIST_CN is later pointed at the CN list here, so adding
     * to or removing from it changes what both getters return.
     */
    private static List<LanguageListItem> RTASR_LANGUAGE_LIST_CN = new ArrayList<>();
    /**
     * Read only through getRtasrLanguageList, and therefore through getSimulInterpLanguageList.
     * getLanguageSpokesman's SG branch searches RTASR_LANGUAGE_LIST_EU, not this list.
     */
    private static List<LanguageListItem> RTASR_LANGUAGE_LIST_SG = new ArrayList<>();
    private static List<LanguageListItem> RTASR_LANGUAGE_LIST_EU = new ArrayList<>();
    /**
     * Declared final, so the reference cannot change; the list itself stays mutable and is filled
     * by the first static block. isSimulInterpUnsupportedLanguage reads it to answer its question,
     * getSimulInterpLanguageList appends it outside overseas mode, and getLanguageStr searches it
     * before every other table.
     */
    private final static List<LanguageListItem> SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST = new ArrayList<>();

    static {
        // Static initializers run in textual order, so this block runs after the four fields above
        // have their empty lists. It must stay below this field's declaration, since reading the
        // field before it is declared is not allowed. Each entry uses the three-argument form
        // (icon, name, code) with a literal code rather than a constant.
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, "tr"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, "th"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, "bn"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, "cs"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, "el"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, "fa"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, "hi"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, "id"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, "ro"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, "nl"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, "pl"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, "pt"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, "sv"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_tz, R.string.ysai_language_swahili, "sw"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, "ta"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, "ms"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, "uk"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, "ur"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, "bg"));
        // Kazakh is keyed "kk" here, not by KAZAKH ("kka"). A lookup for KAZAKH's value does not
        // match this entry, while "kk" does.
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_kz, R.string.ysai_language_kazakh, "kk"));

        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_fi, R.string.ysai_language_finnish, "fi"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_il, R.string.ysai_language_hebrew, "he"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_is, R.string.ysai_language_icelandic, "is"));
        // This entry pairs "tl" with the ysai_language_tagalog name. The text, free-talk and ASR
        // tables label the same code with ysai_language_fil.
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_tagalog, "tl"));

        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_kh, R.string.ysai_language_khmer, "km"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_la, R.string.ysai_language_lao, "lo"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_rs, R.string.ysai_language_serbian, "sr"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_mm, R.string.ysai_language_burmese, "my"));
        SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST.add(new LanguageListItem(R.drawable.ic_country_tj, R.string.ysai_language_tajik, "tg"));
    }

    /**
     * RAASR_LANGUAGE_LIST_CN and RAASR_LANGUAGE_LIST_EU are later reassigned to other lists. The
     * lists allocated for those two here are dropped, and only RAASR_LANGUAGE_LIST_SG is filled in
     * place.
     */
    private static List<LanguageListItem> RAASR_LANGUAGE_LIST_CN = new ArrayList<>();
    private static List<LanguageListItem> RAASR_LANGUAGE_LIST_SG = new ArrayList<>();
    private static List<LanguageListItem> RAASR_LANGUAGE_LIST_EU = new ArrayList<>();

    /**
     * Text-translation tables. TEXT_TRANS_LANGUAGE_LIST_EU is later assigned the SG list, so the
     * EU and SG fields hold one object, and its own empty list here is never used.
     */
    private static List<LanguageListItem> TEXT_TRANS_LANGUAGE_LIST_CN = new ArrayList<>();
    private static List<LanguageListItem> TEXT_TRANS_LANGUAGE_LIST_SG = new ArrayList<>();
    private static List<LanguageListItem> TEXT_TRANS_LANGUAGE_LIST_EU = new ArrayList<>();

    /**
     * The SG and EU free-talk fields are later assigned the CN list. All three fields then hold
     * one object, and adding an item to any of them shows in every free-talk lookup.
     */
    private static List<LanguageListItem> FREE_TALK_LANGUAGE_LIST_CN = new ArrayList<>();
    private static List<LanguageListItem> FREE_TALK_LANGUAGE_LIST_SG = new ArrayList<>();
    private static List<LanguageListItem> FREE_TALK_LANGUAGE_LIST_EU = new ArrayList<>();

    /**
     * Only a CN variant exists. getAsrLanguageList returns it for every server type, and
     * getLanguageSpokesman reads it only in its default branch.
     */
    private static List<LanguageListItem> ASR_LANGUAGE_LIST_CN = new ArrayList<>();

    /**
     * Not searched by any lookup in this class; reachable only through getRecordSummaryList.
     */
    private static List<LanguageListItem> RECORD_SUMMARY_LIST_CN = new ArrayList<>();

    static {
        // This block must stay below the declarations it fills, because field initializers and
        // static blocks run in textual order. Entries carry an optional fourth string, and the
        // three-argument form used from Kazakh onward leaves it out. getLanguageSpokesman returns
        // getSpokesman of whichever entry it matches first.
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "x4_lingxiaolu_en"));
        // Built as a local because it is the only entry in this table also given a setItsLang
        // value ("yue") before it is added.
        LanguageListItem cnCantoneseItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x_xiaomei");
        cnCantoneseItem.setItsLang("yue");
        TEXT_TRANS_LANGUAGE_LIST_CN.add(cnCantoneseItem);
        // Traditional Chinese and zh-TW reuse Chinese's icon and fourth string, so each differs
        // from the Chinese entry only in its code and name resource.
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_hant, ZH_HANT, "x4_lingxiaolu_en"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_TW, ZH_TW, "x4_lingxiaolu_en"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "x4_enus_catherine_profnews"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "x2_jajp_zhongcun"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN, "x2_ruru_keshu"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "x2_mariane"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "x2_spes_aurora"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, ITALIAN, "x2_itit_anna"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, TURKISH, "x2_trtr_ersoy"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "yingying"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "x2_kokr_miya"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "x2_dede_christiane"));
        // Unlike the SG table, the CN Kazakh entry gets no setItsLang value and has no fourth
        // string.
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kz, R.string.ysai_language_kazakh, KAZAKH));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_afrikaans, AFRIKAANS));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_et, R.string.ysai_language_amharic, AMHARIC));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_az, R.string.ysai_language_azerbaijani, AZERBAIJANI));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, BENGALI, "x2_bnbd_elmy"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_catalan, CATALAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, CZECH, "x2_cscz_petra"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_dk, R.string.ysai_language_danish, DANISH));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, GREEK, "x2_elgr_dimitra"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, PERSIAN, "x2_fair_saheli"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fi, R.string.ysai_language_finnish, FINNISH));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_il, R.string.ysai_language_hebrew, HEBREW));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, HINDI, "x2_hiin_mohita"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_hr, R.string.ysai_language_croatian, CROATIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_hu, R.string.ysai_language_hungarian, HUNGARIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_am, R.string.ysai_language_armenian, ARMENIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_IdId_Fira"));
        // Keyed by the literal "tl", the same code the simultaneous-interpretation list uses for
        // its Tagalog entry. When getLanguageStr resolves "tl", it finds that earlier entry first.
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_fil, "tl", "x2_tlph_grace"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, ROMANIAN, "x2_roro_miruna"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ge, R.string.ysai_language_georgian, GEORGIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kh, R.string.ysai_language_khmer, KHMER));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_la, R.string.ysai_language_lao, LAO));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lt, R.string.ysai_language_lithuanian, LITHUANIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lv, R.string.ysai_language_latvian, LATVIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_malayalam, MALAYALAM));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_marathi, MARATHI));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_no, R.string.ysai_language_bokmal_norwegian, BOKMAL_NORWEGIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_np, R.string.ysai_language_nepali, NEPALI));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, DUTCH, "x2_nlnl_robin"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, POLISH, "x2_natali"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, PORTUGUESE, "maria"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_sinhalese, SINHALESE));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_sk, R.string.ysai_language_slovak, SLOVAK));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_javanese, JAVANESE));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_si, R.string.ysai_language_slovenian, SLOVENIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_rs, R.string.ysai_language_serbian, SERBIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_sundanese, SUNDANESE));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, SWEDISH, "x2_svse_michaela"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tz, R.string.ysai_language_swahili, SWAHILI, "x2_swtz_hamdan"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, TAMIL, "x2_tain_udaya"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_telugu, TELUGU));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, MALAY, "x2_msmy_hashim"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, UKRAINIAN, "x2_ukua_halyna"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, URDU, "baili"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_zulu, ZULU));
        // The code and the icon suffix do not correspond here: "mn" uses the cn icon, and the
        // next-but-one entry ("nm") uses the mn icon.
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_inner_mongolian, INNER_MONGOLIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_mm, R.string.ysai_language_burmese, BURMESE));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_mn, R.string.ysai_language_outer_mongolian, OUTER_MONGOLIAN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_af, R.string.ysai_language_pashto, PASHTO));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_hausa, HAUSA, "x2_hang_zainab"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_uz, R.string.ysai_language_uzbek, UZBEK, "x2_uzuz_nigina"));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tm, R.string.ysai_language_turkmen, TURKMEN));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tj, R.string.ysai_language_tajik, TAJIK));
        TEXT_TRANS_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, BULGARIAN, "x2_bgbg_zlati"));


        // The SG table keys Chinese by "cn", like CN, but also sets an its-lang value of "zh".
        // Chinese, Cantonese, zh-TW, Kazakh and Norwegian are the SG entries that get such a
        // value, so each carries a second code besides its getLang.
        LanguageListItem sgChineseItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, "cn", "x_xiaoyan");
        sgChineseItem.setItsLang("zh");
        TEXT_TRANS_LANGUAGE_LIST_SG.add(sgChineseItem);
        LanguageListItem sgCantoneseItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x3_xiaoyue");
        sgCantoneseItem.setItsLang("yue");
        TEXT_TRANS_LANGUAGE_LIST_SG.add(sgCantoneseItem);

        // Uses the literal "zh-TW" both as its code and as its its-lang value.
        LanguageListItem sgZhTwItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_TW, "zh-TW", "x_xiaoyan");
        sgZhTwItem.setItsLang("zh-TW");
        TEXT_TRANS_LANGUAGE_LIST_SG.add(sgZhTwItem);
        // Several SG fourth strings differ from the CN ones for the same code, by letter case or
        // by value: "x_Catherine" here, against "x4_enus_catherine_profnews" in CN. The string
        // getLanguageSpokesman returns for one code therefore depends on the server type.
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, "en", "x_Catherine"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, "ja", "x2_zhongcun"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, "ru", "x2_ruru_keshu"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, "fr", "mariane"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, "es", "x2_SpEs_Aurora"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, "ar", "x2_aren_rania"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, "it", "x2_ItIt_Anna"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, "tr", "x2_TrTr_Ersoy"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, "vi", "x2_vivn_thuhien"));
        // SG's Thai entry carries "x2_thth_suparut", while the CN text and free-talk tables give
        // Thai "yingying". Moving an entry between tables changes what a Thai lookup returns for
        // that region.
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, "th", "x2_thth_suparut"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, "ko", "x2_KoKr_Miya"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, "de", "leonie"));
        // Keeps KAZAKH ("kka") as its code for getLang and adds "kk" through setItsLang. "kk" is
        // also the code the simultaneous list uses for getLang.
        LanguageListItem sgKazakhItem = new LanguageListItem(R.drawable.ic_country_kz, R.string.ysai_language_kazakh, KAZAKH);
        sgKazakhItem.setItsLang("kk");
        TEXT_TRANS_LANGUAGE_LIST_SG.add(sgKazakhItem);
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_afrikaans, AFRIKAANS));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_et, R.string.ysai_language_amharic, AMHARIC));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_az, R.string.ysai_language_azerbaijani, AZERBAIJANI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, BENGALI, "x2_BnBd_Elmy"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_catalan, CATALAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, CZECH, "x2_CsCz_Petra"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_dk, R.string.ysai_language_danish, DANISH));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, GREEK, "x2_ElGr_Dimitra"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, PERSIAN, "x2_FaIr_Saheli"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_fi, R.string.ysai_language_finnish, FINNISH));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_il, R.string.ysai_language_hebrew, HEBREW));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, HINDI, "x2_hiin_mohita"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_hr, R.string.ysai_language_croatian, CROATIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_hu, R.string.ysai_language_hungarian, HUNGARIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_am, R.string.ysai_language_armenian, ARMENIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_idid_kris"));
        // Icelandic is in the SG text table but not the CN one. getLanguageStr still resolves "is"
        // without reaching this table, because the simultaneous list it searches first also holds
        // "is".
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_is, R.string.ysai_language_icelandic, ICELANDIC));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_fil, "tl", "x2_tlph_grace"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, ROMANIAN, "x2_RoRo_Miruna"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ge, R.string.ysai_language_georgian, GEORGIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_kh, R.string.ysai_language_khmer, KHMER));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_la, R.string.ysai_language_lao, LAO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_lt, R.string.ysai_language_lithuanian, LITHUANIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_lv, R.string.ysai_language_latvian, LATVIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_malayalam, MALAYALAM));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_marathi, MARATHI));
        // Norwegian keeps BOKMAL_NORWEGIAN ("nb") as its code and gets "no" as its its-lang value.
        // Lookups by "no" do not find it, since they compare getLang only.
        LanguageListItem sgNorwegianItem = new LanguageListItem(R.drawable.ic_country_no, R.string.ysai_language_bokmal_norwegian, BOKMAL_NORWEGIAN);
        sgNorwegianItem.setItsLang("no");
        TEXT_TRANS_LANGUAGE_LIST_SG.add(sgNorwegianItem);
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_np, R.string.ysai_language_nepali, NEPALI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, DUTCH, "x2_NlNl_Robin"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, POLISH, "x2_PlPl_Malgorzata"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, PORTUGUESE, "x2_PtPt_Pedro"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_sinhalese, SINHALESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_sk, R.string.ysai_language_slovak, SLOVAK));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_javanese, JAVANESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_si, R.string.ysai_language_slovenian, SLOVENIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_rs, R.string.ysai_language_serbian, SERBIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_sundanese, SUNDANESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, SWEDISH, "x2_SvSe_Michaela"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_tz, R.string.ysai_language_swahili, SWAHILI, "x2_swtz_hamdan"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, TAMIL, "x2_TaIn_Udaya"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_telugu, TELUGU));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, MALAY, "x2_msmy_hashim"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, UKRAINIAN, "x2_UkUa_Halyna"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, URDU, "x2_urpk_noreen"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_zulu, ZULU));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_inner_mongolian, INNER_MONGOLIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mm, R.string.ysai_language_burmese, BURMESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_af, R.string.ysai_language_pashto, PASHTO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_hausa, HAUSA, "x2_hang_zainab"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_uz, R.string.ysai_language_uzbek, UZBEK, "x2_uzuz_nigina"));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_tm, R.string.ysai_language_turkmen, TURKMEN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_tj, R.string.ysai_language_tajik, TAJIK));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, BULGARIAN, "x2_BgBg_Zlati"));


        // 海外版----------------
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_al, R.string.ysai_language_sq, ALBANIAN));

        // Every entry in this section uses the three-argument form, and none of their codes
        // appears in any other table. getLanguageListItem(String), which searches only CN tables,
        // therefore returns null for codes such as "sq" or "yua".
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_as, ASSAMESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_ba, BASHKIR));

        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_eu, BASQUE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_by, R.string.ysai_language_be, BELARUSIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_bho, BHOJPURI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ba, R.string.ysai_language_bs, BOSNIAN));

        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mv, R.string.ysai_language_dv, DHIVEHI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_doi, DOGRI));

        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ee, R.string.ysai_language_et, ESTONIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_fj, R.string.ysai_language_fj, FIJIAN));
        // Not matched by a lookup for "tl"; only the exact code "fil" reaches this entry.
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_fil, FILIPINO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_gl, GALICIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_gu, GUJARATI));

        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ht, R.string.ysai_language_ht, HAITIAN_CREOLE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_ig, IGBO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ie, R.string.ysai_language_ga, IRISH));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_kn, KANNADA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_rw, R.string.ysai_language_rw, KINYARWANDA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_gom, KONKANI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_iq, R.string.ysai_language_ku, KURDISH__CENTRAL));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_kg, R.string.ysai_language_ky, KYRGYZ));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cd, R.string.ysai_language_ln, LINGALA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_lu, R.string.ysai_language_lb, LUXEMBOURGISH));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mk, R.string.ysai_language_mk, MACEDONIAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_mai, MAITHILI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mg, R.string.ysai_language_mg, MALAGASY));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mt, R.string.ysai_language_mt, MALTESE));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_nz, R.string.ysai_language_mi, MAORI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_nso, NORTHERN_SOTHO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_or, ODIA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_pa, PUNJABI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ws, R.string.ysai_language_sm, SAMOAN));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ls, R.string.ysai_language_st, SESOTHO));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_zw, R.string.ysai_language_sn, SHONA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_sd, SINDHI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_so, R.string.ysai_language_so, SOMALI));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_tt, TATAR));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_er, R.string.ysai_language_ti, TIGRINYA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_bw, R.string.ysai_language_tn, SETSWANA));
        // UYGHUR ("ug") is separate from CN_UYGHUR, which the recognition tables use. Both entries
        // show the same ysai_language_ug name resource but have different codes.
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_ug, UYGHUR));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_gb_wls, R.string.ysai_language_cy, WELSH));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_za, R.string.ysai_language_xh, XHOSA));
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_yo, YORUBA));
        // The last SG text entry. Right after it, the EU field is assigned this same list, so both
        // regions share every entry added above.
        TEXT_TRANS_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_mx, R.string.ysai_language_yua, YUCATEC_MAYA));
        // 海外版----------------


        TEXT_TRANS_LANGUAGE_LIST_EU = TEXT_TRANS_LANGUAGE_LIST_SG;


        // The CN real-time table mixes three- and four-argument entries and carries none of the
        // three trailing strings the SG and EU tables pass. The RAASR CN field is later set to
        // this object as well.
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x_xiaomei"));
        // Of the codes in this table, only CN_UYGHUR and CN_TIBETAN are missing from
        // TEXT_TRANS_LANGUAGE_LIST_CN. They are the only ones getLanguageSpokesman's CN branch
        // takes from this table, since it searches the text table first.
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_ug, CN_UYGHUR, "x2_ugsp_dilare"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_bo, CN_TIBETAN, "x2_BoCn_YangJin"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE));
        // For "ko" the CN branch of getLanguageSpokesman stops at the text-table entry, so this
        // entry's "zhimin" is not what that method returns.
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "zhimin"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "ThuHien"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "gabriela"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, ITALIAN, "Anna"));
        RTASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania"));

        // Every SG entry uses the seven-argument form. The sixth string is "mandarin" except for
        // Cantonese, and the last varies by language among "ist_open", "ist", "ist_cbb",
        // "ist_huanyu" and "ist_hy".
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "x_xiaoyan", "zh_cn", "mandarin", "ist_open"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x3_xiaoyue", "zh_cn", "cantonese", "ist"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "x_Catherine", "en_us", "mandarin", "ist_open"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "mariane", "fr_fr", "mandarin", "ist_open"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "leonie", "de_de", "mandarin", "ist_cbb"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "x2_zhongcun", "ja_jp", "mandarin", "ist"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "x2_KoKr_Miya", "ko_kr", "mandarin", "ist"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien", "vi_vn", "mandarin", "ist_open"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "gabriela", "es_es", "mandarin", "ist"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania", "ar_il", "mandarin", "ist_huanyu"));
        // Thai and Indonesian are the SG real-time entries whose codes are also in
        // SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST; isSimulInterpUnsupportedLanguage reports both as
        // unsupported outside overseas mode.
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "x2_thth_suparut", "th_TH", "mandarin", "ist_open"));
        RTASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_idid_kris", "id_id", "mandarin", "ist_hy"));


        // Every EU entry ends with "mandarin" and "ist_mul_sp", Cantonese included. The EU table
        // holds every SG real-time code plus more, such as Russian and Italian, which the SG table
        // lacks.
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "x_xiaoyan", "zh_cn", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x3_xiaoyue", "zh_YUE", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "x_Catherine", "en_us", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "x2_zhongcun", "ja_jp", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN, "x2_ruru_keshu", "ru_RU", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "mariane", "fr_fr", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "x2_SpEs_Aurora", "es_es", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania", "ar_il", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, ITALIAN, "x2_ItIt_Anna", "it_IT", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, TURKISH, "x2_trtr_ersoy", "tr_TR", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien", "vi_VN", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "x2_thth_suparut", "th_TH", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "x2_KoKr_Miya", "ko_kr", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "leonie", "de_DE", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, BENGALI, "x2_BnBd_Elmy", "bn_BD", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, CZECH, "x2_CsCz_Petra", "cs_CZ", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, GREEK, "x2_ElGr_Dimitra", "el_GR", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, PERSIAN, "x2_FaIr_Saheli", "fa_IR", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, HINDI, "x2_hiin_mohita", "hi_IN", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_idid_kris", "id_ID", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, ROMANIAN, "x2_RoRo_Miruna", "ro_RO", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, DUTCH, "x2_NlNl_Robin", "nl_NL", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, POLISH, "x2_PlPl_Malgorzata", "pl_PL", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, PORTUGUESE, "x2_PtPt_Pedro", "pt_PT", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, SWEDISH, "x2_SvSe_Michaela", "sv_SE", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, TAMIL, "x2_TaIn_Udaya", "ta_IN", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, MALAY, "x2_msmy_hashim", "ms_MY", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, UKRAINIAN, "x2_ukua_halyna", "uk_UA", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, URDU, "x2_urpk_noreen", "ur_IN", "mandarin", "ist_mul_sp"));
        RTASR_LANGUAGE_LIST_EU.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, BULGARIAN, "x2_BgBg_Zlati", "bg_BG", "mandarin", "ist_mul_sp"));


        // From here on the RAASR and RTASR CN fields are one object. getRaasrLanguageList and
        // getRtasrLanguageList both return it on their default branch.
        RAASR_LANGUAGE_LIST_CN = RTASR_LANGUAGE_LIST_CN;

        // RAASR SG entries use a five-argument form. The fourth string is empty for Chinese,
        // English, French, German and Japanese; the fifth is a per-language string.
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "", "iflyrec_voice_cn_10m_ed"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x_xiaomei", "iflyrec_voice_yueyu_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "", "iflyrec_voice_cn_10m_ed"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "", "iflyrec_voice_fr_fr_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "", "iflyrec_voice_de_de_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "", "iflyrec_voice_ja_jp_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "zhimin", "iflyrec_voice_ko_kr_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "gabriela", "iflyrec_voice_es_es_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien", "iflyrec_voice_vi_vn_vais_24h"));
        RAASR_LANGUAGE_LIST_SG.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "x2_thth_suparut", "iflyrec_voice_th_th_sp_24h"));

        // EU shares the SG object, so getRaasrLanguageList returns the same list for SG, RIYADH
        // and IRELAND.
        RAASR_LANGUAGE_LIST_EU = RAASR_LANGUAGE_LIST_SG;


        // Chinese, Traditional Chinese and zh-TW each get setAiAsrLang("zh"), so they share one
        // ai-asr value while keeping distinct codes. Filipino, further down, is the only other
        // entry here given one.
        LanguageListItem freeTalkChineseItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "x4_lingxiaolu_en");
        freeTalkChineseItem.setAiAsrLang("zh");
        FREE_TALK_LANGUAGE_LIST_CN.add(freeTalkChineseItem);
        LanguageListItem freeTalkZhHantItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_hant, ZH_HANT, "x4_lingxiaolu_en");
        freeTalkZhHantItem.setAiAsrLang("zh");
        FREE_TALK_LANGUAGE_LIST_CN.add(freeTalkZhHantItem);
        LanguageListItem freeTalkZhTwItem = new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_TW, ZH_TW, "x4_lingxiaolu_en");
        freeTalkZhTwItem.setAiAsrLang("zh");
        FREE_TALK_LANGUAGE_LIST_CN.add(freeTalkZhTwItem);
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "x4_enus_catherine_profnews"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "x2_jajp_zhongcun"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN, "x2_ruru_keshu"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "x2_mariane"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "x2_spes_aurora"));
        // The fourth string here ("Anna") differs from the one the CN text table gives Italian.
        // Code alone does not fix this string across tables.
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, ITALIAN, "Anna"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, TURKISH, "x2_trtr_ersoy"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "yingying"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "x2_kokr_miya"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "x2_dede_christiane"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, BENGALI, "x2_bnbd_elmy"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, CZECH, "x2_cscz_petra"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, GREEK, "x2_elgr_dimitra"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, PERSIAN, "x2_fair_saheli"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, HINDI, "x2_hiin_mohita"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_IdId_Fira"));
        // Keyed "tl" like the text tables, with an ai-asr value of "fil", so a code other than its
        // getLang is available to whatever reads that value.
        LanguageListItem freeTalkFilipinoItem = new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_fil, "tl", "x2_tlph_grace");
        freeTalkFilipinoItem.setAiAsrLang("fil");
        FREE_TALK_LANGUAGE_LIST_CN.add(freeTalkFilipinoItem);
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, ROMANIAN, "x2_roro_miruna"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, DUTCH, "x2_nlnl_robin"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, POLISH, "x2_natali"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, PORTUGUESE, "maria"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, SWEDISH, "x2_svse_michaela"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tz, R.string.ysai_language_swahili, SWAHILI, "x2_swtz_hamdan"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, TAMIL, "x2_tain_udaya"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, MALAY, "x2_msmy_hashim"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, UKRAINIAN, "x2_ukua_halyna"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, URDU, "baili"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_hausa, HAUSA, "x2_hang_zainab"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_uz, R.string.ysai_language_uzbek, UZBEK, "x2_uzuz_nigina"));
        FREE_TALK_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, BULGARIAN, "x2_bgbg_zlati"));

        // After these two assignments the free-talk fields for all three regions are one list. The
        // SG and EU lists allocated at their declarations are discarded.
        FREE_TALK_LANGUAGE_LIST_SG = FREE_TALK_LANGUAGE_LIST_CN;
        FREE_TALK_LANGUAGE_LIST_EU = FREE_TALK_LANGUAGE_LIST_CN;

        // Each dialect entry shares "zh_cn" as its fifth string and differs in the sixth. Every
        // seven-argument entry in this table ends with "iat".
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE, "x4_lingxiaolu_en", "zh_cn", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x_xiaomei", "zh_cn", "cantonese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_minnanese, CN_MINNANESE, "x3_linlin", "zh_cn", "minnanese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_wuhan, CN_WUHANESE, "x2_xiaowang", "zh_cn", "wuhanese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_shandongnese, CN_SHANDONGNESE, "x2_xiaodong", "zh_cn", "shandongnese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_henan, CN_HENANESE, "x2_xiaokun", "zh_cn", "henanese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_taiwan, CN_TAIWANESE, "x_yuer", "zh_cn", "taiwanese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_shanxi, CN_SHANXINESE, "x2_xiaoying", "zh_cn", "shanxinese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_hefei, CN_HEFEINESE, "x2_xiaofei", "zh_cn", "hefeinese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_shanghai, CN_SHANGHAINESE, "x3_ziling", "zh_cn", "shanghainese", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_dongbei, CN_DONGBEIESE, "x4_xiaobei", "zh_cn", "dongbeiese", "iat"));
        // The sixth string here is "lmz" rather than a word ending in "-ese" like the other
        // dialects. It is passed through unchanged.
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_lmz, CN_SICHUANESE, "x3_xiaodu", "zh_cn", "lmz", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_cn_changsha, CN_CHANGSHANESE, "x2_xiaoqiang", "zh_cn", "changshanese", "iat"));
        // Uyghur and Tibetan use the four-argument form, so unlike the rest of the ASR table they
        // carry no trailing strings.
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_ug, CN_UYGHUR, "x2_ugsp_dilare"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_bo, CN_TIBETAN, "x2_BoCn_YangJin"));

        // General languages from here on, each with "mandarin" in the sixth position. The fifth
        // strings vary in case and separator (compare "ru-ru" with "sv_SE"). Every lookup in this
        // class compares getLang only, so that variation does not change which entry is found.
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_hant, ZH_HANT, "x4_lingxiaolu_en", "zh_cn", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_zh_TW, ZH_TW, "x4_lingxiaolu_en", "zh_cn", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH, "x4_enus_catherine_profnews", "en_us", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_sa, R.string.ysai_language_arabic, ARABIC, "x2_aren_rania", "ar_il", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bg, R.string.ysai_language_bulgarian, BULGARIAN, "x2_bgbg_zlati", "bg_bg", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_bd, R.string.ysai_language_bengali, BENGALI, "x2_bnbd_elmy", "bn_BD", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cz, R.string.ysai_language_czech, CZECH, "x2_cscz_petra", "cs_CZ", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_de, R.string.ysai_language_german, GERMAN, "x2_dede_christiane", "de_DE", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gr, R.string.ysai_language_greek, GREEK, "x2_elgr_dimitra", "el_GR", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "x2_spes_aurora", "es_es", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ir, R.string.ysai_language_persian, PERSIAN, "x2_fair_saheli", "fa_IR", "mandarin", "iat"));
        // The fifth string "fil_PH" is paired with the code "tl", so the code and the region
        // string use different prefixes for the same entry.
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ph, R.string.ysai_language_fil, "tl", "x2_tlph_grace", "fil_PH", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH, "x2_mariane", "fr_fr", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ng, R.string.ysai_language_hausa, HAUSA, "x2_hang_zainab", "ha_NG", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_in, R.string.ysai_language_hindi, HINDI, "x2_hiin_mohita", "hi_in", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_id, R.string.ysai_language_indonesian, INDONESIAN, "x2_IdId_Fira", "id_ID", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_it, R.string.ysai_language_italian, ITALIAN, "x2_itit_anna", "it_IT", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE, "x2_jajp_zhongcun", "ja_jp", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "x2_kokr_miya", "ko_kr", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_my, R.string.ysai_language_malay, MALAY, "x2_msmy_hashim", "ms_MY", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_nl, R.string.ysai_language_dutch, DUTCH, "x2_nlnl_robin", "nl_NL", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pl, R.string.ysai_language_polish, POLISH, "x2_natali", "pl_pl", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pt, R.string.ysai_language_portuguese, PORTUGUESE, "maria", "pt_PT", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ro, R.string.ysai_language_romanian, ROMANIAN, "x2_roro_miruna", "ro_ro", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN, "x2_ruru_keshu", "ru-ru", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_se, R.string.ysai_language_swedish, SWEDISH, "x2_svse_michaela", "sv_SE", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tz, R.string.ysai_language_swahili, SWAHILI, "x2_swtz_hamdan", "sw_KE", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_lk, R.string.ysai_language_tamil, TAMIL, "x2_tain_udaya", "ta_in", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_th, R.string.ysai_language_thai, THAI, "yingying", "th_TH", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_tr, R.string.ysai_language_turkish, TURKISH, "x2_trtr_ersoy", "tr_TR", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ua, R.string.ysai_language_ukrainian, UKRAINIAN, "x2_ukua_halyna", "uk_UA", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_pk, R.string.ysai_language_urdu, URDU, "baili", "ur_IN", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_uz, R.string.ysai_language_uzbek, UZBEK, "x2_uzuz_nigina", "uz_UZ", "mandarin", "iat"));
        ASR_LANGUAGE_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_vn, R.string.ysai_language_vietnamese, VIETNAMESE, "x2_vivn_thuhien", "vi_VN", "mandarin", "iat"));

        // Every code in this table also appears in RTASR_LANGUAGE_LIST_CN, with German left out
        // and a different order. Changing an entry here does not affect any lookup method.
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_language_chinese, CHINESE));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_cn, R.string.ysai_cn_cantonese, CN_CANTONESE, "x_xiaomei"));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_gb, R.string.ysai_language_english, ENGLISH));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_fr, R.string.ysai_language_french, FRENCH));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_jp, R.string.ysai_language_japanese, JAPANESE));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_kr, R.string.ysai_language_korean, KOREAN, "zhimin"));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_ru, R.string.ysai_language_russian, RUSSIAN));
        RECORD_SUMMARY_LIST_CN.add(new LanguageListItem(R.drawable.ic_country_es, R.string.ysai_language_spanish, SPANISH, "gabriela"));
    }

    /**
     * Returns the shared table itself, the same for every server type. Adding or removing items
     * through the result changes what every later caller receives.
     */
    public static List<LanguageListItem> getRecordSummaryList() {
        return RECORD_SUMMARY_LIST_CN;
    }

    /**
     * Like getRecordSummaryList, returns the shared CN table itself with no region choice, so
     * callers should not modify it.
     */
    public static List<LanguageListItem> getAsrLanguageList() {
        return ASR_LANGUAGE_LIST_CN;
    }

    /**
     * Reads the server type on every call, so a change of server type takes effect on the next
     * call without reloading anything. Four server types map to the SG list, IRELAND maps to the
     * EU field (the same object), and any other value, including one that matches no constant,
     * gets the CN list.
     */
    public static List<LanguageListItem> getTextTransLanguageList() {
        int server = SettingsManager.getInstance().getAdjustServerType();
        if (server == Constant.SERVER_TYPE_SG || server == Constant.SERVER_TYPE_RIYADH) {
            // SG and RIYADH share the SG text table.
            return TEXT_TRANS_LANGUAGE_LIST_SG;
        } else if (server == Constant.SERVER_TYPE_MEXICO || server == Constant.SERVER_TYPE_BRAZIL) {
            // MEXICO and BRAZIL get the same object as the branch above; they are kept as a
            // separate branch, but the result does not differ.
            return TEXT_TRANS_LANGUAGE_LIST_SG;
        } else if (server == Constant.SERVER_TYPE_IRELAND) {
            // Returns the EU field, which holds the SG list, so IRELAND also sees the SG entries,
            // including the section after Bulgarian.
            return TEXT_TRANS_LANGUAGE_LIST_EU;
        } else {
            // Default for CN and every unmatched server type.
            return TEXT_TRANS_LANGUAGE_LIST_CN;
        }
    }

    /**
     * Has no MEXICO or BRAZIL branch, unlike getTextTransLanguageList, so those server types get
     * RTASR_LANGUAGE_LIST_CN through the else branch. As with the other getters, the shared list
     * itself is returned.
     */
    public static List<LanguageListItem> getRtasrLanguageList() {
        int server = SettingsManager.getInstance().getAdjustServerType();
        // SG and RIYADH share the SG real-time table.
        if (server == Constant.SERVER_TYPE_SG || server == Constant.SERVER_TYPE_RIYADH) {
            return RTASR_LANGUAGE_LIST_SG;
        } else if (server == Constant.SERVER_TYPE_IRELAND) {
            // IRELAND gets the EU table, the largest of the three, with 30 entries.
            return RTASR_LANGUAGE_LIST_EU;
        } else {
            // Default branch; the object returned here is also what getRaasrLanguageList returns
            // on its default branch.
            return RTASR_LANGUAGE_LIST_CN;
        }
    }

    /**
     * Builds a new list every call instead of returning a shared one, so the real-time table is
     * never extended in place. The copy is shallow, so it holds the same item objects, and
     * changing an item through the result still changes the table. With the CN server type outside
     * overseas mode, the result holds the 14 real-time entries followed by the 29 unsupported
     * ones, 43 in all; in overseas mode it holds only the 14.
     */
    public static List<LanguageListItem> getSimulInterpLanguageList() {

        // Copying before appending is what keeps RTASR_LANGUAGE_LIST_* unchanged. Calling addAll
        // on the getter's result directly would grow the shared table on every call.
        List<LanguageListItem> fullLanguageList = new ArrayList<>(getRtasrLanguageList());
        // isOversea is read separately from the server type, so which entries are appended depends
        // on both settings. The unsupported entries go after all real-time entries, keeping the
        // real-time order at the front.
        if (!SettingsManager.getInstance().isOversea()) {
            // 国内环境下添加模拟同传不支持的语言列表
            fullLanguageList.addAll(SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST);
        }

        // A fresh list is returned, so the caller may change it freely without affecting later
        // calls.
        return fullLanguageList;
    }

    /**
     * Returns true only outside overseas mode and only when the code equals getLang of an entry in
     * SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST. For example, "th" gives true at home and false
     * overseas, "en" gives false in both, and "kka" gives false because the Kazakh entry is keyed
     * "kk".
     */
    public static boolean isSimulInterpUnsupportedLanguage(String language) {

        // 海外版允许使用
        if (SettingsManager.getInstance().isOversea()) {
            // Overseas mode returns before the scan, so the list is not consulted there.
            return false;
        }

        for (LanguageListItem item : SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST) {
            // The argument is passed to equals rather than being its receiver, so a null language
            // yields false instead of throwing, provided the entries' codes are non-null.
            if (item.getLang().equals(language)) {
                return true;
            }
        }

        // Reached when no entry matches; unknown codes are treated as supported.
        return false;
    }

    /**
     * Uses the same server-type branches as getRtasrLanguageList. Because of the aliasing in the
     * static block, IRELAND gets the SG list and the default branch gets the CN real-time list.
     */
    public static List<LanguageListItem> getRaasrLanguageList() {
        int server = SettingsManager.getInstance().getAdjustServerType();
        if (server == Constant.SERVER_TYPE_SG || server == Constant.SERVER_TYPE_RIYADH) {
            return RAASR_LANGUAGE_LIST_SG;
        } else if (server == Constant.SERVER_TYPE_IRELAND) {
            return RAASR_LANGUAGE_LIST_EU;
        } else {
            // Returns RTASR_LANGUAGE_LIST_CN, which the static block assigned to this field.
            return RAASR_LANGUAGE_LIST_CN;
        }
    }

    /**
     * The server type is still read, but all three branches return one object, because the SG and
     * EU free-talk fields were assigned the CN list. The branches only start to differ if those
     * assignments change.
     */
    public static List<LanguageListItem> getFreeTalkLanguageList() {
        int server = SettingsManager.getInstance().getAdjustServerType();
        if (server == Constant.SERVER_TYPE_SG || server == Constant.SERVER_TYPE_RIYADH) {
            return FREE_TALK_LANGUAGE_LIST_SG;
        } else if (server == Constant.SERVER_TYPE_IRELAND) {
            return FREE_TALK_LANGUAGE_LIST_EU;
        } else {
            return FREE_TALK_LANGUAGE_LIST_CN;
        }
    }

    /**
     * Searches region-dependent tables in a fixed order and returns getSpokesman of the first
     * entry whose code matches, or "" when none does. language must be non-null: after the "zh"
     * check it is the receiver of equals, so a null value throws NullPointerException.
     */
    public static String getLanguageSpokesman(String language) {
        int server = SettingsManager.getInstance().getAdjustServerType();
        // The tables key Chinese as "cn", so without this mapping a request for "zh" would match
        // nothing and return "". Only the exact lowercase "zh" is mapped.
        if ("zh".equals(language)) {
            language = "cn";
        }
        // SG and RIYADH search the SG text table first and the EU real-time table second. The
        // first match wins, so for "en" the text entry's value is returned and the real-time entry
        // is never read.
        if (server == Constant.SERVER_TYPE_SG || server == Constant.SERVER_TYPE_RIYADH) {
            for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_SG) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
            // Reached only when the code is missing from the SG text table. The EU real-time table
            // serves the SG and RIYADH server types here as well as IRELAND.
            for (LanguageListItem item : RTASR_LANGUAGE_LIST_EU) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
        } else if (server == Constant.SERVER_TYPE_IRELAND) {
            // The EU text field holds the SG text list, so this branch searches the same tables in
            // the same order as the one above.
            for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_EU) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
            for (LanguageListItem item : RTASR_LANGUAGE_LIST_EU) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
        } else {
            // The default branch searches three CN tables in turn. A code found only in the ASR
            // table, such as CN_SHANGHAINESE, is reached in the third pass after two full scans
            // without a match.
            for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_CN) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
            // With the tables as built, the only codes that reach a match here are CN_UYGHUR and
            // CN_TIBETAN; every other real-time CN code has already matched in the text table.
            for (LanguageListItem item : RTASR_LANGUAGE_LIST_CN) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
            // Supplies the dialect codes (CN_MINNANESE through CN_CHANGSHANESE) that neither
            // earlier CN table holds.
            for (LanguageListItem item : ASR_LANGUAGE_LIST_CN) {
                if (language.equals(item.getLang())) {
                    return item.getSpokesman();
                }
            }
        }
        // An empty string, not null, is returned when nothing matches. For example, "sq" with a CN
        // server type is in none of the three CN tables and ends here.
        return "";
    }

    /**
     * Turns a code into a display name with Context.getString, using the name resource of the
     * first matching entry across five tables. The order is fixed and ignores the server type. Any
     * code no table holds returns the Chinese name. language must be non-null, since it is the
     * receiver of equals.
     */
    public static String getLanguageStr(Context context, String language) {
        // Searched first, so its name resources take precedence for the codes it holds. "tl"
        // resolves to ysai_language_tagalog here, although the text tables label "tl" with
        // ysai_language_fil.
        for (LanguageListItem item : SIMUL_INTERP_UNSUPPORTED_LANGUAGE_LIST) {
            if (language.equals(item.getLang())) {
                // The string is resolved through the given context, so its current configuration
                // decides which translation of the name is returned.
                return context.getString(item.getLangNameResId());
            }
        }

        // Covers most codes not already matched, including every Chinese variant of the text
        // table.
        for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_CN) {
            if (language.equals(item.getLang())) {
                return context.getString(item.getLangNameResId());
            }
        }
        // With the tables as built, CN_UYGHUR and CN_TIBETAN are the only codes first matched
        // here.
        for (LanguageListItem item : RTASR_LANGUAGE_LIST_CN) {
            if (language.equals(item.getLang())) {
                return context.getString(item.getLangNameResId());
            }
        }
        // Supplies names for codes only the SG table holds, such as "sq", "fil" or UYGHUR's "ug".
        for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_SG) {
            if (language.equals(item.getLang())) {
                return context.getString(item.getLangNameResId());
            }
        }
        // Searched last, for the dialect codes such as CN_MINNANESE that no earlier table
        // contains.
        for (LanguageListItem item : ASR_LANGUAGE_LIST_CN) {
            if (language.equals(item.getLang())) {
                return context.getString(item.getLangNameResId());
            }
        }
        // Fallback for any unmatched code. A caller cannot tell a miss from a real Chinese match
        // by the returned text alone.
        return context.getString(R.string.ysai_language_chinese);
    }

    /**
     * Looks only in the CN text table and then the CN real-time table, whatever the server type.
     * It returns the shared entry itself, or null. Codes found only in SG or ASR tables, such as
     * "sq" or CN_MINNANESE, give null.
     */
    public static LanguageListItem getLanguageListItem(String lang) {
        for (LanguageListItem item : TEXT_TRANS_LANGUAGE_LIST_CN) {
            if (lang.equals(item.getLang())) {
                return item;
            }
        }
        // Reached for codes the CN text table lacks; CN_UYGHUR and CN_TIBETAN are found here.
        for (LanguageListItem item : RTASR_LANGUAGE_LIST_CN) {
            if (lang.equals(item.getLang())) {
                return item;
            }
        }
        // Callers must handle null; no default entry is substituted.
        return null;
    }

    /**
     * First-match search over a list the caller supplies. An empty list gives null. lang must be
     * non-null whenever the list has entries, since it is the receiver of equals.
     */
    public static LanguageListItem getLanguageListItem(String lang, List<LanguageListItem> languageList) {
        for (LanguageListItem item : languageList) {
            if (lang.equals(item.getLang())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a comma-separated string of candidate codes from the app locale. It collects at most
     * one code, from the locale's match in the given list, and falls back to CHINESE. For example,
     * a Japanese locale and a list containing JAPANESE give "ja", while a Portuguese locale with
     * RTASR_LANGUAGE_LIST_SG, which has no "pt" entry, gives "cn".
     */
    public static String getCandidateLanguages(List<LanguageListItem> languageList) {
        List<String> candidates = new ArrayList<>();
        try {
            // The try covers reading the locale and searching the list. Any exception there, such
            // as a null languageList, is swallowed and leaves candidates empty, so the CHINESE
            // fallback below applies.
            Locale appLocale = MultiLanguageUtil.getAppLocale(ContextUtil.getAppContext());
            if (appLocale != null) {
                String language = appLocale.getLanguage();
                // Locale.getLanguage reports Chinese as "zh", and the tables key it as CHINESE
                // ("cn"), so the code is translated before searching. A Traditional Chinese locale
                // also reports "zh" and so maps to "cn", not ZH_TW.
                LanguageListItem languageItem = getLanguageListItem(language.equals("zh") ? CHINESE : language, languageList);
                if (languageItem != null) {
                    // Adds the matched entry's own code, which equals the code searched for.
                    candidates.add(languageItem.getLang());
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // Empty when the locale was null, unmatched or failed. Chinese is then the only candidate.
        if (candidates.isEmpty()) {
            candidates.add(CHINESE);
        }
        StringBuilder sb = new StringBuilder();

        // Joins with a comma between items and none after the last. With the single candidate this
        // method can collect, the result is just that code, for example "cn".
        for (int i = 0; i < candidates.size(); i++) {
            sb.append(candidates.get(i));
            if (i < candidates.size() - 1) {
                sb.append(",");
            }
        }
        // Logs the joined value at info level under TAG before returning it.
        LogUtil.info(TAG, "getCandidateLanguages: " + sb);
        return sb.toString();
    }
}
