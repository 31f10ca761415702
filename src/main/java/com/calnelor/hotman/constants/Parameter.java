/*
 * Two lowercase String constants used as parameter names, with no state.
 */
package com.calnelor.hotman.constants;

public class Parameter {

    public static final String ACONTENTS = "acontents";
    public static final String ACONTACT = "acontact";
}
