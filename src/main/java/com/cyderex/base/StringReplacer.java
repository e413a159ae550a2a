package com.cyderex.base;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.text.StrSubstitutor;

/**
 * Utility class that replace all occurrences of variables in a String with values preset in the StringReplacer itself.
 *
 */
public final class StringReplacer {

    private Map<String, String> vars = Maps.newHashMap();
    private String prefix;
    private String suffix;
    
    /**
     * Create a first instance of StringReplacer
     * @param prefix
     * @param suffix
     */
    private StringReplacer(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    /**
     * Create a new StringReplacer that uses as prefix and suffix of variables "${" and "}".
     * @return An instance of StringReplacer
     */
    public static StringReplacer withDefaultDelimiters() {
        return StringReplacer.withDelimiters("${", "}");
    }

    /**
     * Create a new StringReplacer with custom delimiters.
     * @param prefix
     * @param suffix
     * @return An instance of StringReplacer
     */
    public static StringReplacer withDelimiters(String prefix, String suffix) {
        return new StringReplacer(prefix, suffix);
    }

    /**
     * Set the value of a variable
     * @param var variable name.
     * @param value value of the variable.
     * @return the StringReplacer instance
     */
    public StringReplacer var(String var, String value) {
        this.vars.put(var, value);
        return this;
    }
    
    /**
     * Replace all variables included in {@code str} with the values set before calling replace.
     * @param str the string with variables to replace.
     * @return the string str with variables replaced with their values.
     */
    public String replace(String str) {
        StrSubstitutor subst = new StrSubstitutor(vars, prefix, suffix);
        return subst.replace(str); 
    }
    
}
