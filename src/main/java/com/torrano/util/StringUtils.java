/*
 * Formats a byte count with 1024-based units, picking the largest unit the size reaches and
 * keeping at most two decimals.
 */
package com.torrano.util;

import java.text.DecimalFormat;

public class StringUtils {

    private static final long K = 1024; // 1 * 1024
    private static final long M = K * K; // K * K
    private static final long G = M * K; // M * K
    private static final long T = G * K; // G * K

    /**
     * Sizes below 1 give "0 B". Otherwise the first divider not larger than the size wins; for
     * example, 1536 gives 1536/1024 = 1.5, shown as "1.5 KB". The last divider is 1, so every size
     * of 1 or more finds a unit.
     */
    public static String bytesToHuman(final long size) {
        final long[] dividers = new long[] { T, G, M, K, 1 };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        if(size < 1)
            return "0 " + units[4];
        String result = null;
        for(int i = 0; i < dividers.length; i++){
            final long divider = dividers[i];
            if(size >= divider){
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(final long size, final long divider, final String unit) {
        final double result =
                divider > 1 ? (double) size / (double) divider : (double) size;
        // The "#.##" pattern drops trailing zeros, so 2048 prints "2 KB".
        return new DecimalFormat("#.##").format(result) +
                " " + unit;
    }

}
