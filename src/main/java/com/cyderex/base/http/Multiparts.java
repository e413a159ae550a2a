/*
 * Classifies content type strings by a case-sensitive prefix, treating null as empty so that a
 * missing content type is never multipart.
 */
package com.cyderex.base.http;

import com.google.common.base.Strings;

import javax.annotation.Nullable;

/**
 * Utility class for multipart content types. 
 */
public final class Multiparts {
	
	/**
	 * Check if the specified content type is multipart. 
	 * 
	 * @param contentType the content type to test.
	 * @return {@code true} if the content type is multipart; {@code false} otherwise.
	 */
	public static boolean isMultipart(@Nullable String contentType) {
		// For example, multipart/mixed; boundary=x matches, while text/xml and Multipart/Mixed do
		// not.
		return Strings.nullToEmpty(contentType).startsWith("multipart/");
	}
	
	/**
	 * Check if the specified content type is "multipart/related". 
	 * 
	 * @param contentType the content type to test.
	 * @return {@code true} if the content type is "multipart/related"; {@code false} otherwise.
	 */
	public static boolean isMultipartRelated(@Nullable String contentType) {
		return Strings.nullToEmpty(contentType).startsWith("multipart/related");
	}
}
