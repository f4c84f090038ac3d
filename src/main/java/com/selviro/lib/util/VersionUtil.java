/*
 * Compares and checks dotted version strings, where each dot-separated part is a decimal integer.
 */
package com.selviro.lib.util;

public class VersionUtil {

    public static int compareVersions(String version1, String version2) {
        String[] valArr1 = version1.split("\\.");
        String[] valArr2 = version2.split("\\.");
        // A part missing from the shorter string counts as zero, so "1.2" equals "1.2.0". Parts
        // compare as numbers, so "1.10" is greater than "1.9".
        int length = Math.max(valArr1.length, valArr2.length);

        for (int i = 0; i < length; i++) {
            // Integer.parseInt throws NumberFormatException on a non-numeric part, so check input
            // with isValidVersion first.
            int val1 = (i < valArr1.length) ? Integer.parseInt(valArr1[i]) : 0;
            int val2 = (i < valArr2.length) ? Integer.parseInt(valArr2[i]) : 0;
            if (val1 < val2) return -1;
            if (val1 > val2) return 1;
        }

        return 0;
    }

    public static boolean isValidVersion(String version) {
        if (version == null) {
            return false;
        }

        String[] valArr = version.split("\\.");
        for (String val : valArr) {
            // Each part needs at least one digit, so "1..2" and "1.a" are both rejected.
            if (!val.matches("\\d+")) {
                return false;
            }
        }

        return true;
    }
}
