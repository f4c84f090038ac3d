/*
 * Maps a millisecond-style count to a slot in a ring of 5760 buckets of 120000 units each, split
 * into 8 pages of 720 slots. For example, 180,000,000 gives bucket 1500, which is page 2, slot 60.
 * The BigInteger overloads repeat the same arithmetic for values beyond long.
 */
package com.selviro.lib.yslink.device.util;

import java.math.BigInteger;

/**
 * 时间转换
 */
public class CalculateTimeUtil {

    public static int calculateTotalReindex(long sec) {
        // The bucket number wraps at 5760. A negative input yields a negative result, because
        // Java's % keeps the sign.
        return (int) (sec / (2 * 60000) % (720 * 8));
    }

    public static int calculateRecPage(long sec) {
        return (int) (sec / (2 * 60000) % (720 * 8)) / 720;
    }

    public static int calculateReindex(long sec) {
        return (int) ((sec / (2 * 60000)) % (720 * 8) % 720);
    }

    public static BigInteger calculateRecPage(BigInteger sec) {
        return sec.divide(BigInteger.valueOf(2L * 60000L)).mod(BigInteger.valueOf(720 * 8L)).divide(BigInteger.valueOf(720));
    }

    public static BigInteger calculateReindex(BigInteger sec) {
        return sec.divide(BigInteger.valueOf(2L * 60000L)).mod(BigInteger.valueOf(720 * 8L)).mod(BigInteger.valueOf(720));
    }
}
