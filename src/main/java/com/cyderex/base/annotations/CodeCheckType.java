/*
 * Lists the check kinds that SuppressCodeCheck's value array can name.
 */
package com.cyderex.base.annotations;

public enum CodeCheckType {
	
	SYSTEM_OUT,
	SYSTEM_ERR;

}
