package com.cyderex.base.collect;

import com.google.common.base.Functions;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * A Properties File which store data in sorted order by key.
 */
public class SortedProperties extends Properties {

    private static final long serialVersionUID = -8749411190383977384L;

    /** Case-insensitive, then case-sensitive, so that keys differing only in case are all kept. */
    private static final Ordering<String> KEY_ORDER = Ordering.from(String.CASE_INSENSITIVE_ORDER).compound(Ordering.<String>natural());

    @Override
    public synchronized Enumeration<Object> keys() {
        TreeSet<String> keysSet = new TreeSet<String>(KEY_ORDER);
        for (Object key: this.keySet()) {
            keysSet.add((String) key);
        }
        return Iterators.asEnumeration(Iterators.transform(keysSet.iterator(), Functions.<Object>identity()));
    }

    /**
     * Returns a copy of the entries sorted by key in the order of {@link #keys()},
     * which {@link #store(java.io.Writer, String)} reads since Java 9.
     */
    @Override
    public synchronized Set<Map.Entry<Object, Object>> entrySet() {
        List<Map.Entry<Object, Object>> entries = Lists.newArrayList(super.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<Object, Object>>() {
            public int compare(Map.Entry<Object, Object> e1, Map.Entry<Object, Object> e2) {
                return KEY_ORDER.compare((String) e1.getKey(), (String) e2.getKey());
            }
        });
        return Sets.newLinkedHashSet(entries);
    }
}
