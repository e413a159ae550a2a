package com.cyderex.base;

import com.google.common.base.Ascii;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Formats of words in a text that people read, like Guava's
 * {@link com.google.common.base.CaseFormat} for identifiers.
 */
public enum WordFormat {

    /** Upper case words joined by underscores, as enum constant names are written: {@code MY_VALUE}. */
    UPPER_UNDERSCORE("_") {
        @Override
        String formatWord(String word) {
            return Ascii.toUpperCase(word);
        }
    },

    /** Lower case words separated by spaces: {@code my value}. */
    LOWER_WORDS(" ") {
        @Override
        String formatWord(String word) {
            return Ascii.toLowerCase(word);
        }
    },

    /** Capitalized words separated by spaces: {@code My Value}. */
    CAPITALIZED_WORDS(" ") {
        @Override
        String formatWord(String word) {
            return word.isEmpty() ? word : Ascii.toUpperCase(word.substring(0, 1)) + Ascii.toLowerCase(word.substring(1));
        }
    };

    private final String separator;

    private WordFormat(String separator) {
        this.separator = separator;
    }

    abstract String formatWord(String word);

    /**
     * Converts a text written in this format into another format.
     * @param format the format to convert into.
     * @param str the text written in this format.
     * @return the text written in {@code format}; {@code str} itself if {@code format} is this format.
     */
    public String to(WordFormat format, String str) {
        if (format == this) {
            return str;
        }
        List<String> words = Lists.newArrayList();
        for (String word : Splitter.on(separator).split(str)) {
            words.add(format.formatWord(word));
        }
        return Joiner.on(format.separator).join(words);
    }
}
