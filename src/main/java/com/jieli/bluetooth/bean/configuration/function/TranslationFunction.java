/*
 * Parses one LTV entry that describes translation features. The base class first splits out the
 * type and the payload. The type must then equal 0x03, and the first payload byte is read as four
 * independent flag bits. The getters show only the last accepted parse: a rejected entry leaves
 * the flags unchanged, and on a new object they are false.
 */
package com.jieli.bluetooth.bean.configuration.function;

import com.jieli.bluetooth.bean.base.LtvData;
import com.jieli.bluetooth.utils.CHexConver;

public class TranslationFunction extends LtvData {
    private boolean isSupportTranslation;
    private boolean isUseA2dpPlay;//使用A2DP通道播放
    private boolean isSupportCallTranslationWithStereo;//是否支持通话翻译立体声功能。
    private boolean isPlayAudioInAVTranslation;

    public boolean isPlayAudioInAVTranslation() {
        return isPlayAudioInAVTranslation;
    }

    public boolean isSupportCallTranslationWithStereo() {
        return isSupportCallTranslationWithStereo;
    }

    public boolean isSupportTranslation() {
        return isSupportTranslation;
    }

    public boolean isUseA2dpPlay() {
        return isUseA2dpPlay;
    }

    /**
     * The base class's parsed type is compared against this code, so only entries of type 0x03 set
     * the flags.
     */
    public int getFunction() {
        return 0x03;
    }

    @Override
    public int parseData(byte[] data){
        int nextIndex = super.parseData(data);
        // A result of zero or less from the base parse is returned unchanged, so the caller sees
        // the base class's own failure value.
        if (nextIndex <= 0) {
            return nextIndex;
        }
        // A wrong type returns 0, the same as an empty payload, so the return value cannot tell
        // the two cases apart.
        if (getType() != getFunction()) {
            return 0;
        }
        byte[] payload = getData();
        if (payload == null || payload.length == 0) {
            return 0;
        }
        // Only the first payload byte is read, and bits 0 to 3 map in order to the four flags; for
        // example 0x05 (binary 0101) sets translation support and call stereo support, and leaves
        // A2DP play and AV audio false.
        byte value = payload[0];
        isSupportTranslation = CHexConver.checkBitValue(value, 0);
        isUseA2dpPlay = CHexConver.checkBitValue(value, 1);
        isSupportCallTranslationWithStereo = CHexConver.checkBitValue(value, 2);
        isPlayAudioInAVTranslation = CHexConver.checkBitValue(value, 3);
        return nextIndex;
    }

    @Override
    public String toString() {
        return "TranslationFunction{" +
                "isSupportTranslation=" + isSupportTranslation +
                ", isUseA2dpPlay=" + isUseA2dpPlay +
                ", isSupportCallTranslationWithStereo=" + isSupportCallTranslationWithStereo +
                ", isPlayAudioInAVTranslation=" + isPlayAudioInAVTranslation +
                '}';
    }
}
