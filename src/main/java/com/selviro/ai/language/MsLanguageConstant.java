/*
 * Builds static language catalogues once, when the class is loaded: text translation,
 * speech-to-text, text-to-speech and voice translation. Each catalogue is a list of
 * LanguageListItem made from a tag string plus a display-string resource id and a flag drawable
 * id. The static initializer first fills three lookup tables (tag to string resource, region code
 * to flag, tag to voice name) and then builds the lists, which read those tables through
 * createLanguageItem. Public getters return fresh list copies. Lookup helpers match a code against
 * a list in up to three passes. Voice-name lookup layers exact keys, fixed aliases and a list
 * match.
 */
package com.selviro.ai.language;

import com.selviro.ai.R;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Microsoft Language Constants Manager
 * 微软语言常量管理器
 */
public class MsLanguageConstant {

    /**
     * Log tag for the single LogUtil.debug call in getLangStrResId; no other method in the class
     * logs.
     */
    private static final String TAG = "MsLanguageConstant";

    // ===== 语言列表 ===== //
    private static final List<LanguageListItem> MS_TEXT_TRANS_LANGUAGE_LIST = new ArrayList<>();
    /**
     * Speech-to-text catalogue built from region-qualified tags such as zh-CN or en-GB.
     * initTtsLanguages copies it into the TTS list, getFreeTalkLanguageList returns a copy of it,
     * and getSimulInterpLanguageList filters it. An entry added or removed here therefore shows up
     * in all four of those results, not only in getSttLanguageList.
     */
    private static final List<LanguageListItem> MS_STT_LANGUAGE_LIST = new ArrayList<>();
    /**
     * Text-to-speech catalogue. It holds the same LanguageListItem objects as the STT list, in the
     * same order, because initTtsLanguages uses addAll, which copies references rather than
     * building new items. It is not rebuilt later, so it reflects the STT list only as it stood
     * when the static initializer ran.
     */
    private static final List<LanguageListItem> MS_TTS_LANGUAGE_LIST = new ArrayList<>();
    /**
     * Voice-translation catalogue, mostly bare language codes such as af or sq.
     * getSimulInterpLanguageList also uses it as a filter, comparing each item's language part
     * against the STT items, so edits here change that derived list as well.
     */
    private static final List<LanguageListItem> MS_VOICE_TRANS_LANGUAGE_LIST = new ArrayList<>();

    // 语言资源映射
    private static final Map<String, Integer> LANGUAGE_STRING_RES_MAP = new HashMap<>();
    /**
     * Maps upper-case two-letter region codes to flag drawables. getAreaImageResId upper-cases
     * every region, including the default regions, before the get. Keys must therefore stay
     * upper-case or they can never be found.
     */
    private static final Map<String, Integer> REGION_IMAGE_RES_MAP = new HashMap<>();
    /**
     * Maps a tag string to a voice-name string. getVoiceName reads it with exact, case-sensitive
     * HashMap gets. A key spelled zh-CN-GUANGXI or sr-LATN-RS matches only that exact spelling. A
     * repeated put with an existing key replaces the earlier value.
     */
    private static final Map<String, String> LANGUAGE_VOICE_NAME_MAP = new HashMap<>();

    static {
        // Order matters here. createLanguageItem resolves string and flag ids from the tables at
        // the moment each item is built, so the tables must be filled before initializeLanguages;
        // run the other way round, every item would carry 0 for both ids. Java runs static
        // initializers in textual order, and the fields used here are declared above this block,
        // so they already exist; a declaration moved below the block would still be null when it
        // runs.
        initResourceMaps();
        // The voice table does not feed any list item. Only getVoiceName reads it, after class
        // loading, so its place among these three calls does not change the built catalogues.
        initVoiceNameMap();
        initializeLanguages();
    }

    /**
     * Fills the display-string table and the flag table. String keys mix bare languages (en),
     * region tags (en-GB), script tags (zh-Hans), regional tags with a third subtag and a few
     * other keys. Many keys share one resource: zh-CN and zh-Hans both give the simplified-Chinese
     * string, and es-ES gives the plain Spanish string. A put with a key already present silently
     * replaces the earlier value, so a new key should be checked against the whole block.
     */
    private static void initResourceMaps() {
        // 中文
        LANGUAGE_STRING_RES_MAP.put("zh", R.string.ysai_language_chinese);
        // zh-Hans and zh-CN resolve to the same simplified label, and zh-Hant and zh-HK to the
        // same traditional one, while zh-TW has a separate resource. An STT item for zh-HK and a
        // text item for zh-Hant therefore show the same text.
        LANGUAGE_STRING_RES_MAP.put("zh-Hans", R.string.ysai_language_zh_hans);
        LANGUAGE_STRING_RES_MAP.put("zh-Hant", R.string.ysai_language_zh_hant);
        LANGUAGE_STRING_RES_MAP.put("zh-TW", R.string.ysai_language_zh_TW);
        LANGUAGE_STRING_RES_MAP.put("zh-CN", R.string.ysai_language_zh_hans);
        LANGUAGE_STRING_RES_MAP.put("zh-HK", R.string.ysai_language_zh_hant);

        // 中国方言
        LANGUAGE_STRING_RES_MAP.put("wuu-CN", R.string.ysai_language_wuu_cn);
        LANGUAGE_STRING_RES_MAP.put("zh-CN-shandong", R.string.ysai_language_zh_cn_shandong);
        LANGUAGE_STRING_RES_MAP.put("zh-CN-sichuan", R.string.ysai_language_zh_cn_sichuan);
        // Two keys share the Cantonese resource. yue is the form the text and voice-translation
        // lists create items from; cn_cantonese is a further accepted key for direct string
        // lookups through getLangStrResId.
        LANGUAGE_STRING_RES_MAP.put("yue", R.string.ysai_cn_cantonese);
        LANGUAGE_STRING_RES_MAP.put("cn_cantonese", R.string.ysai_cn_cantonese);

        // 英语
        LANGUAGE_STRING_RES_MAP.put("en", R.string.ysai_language_english);
        // Each en-XX key below has its own resource, so every English STT entry shows a
        // region-specific label instead of the generic English one.
        LANGUAGE_STRING_RES_MAP.put("en-US", R.string.ysai_language_en_us);
        LANGUAGE_STRING_RES_MAP.put("en-GB", R.string.ysai_language_en_gb);
        LANGUAGE_STRING_RES_MAP.put("en-AU", R.string.ysai_language_en_au);
        LANGUAGE_STRING_RES_MAP.put("en-CA", R.string.ysai_language_en_ca);
        LANGUAGE_STRING_RES_MAP.put("en-GH", R.string.ysai_language_en_gh);
        LANGUAGE_STRING_RES_MAP.put("en-HK", R.string.ysai_language_en_hk);
        LANGUAGE_STRING_RES_MAP.put("en-IE", R.string.ysai_language_en_ie);
        LANGUAGE_STRING_RES_MAP.put("en-IN", R.string.ysai_language_en_in);
        LANGUAGE_STRING_RES_MAP.put("en-KE", R.string.ysai_language_en_ke);
        LANGUAGE_STRING_RES_MAP.put("en-NG", R.string.ysai_language_en_ng);
        LANGUAGE_STRING_RES_MAP.put("en-NZ", R.string.ysai_language_en_nz);
        LANGUAGE_STRING_RES_MAP.put("en-PH", R.string.ysai_language_en_ph);
        LANGUAGE_STRING_RES_MAP.put("en-SG", R.string.ysai_language_en_sg);
        LANGUAGE_STRING_RES_MAP.put("en-TZ", R.string.ysai_language_en_tz);
        LANGUAGE_STRING_RES_MAP.put("en-ZA", R.string.ysai_language_en_za);

        // 其他主要语言
        LANGUAGE_STRING_RES_MAP.put("ja", R.string.ysai_language_japanese);
        LANGUAGE_STRING_RES_MAP.put("ko", R.string.ysai_language_korean);
        LANGUAGE_STRING_RES_MAP.put("es", R.string.ysai_language_spanish);
        LANGUAGE_STRING_RES_MAP.put("es-AR", R.string.ysai_language_es_ar);
        LANGUAGE_STRING_RES_MAP.put("es-BO", R.string.ysai_language_es_bo);
        LANGUAGE_STRING_RES_MAP.put("es-CL", R.string.ysai_language_es_cl);
        LANGUAGE_STRING_RES_MAP.put("es-CO", R.string.ysai_language_es_co);
        LANGUAGE_STRING_RES_MAP.put("es-CR", R.string.ysai_language_es_cr);
        LANGUAGE_STRING_RES_MAP.put("es-CU", R.string.ysai_language_es_cu);
        LANGUAGE_STRING_RES_MAP.put("es-DO", R.string.ysai_language_es_do);
        LANGUAGE_STRING_RES_MAP.put("es-EC", R.string.ysai_language_es_ec);
        // es-ES reuses the generic Spanish label rather than a region label. fr-FR, de-DE, ar-SA
        // and pt-BR below follow the same pattern: the region form of each language shares the
        // bare-language resource.
        LANGUAGE_STRING_RES_MAP.put("es-ES", R.string.ysai_language_spanish);
        LANGUAGE_STRING_RES_MAP.put("es-GQ", R.string.ysai_language_es_gq);
        LANGUAGE_STRING_RES_MAP.put("es-GT", R.string.ysai_language_es_gt);
        LANGUAGE_STRING_RES_MAP.put("es-HN", R.string.ysai_language_es_hn);
        LANGUAGE_STRING_RES_MAP.put("es-MX", R.string.ysai_language_es_mx);
        LANGUAGE_STRING_RES_MAP.put("es-NI", R.string.ysai_language_es_ni);
        LANGUAGE_STRING_RES_MAP.put("es-PA", R.string.ysai_language_es_pa);
        LANGUAGE_STRING_RES_MAP.put("es-PE", R.string.ysai_language_es_pe);
        LANGUAGE_STRING_RES_MAP.put("es-PR", R.string.ysai_language_es_pr);
        LANGUAGE_STRING_RES_MAP.put("es-PY", R.string.ysai_language_es_py);
        LANGUAGE_STRING_RES_MAP.put("es-SV", R.string.ysai_language_es_sv);
        LANGUAGE_STRING_RES_MAP.put("es-US", R.string.ysai_language_es_us);
        LANGUAGE_STRING_RES_MAP.put("es-UY", R.string.ysai_language_es_uy);
        LANGUAGE_STRING_RES_MAP.put("es-VE", R.string.ysai_language_es_ve);
        LANGUAGE_STRING_RES_MAP.put("fr", R.string.ysai_language_french);
        LANGUAGE_STRING_RES_MAP.put("fr-FR", R.string.ysai_language_french);
        LANGUAGE_STRING_RES_MAP.put("fr-BE", R.string.ysai_language_fr_be);
        LANGUAGE_STRING_RES_MAP.put("fr-CH", R.string.ysai_language_fr_ch);
        LANGUAGE_STRING_RES_MAP.put("de", R.string.ysai_language_german);
        LANGUAGE_STRING_RES_MAP.put("de-AT", R.string.ysai_language_de_at);
        LANGUAGE_STRING_RES_MAP.put("de-CH", R.string.ysai_language_de_ch);
        LANGUAGE_STRING_RES_MAP.put("de-DE", R.string.ysai_language_german);
        LANGUAGE_STRING_RES_MAP.put("ru", R.string.ysai_language_russian);
        LANGUAGE_STRING_RES_MAP.put("ar", R.string.ysai_language_arabic);
        LANGUAGE_STRING_RES_MAP.put("ar-AE", R.string.ysai_language_ar_ae);
        LANGUAGE_STRING_RES_MAP.put("ar-BH", R.string.ysai_language_ar_bh);
        LANGUAGE_STRING_RES_MAP.put("ar-DZ", R.string.ysai_language_ar_dz);
        LANGUAGE_STRING_RES_MAP.put("ar-EG", R.string.ysai_language_ar_eg);
        LANGUAGE_STRING_RES_MAP.put("ar-IL", R.string.ysai_language_ar_il);
        LANGUAGE_STRING_RES_MAP.put("ar-IQ", R.string.ysai_language_ar_iq);
        LANGUAGE_STRING_RES_MAP.put("ar-JO", R.string.ysai_language_ar_jo);
        LANGUAGE_STRING_RES_MAP.put("ar-KW", R.string.ysai_language_ar_kw);
        LANGUAGE_STRING_RES_MAP.put("ar-LB", R.string.ysai_language_ar_lb);
        LANGUAGE_STRING_RES_MAP.put("ar-LY", R.string.ysai_language_ar_ly);
        LANGUAGE_STRING_RES_MAP.put("ar-MA", R.string.ysai_language_ar_ma);
        LANGUAGE_STRING_RES_MAP.put("ar-OM", R.string.ysai_language_ar_om);
        LANGUAGE_STRING_RES_MAP.put("ar-PS", R.string.ysai_language_ar_ps);
        LANGUAGE_STRING_RES_MAP.put("ar-QA", R.string.ysai_language_ar_qa);
        LANGUAGE_STRING_RES_MAP.put("ar-SA", R.string.ysai_language_arabic);
        LANGUAGE_STRING_RES_MAP.put("ar-SY", R.string.ysai_language_ar_sy);
        LANGUAGE_STRING_RES_MAP.put("ar-TN", R.string.ysai_language_ar_tn);
        LANGUAGE_STRING_RES_MAP.put("ar-YE", R.string.ysai_language_ar_ye);
        LANGUAGE_STRING_RES_MAP.put("it", R.string.ysai_language_italian);
        LANGUAGE_STRING_RES_MAP.put("it-CH", R.string.ysai_language_it_ch);
        LANGUAGE_STRING_RES_MAP.put("pt", R.string.ysai_language_portuguese);
        LANGUAGE_STRING_RES_MAP.put("pt-BR", R.string.ysai_language_portuguese);
        LANGUAGE_STRING_RES_MAP.put("tr", R.string.ysai_language_turkish);
        LANGUAGE_STRING_RES_MAP.put("vi", R.string.ysai_language_vietnamese);
        LANGUAGE_STRING_RES_MAP.put("th", R.string.ysai_language_thai);
        LANGUAGE_STRING_RES_MAP.put("hi", R.string.ysai_language_hindi);
        LANGUAGE_STRING_RES_MAP.put("id", R.string.ysai_language_indonesian);
        LANGUAGE_STRING_RES_MAP.put("pl", R.string.ysai_language_polish);
        LANGUAGE_STRING_RES_MAP.put("nl", R.string.ysai_language_dutch);
        LANGUAGE_STRING_RES_MAP.put("nl-BE", R.string.ysai_language_nl_be);
        LANGUAGE_STRING_RES_MAP.put("sv", R.string.ysai_language_swedish);
        LANGUAGE_STRING_RES_MAP.put("da", R.string.ysai_language_danish);
        LANGUAGE_STRING_RES_MAP.put("fi", R.string.ysai_language_finnish);
        LANGUAGE_STRING_RES_MAP.put("nb", R.string.ysai_language_bokmal_norwegian);
        LANGUAGE_STRING_RES_MAP.put("cs", R.string.ysai_language_czech);
        LANGUAGE_STRING_RES_MAP.put("hu", R.string.ysai_language_hungarian);
        LANGUAGE_STRING_RES_MAP.put("ro", R.string.ysai_language_romanian);
        LANGUAGE_STRING_RES_MAP.put("el", R.string.ysai_language_greek);
        LANGUAGE_STRING_RES_MAP.put("he", R.string.ysai_language_hebrew);
        LANGUAGE_STRING_RES_MAP.put("uk", R.string.ysai_language_ukrainian);
        LANGUAGE_STRING_RES_MAP.put("bg", R.string.ysai_language_bulgarian);
        LANGUAGE_STRING_RES_MAP.put("hr", R.string.ysai_language_croatian);
        LANGUAGE_STRING_RES_MAP.put("sk", R.string.ysai_language_slovak);
        LANGUAGE_STRING_RES_MAP.put("sl", R.string.ysai_language_slovenian);
        LANGUAGE_STRING_RES_MAP.put("et", R.string.ysai_language_et);
        LANGUAGE_STRING_RES_MAP.put("lv", R.string.ysai_language_latvian);
        LANGUAGE_STRING_RES_MAP.put("lt", R.string.ysai_language_lithuanian);
        LANGUAGE_STRING_RES_MAP.put("ca", R.string.ysai_language_catalan);
        LANGUAGE_STRING_RES_MAP.put("ms", R.string.ysai_language_malay);
        LANGUAGE_STRING_RES_MAP.put("ta", R.string.ysai_language_tamil);
        LANGUAGE_STRING_RES_MAP.put("te", R.string.ysai_language_telugu);
        LANGUAGE_STRING_RES_MAP.put("bn", R.string.ysai_language_bengali);
        LANGUAGE_STRING_RES_MAP.put("gu", R.string.ysai_language_gu);
        LANGUAGE_STRING_RES_MAP.put("kn", R.string.ysai_language_kn);
        LANGUAGE_STRING_RES_MAP.put("ml", R.string.ysai_language_malayalam);
        LANGUAGE_STRING_RES_MAP.put("mr", R.string.ysai_language_marathi);
        LANGUAGE_STRING_RES_MAP.put("pa", R.string.ysai_language_pa);
        LANGUAGE_STRING_RES_MAP.put("ur", R.string.ysai_language_urdu);
        LANGUAGE_STRING_RES_MAP.put("fa", R.string.ysai_language_persian);
        LANGUAGE_STRING_RES_MAP.put("af", R.string.ysai_language_afrikaans);
        LANGUAGE_STRING_RES_MAP.put("am", R.string.ysai_language_amharic);
        LANGUAGE_STRING_RES_MAP.put("az", R.string.ysai_language_azerbaijani);
        LANGUAGE_STRING_RES_MAP.put("bs", R.string.ysai_language_bs);
        LANGUAGE_STRING_RES_MAP.put("cy", R.string.ysai_language_cy);
        LANGUAGE_STRING_RES_MAP.put("ga", R.string.ysai_language_ga);
        LANGUAGE_STRING_RES_MAP.put("gl", R.string.ysai_language_gl);
        LANGUAGE_STRING_RES_MAP.put("is", R.string.ysai_language_icelandic);
        LANGUAGE_STRING_RES_MAP.put("ka", R.string.ysai_language_georgian);
        LANGUAGE_STRING_RES_MAP.put("kk", R.string.ysai_language_kazakh);
        LANGUAGE_STRING_RES_MAP.put("km", R.string.ysai_language_khmer);
        LANGUAGE_STRING_RES_MAP.put("lo", R.string.ysai_language_lao);
        LANGUAGE_STRING_RES_MAP.put("mk", R.string.ysai_language_mk);
        LANGUAGE_STRING_RES_MAP.put("mt", R.string.ysai_language_mt);
        LANGUAGE_STRING_RES_MAP.put("ne", R.string.ysai_language_nepali);
        LANGUAGE_STRING_RES_MAP.put("si", R.string.ysai_language_sinhalese);
        LANGUAGE_STRING_RES_MAP.put("sw", R.string.ysai_language_swahili);
        LANGUAGE_STRING_RES_MAP.put("uz", R.string.ysai_language_uzbek);
        LANGUAGE_STRING_RES_MAP.put("as", R.string.ysai_language_as);
        LANGUAGE_STRING_RES_MAP.put("ba", R.string.ysai_language_ba);
        LANGUAGE_STRING_RES_MAP.put("be", R.string.ysai_language_be);
        LANGUAGE_STRING_RES_MAP.put("bo", R.string.ysai_language_bo);
        LANGUAGE_STRING_RES_MAP.put("eu", R.string.ysai_language_eu);
        LANGUAGE_STRING_RES_MAP.put("fil", R.string.ysai_language_fil);
        LANGUAGE_STRING_RES_MAP.put("fj", R.string.ysai_language_fj);
        LANGUAGE_STRING_RES_MAP.put("fo", R.string.ysai_language_fo);
        // fr-CA is stored here with an upper-case region, and a lower-case fr-ca key appears
        // further down. The text list uses this spelling and the voice-translation list uses the
        // other, so both are needed for exact lookups.
        LANGUAGE_STRING_RES_MAP.put("fr-CA", R.string.ysai_language_fr_ca);
        LANGUAGE_STRING_RES_MAP.put("ha", R.string.ysai_language_hausa);
        LANGUAGE_STRING_RES_MAP.put("hy", R.string.ysai_language_armenian);
        LANGUAGE_STRING_RES_MAP.put("ig", R.string.ysai_language_ig);
        LANGUAGE_STRING_RES_MAP.put("iu", R.string.ysai_language_iu);
        LANGUAGE_STRING_RES_MAP.put("iu-Latn", R.string.ysai_language_iu_latn);
        LANGUAGE_STRING_RES_MAP.put("jv", R.string.ysai_language_javanese);
        LANGUAGE_STRING_RES_MAP.put("kmr", R.string.ysai_language_kmr);
        LANGUAGE_STRING_RES_MAP.put("ku", R.string.ysai_language_ku);
        LANGUAGE_STRING_RES_MAP.put("ky", R.string.ysai_language_ky);
        LANGUAGE_STRING_RES_MAP.put("lb", R.string.ysai_language_lb);
        LANGUAGE_STRING_RES_MAP.put("ln", R.string.ysai_language_ln);
        LANGUAGE_STRING_RES_MAP.put("lzh", R.string.ysai_language_lzh);
        LANGUAGE_STRING_RES_MAP.put("mg", R.string.ysai_language_mg);
        LANGUAGE_STRING_RES_MAP.put("mi", R.string.ysai_language_mi);
        LANGUAGE_STRING_RES_MAP.put("mn-Cyrl", R.string.ysai_language_mn_cyrl);
        LANGUAGE_STRING_RES_MAP.put("mn-Mong", R.string.ysai_language_mn_mong);
        LANGUAGE_STRING_RES_MAP.put("my", R.string.ysai_language_burmese);
        LANGUAGE_STRING_RES_MAP.put("or", R.string.ysai_language_or);
        LANGUAGE_STRING_RES_MAP.put("prs", R.string.ysai_language_prs);
        LANGUAGE_STRING_RES_MAP.put("ps", R.string.ysai_language_pashto);
        LANGUAGE_STRING_RES_MAP.put("pt-PT", R.string.ysai_language_pt_pt);
        LANGUAGE_STRING_RES_MAP.put("sq", R.string.ysai_language_sq);
        LANGUAGE_STRING_RES_MAP.put("sr-Cyrl", R.string.ysai_language_sr_cyrl);
        LANGUAGE_STRING_RES_MAP.put("sr-Latn", R.string.ysai_language_sr_latn);
        LANGUAGE_STRING_RES_MAP.put("so", R.string.ysai_language_so);
        LANGUAGE_STRING_RES_MAP.put("ti", R.string.ysai_language_ti);
        LANGUAGE_STRING_RES_MAP.put("tk", R.string.ysai_language_turkmen);
        LANGUAGE_STRING_RES_MAP.put("tlh-Latn", R.string.ysai_language_tlh_latn);
        LANGUAGE_STRING_RES_MAP.put("tlh-Piqd", R.string.ysai_language_tlh_piqd);
        LANGUAGE_STRING_RES_MAP.put("tt", R.string.ysai_language_tt);
        LANGUAGE_STRING_RES_MAP.put("ty", R.string.ysai_language_ty);
        LANGUAGE_STRING_RES_MAP.put("ug", R.string.ysai_language_ug);
        LANGUAGE_STRING_RES_MAP.put("xh", R.string.ysai_language_xh);
        LANGUAGE_STRING_RES_MAP.put("yo", R.string.ysai_language_yo);
        LANGUAGE_STRING_RES_MAP.put("yua", R.string.ysai_language_yua);
        LANGUAGE_STRING_RES_MAP.put("zu", R.string.ysai_language_zulu);
        // Lower-case counterparts of fr-CA and pt-PT. The voice-translation list creates items
        // from fr-ca and pt-pt, and HashMap lookups are case-sensitive. Without these keys, those
        // items would miss their region-specific labels and fall back to whatever the
        // language-part lookup gives.
        LANGUAGE_STRING_RES_MAP.put("fr-ca", R.string.ysai_language_fr_ca);
        LANGUAGE_STRING_RES_MAP.put("pt-pt", R.string.ysai_language_pt_pt);
        LANGUAGE_STRING_RES_MAP.put("bho", R.string.ysai_language_bho);
        LANGUAGE_STRING_RES_MAP.put("brx", R.string.ysai_language_brx);
        LANGUAGE_STRING_RES_MAP.put("doi", R.string.ysai_language_doi);
        LANGUAGE_STRING_RES_MAP.put("dsb", R.string.ysai_language_dsb);
        LANGUAGE_STRING_RES_MAP.put("dv", R.string.ysai_language_dv);
        LANGUAGE_STRING_RES_MAP.put("gom", R.string.ysai_language_gom);
        LANGUAGE_STRING_RES_MAP.put("hne", R.string.ysai_language_hne);
        LANGUAGE_STRING_RES_MAP.put("hsb", R.string.ysai_language_hsb);
        LANGUAGE_STRING_RES_MAP.put("ht", R.string.ysai_language_ht);
        LANGUAGE_STRING_RES_MAP.put("ikt", R.string.ysai_language_ikt);
        LANGUAGE_STRING_RES_MAP.put("ks", R.string.ysai_language_ks);
        LANGUAGE_STRING_RES_MAP.put("lug", R.string.ysai_language_lug);
        LANGUAGE_STRING_RES_MAP.put("mai", R.string.ysai_language_mai);
        LANGUAGE_STRING_RES_MAP.put("mni", R.string.ysai_language_mni);
        LANGUAGE_STRING_RES_MAP.put("mww", R.string.ysai_language_mww);
        LANGUAGE_STRING_RES_MAP.put("nso", R.string.ysai_language_nso);
        LANGUAGE_STRING_RES_MAP.put("nya", R.string.ysai_language_nya);
        LANGUAGE_STRING_RES_MAP.put("otq", R.string.ysai_language_otq);
        LANGUAGE_STRING_RES_MAP.put("run", R.string.ysai_language_run);
        LANGUAGE_STRING_RES_MAP.put("rw", R.string.ysai_language_rw);
        LANGUAGE_STRING_RES_MAP.put("sd", R.string.ysai_language_sd);
        LANGUAGE_STRING_RES_MAP.put("sm", R.string.ysai_language_sm);
        LANGUAGE_STRING_RES_MAP.put("sn", R.string.ysai_language_sn);
        LANGUAGE_STRING_RES_MAP.put("st", R.string.ysai_language_st);
        LANGUAGE_STRING_RES_MAP.put("tn", R.string.ysai_language_tn);
        LANGUAGE_STRING_RES_MAP.put("to", R.string.ysai_language_to);
        // Region-qualified forms used by the STT list. Most reuse the bare-language resource
        // (af-ZA and af share one), while sw-KE and sw-TZ get separate labels. A tag with neither
        // its own key nor a key for its language part yields 0 from getLanguageStringResId.
        LANGUAGE_STRING_RES_MAP.put("af-ZA", R.string.ysai_language_afrikaans);
        LANGUAGE_STRING_RES_MAP.put("am-ET", R.string.ysai_language_amharic);
        LANGUAGE_STRING_RES_MAP.put("az-AZ", R.string.ysai_language_azerbaijani);
        LANGUAGE_STRING_RES_MAP.put("bg-BG", R.string.ysai_language_bulgarian);
        LANGUAGE_STRING_RES_MAP.put("bn-IN", R.string.ysai_language_bengali);
        LANGUAGE_STRING_RES_MAP.put("ca-ES", R.string.ysai_language_catalan);
        LANGUAGE_STRING_RES_MAP.put("cs-CZ", R.string.ysai_language_czech);
        LANGUAGE_STRING_RES_MAP.put("cy-GB", R.string.ysai_language_cy);
        LANGUAGE_STRING_RES_MAP.put("da-DK", R.string.ysai_language_danish);
        LANGUAGE_STRING_RES_MAP.put("et-EE", R.string.ysai_language_et);
        LANGUAGE_STRING_RES_MAP.put("eu-ES", R.string.ysai_language_eu);
        LANGUAGE_STRING_RES_MAP.put("fa-IR", R.string.ysai_language_persian);
        LANGUAGE_STRING_RES_MAP.put("fi-FI", R.string.ysai_language_finnish);
        LANGUAGE_STRING_RES_MAP.put("fil-PH", R.string.ysai_language_fil);
        LANGUAGE_STRING_RES_MAP.put("ga-IE", R.string.ysai_language_ga);
        LANGUAGE_STRING_RES_MAP.put("gl-ES", R.string.ysai_language_gl);
        LANGUAGE_STRING_RES_MAP.put("he-IL", R.string.ysai_language_hebrew);
        LANGUAGE_STRING_RES_MAP.put("hi-IN", R.string.ysai_language_hindi);
        LANGUAGE_STRING_RES_MAP.put("hr-HR", R.string.ysai_language_croatian);
        LANGUAGE_STRING_RES_MAP.put("hu-HU", R.string.ysai_language_hungarian);
        LANGUAGE_STRING_RES_MAP.put("hy-AM", R.string.ysai_language_armenian);
        LANGUAGE_STRING_RES_MAP.put("id-ID", R.string.ysai_language_indonesian);
        LANGUAGE_STRING_RES_MAP.put("is-IS", R.string.ysai_language_icelandic);
        LANGUAGE_STRING_RES_MAP.put("it-IT", R.string.ysai_language_italian);
        LANGUAGE_STRING_RES_MAP.put("ja-JP", R.string.ysai_language_japanese);
        LANGUAGE_STRING_RES_MAP.put("jv-ID", R.string.ysai_language_javanese);
        LANGUAGE_STRING_RES_MAP.put("ka-GE", R.string.ysai_language_georgian);
        LANGUAGE_STRING_RES_MAP.put("kk-KZ", R.string.ysai_language_kazakh);
        LANGUAGE_STRING_RES_MAP.put("ko-KR", R.string.ysai_language_korean);
        LANGUAGE_STRING_RES_MAP.put("lo-LA", R.string.ysai_language_lao);
        LANGUAGE_STRING_RES_MAP.put("lt-LT", R.string.ysai_language_lithuanian);
        LANGUAGE_STRING_RES_MAP.put("lv-LV", R.string.ysai_language_latvian);
        LANGUAGE_STRING_RES_MAP.put("mk-MK", R.string.ysai_language_mk);
        LANGUAGE_STRING_RES_MAP.put("ml-IN", R.string.ysai_language_malayalam);
        // mn-MN has its own resource, distinct from the one bare mn maps to at the end of this
        // block. The STT item for mn-MN and any lookup that falls back to mn can therefore show
        // different labels.
        LANGUAGE_STRING_RES_MAP.put("mn-MN", R.string.ysai_language_mn_mn);
        LANGUAGE_STRING_RES_MAP.put("mr-IN", R.string.ysai_language_marathi);
        LANGUAGE_STRING_RES_MAP.put("ms-MY", R.string.ysai_language_malay);
        LANGUAGE_STRING_RES_MAP.put("mt-MT", R.string.ysai_language_mt);
        LANGUAGE_STRING_RES_MAP.put("my-MM", R.string.ysai_language_burmese);
        LANGUAGE_STRING_RES_MAP.put("nb-NO", R.string.ysai_language_bokmal_norwegian);
        LANGUAGE_STRING_RES_MAP.put("nl-NL", R.string.ysai_language_dutch);
        LANGUAGE_STRING_RES_MAP.put("pl-PL", R.string.ysai_language_polish);
        LANGUAGE_STRING_RES_MAP.put("ps-AF", R.string.ysai_language_pashto);
        LANGUAGE_STRING_RES_MAP.put("ro-RO", R.string.ysai_language_romanian);
        LANGUAGE_STRING_RES_MAP.put("ru-RU", R.string.ysai_language_russian);
        LANGUAGE_STRING_RES_MAP.put("sk-SK", R.string.ysai_language_slovak);
        LANGUAGE_STRING_RES_MAP.put("sl-SI", R.string.ysai_language_slovenian);
        LANGUAGE_STRING_RES_MAP.put("so-SO", R.string.ysai_language_so);
        LANGUAGE_STRING_RES_MAP.put("sq-AL", R.string.ysai_language_sq);
        // sr-RS and bare sr share the Serbian resource, while sr-Cyrl and sr-Latn earlier have
        // separate resources. The STT and text lists therefore label Serbian differently.
        LANGUAGE_STRING_RES_MAP.put("sr-RS", R.string.ysai_language_serbian);
        LANGUAGE_STRING_RES_MAP.put("sv-SE", R.string.ysai_language_swedish);
        LANGUAGE_STRING_RES_MAP.put("sw-KE", R.string.ysai_language_sw_ke);
        LANGUAGE_STRING_RES_MAP.put("sw-TZ", R.string.ysai_language_sw_tz);
        LANGUAGE_STRING_RES_MAP.put("th-TH", R.string.ysai_language_thai);
        LANGUAGE_STRING_RES_MAP.put("tr-TR", R.string.ysai_language_turkish);
        LANGUAGE_STRING_RES_MAP.put("uk-UA", R.string.ysai_language_ukrainian);
        LANGUAGE_STRING_RES_MAP.put("ur-IN", R.string.ysai_language_urdu);
        LANGUAGE_STRING_RES_MAP.put("uz-UZ", R.string.ysai_language_uzbek);
        LANGUAGE_STRING_RES_MAP.put("vi-VN", R.string.ysai_language_vietnamese);
        LANGUAGE_STRING_RES_MAP.put("zu-ZA", R.string.ysai_language_zulu);
        // kka is an extra key resolving to the Kazakh label. The voice table also maps kka to the
        // Kazakh voice, so a caller passing kka gets both a label and a voice.
        LANGUAGE_STRING_RES_MAP.put("kka", R.string.ysai_language_kazakh);
        LANGUAGE_STRING_RES_MAP.put("tl", R.string.ysai_language_tagalog);
        LANGUAGE_STRING_RES_MAP.put("sr", R.string.ysai_language_serbian);
        LANGUAGE_STRING_RES_MAP.put("su", R.string.ysai_language_sundanese);
        LANGUAGE_STRING_RES_MAP.put("tg", R.string.ysai_language_tajik);
        LANGUAGE_STRING_RES_MAP.put("mn", R.string.ysai_language_inner_mongolian);

        // Flag table. getAreaImageResId looks up region codes here, both the tag's own region and
        // the default region from getDefaultRegionByLanguage. A code without an entry contributes
        // nothing and can leave the item with flag id 0.
        REGION_IMAGE_RES_MAP.put("CN", R.drawable.ic_country_cn);
        REGION_IMAGE_RES_MAP.put("HK", R.drawable.ic_country_hk);

        // Regions used by the en-XX tags of the STT list. Each English STT entry finds its flag
        // directly through its own region before any language default is tried.
        REGION_IMAGE_RES_MAP.put("AU", R.drawable.ic_country_au);
        REGION_IMAGE_RES_MAP.put("CA", R.drawable.ic_country_ca);
        REGION_IMAGE_RES_MAP.put("GB", R.drawable.ic_country_gb);
        REGION_IMAGE_RES_MAP.put("GH", R.drawable.ic_country_gh);
        REGION_IMAGE_RES_MAP.put("IE", R.drawable.ic_country_ie);
        REGION_IMAGE_RES_MAP.put("IN", R.drawable.ic_country_in);
        REGION_IMAGE_RES_MAP.put("KE", R.drawable.ic_country_ke);
        REGION_IMAGE_RES_MAP.put("NG", R.drawable.ic_country_ng);
        REGION_IMAGE_RES_MAP.put("NZ", R.drawable.ic_country_nz);
        REGION_IMAGE_RES_MAP.put("PH", R.drawable.ic_country_ph);
        REGION_IMAGE_RES_MAP.put("SG", R.drawable.ic_country_sg);
        REGION_IMAGE_RES_MAP.put("TZ", R.drawable.ic_country_tz);
        REGION_IMAGE_RES_MAP.put("US", R.drawable.ic_country_us);
        REGION_IMAGE_RES_MAP.put("ZA", R.drawable.ic_country_za);

        // Regions used by the es-XX STT tags. ES is also the default region for es, ca, eu and gl,
        // so those bare codes show the Spanish flag.
        REGION_IMAGE_RES_MAP.put("AR", R.drawable.ic_country_ar);
        REGION_IMAGE_RES_MAP.put("BO", R.drawable.ic_country_bo);
        REGION_IMAGE_RES_MAP.put("CL", R.drawable.ic_country_cl);
        REGION_IMAGE_RES_MAP.put("CO", R.drawable.ic_country_co);
        REGION_IMAGE_RES_MAP.put("CR", R.drawable.ic_country_cr);
        REGION_IMAGE_RES_MAP.put("CU", R.drawable.ic_country_cu);
        REGION_IMAGE_RES_MAP.put("DO", R.drawable.ic_country_do);
        REGION_IMAGE_RES_MAP.put("EC", R.drawable.ic_country_ec);
        REGION_IMAGE_RES_MAP.put("ES", R.drawable.ic_country_es);
        REGION_IMAGE_RES_MAP.put("GQ", R.drawable.ic_country_gq);
        REGION_IMAGE_RES_MAP.put("GT", R.drawable.ic_country_gt);
        REGION_IMAGE_RES_MAP.put("HN", R.drawable.ic_country_hn);
        REGION_IMAGE_RES_MAP.put("MX", R.drawable.ic_country_mx);
        REGION_IMAGE_RES_MAP.put("NI", R.drawable.ic_country_ni);
        REGION_IMAGE_RES_MAP.put("PA", R.drawable.ic_country_pa);
        REGION_IMAGE_RES_MAP.put("PE", R.drawable.ic_country_pe);
        REGION_IMAGE_RES_MAP.put("PR", R.drawable.ic_country_pr);
        REGION_IMAGE_RES_MAP.put("PY", R.drawable.ic_country_py);
        REGION_IMAGE_RES_MAP.put("SV", R.drawable.ic_country_sv);
        REGION_IMAGE_RES_MAP.put("UY", R.drawable.ic_country_uy);
        REGION_IMAGE_RES_MAP.put("VE", R.drawable.ic_country_ve);

        // Regions used by Arabic tags. DZ, MA, TN and YE have no entry, so the ar-DZ, ar-MA, ar-TN
        // and ar-YE items miss on their own region and receive the flag of ar's default region,
        // SA. The same path applies to other regions absent here, for example fr-BE, which falls
        // back to the FR flag.
        REGION_IMAGE_RES_MAP.put("AE", R.drawable.ic_country_ae);
        REGION_IMAGE_RES_MAP.put("BH", R.drawable.ic_country_bh);
        REGION_IMAGE_RES_MAP.put("EG", R.drawable.ic_country_eg);
        REGION_IMAGE_RES_MAP.put("IL", R.drawable.ic_country_il);
        REGION_IMAGE_RES_MAP.put("IQ", R.drawable.ic_country_iq);
        REGION_IMAGE_RES_MAP.put("JO", R.drawable.ic_country_jo);
        REGION_IMAGE_RES_MAP.put("KW", R.drawable.ic_country_kw);
        REGION_IMAGE_RES_MAP.put("LB", R.drawable.ic_country_lb);
        REGION_IMAGE_RES_MAP.put("LY", R.drawable.ic_country_ly);
        REGION_IMAGE_RES_MAP.put("OM", R.drawable.ic_country_om);
        REGION_IMAGE_RES_MAP.put("PS", R.drawable.ic_country_ps);
        REGION_IMAGE_RES_MAP.put("QA", R.drawable.ic_country_qa);
        REGION_IMAGE_RES_MAP.put("SA", R.drawable.ic_country_sa);
        REGION_IMAGE_RES_MAP.put("SY", R.drawable.ic_country_sy);

        // AT, CH and DE cover the German STT tags. CH also serves fr-CH and it-CH, so those three
        // items share one flag.
        REGION_IMAGE_RES_MAP.put("AT", R.drawable.ic_country_at);
        REGION_IMAGE_RES_MAP.put("CH", R.drawable.ic_country_ch);
        REGION_IMAGE_RES_MAP.put("DE", R.drawable.ic_country_de);

        // Regions mainly reached through language defaults, such as AF for ps and prs, AL for sq,
        // and IR for fa. Since bare codes have no region of their own, these entries give the text
        // and voice-translation lists their flags.
        REGION_IMAGE_RES_MAP.put("AF", R.drawable.ic_country_af);
        REGION_IMAGE_RES_MAP.put("AL", R.drawable.ic_country_al);
        REGION_IMAGE_RES_MAP.put("AM", R.drawable.ic_country_am);
        REGION_IMAGE_RES_MAP.put("AZ", R.drawable.ic_country_az);
        REGION_IMAGE_RES_MAP.put("BG", R.drawable.ic_country_bg);
        REGION_IMAGE_RES_MAP.put("BR", R.drawable.ic_country_br);
        REGION_IMAGE_RES_MAP.put("CZ", R.drawable.ic_country_cz);
        REGION_IMAGE_RES_MAP.put("DK", R.drawable.ic_country_dk);
        REGION_IMAGE_RES_MAP.put("EE", R.drawable.ic_country_ee);
        REGION_IMAGE_RES_MAP.put("ET", R.drawable.ic_country_et);
        REGION_IMAGE_RES_MAP.put("FI", R.drawable.ic_country_fi);
        REGION_IMAGE_RES_MAP.put("FR", R.drawable.ic_country_fr);
        REGION_IMAGE_RES_MAP.put("GE", R.drawable.ic_country_ge);
        REGION_IMAGE_RES_MAP.put("GR", R.drawable.ic_country_gr);
        REGION_IMAGE_RES_MAP.put("HR", R.drawable.ic_country_hr);
        REGION_IMAGE_RES_MAP.put("HU", R.drawable.ic_country_hu);
        REGION_IMAGE_RES_MAP.put("ID", R.drawable.ic_country_id);
        REGION_IMAGE_RES_MAP.put("IR", R.drawable.ic_country_ir);
        REGION_IMAGE_RES_MAP.put("IS", R.drawable.ic_country_is);
        REGION_IMAGE_RES_MAP.put("IT", R.drawable.ic_country_it);
        REGION_IMAGE_RES_MAP.put("JP", R.drawable.ic_country_jp);
        REGION_IMAGE_RES_MAP.put("KH", R.drawable.ic_country_kh);
        REGION_IMAGE_RES_MAP.put("KR", R.drawable.ic_country_kr);
        REGION_IMAGE_RES_MAP.put("KZ", R.drawable.ic_country_kz);
        REGION_IMAGE_RES_MAP.put("LA", R.drawable.ic_country_la);
        REGION_IMAGE_RES_MAP.put("LK", R.drawable.ic_country_lk);
        REGION_IMAGE_RES_MAP.put("LT", R.drawable.ic_country_lt);
        REGION_IMAGE_RES_MAP.put("LV", R.drawable.ic_country_lv);
        REGION_IMAGE_RES_MAP.put("MK", R.drawable.ic_country_mk);
        REGION_IMAGE_RES_MAP.put("MM", R.drawable.ic_country_mm);
        REGION_IMAGE_RES_MAP.put("MN", R.drawable.ic_country_mn);
        REGION_IMAGE_RES_MAP.put("MT", R.drawable.ic_country_mt);
        REGION_IMAGE_RES_MAP.put("MY", R.drawable.ic_country_my);
        REGION_IMAGE_RES_MAP.put("NL", R.drawable.ic_country_nl);
        REGION_IMAGE_RES_MAP.put("NO", R.drawable.ic_country_no);
        REGION_IMAGE_RES_MAP.put("PK", R.drawable.ic_country_pk);
        REGION_IMAGE_RES_MAP.put("PL", R.drawable.ic_country_pl);
        REGION_IMAGE_RES_MAP.put("PT", R.drawable.ic_country_pt);
        REGION_IMAGE_RES_MAP.put("RO", R.drawable.ic_country_ro);
        REGION_IMAGE_RES_MAP.put("RS", R.drawable.ic_country_rs);
        REGION_IMAGE_RES_MAP.put("RU", R.drawable.ic_country_ru);
        REGION_IMAGE_RES_MAP.put("SE", R.drawable.ic_country_se);
        REGION_IMAGE_RES_MAP.put("SI", R.drawable.ic_country_si);
        REGION_IMAGE_RES_MAP.put("SK", R.drawable.ic_country_sk);
        REGION_IMAGE_RES_MAP.put("SO", R.drawable.ic_country_so);
        REGION_IMAGE_RES_MAP.put("TH", R.drawable.ic_country_th);
        REGION_IMAGE_RES_MAP.put("TR", R.drawable.ic_country_tr);
        REGION_IMAGE_RES_MAP.put("UA", R.drawable.ic_country_ua);
        REGION_IMAGE_RES_MAP.put("UZ", R.drawable.ic_country_uz);
        REGION_IMAGE_RES_MAP.put("VN", R.drawable.ic_country_vn);

        // The single-entry regions from here on (BY, BA, MV and the rest) are mostly targets of
        // getDefaultRegionByLanguage, for example MV for dv, WS for sm and BI for run. Removing
        // one leaves the matching language without a flag.
        REGION_IMAGE_RES_MAP.put("BY", R.drawable.ic_country_by);

        REGION_IMAGE_RES_MAP.put("BA", R.drawable.ic_country_ba);

        REGION_IMAGE_RES_MAP.put("MV", R.drawable.ic_country_mv);

        REGION_IMAGE_RES_MAP.put("FJ", R.drawable.ic_country_fj);

        REGION_IMAGE_RES_MAP.put("KG", R.drawable.ic_country_kg);

        REGION_IMAGE_RES_MAP.put("KI", R.drawable.ic_country_ki);

        REGION_IMAGE_RES_MAP.put("MH", R.drawable.ic_country_mh);

        REGION_IMAGE_RES_MAP.put("HT", R.drawable.ic_country_ht);

        REGION_IMAGE_RES_MAP.put("KY", R.drawable.ic_country_ky);

        REGION_IMAGE_RES_MAP.put("SB", R.drawable.ic_country_sb);

        REGION_IMAGE_RES_MAP.put("TO", R.drawable.ic_country_to);

        REGION_IMAGE_RES_MAP.put("VU", R.drawable.ic_country_vu);

        REGION_IMAGE_RES_MAP.put("WS", R.drawable.ic_country_ws);

        REGION_IMAGE_RES_MAP.put("LU", R.drawable.ic_country_lu);

        REGION_IMAGE_RES_MAP.put("CD", R.drawable.ic_country_cd);

        REGION_IMAGE_RES_MAP.put("MZ", R.drawable.ic_country_mz);

        REGION_IMAGE_RES_MAP.put("UG", R.drawable.ic_country_ug);

        REGION_IMAGE_RES_MAP.put("ZM", R.drawable.ic_country_zm);

        REGION_IMAGE_RES_MAP.put("ZW", R.drawable.ic_country_zw);

        REGION_IMAGE_RES_MAP.put("MG", R.drawable.ic_country_mg);

        REGION_IMAGE_RES_MAP.put("MW", R.drawable.ic_country_mw);

        REGION_IMAGE_RES_MAP.put("AQ", R.drawable.ic_country_aq);

        REGION_IMAGE_RES_MAP.put("TM", R.drawable.ic_country_tm);

        REGION_IMAGE_RES_MAP.put("BW", R.drawable.ic_country_bw);

        REGION_IMAGE_RES_MAP.put("PF", R.drawable.ic_country_pf);

        REGION_IMAGE_RES_MAP.put("NP", R.drawable.ic_country_np);

        REGION_IMAGE_RES_MAP.put("SZ", R.drawable.ic_country_sz);

        REGION_IMAGE_RES_MAP.put("BI", R.drawable.ic_country_bi);

        REGION_IMAGE_RES_MAP.put("RW", R.drawable.ic_country_rw);
    }

    /**
     * Fills the voice table. Many languages get two keys, the region tag and the bare language:
     * ja-JP and ja both give the same voice, so getVoiceName hits directly for either form. Where
     * one language has several regions, the bare key picks one of them: pt goes to the pt-BR
     * voice, ur to the ur-PK voice and bn to the bn-IN voice.
     */
    private static void initVoiceNameMap() {
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN", "zh-CN-XiaoxiaoNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-Hans", "zh-CN-XiaoxiaoNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-TW", "zh-TW-HsiaoChenNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-Hant", "zh-TW-HsiaoChenNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-HK", "zh-HK-HiuMaanNeural");
        // yue and yue-CN lead to different voices. yue reuses the zh-HK voice, while yue-CN and
        // cn_cantonese share another. The STT list contains yue-CN, so its TTS counterpart
        // resolves directly to the latter.
        LANGUAGE_VOICE_NAME_MAP.put("yue", "zh-HK-HiuMaanNeural");
        LANGUAGE_VOICE_NAME_MAP.put("yue-CN", "yue-CN-XiaoMinNeural");
        LANGUAGE_VOICE_NAME_MAP.put("cn_cantonese", "yue-CN-XiaoMinNeural");
        LANGUAGE_VOICE_NAME_MAP.put("wuu-CN", "wuu-CN-XiaotongNeural");
        // Regional Chinese keys. Only shandong and sichuan also appear in the STT list. The other
        // keys, such as zh-CN-henan, are reached only when getVoiceName receives that exact
        // string, because no list item is built from them.
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-GUANGXI", "zh-CN-guangxi-YunqiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-henan", "zh-CN-henan-YundengNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-liaoning", "zh-CN-liaoning-XiaobeiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-shaanxi", "zh-CN-shaanxi-XiaoniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-shandong", "zh-CN-shandong-YunxiangNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zh-CN-sichuan", "zh-CN-sichuan-YunxiNeural");
        // Bare en resolves to the en-US voice, while getDefaultRegionByLanguage picks GB for en's
        // flag. Voice and flag defaults are chosen independently, so a bare English item shows one
        // region's flag and speaks with another region's voice.
        LANGUAGE_VOICE_NAME_MAP.put("en-US", "en-US-AvaMultilingualNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en", "en-US-AvaMultilingualNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-AU", "en-AU-NatashaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-CA", "en-CA-ClaraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-GB", "en-GB-SoniaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-HK", "en-HK-YanNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-IE", "en-IE-EmilyNeural");
        // Every en-XX STT region except GH has a key here. getVoiceName for en-GH misses directly,
        // matches the en-GH TTS item by tag string, misses that key again, and then takes the en
        // key, giving the en-US voice.
        LANGUAGE_VOICE_NAME_MAP.put("en-IN", "en-IN-AartiIndicNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-KE", "en-KE-AsiliaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-NG", "en-NG-EzinneNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-NZ", "en-NZ-MollyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-PH", "en-PH-RosaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-SG", "en-SG-LunaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-TZ", "en-TZ-ImaniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("en-ZA", "en-ZA-LeahNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ja-JP", "ja-JP-NanamiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ja", "ja-JP-NanamiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ko-KR", "ko-KR-SunHiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ko", "ko-KR-SunHiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-ES", "es-ES-ElviraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es", "es-ES-ElviraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-AR", "es-AR-ElenaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-BO", "es-BO-SofiaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-CL", "es-CL-CatalinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-CO", "es-CO-SalomeNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-CR", "es-CR-MariaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-CU", "es-CU-BelkysNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-DO", "es-DO-RamonaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-EC", "es-EC-AndreaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-GQ", "es-GQ-TeresaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-GT", "es-GT-MartaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-HN", "es-HN-KarlaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-MX", "es-MX-DaliaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-NI", "es-NI-YolandaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-PA", "es-PA-MargaritaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-PE", "es-PE-CamilaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-PR", "es-PR-KarinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-PY", "es-PY-TaniaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-SV", "es-SV-LorenaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-US", "es-US-PalomaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-UY", "es-UY-ValentinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("es-VE", "es-VE-PaolaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fr-FR", "fr-FR-DeniseNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fr", "fr-FR-DeniseNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fr-BE", "fr-BE-CharlineNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fr-CA", "fr-CA-SylvieNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fr-CH", "fr-CH-ArianeNeural");
        LANGUAGE_VOICE_NAME_MAP.put("de-DE", "de-DE-KatjaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("de", "de-DE-KatjaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("de-AT", "de-AT-IngridNeural");
        LANGUAGE_VOICE_NAME_MAP.put("de-CH", "de-CH-LeniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ru-RU", "ru-RU-SvetlanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ru", "ru-RU-SvetlanaNeural");
        // ar and ar-SA share one voice. Arabic regions without a key of their own, such as ar-IL
        // and ar-PS, reach it through the language-part step of getVoiceName.
        LANGUAGE_VOICE_NAME_MAP.put("ar-SA", "ar-SA-ZariyahNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar", "ar-SA-ZariyahNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-AE", "ar-AE-FatimaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-BH", "ar-BH-LailaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-DZ", "ar-DZ-AminaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-EG", "ar-EG-SalmaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-IQ", "ar-IQ-RanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-JO", "ar-JO-SanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-KW", "ar-KW-NouraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-LB", "ar-LB-LaylaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-LY", "ar-LY-ImanNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-MA", "ar-MA-MounaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-OM", "ar-OM-AyshaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-QA", "ar-QA-AmalNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-SY", "ar-SY-AmanyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-TN", "ar-TN-ReemNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ar-YE", "ar-YE-MaryamNeural");
        LANGUAGE_VOICE_NAME_MAP.put("it-IT", "it-IT-ElsaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("it", "it-IT-ElsaNeural");
        // pt-BR and pt-PT have separate voices, and bare pt follows pt-BR. A non-strict match for
        // an unknown Portuguese region also tends towards pt-BR, because pt-BR precedes pt-PT in
        // the STT and TTS lists.
        LANGUAGE_VOICE_NAME_MAP.put("pt-BR", "pt-BR-FranciscaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pt-PT", "pt-PT-RaquelNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pt", "pt-BR-FranciscaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("tr-TR", "tr-TR-EmelNeural");
        LANGUAGE_VOICE_NAME_MAP.put("tr", "tr-TR-EmelNeural");
        LANGUAGE_VOICE_NAME_MAP.put("vi-VN", "vi-VN-HoaiMyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("vi", "vi-VN-HoaiMyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("th-TH", "th-TH-PremwadeeNeural");
        LANGUAGE_VOICE_NAME_MAP.put("th", "th-TH-PremwadeeNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hi-IN", "hi-IN-AaravNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hi", "hi-IN-AaravNeural");
        LANGUAGE_VOICE_NAME_MAP.put("id-ID", "id-ID-GadisNeural");
        LANGUAGE_VOICE_NAME_MAP.put("id", "id-ID-GadisNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pl-PL", "pl-PL-AgnieszkaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pl", "pl-PL-AgnieszkaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("nl-NL", "nl-NL-FennaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("nl", "nl-NL-FennaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("nl-BE", "nl-BE-DenaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sv-SE", "sv-SE-SofieNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sv", "sv-SE-SofieNeural");
        LANGUAGE_VOICE_NAME_MAP.put("da-DK", "da-DK-ChristelNeural");
        LANGUAGE_VOICE_NAME_MAP.put("da", "da-DK-ChristelNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fi-FI", "fi-FI-SelmaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fi", "fi-FI-SelmaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("nb-NO", "nb-NO-PernilleNeural");
        LANGUAGE_VOICE_NAME_MAP.put("nb", "nb-NO-PernilleNeural");
        LANGUAGE_VOICE_NAME_MAP.put("cs-CZ", "cs-CZ-VlastaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("cs", "cs-CZ-VlastaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hu-HU", "hu-HU-NoemiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hu", "hu-HU-NoemiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ro-RO", "ro-RO-AlinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ro", "ro-RO-AlinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("el-GR", "el-GR-AthinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("el", "el-GR-AthinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("he-IL", "he-IL-HilaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("he", "he-IL-HilaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("uk-UA", "uk-UA-PolinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("uk", "uk-UA-PolinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bg-BG", "bg-BG-KalinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bg", "bg-BG-KalinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hr-HR", "hr-HR-GabrijelaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hr", "hr-HR-GabrijelaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sk-SK", "sk-SK-ViktoriaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sk", "sk-SK-ViktoriaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sl-SI", "sl-SI-PetraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sl", "sl-SI-PetraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("et-EE", "et-EE-AnuNeural");
        LANGUAGE_VOICE_NAME_MAP.put("et", "et-EE-AnuNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lv-LV", "lv-LV-EveritaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lv", "lv-LV-EveritaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lt-LT", "lt-LT-OnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lt", "lt-LT-OnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ca-ES", "ca-ES-JoanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ca", "ca-ES-JoanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ms-MY", "ms-MY-YasminNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ms", "ms-MY-YasminNeural");
        // Tamil has four regional keys plus bare ta. The STT list only contains ta-IN, so ta-LK,
        // ta-MY and ta-SG are reached only by passing those exact strings.
        LANGUAGE_VOICE_NAME_MAP.put("ta-IN", "ta-IN-PallaviNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ta", "ta-IN-PallaviNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ta-LK", "ta-LK-SaranyaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ta-MY", "ta-MY-KaniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ta-SG", "ta-SG-VenbaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("te-IN", "te-IN-ShrutiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("te", "te-IN-ShrutiNeural");
        // bn-BD has a voice but no list item, while bn and bn-IN share the bn-IN voice. A caller
        // passing bn-BD gets its own voice by direct lookup.
        LANGUAGE_VOICE_NAME_MAP.put("bn-BD", "bn-BD-NabanitaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bn-IN", "bn-IN-TanishaaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bn", "bn-IN-TanishaaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("gu-IN", "gu-IN-DhwaniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("gu", "gu-IN-DhwaniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("kn-IN", "kn-IN-SapnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("kn", "kn-IN-SapnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ml-IN", "ml-IN-SobhanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ml", "ml-IN-SobhanaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mr-IN", "mr-IN-AarohiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mr", "mr-IN-AarohiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pa-IN", "pa-IN-OjasNeural");
        LANGUAGE_VOICE_NAME_MAP.put("pa", "pa-IN-OjasNeural");
        // ur-IN and ur-PK have separate voices, and bare ur takes the ur-PK one. The STT item
        // ur-IN resolves directly to the ur-IN voice; only a language-part fallback would pick
        // ur-PK.
        LANGUAGE_VOICE_NAME_MAP.put("ur-IN", "ur-IN-GulNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ur-PK", "ur-PK-UzmaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ur", "ur-PK-UzmaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fa-IR", "fa-IR-DilaraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fa", "fa-IR-DilaraNeural");
        LANGUAGE_VOICE_NAME_MAP.put("af-ZA", "af-ZA-AdriNeural");
        LANGUAGE_VOICE_NAME_MAP.put("af", "af-ZA-AdriNeural");
        LANGUAGE_VOICE_NAME_MAP.put("am-ET", "am-ET-MekdesNeural");
        LANGUAGE_VOICE_NAME_MAP.put("am", "am-ET-MekdesNeural");
        LANGUAGE_VOICE_NAME_MAP.put("az-AZ", "az-AZ-BanuNeural");
        LANGUAGE_VOICE_NAME_MAP.put("az", "az-AZ-BanuNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bs-BA", "bs-BA-VesnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bs", "bs-BA-VesnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("cy-GB", "cy-GB-NiaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("cy", "cy-GB-NiaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ga-IE", "ga-IE-OrlaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ga", "ga-IE-OrlaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("gl-ES", "gl-ES-SabelaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("gl", "gl-ES-SabelaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("is-IS", "is-IS-GudrunNeural");
        LANGUAGE_VOICE_NAME_MAP.put("is", "is-IS-GudrunNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ka-GE", "ka-GE-EkaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ka", "ka-GE-EkaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("kk-KZ", "kk-KZ-AigulNeural");
        LANGUAGE_VOICE_NAME_MAP.put("kk", "kk-KZ-AigulNeural");
        // kka shares the Kazakh voice with kk and kk-KZ, matching the kka string key above.
        LANGUAGE_VOICE_NAME_MAP.put("kka", "kk-KZ-AigulNeural");
        LANGUAGE_VOICE_NAME_MAP.put("km-KH", "km-KH-SreymomNeural");
        LANGUAGE_VOICE_NAME_MAP.put("km", "km-KH-SreymomNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lo-LA", "lo-LA-KeomanyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("lo", "lo-LA-KeomanyNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mk-MK", "mk-MK-MarijaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mk", "mk-MK-MarijaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mt-MT", "mt-MT-GraceNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mt", "mt-MT-GraceNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ne-NP", "ne-NP-HemkalaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ne", "ne-NP-HemkalaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("si-LK", "si-LK-ThiliniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("si", "si-LK-ThiliniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sw-KE", "sw-KE-ZuriNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sw", "sw-KE-ZuriNeural");
        LANGUAGE_VOICE_NAME_MAP.put("uz-UZ", "uz-UZ-MadinaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("uz", "uz-UZ-MadinaNeural");
        // Several keys from here on repeat ones set above (bs-BA, ne-NP, si-LK, sw-KE) with
        // identical values, so the repeats change nothing. Others add tags that have no
        // bare-language key, such as as-IN and jv-ID, which are found only by their full tag.
        LANGUAGE_VOICE_NAME_MAP.put("as-IN", "as-IN-YashicaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("bs-BA", "bs-BA-VesnaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("eu-ES", "eu-ES-AinhoaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("fil-PH", "fil-PH-BlessicaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("hy-AM", "hy-AM-AnahitNeural");
        // These keys spell the script subtag in upper case while the values use mixed case. The
        // direct get is case-sensitive, so a caller must pass the key's exact spelling to match.
        LANGUAGE_VOICE_NAME_MAP.put("iu-CANS-CA", "iu-Cans-CA-SiqiniqNeural");
        LANGUAGE_VOICE_NAME_MAP.put("iu-LATN-CA", "iu-Latn-CA-SiqiniqNeural");
        LANGUAGE_VOICE_NAME_MAP.put("jv-ID", "jv-ID-SitiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("mn-MN", "mn-MN-YesuiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("my-MM", "my-MM-NilarNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ne-NP", "ne-NP-HemkalaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("or-IN", "or-IN-SubhasiniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("ps-AF", "ps-AF-LatifaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("si-LK", "si-LK-ThiliniNeural");
        LANGUAGE_VOICE_NAME_MAP.put("so-SO", "so-SO-UbaxNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sq-AL", "sq-AL-AnilaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sr-LATN-RS", "sr-Latn-RS-NicholasNeural");
        // sr-RS and sr-LATN-RS lead to different voices. The STT list contains sr-RS, so Serbian
        // STT and TTS items resolve directly to the sr-RS voice.
        LANGUAGE_VOICE_NAME_MAP.put("sr-RS", "sr-RS-SophieNeural");
        LANGUAGE_VOICE_NAME_MAP.put("su-ID", "su-ID-TutiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("su", "su-ID-TutiNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sw-KE", "sw-KE-ZuriNeural");
        LANGUAGE_VOICE_NAME_MAP.put("sw-TZ", "sw-TZ-RehemaNeural");
        LANGUAGE_VOICE_NAME_MAP.put("zu-ZA", "zu-ZA-ThandoNeural");
    }

    /**
     * Builds the four lists. initSttLanguages must run before initTtsLanguages, because the TTS
     * list copies whatever the STT list holds at that moment; swapped, the TTS list would stay
     * empty. The text and voice-translation lists depend on neither.
     */
    private static void initializeLanguages() {
        initTextTransLanguages();
        initSttLanguages();
        initTtsLanguages();
        initVoiceTranslationLanguages();
    }

    /**
     * Text-translation catalogue, mostly bare language codes with a few script or region forms
     * (zh-Hans, zh-Hant, fr-CA, iu-Latn, mn-Cyrl, sr-Latn, pt-PT, tlh-Piqd). List order is the
     * order callers receive. It is also the order the non-strict primary-language pass scans, so
     * the first entry whose language part matches wins.
     */
    private static void initTextTransLanguages() {
        // The three Chinese entries come first, and the rest follow code order. A new code placed
        // elsewhere changes both display order and which item a primary-language match finds
        // first.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("zh-Hans"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("zh-Hant"));
        // yue has no region, so its flag comes from the default region CN, and its label from the
        // yue string key.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("yue"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("af"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("am"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ar"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("as"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("az"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ba"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("be"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("bg"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("bho"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("bn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("bo"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("brx"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("bs"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ca"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("cs"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("cy"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("da"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("de"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("doi"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("dsb"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("dv"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("el"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("en"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("es"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("et"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("eu"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fa"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fi"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fil"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fj"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fo"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fr"));
        // Spelled with an upper-case region here but as fr-ca in the voice-translation list. The
        // exact-string passes of getLanguageListItem match each spelling only within its own list.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("fr-CA"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ga"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("gl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("gom"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("gu"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ha"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("he"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hi"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hne"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hr"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hsb"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ht"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hu"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("hy"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("id"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ig"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ikt"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("is"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("it"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("iu"));
        // iu and iu-Latn are separate items with separate string keys. A primary-language lookup
        // for iu-something reaches whichever of the two comes first, here iu.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("iu-Latn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ja"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ka"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("kk"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("km"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("kmr"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("kn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ko"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ks"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ku"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ky"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lb"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ln"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lo"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lt"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lug"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lv"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("lzh"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mai"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mg"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mi"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mk"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ml"));
        // The two Mongolian script forms have their own string keys. Their flag comes from the
        // default region for their language part, MN.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mn-Cyrl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mn-Mong"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mni"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mr"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ms"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mt"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("mww"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("my"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("nb"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ne"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("nl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("nso"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("nya"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("or"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("otq"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("pa"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("pl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("prs"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ps"));
        // pt and pt-PT are separate items. pt takes the Brazilian flag from pt's default region,
        // while pt-PT relies on its own region or the pt-pt case.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("pt"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("pt-PT"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ro"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ru"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("run"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("rw"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sd"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("si"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sk"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sm"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("so"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sq"));
        // sr-Cyrl and sr-Latn both take the RS flag when no region is present, through the sr
        // cases of getDefaultRegionByLanguage.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sr-Cyrl"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sr-Latn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("st"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sv"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("sw"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ta"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("te"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("th"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ti"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tk"));
        // tlh has no case in getDefaultRegionByLanguage. Unless the tag parser reports a region,
        // these two items get flag id 0, and their labels come from the exact tlh-Latn and
        // tlh-Piqd keys.
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tlh-Latn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tlh-Piqd"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tn"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("to"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tr"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("tt"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ty"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ug"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("uk"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("ur"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("uz"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("vi"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("xh"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("yo"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("yua"));
        MS_TEXT_TRANS_LANGUAGE_LIST.add(createLanguageItem("zu"));
    }

    /**
     * Speech-to-text catalogue, all region-qualified tags, including two Chinese tags with a third
     * subtag. isSttSupported uses strict mode, so bare en counts only if some item's getLang value
     * or tag string is exactly en. en-US is accepted when its item's tag string reads en-US.
     */
    private static void initSttLanguages() {
        // zh-CN is the first Chinese item, so a non-strict lookup for another zh tag, such as
        // zh-SG, returns it before zh-HK or zh-TW.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zh-CN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zh-HK"));
        // yue-CN has no key of its own in the string table, so its label comes from the
        // language-part lookup, which gives the Cantonese label when that part is yue. Its voice
        // key does exist, so TTS resolves directly.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("yue-CN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("wuu-CN"));
        // zh-CN-shandong and zh-CN-sichuan have exact string and voice keys, so label and voice
        // resolve without fallback. Their flag depends on the region the tag parser extracts.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zh-CN-shandong"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zh-CN-sichuan"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zh-TW"));
        // en-US is the first English item, so non-strict lookups for English tags without their
        // own item, such as en-JM, return en-US from this list or the TTS list.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-US"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-GB"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-AU"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-CA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-GH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-HK"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-IE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-KE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-NG"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-NZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-PH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-SG"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-TZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("en-ZA"));
        // es-ES is placed first among the Spanish tags. A non-strict lookup for an unknown Spanish
        // region such as es-419 returns this item from the TTS list, and getVoiceName then
        // resolves the es-ES voice.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-ES"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-AR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-BO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-CL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-CO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-CR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-CU"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-DO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-EC"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-GQ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-GT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-HN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-MX"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-NI"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-PA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-PE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-PR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-PY"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-SV"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-US"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-UY"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("es-VE"));
        // 阿拉伯语
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-SA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-AE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-BH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-DZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-EG"));
        // ar-IL has a string key and a flag region but no voice key. getVoiceName finds this item
        // by tag string, misses on ar-IL, then uses the ar key and returns the ar-SA voice.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-IL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-IQ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-JO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-KW"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-LB"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-LY"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-MA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-OM"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-PS"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-QA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-SY"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-TN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ar-YE"));
        // de-DE leads the German tags, so a non-strict lookup for a German region without its own
        // item, such as de-LI, returns it.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("de-DE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("de-AT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("de-CH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("af-ZA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("am-ET"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("as-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("az-AZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("bg-BG"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("bn-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("bs-BA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ca-ES"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("cs-CZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("cy-GB"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("da-DK"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("el-GR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("et-EE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("eu-ES"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fa-IR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fi-FI"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fil-PH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fr-FR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fr-BE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fr-CA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("fr-CH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ga-IE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("gl-ES"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("gu-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("he-IL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("hi-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("hr-HR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("hu-HU"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("hy-AM"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("id-ID"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("is-IS"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("it-IT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("it-CH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ja-JP"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("jv-ID"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ka-GE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("kk-KZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("km-KH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("kn-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ko-KR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("lo-LA"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("lt-LT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("lv-LV"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("mk-MK"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ml-IN"));
        // mn-MN uses its own string resource and its own voice key, so both resolve directly
        // without the language-part fallback.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("mn-MN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("mr-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ms-MY"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("mt-MT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("my-MM"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("nb-NO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ne-NP"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("nl-BE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("nl-NL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("or-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("pa-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("pl-PL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ps-AF"));
        // pt-BR precedes pt-PT, so the primary-language pass returns pt-BR for a Portuguese tag
        // that matches neither exactly.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("pt-BR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("pt-PT"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ro-RO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ru-RU"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("si-LK"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sk-SK"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sl-SI"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("so-SO"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sq-AL"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sr-RS"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sv-SE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sw-KE"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("sw-TZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ta-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("te-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("th-TH"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("tr-TR"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("uk-UA"));
        // ur-IN is the only Urdu STT entry. getVoiceName("ur-IN") hits the voice table directly;
        // only the language-part step would give the ur-PK voice.
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("ur-IN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("uz-UZ"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("vi-VN"));
        MS_STT_LANGUAGE_LIST.add(createLanguageItem("zu-ZA"));
    }

    /**
     * Must run after initSttLanguages. addAll copies the STT list's current contents, so the TTS
     * catalogue equals it item for item. isTtsSupported and the list-matching step of getVoiceName
     * read this list.
     */
    private static void initTtsLanguages() {
        MS_TTS_LANGUAGE_LIST.addAll(MS_STT_LANGUAGE_LIST);
    }

    /**
     * Voice-translation catalogue of mostly bare language codes, in a fixed order that is not
     * sorted by code (af, sq, am, ...); callers receive it in this order. It also holds script
     * forms such as zh-Hans, sr-Latn and tlh-Piqd, and the lower-case fr-ca and pt-pt, whose
     * labels rely on the lower-case string keys.
     */
    private static void initVoiceTranslationLanguages() {
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("af"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sq"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("am"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ar"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("hy"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("as"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("az"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("bn"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("bs"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("bg"));
        // yue here lets Cantonese STT items pass the getSimulInterpLanguageList filter when their
        // language parts compare equal.
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("yue"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ca"));
        // lzh has a string key and a default region, CN, but no voice key. It has a label and flag
        // here but no voice through getVoiceName.
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("lzh"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("zh-Hans"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("zh-Hant"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("hr"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("cs"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("da"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("prs"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("nl"));
        // Bare en is the only English item here. Every English STT tag passes the
        // simultaneous-interpretation filter through it when its language part equals this item's.
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("en"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("et"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fj"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fil"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fi"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fr"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fr-ca"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("de"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("el"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("gu"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ht"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("he"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("hi"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("mww"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("hu"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("is"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("id"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("iu"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ga"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("it"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ja"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("kn"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("kk"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("km"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("tlh-Latn"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("tlh-Piqd"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ko"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ku"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("kmr"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("lo"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("lv"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("lt"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("mg"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ms"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ml"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("mt"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("mi"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("mr"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("my"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ne"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("nb"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("or"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ps"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("fa"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("pl"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("pt"));
        // pt-pt in lower case matches the pt-pt string key. In the simultaneous-interpretation
        // filter only its language part is compared, so pt already covers Portuguese STT tags.
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("pt-pt"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("pa"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("otq"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ro"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ru"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sm"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sr-Cyrl"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sr-Latn"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sk"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sl"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("es"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sw"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("sv"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ty"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ta"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("te"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("th"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ti"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("to"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("tr"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("uk"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("ur"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("vi"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("cy"));
        MS_VOICE_TRANS_LANGUAGE_LIST.add(createLanguageItem("yua"));
    }

    /**
     * Turns a tag string into a list item with its label and flag ids resolved once. When
     * Bcp47LanguageTag.parse returns null, the raw string is wrapped with the constructor, so each
     * item built here gets a tag object. Both ids are read from the static tables at this moment,
     * which is why those tables must be filled first; 0 means no resource was found.
     */
    private static LanguageListItem createLanguageItem(String bcp47TagString) {
        Bcp47LanguageTag tag = Bcp47LanguageTag.parse(bcp47TagString);
        if (tag == null) {
            // Fallback wraps the unparsed string, so the item still gets a tag object instead of
            // null, and later lookups that call methods on the tag keep working.
            tag = new Bcp47LanguageTag(bcp47TagString);
        }

        int langStrResId = getLanguageStringResId(tag);
        int areaImageResId = getAreaImageResId(tag);

        return new LanguageListItem(tag, langStrResId, areaImageResId);
    }

    /**
     * Two-step lookup with 0 as the not-found value: the full tag string first, then the tag's
     * language part. es-MX finds its own key; for es-419 there is no full key, so the Spanish
     * label under es is used when the language part is es. Unlike getLangStrResId, this returns 0
     * rather than a default label.
     */
    private static int getLanguageStringResId(Bcp47LanguageTag tag) {
        if (tag == null) return 0;

        String languageTagString = tag.toTagString();
        Integer resId = LANGUAGE_STRING_RES_MAP.get(languageTagString);
        if (resId != null) return resId;

        resId = LANGUAGE_STRING_RES_MAP.get(tag.getLanguage());
        if (resId != null) return resId;

        return 0;
    }

    /**
     * Chooses a flag in two steps. First it tries the tag's own region, upper-cased; then a
     * default region derived from the language part. de-AT takes AT directly. Bare sw has no
     * region, so the default KE gives the Kenyan flag. If neither yields a key in the flag table,
     * the result is 0.
     */
    private static int getAreaImageResId(Bcp47LanguageTag tag) {
        if (tag == null) return 0;

        String region = tag.getRegion();

        if (region != null && !region.isEmpty()) {
            // Upper-casing makes the lookup independent of how the region is cased in the tag, so
            // fr-ca and fr-CA reach the same CA entry when the parser reports the region.
            Integer resId = REGION_IMAGE_RES_MAP.get(region.toUpperCase());
            if (resId != null) return resId;
        }

        // Reached when the tag has no region or its region has no flag entry. The language's
        // default region then gets a second chance, as with fr-BE falling back to FR.
        String language = tag.getLanguage();
        if (language != null && !language.isEmpty()) {
            String defaultRegion = getDefaultRegionByLanguage(language);
            if (defaultRegion != null && !defaultRegion.isEmpty()) {
                Integer resId = REGION_IMAGE_RES_MAP.get(defaultRegion.toUpperCase());
                if (resId != null) return resId;
            }
        }

        return 0;
    }

    /**
     * Maps a language part to one representative region code for the flag, or null for an unknown
     * language: ar gives SA, pt gives BR, en gives GB. The input is lower-cased before the switch,
     * so a new case label must be written in lower case. Some labels are full script or region
     * forms (zh-hans, sr-latn, fr-ca); they apply only when the language part arrives in that
     * combined form.
     */
    private static String getDefaultRegionByLanguage(String language) {
        if (language == null || language.isEmpty()) return null;

        switch (language.toLowerCase()) {
            // Serbian in any script form, or bare, defaults to RS, so sr-Cyrl and sr-Latn items
            // share the Serbian flag.
            case "sr-cyrl": case "sr-latn": case "sr": return "RS";
            // Simplified, traditional and bare Chinese all default to CN. A zh-Hant item without
            // its own region therefore shows the same flag as zh-Hans.
            case "zh-hans": case "zh-hant": case "zh": return "CN";
            case "af": return "ZA";
            case "am": return "ET";
            case "ar": return "SA";
            case "as": return "IN";
            case "az": return "AZ";
            // ba and tt both default to RU. Their text-list items share the Russian flag.
            case "ba": return "RU";
            case "be": return "BY";
            case "bg": return "BG";
            // Eight Indic languages share IN. bho, brx, doi, gom, hne, mai, mni, ks, or and as
            // also map to IN in separate cases, so all those items show one flag.
            case "bn": case "gu": case "kn": case "ml": case "mr": case "pa": case "ta": case "te": return "IN";
            case "bo": return "CN";
            case "bs": return "BA";
            case "ca": return "ES";
            case "cs": return "CZ";
            case "cy": return "GB";
            case "da": return "DK";
            case "de": return "DE";
            case "dv": return "MV";
            case "el": return "GR";
            // A bare English item in the text or voice-translation list shows the GB flag, while
            // its voice from getVoiceName is the en-US voice.
            case "en": return "GB";
            case "es": return "ES";
            case "et": return "EE";
            case "eu": return "ES";
            case "fa": return "IR";
            case "fi": return "FI";
            case "fj": return "FJ";
            case "fo": return "DK";
            case "fr": return "FR";
            case "ga": return "IE";
            case "gl": return "ES";
            case "ha": return "NG";
            case "he": return "IL";
            case "hi": return "IN";
            case "hr": return "HR";
            case "ht": return "HT";
            case "hu": return "HU";
            case "hy": return "AM";
            case "id": return "ID";
            case "ig": return "NG";
            case "is": return "IS";
            case "it": return "IT";
            // iu defaults to CA, as do ikt and iu-latn below, so all Inuktitut-related items show
            // the Canadian flag.
            case "iu": return "CA";
            case "ja": return "JP";
            case "jv": return "ID";
            case "ka": return "GE";
            case "kk": return "KZ";
            case "km": return "KH";
            case "ko": return "KR";
            case "ks": return "IN";
            case "ku": return "IQ";
            case "ky": return "KG";
            case "lb": return "LU";
            case "ln": return "CD";
            case "lo": return "LA";
            case "lt": return "LT";
            case "lv": return "LV";
            case "mg": return "MG";
            case "mi": return "NZ";
            case "mk": return "MK";
            // Mongolian forms share MN. Because the switch compares lower-cased input, only labels
            // written in lower case can match.
            case "mn": case "mn-Cyrl": case "mn-Mong": return "MN";
            case "ms": return "MY";
            case "mt": return "MT";
            case "my": return "MM";
            case "nb": return "NO";
            case "ne": return "NP";
            case "nl": return "NL";
            case "or": return "IN";
            case "pl": return "PL";
            case "ps": return "AF";
            // Bare pt shows the Brazilian flag, consistent with the pt voice key giving the pt-BR
            // voice. pt-PT items use their own region, or the pt-pt case, to get PT.
            case "pt": return "BR";
            case "ro": return "RO";
            case "ru": return "RU";
            case "rw": return "RW";
            case "sd": return "PK";
            case "si": return "LK";
            case "sk": return "SK";
            case "sl": return "SI";
            case "sm": return "WS";
            case "sn": return "ZW";
            case "so": return "SO";
            case "sq": return "AL";
            case "st": return "ZA";
            case "sv": return "SE";
            case "sw": return "KE";
            case "th": return "TH";
            case "ti": return "ET";
            case "tk": return "TM";
            case "tn": return "BW";
            case "to": return "TO";
            case "tr": return "TR";
            case "tt": return "RU";
            case "ty": return "PF";
            case "ug": return "CN";
            case "uk": return "UA";
            case "ur": return "PK";
            case "uz": return "UZ";
            case "vi": return "VN";
            case "xh": return "ZA";
            case "yo": return "NG";
            case "zu": return "ZA";
            // These less common Indic languages have no region in the text list, so this default
            // is their only source of a flag.
            case "bho": case "brx": case "doi": return "IN";
            case "dsb": return "DE";
            case "fil": return "PH";
            case "gom": case "hne": return "IN";
            case "hsb": return "DE";
            case "ikt": return "CA";
            case "kmr": return "TR";
            case "lug": return "UG";
            case "lzh": return "CN";
            case "mai": case "mni": return "IN";
            case "mww": return "CN";
            case "nso": return "ZA";
            case "nya": return "MW";
            case "otq": return "MX";
            case "prs": return "AF";
            case "run": return "BI";
            case "yua": return "MX";
            case "yue": return "CN";
            // Combined lower-case forms matching the lower-case voice-translation items. They
            // apply only when the parsed language part is reported in this full form.
            case "fr-ca": return "CA";
            case "pt-pt": return "PT";
            case "iu-latn": return "CA";
            // Unknown languages return null. getAreaImageResId treats null like a missing flag and
            // returns 0.
            default: return null;
        }
    }

    /**
     * Returns a new ArrayList on each call, so callers may sort or trim it without touching the
     * static catalogue. The items inside are the same objects the catalogue holds.
     */
    public static List<LanguageListItem> getTextTransLanguageList() {
        return new ArrayList<>(MS_TEXT_TRANS_LANGUAGE_LIST);
    }

    /**
     * New list on each call, shared items. getFreeTalkLanguageList and getSimulInterpLanguageList
     * both start from this copy.
     */
    public static List<LanguageListItem> getSttLanguageList() {
        return new ArrayList<>(MS_STT_LANGUAGE_LIST);
    }

    /**
     * Keeps each STT item whose tag language equals the language of at least one voice-translation
     * item, in STT order. The inner break stops at the first match, so an STT item is added once
     * even when several voice items share its language. Each call rebuilds the result with
     * STT-size times voice-size comparisons. fr-CA is kept when its language part equals that of
     * the fr item.
     */
    public static List<LanguageListItem> getSimulInterpLanguageList() {
        List<LanguageListItem> sttList = getSttLanguageList();
        List<LanguageListItem> voiceTransList = getVoiceTranslationLanguageList();
        List<LanguageListItem> result = new ArrayList<>();

        for (LanguageListItem sttItem : sttList) {
            Bcp47LanguageTag sttTag = sttItem.getBcp47LanguageTag();
            for (LanguageListItem voiceItem : voiceTransList) {
                Bcp47LanguageTag voiceTag = voiceItem.getBcp47LanguageTag();

                // Equality is exact and case-sensitive on whatever getLanguage returns for each
                // tag. A language reported in a different case or combined form on one side will
                // not match, and that STT item is dropped.
                if (sttTag.getLanguage().equals(voiceTag.getLanguage())) {
                    result.add(sttItem);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Copy of the TTS catalogue, which holds the same items as the STT catalogue.
     */
    public static List<LanguageListItem> getTtsLanguageList() {
        return new ArrayList<>(MS_TTS_LANGUAGE_LIST);
    }

    /**
     * Free talk uses the STT catalogue unchanged, so changing the STT list changes this result
     * too.
     */
    public static List<LanguageListItem> getFreeTalkLanguageList() {
        return getSttLanguageList();
    }

    public static List<LanguageListItem> getVoiceTranslationLanguageList() {
        return new ArrayList<>(MS_VOICE_TRANS_LANGUAGE_LIST);
    }

    /**
     * Non-strict overload. When no exact match exists, it falls through to the primary-language
     * pass, as isTextTransSupported, isTtsSupported and getVoiceName rely on.
     */
    public static LanguageListItem getLanguageListItem(String languageCode, List<LanguageListItem> languageList) {
        return getLanguageListItem(languageCode, languageList, false);
    }

    /**
     * Searches in three passes, each returning the first hit in list order. Pass one is an exact
     * match on the item's getLang value, pass two an exact match on the tag string, and pass
     * three, unless strictMode is set, a match on the primary language. A null code or null list
     * returns null. With the STT list, en-JM misses the first two passes and then returns en-US,
     * the first English item, when its tag reports language en.
     */
    public static LanguageListItem getLanguageListItem(String languageCode, List<LanguageListItem> languageList, boolean strictMode) {
        if (languageCode == null || languageList == null) {
            return null;
        }

        // The first pass runs over the whole list before the tag-string pass starts. A getLang
        // match anywhere therefore beats a tag-string match earlier in the list.
        for (LanguageListItem item : languageList) {
            if (languageCode.equals(item.getLang())) {
                return item;
            }
        }

        for (LanguageListItem item : languageList) {
            Bcp47LanguageTag tag = item.getBcp47LanguageTag();
            if (tag != null && languageCode.equals(tag.toTagString())) {
                return item;
            }
        }

        // Strict callers such as isSttSupported stop here, so only exact spellings count and a
        // bare code like en is not matched to en-US.
        if (strictMode) {
            return null;
        }

        for (LanguageListItem item : languageList) {
            Bcp47LanguageTag tag = item.getBcp47LanguageTag();
            // The primary language is whatever precedes the first hyphen: zh-CN-sichuan yields zh,
            // and a code without a hyphen is used whole. The value is the same for every item.
            String primaryLang = languageCode.split("-")[0];
            // Compares against the tag's language part exactly, case included. Items whose tag is
            // null are skipped.
            if (tag != null && primaryLang.equals(tag.getLanguage())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Public label lookup that never returns 0. It tries the exact key, then the part before the
     * first hyphen, then uses the simplified-Chinese label as a default. en-JM has no key but en
     * does, so the English label is returned; an unknown code such as xx gets the
     * simplified-Chinese label. Unlike getLanguageStringResId, it works on the raw string, not a
     * parsed tag.
     */
    public static int getLangStrResId(String languageTag) {
        LogUtil.debug(TAG, "getLangStrResId: " + languageTag);
        Integer resId = LANGUAGE_STRING_RES_MAP.get(languageTag);
        if (resId != null) return resId;

        String lang = languageTag.split("-")[0];
        resId = LANGUAGE_STRING_RES_MAP.get(lang);
        if (resId != null) return resId;

        return R.string.ysai_language_zh_hans;
    }

    /**
     * Non-strict lookup in the text list. en-US is not an item, but the primary-language pass
     * finds the en item when its tag reports language en, so the answer is true.
     */
    public static boolean isTextTransSupported(String languageTag) {
        return getLanguageListItem(languageTag, MS_TEXT_TRANS_LANGUAGE_LIST) != null;
    }

    /**
     * Strict lookup in the STT list. Only exact getLang or tag-string matches count, so en-JM or
     * bare en returns false unless an item carries that exact value.
     */
    public static boolean isSttSupported(String languageTag) {
        return getLanguageListItem(languageTag, MS_STT_LANGUAGE_LIST, true) != null;
    }

    /**
     * Non-strict lookup in the TTS list, which matches the STT list. Unlike isSttSupported, a tag
     * whose primary language appears among the items, such as en-JM, is reported as supported.
     */
    public static boolean isTtsSupported(String languageTag) {
        return getLanguageListItem(languageTag, MS_TTS_LANGUAGE_LIST) != null;
    }

    /**
     * Resolves a voice name in layers: exact key in the voice table, then fixed aliases, then the
     * matching TTS item, whose tag string and then language part are tried as keys. Null or empty
     * input returns null, as does a tag whose language has no voice key. ar-IL has no voice key,
     * so its TTS item is found, its own key misses, and the ar key gives the ar-SA voice.
     */
    public static String getVoiceName(String languageTag) {
        if (languageTag == null || languageTag.isEmpty()) {
            return null;
        }

        String voiceName = LANGUAGE_VOICE_NAME_MAP.get(languageTag);
        if (voiceName != null) return voiceName;

        // No list item is built from cn, so it is redirected explicitly to the zh-CN voice. The
        // zh-Hans and zh-Hant branches return the zh-CN and zh-TW voices respectively.
        if (languageTag.equals("cn"))
            return LANGUAGE_VOICE_NAME_MAP.get("zh-CN");
        else if (languageTag.equals("zh-Hans"))
            return LANGUAGE_VOICE_NAME_MAP.get("zh-CN");
        else if (languageTag.equals("zh-Hant"))
            return LANGUAGE_VOICE_NAME_MAP.get("zh-TW");

        // Non-strict match against the TTS list. es-419 matches no exact item and falls to the
        // first Spanish TTS item, es-ES, whose key gives the es-ES voice.
        LanguageListItem item = getLanguageListItem(languageTag, MS_TTS_LANGUAGE_LIST);
        if (item != null) {
            Bcp47LanguageTag tag = item.getBcp47LanguageTag();
            if (tag != null) {
                voiceName = LANGUAGE_VOICE_NAME_MAP.get(tag.toTagString());
                if (voiceName != null) return voiceName;

                // Tried when the item's own tag string has no voice key. The bare codes such as
                // ar, it or en in the voice table serve this step; without them, tags like it-CH
                // would get no voice.
                voiceName = LANGUAGE_VOICE_NAME_MAP.get(tag.getLanguage());
                if (voiceName != null) return voiceName;
            }
        }

        return null;
    }

    /**
     * Wraps getVoiceName and turns its null into an empty string, so callers get a non-null value
     * even for unsupported, null or empty tags.
     */
    public static String getLanguageSpokesman(String targetLanguageTag) {
        String spokesman = MsLanguageConstant.getVoiceName(targetLanguageTag);
        return spokesman == null ? "" : spokesman;
    }
}
