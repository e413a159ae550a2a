/*
 * Checks the version bound predicates, which compare versions by number rather than as text: 1.10
 * lies above 1.9, and 2 is not below 2.0.
 */
package com.cyderex.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Predicate;

import org.junit.Test;

public class VersionPredicatesTest {

    @Test
    public void minInclusive() {
        Predicate<String> min = VersionPredicates.minInclusive("1.9");
        assertTrue(min.apply("1.9"));
        assertTrue(min.apply("1.10"));
        assertTrue(min.apply("2"));
        assertFalse(min.apply("1.8.5"));
        // A null version fails a lower bound that is set.
        assertFalse(min.apply(null));
    }

    @Test
    public void maxExclusive() {
        Predicate<String> max = VersionPredicates.maxExclusive("2.0");
        assertTrue(max.apply("1.99"));
        assertFalse(max.apply("2.0"));
        assertFalse(max.apply("2"));
    }

    @Test
    public void missingBoundAcceptsAnything() {
        // A null or empty bound makes the predicate accept every version, even a null one.
        assertTrue(VersionPredicates.minInclusive(null).apply("0.1"));
        assertTrue(VersionPredicates.maxExclusive("").apply("99"));
        assertTrue(VersionPredicates.maxExclusive(null).apply(null));
    }
}
