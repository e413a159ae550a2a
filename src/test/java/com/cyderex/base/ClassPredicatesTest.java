/*
 * Checks that the predicate from ClassPredicates.isAssignableFrom accepts the given class and its
 * subclasses, here Number and Integer, and rejects an unrelated class such as String.
 */
package com.cyderex.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Predicate;

import org.junit.Test;

public class ClassPredicatesTest {

    @Test
    public void isAssignableFrom() {
        Predicate<Class<?>> isNumber = ClassPredicates.isAssignableFrom(Number.class);
        assertTrue(isNumber.apply(Number.class));
        assertTrue(isNumber.apply(Integer.class));
        assertFalse(isNumber.apply(String.class));
    }
}
