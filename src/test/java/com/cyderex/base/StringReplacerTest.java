/*
 * Checks that StringReplacer substitutes set variables between delimiters, both with the default
 * ${ and } pair and with custom ones.
 */
package com.cyderex.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringReplacerTest {

    @Test
    public void replacesSetVariablesOnly() {
        StringReplacer replacer = StringReplacer.withDefaultDelimiters().var("name", "Ada").var("city", "London");
        // ${country} has no value set, so it stays in the output unchanged.
        assertEquals("Ada lives in London, ${country}", replacer.replace("${name} lives in ${city}, ${country}"));
    }

    @Test
    public void customDelimiters() {
        assertEquals("Hello Ada", StringReplacer.withDelimiters("%[", "]").var("name", "Ada").replace("Hello %[name]"));
    }
}
