/*
 * Field annotation kept at runtime, which Enums2.toString reads to give enum constants per-format
 * texts.
 */
package com.cyderex.base.annotations;

import com.cyderex.base.WordFormat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WordFormatText {

	/**
	 * format[i] selects value[i]; formats without a matching value fall back.
	 */
	public WordFormat[] format();
	public String[] value();
	
}
