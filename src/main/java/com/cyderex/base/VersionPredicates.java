package com.cyderex.base;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Factory of predicates that test whether a version number is constrained in a Java-like range. 
 */
public final class VersionPredicates {

  private static final class VersionPredicate implements Predicate<String> {
      
      private final List<String> expectedVersionParts;
      private boolean minInclusive;

      private VersionPredicate(@Nullable String expectedVersion, boolean minInclusive) {
          this.expectedVersionParts = tokenize(Strings.emptyToNull(expectedVersion));
          this.minInclusive = minInclusive;
      }

      private static List<String> tokenize(String expectedVersion) {
          if (expectedVersion == null) {
              return null;
          } else {
              return ImmutableList.copyOf(Splitter.on('.').split(expectedVersion));
          }
      }

      @Override
	public boolean apply(String input) {
          if (expectedVersionParts == null) {
              /* no version bound set */
              return true;
          } else if (input == null) {
              return false;
          } else {
              List<String> versionParts = tokenize(input);
              int result = compareParts(expectedVersionParts, versionParts);
              if (minInclusive) {
            	  if (result <= 0) {
                      return true;
                  } else {
                      return false;
                  }
              } else {
            	  if (result > 0) {
                      return true;
                  } else {
                      return false;
                  }
              }
          }
      }

      private static int compareParts(List<String> parts1, List<String> parts2) {
          int maxSize = Math.max(parts1.size(), parts2.size());
          StringBuilder v1 = new StringBuilder();
          StringBuilder v2 = new StringBuilder();
          for (int i = 0; i < maxSize; i++) {
              String s1 = getPart(parts1, i);
              String s2 = getPart(parts2, i);
              int maxLength = Math.max(s1.length(), s2.length());
              if (maxLength > s1.length()) {
                  v1.append(Strings.repeat("0", maxLength - s1.length()));
              }
              v1.append(s1);
              v1.append('.');
              if (maxLength > s2.length()) {
                  v2.append(Strings.repeat("0", maxLength - s2.length()));
              }
              v2.append(s2);
              v2.append('.');
          }
          return v1.toString().compareTo(v2.toString());
      }

      private static String getPart(List<String> parts, int i) {
          if (i < parts.size()) {
              return parts.get(i);
          } else {
              return "";
          }
      }
  }

  /**
   * Creates a predicate for matching a version number that is greater than or equals a minimum
   * version number. If no minimum version number is provided, then the resulting predicate
   * matches any version number.
   * @param minVersion the minimum version number allowed
   * @return a predicate matching any version number greater than or equals <code>minVersion</code>
   */
  public static final Predicate<String> minInclusive(@Nullable String minVersion) {
      return new VersionPredicate(minVersion, true);
  }

  /**
   * Creates a predicate for matching a version number that is less than a maximum
   * version number. If no maximum version number is provided, then the resulting predicate
   * matches any version number.
   * @param maxVersion the maximum version number allowed
   * @return a predicate matching any version number less than <code>maxVersion</code>
   */
  public static final Predicate<String> maxExclusive(@Nullable String maxVersion) {
      return new VersionPredicate(maxVersion, false);
  }
}
