package com.cyderex.base;

import com.google.common.base.CaseFormat;
import com.google.common.base.Strings;
import com.cyderex.base.annotations.WordFormatText;

import java.lang.reflect.Field;

public final class Enums2 {

    private Enums2() {
        // NOP
    }
    
    /**
     * Returns the enum which matches a given value.
     * @param <T> the type of the enum.
     * @param enumType the enum class.
     * @param value the value of the enum.
     * @return the enum of type T if an enum with name value exists, else null.
     */
    public static <T extends Enum<T>> T safeValueOf(Class<T> enumType, String value) {
        return safeValueOf(enumType, value, null);
    }

    /**
     * Returns the enum which matches a given value.
     * @param <T> the type of the enum.
     * @param enumType the enum class.
     * @param value the value of the enum.
     * @param defaultEnum the default enum to return if the enum class doesn't have
     * an enum with the specified value.
     * @return the enum of type T if an enum with name value exists, else defaultEnum.
     */
    public static <T extends Enum<T>> T safeValueOf(Class<T> enumType, String value, T defaultEnum) {
        try {
            return Enum.valueOf(enumType, Strings.nullToEmpty(value));
        } catch (IllegalArgumentException e) {
            return defaultEnum;
        }
    }
    
    /**
     * Get an array of strings whose values are the names of the specified enum type formatted with the given format. 
     * @param enumType the enum class.
     * @param caseFormat the case format conversion to apply on returned enum names.
     * @return an array of case formatted enum names.
     */
    public static final <T extends Enum<T>> String[] toStrings(Class<T> enumType,
        CaseFormat caseFormat) {
        T[] enums = enumType.getEnumConstants();
        String[] enumStrings = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            enumStrings[i] = CaseFormat.UPPER_UNDERSCORE.to(caseFormat, enums[i].name());
        }
        return enumStrings;
    }

    /**
     * Returns the textual formatted representation of an enum. 
     * @param enumValue the enum.
     * @param wordFormat the format for the enum value.
     * @return the textual formatted representation of the enum.
     */
    public static final <T extends Enum<T>> String toString(T enumValue, WordFormat wordFormat) {
        Class<?> enumType = enumValue.getClass();
        for (Field f : enumType.getFields()) {
            if (enumValue.name().equals(f.getName())) {
                WordFormatText ann = f.getAnnotation(WordFormatText.class);
                if (ann != null) {
                    WordFormat[] formats = ann.format();
                    for (int i = 0; i < formats.length; i++) {
                        if (formats[i] == wordFormat) {
                            String[] values = ann.value();
                            if (i < values.length) {
                                return values[i];
                            }
                        }
                    }
                }
            }
        }
        return WordFormat.UPPER_UNDERSCORE.to(wordFormat, enumValue.name());
    }
}
