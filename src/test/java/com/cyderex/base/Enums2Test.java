/*
 * Exercises Enums2 on a private sample enum: text built from a WordFormatText annotation or else
 * from the constant name, lenient valueOf lookups that give null or a default, and conversion of
 * all constant names to a CaseFormat.
 */
package com.cyderex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyderex.base.annotations.WordFormatText;
import com.google.common.base.CaseFormat;

import org.junit.Test;

public class Enums2Test {

    private enum Sample {
        /**
         * The annotated text applies only to CAPITALIZED_WORDS, so for other formats FIRST_VALUE
         * falls back to converting its name, as the lower words assertion shows.
         */
        @WordFormatText(format = {WordFormat.CAPITALIZED_WORDS}, value = {"The First One"})
        FIRST_VALUE,
        SECOND_VALUE
    }

    @Test
    public void toStringUsesAnnotatedTextElseConvertsName() {
        assertEquals("The First One", Enums2.toString(Sample.FIRST_VALUE, WordFormat.CAPITALIZED_WORDS));
        assertEquals("first value", Enums2.toString(Sample.FIRST_VALUE, WordFormat.LOWER_WORDS));
        assertEquals("second value", Enums2.toString(Sample.SECOND_VALUE, WordFormat.LOWER_WORDS));
        assertEquals("Second Value", Enums2.toString(Sample.SECOND_VALUE, WordFormat.CAPITALIZED_WORDS));
        assertEquals("SECOND_VALUE", Enums2.toString(Sample.SECOND_VALUE, WordFormat.UPPER_UNDERSCORE));
    }

    @Test
    public void safeValueOf() {
        assertEquals(Sample.SECOND_VALUE, Enums2.safeValueOf(Sample.class, "SECOND_VALUE"));
        // An unknown name and a null name both give null instead of an exception, and the
        // three-argument form returns the given default in those cases.
        assertNull(Enums2.safeValueOf(Sample.class, "THIRD_VALUE"));
        assertNull(Enums2.safeValueOf(Sample.class, null));
        assertEquals(Sample.FIRST_VALUE, Enums2.safeValueOf(Sample.class, "THIRD_VALUE", Sample.FIRST_VALUE));
        assertEquals(Sample.FIRST_VALUE, Enums2.safeValueOf(Sample.class, null, Sample.FIRST_VALUE));
    }

    @Test
    public void toStrings() {
        assertArrayEquals(new String[] {"firstValue", "secondValue"}, Enums2.toStrings(Sample.class, CaseFormat.LOWER_CAMEL));
    }
}
