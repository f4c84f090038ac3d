/*
 * Tests one bit of an int, using 1-based positions counted from the least significant bit.
 */
package com.selviro.ai.util;

public class IntUtil{

    /**
     * 获取指定位的二进制位
     *
     * @param data 整数数据
     * @param pos  位置（注意：从第1位开始）
     * @return 位为1时，返回true，否则返回false
     */
    public static boolean getBit(int data, int pos) {
        if (pos <= 0)
            throw new IllegalArgumentException("position must be greater than 0");
        if (pos > 32)
            throw new IllegalArgumentException("position must be less than or equal to 32");
        // Position 1 masks 0x1, and position 32 shifts into the sign bit.
        return (data & (1 << (pos - 1))) != 0;
    }
}
