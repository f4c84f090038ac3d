/*
 * Maps a pts value to a slot by dividing it by 120000 and wrapping the result modulo 5760, which
 * gives 8 pages of 720 slots. Example: pts 100000000 gives 833, which is page 1 and index 113.
 */
package com.tellerix.audio.util;

import java.math.BigInteger;

/**
 * 计算时间相关单位的工具类
 */
public class CalculateTimeUtil {

    //以120000为单位、5760个单位为一周期的总索引
    public static int calculateTotalReindex(long pts) {
        return (int) ((pts / 120000) % 5760);

    }

    //返回所计算的页数（每页720个索引）
    public static int calculateRecPage(long pts) {
        return (int) ((pts / 120000) % 5760) / 720;
    }

    //返回页内索引
    public static int calculateReindex(long pts) {
        return ((int) ((pts / 120000) % 5760)) % 720;
    }

    //返回所计算的页数（每页720个索引）
    public static BigInteger calculateRecPage(BigInteger pts) {
        // BigInteger.mod is never negative, while the long versions give negative results for
        // negative pts.
        return pts.divide(BigInteger.valueOf(120000)).mod(BigInteger.valueOf(5760)).divide(BigInteger.valueOf(720));

    }

    //返回页内索引
    public static BigInteger calculateReindex(BigInteger pts) {
        return pts.divide(BigInteger.valueOf(120000)).mod(BigInteger.valueOf(5760)).mod(BigInteger.valueOf(720));
    }
}
