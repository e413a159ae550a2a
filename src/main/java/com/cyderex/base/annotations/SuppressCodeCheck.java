/*
 * Annotation listing CodeCheckType constants; its sole element, value, permits unnamed shorthand.
 */
package com.cyderex.base.annotations;

public @interface SuppressCodeCheck {

	public CodeCheckType[] value();
	
}
