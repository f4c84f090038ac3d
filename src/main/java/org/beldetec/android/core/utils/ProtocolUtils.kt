package org.beldetec.android.core.utils

import java.util.Locale

object ProtocolUtils {

    /**
     * 去除字符串空格
     * @param input 40 3A 9C 4D 10 83
     * @param splitCharacter " "
     * @return 403A9C4D1083
     */
    fun removeSpace(input: String?, splitCharacter: String = " "): String {
        return if (input.isNullOrEmpty()) {
            // Null becomes an empty string, and an empty string is returned unchanged.
            input ?: ""
        } else {
            // Removes every occurrence of splitCharacter, not only spaces.
            input.replace(splitCharacter, "")
        }
    }

    /**
     * 字符串每隔2位增加空格
     * @param input 403A9C4D1083
     * @param splitCharacter " "
     * @return 40 3A 9C 4D 10 83
     */
    fun insertSpace(input: String?, splitCharacter: String = " "): String {
        return if (input.isNullOrEmpty()) {
            input ?: ""
        } else {
            // For even-length input the regex also appends the separator after the last pair, and
            // removeSuffix trims it, e.g. "403A" becomes "40 3A " and then "40 3A".
            input.replace("(.{2})".toRegex(), "\$1$splitCharacter")
                .removeSuffix(splitCharacter)
        }
    }

    /**
     * byte数组转化为字符串
     * @param payload [1, 2, 3, 4, 5, 6]
     * @return "01 02 03 04 05 06"
     */
    fun byteFormatString(payload: ByteArray, littleEndian: Boolean = false): String {
        return insertSpace(ByteUtil.bytesToHexString(payload, littleEndian)).uppercase(Locale.getDefault())
    }

    /**
     * short数组转化为字符串
     * @param shorts [1082, 1079, 1080, 1082, 1075, 1080, 1082, 1081]
     * @return "04 3A 04 37 04 38 04 3A 04 33 04 38 04 3A 04 39"
     */
    fun shortFormatString(shorts: ShortArray, littleEndian: Boolean = false): String {
        val bytes = ByteUtil.shortArrayToByteArray(shorts, littleEndian)
        return insertSpace(ByteUtil.bytesToHexString(bytes, littleEndian))
            .uppercase(Locale.getDefault())
    }

}
