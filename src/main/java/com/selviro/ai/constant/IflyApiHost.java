/*
 * Maps the current server-region setting to a host name for each of four API families (ITS, ASE,
 * IST and TTS). Each getter reads the adjusted server type from SettingsManager on every call and
 * caches nothing, so a changed setting applies to the next call. Each getter compares against the
 * same five region constants, and any other value falls back to the SG host. The results are bare
 * host names with no scheme, port or path.
 */
package com.selviro.ai.constant;

import com.selviro.ai.manager.SettingsManager;

public class IflyApiHost {

    private static final String TAG = "IflyApiHost";

    // ITS 接口地址
    private static final String HOST_ITS_SG = "its-api-sea.xf-yun.com";
    private static final String HOST_ITS_MEXICO = "its-api-la.aicloudapi.com";
    /**
     * The Ireland ITS, IST and TTS hosts are the same string, so those three services share one
     * host in that region.
     */
    private static final String HOST_ITS_IRELAND = "eu.aicloudapi.com";

    private static final String HOST_ITS_BRAZIL = "its-api-br.aicloudapi.com";

    private static final String HOST_ITS_RIYADH = "its-api-me.aicloudapi.com";

    /**
     * Picks the ITS host by comparing the server type with each region constant in turn; only one
     * branch can match because the constants are compared by value.
     */
    public static String getHostIts() {
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        String result;
        if (serverType == Constant.SERVER_TYPE_SG) {
            result = HOST_ITS_SG;
        } else if (serverType == Constant.SERVER_TYPE_MEXICO) {
            result = HOST_ITS_MEXICO;
        } else if (serverType == Constant.SERVER_TYPE_IRELAND) {
            result = HOST_ITS_IRELAND;
        } else if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            result = HOST_ITS_BRAZIL;
        } else if (serverType == Constant.SERVER_TYPE_RIYADH) {
            result = HOST_ITS_RIYADH;
        } else {
            // Unknown server types resolve to SG here, for example a default of 0 or a region
            // constant added elsewhere but not to this chain.
            result = HOST_ITS_SG;
        }
        return result;
    }


    /**
     * ASE hosts per region; a new region must get a constant here and a branch in getHostAse, or
     * it silently uses the SG host.
     */
    private static final String HOST_ASE_SG = "ase-api-gp.xf-yun.com";
    private static final String HOST_ASE_MEXICO = "ase-api-la.aicloudapi.com";
    private static final String HOST_ASE_IRELAND = "eu-central-1.aicloudapi.com";
    private static final String HOST_ASE_BRAZIL = "ase-ws-br.aicloudapi.com";
    private static final String HOST_ASE_RIYADH = "ase-api-me.aicloudapi.com";

    /**
     * Same selection as getHostIts, applied to the ASE host table.
     */
    public static String getHostAse() {
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        String result;
        if (serverType == Constant.SERVER_TYPE_SG) {
            result = HOST_ASE_SG;
        } else if (serverType == Constant.SERVER_TYPE_MEXICO) {
            result = HOST_ASE_MEXICO;
        } else if (serverType == Constant.SERVER_TYPE_IRELAND) {
            result = HOST_ASE_IRELAND;
        } else if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            result = HOST_ASE_BRAZIL;
        } else if (serverType == Constant.SERVER_TYPE_RIYADH) {
            result = HOST_ASE_RIYADH;
        } else {
            result = HOST_ASE_SG;
        }
        return result;
    }

    // IST 接口地址
    private static final String HOST_IST_SG = "ist-api-sg.xf-yun.com";
    private static final String HOST_IST_MEXICO = "ist-api-la.aicloudapi.com";
    private static final String HOST_IST_IRELAND = "eu.aicloudapi.com";
    private static final String HOST_IST_BRAZIL = "ist-api-br.aicloudapi.com";
    /**
     * Unlike the other Riyadh hosts, this one has no service prefix.
     */
    private static final String HOST_IST_RIYADH = "me-east-1.aicloudapi.com";

    /**
     * Same region chain as the other getters, returning an IST host; unmatched types get the SG
     * IST host.
     */
    public static String getHostIst() {
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        String result;
        if (serverType == Constant.SERVER_TYPE_SG) {
            result = HOST_IST_SG;
        } else if (serverType == Constant.SERVER_TYPE_MEXICO) {
            result = HOST_IST_MEXICO;
        } else if (serverType == Constant.SERVER_TYPE_IRELAND) {
            result = HOST_IST_IRELAND;
        } else if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            result = HOST_IST_BRAZIL;
        } else if (serverType == Constant.SERVER_TYPE_RIYADH) {
            result = HOST_IST_RIYADH;
        } else {
            result = HOST_IST_SG;
        }
        return result;
    }

    // TTS 接口地址
    private static final String HOST_TTS_SG = "tts-api-sg.xf-yun.com";
    private static final String HOST_TTS_MEXICO = "tts-api-la.aicloudapi.com";
    private static final String HOST_TTS_IRELAND = "eu.aicloudapi.com";
    private static final String HOST_TTS_BRAZIL = "tts-api-br.aicloudapi.com";
    private static final String HOST_TTS_RIYADH = "tts-api-me.aicloudapi.com";
    /**
     * Returns the TTS host for the current region; the chain order matches the other getters.
     */
    public static String getHostTts() {
        int serverType = SettingsManager.getInstance().getAdjustServerType();
        String result;
        if (serverType == Constant.SERVER_TYPE_SG) {
            result = HOST_TTS_SG;
        } else if (serverType == Constant.SERVER_TYPE_MEXICO) {
            result = HOST_TTS_MEXICO;
        } else if (serverType == Constant.SERVER_TYPE_IRELAND) {
            result = HOST_TTS_IRELAND;
        } else if (serverType == Constant.SERVER_TYPE_BRAZIL) {
            result = HOST_TTS_BRAZIL;
        } else if (serverType == Constant.SERVER_TYPE_RIYADH) {
            result = HOST_TTS_RIYADH;
        } else {
            // Fallback to SG, as in the other three getters.
            result = HOST_TTS_SG;
        }
        return result;
    }

}
