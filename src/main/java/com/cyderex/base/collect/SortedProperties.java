package com.cyderex.base.collect;

import com.google.common.base.Functions;
import com.google.common.collect.Iterators;

import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A Properties File which store data in sorted order by key.
 */
public class SortedProperties extends Properties {

    private static final long serialVersionUID = -8749411190383977384L;

    @Override
    public synchronized Enumeration<Object> keys() {
        TreeSet<String> keysSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Object key: this.keySet()) {
            keysSet.add((String) key);
        }
        return Iterators.asEnumeration(Iterators.transform(keysSet.iterator(), Functions.<Object>identity()));
    }
}
