package com.cyderex.base;

/**
 * Utility methods for dealing with {@link String}s, beside those of Guava's
 * {@link com.google.common.base.Strings}.
 */
public final class Strings2 {

    private Strings2() {
        // NOP
    }

    /**
     * Returns the part of a string before the last occurrence of a separator.
     * @param str the string to search in.
     * @param separator the separator to search for.
     * @return the part of {@code str} before the last {@code separator},
     * or an empty string if {@code separator} does not occur.
     */
    public static String substringBeforeLast(String str, String separator) {
        int pos = str.lastIndexOf(separator);
        return pos == -1 ? "" : str.substring(0, pos);
    }

    /**
     * Returns the part of a string after the last occurrence of a separator.
     * @param str the string to search in.
     * @param separator the separator to search for.
     * @return the part of {@code str} after the last {@code separator},
     * or an empty string if {@code separator} does not occur.
     */
    public static String substringAfterLast(String str, String separator) {
        int pos = str.lastIndexOf(separator);
        return pos == -1 ? "" : str.substring(pos + separator.length());
    }
}
