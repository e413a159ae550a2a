/*
 * Checks that SortedProperties both enumerates and stores its keys in case-insensitive order.
 */
package com.cyderex.base.collect;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SortedPropertiesTest {

    @Test
    public void storeWritesEveryKeyInCaseInsensitiveOrder() throws Exception {
        SortedProperties props = new SortedProperties();
        for (String key : new String[] {"b", "A", "c", "zz", "a", "m"}) {
            props.setProperty(key, "v");
        }
        // A and a are kept as separate keys, and the expected list puts A before a.
        assertEquals(Arrays.<Object>asList("A", "a", "b", "c", "m", "zz"), Collections.list(props.keys()));
        StringWriter out = new StringWriter();
        props.store(out, null);

        // Properties.store begins with a timestamp comment line, so comment lines are stripped and
        // line separators normalized to \n before the comparison, which then holds on any
        // platform.
        String lines = out.toString().replaceAll("(?m)^#.*\\R", "");
        assertEquals("A=v\na=v\nb=v\nc=v\nm=v\nzz=v\n", lines.replace(System.lineSeparator(), "\n"));
    }
}
