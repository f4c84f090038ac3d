package com.selviro.ai.util;

public class ByteUtil {

    public static byte[] mergeArrays(byte[] first, byte[] second) {
        return com.selviro.lib.util.ByteUtil.mergeArrays(first, second);
    }

    /**
     * 从 start 起取 length 个字节
     */
    public static byte[] sliceByteArray(byte[] source, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, start, result, 0, length);
        return result;
    }

    /**
     * 十六进制串（可含空格）转字节数组
     */
    public static byte[] hexStringToBytes(String hex) {
        String s = hex.replace(" ", "");
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
