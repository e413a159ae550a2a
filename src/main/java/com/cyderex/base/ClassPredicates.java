package com.cyderex.base;

import com.google.common.base.Predicate;

/**
 * Utility methods for dealing with {@link Predicate}s applied to {@link Class} objects.
 */
public final class ClassPredicates {

    /**
     * A {@link Predicate} that verifies that a class is assignable to another class
     * @see Class#isAssignableFrom(Class)
     */
    private static final class IsAssignableFromPredicate implements Predicate<Class<?>> {
        
        private Class<?> baseType;

        public IsAssignableFromPredicate(Class<?> baseType) {
            this.baseType = baseType;
        }

        public boolean apply(Class<?> input) {
            return this.baseType.isAssignableFrom(input);
        }
    }

    /**
     * Returns a {@link Predicate} that returns true when the argument to
     * {@link Predicate#apply(Object) apply} is assignable to the class provided.
     * @param baseType the class the tested classes are checked against
     * @return {@code true} if the argument to {@link Predicate#apply(Object)} represents
     * the same class (or one of its subclasses) of the class provided as argument
     * of this factory method
     */
    public static final Predicate<Class<?>> isAssignableFrom(Class<?> baseType) {
        return new IsAssignableFromPredicate(baseType);
    }
}
