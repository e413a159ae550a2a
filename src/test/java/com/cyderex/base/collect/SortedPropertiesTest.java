package com.cyderex.base.collect;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class SortedPropertiesTest {

    @Test
    public void storeWritesKeysInCaseInsensitiveOrder() throws Exception {
        SortedProperties props = new SortedProperties();
        for (String key : new String[] {"b", "A", "c", "zz", "m"}) {
            props.setProperty(key, "v");
        }
        StringWriter out = new StringWriter();
        props.store(out, null);

        String lines = out.toString().replaceAll("(?m)^#.*\\R", "");
        assertEquals("A=v\nb=v\nc=v\nm=v\nzz=v\n", lines.replace(System.lineSeparator(), "\n"));
    }
}
