/*
 * Holds one customer identifier constant, kept as a String, not a number.
 */
package com.calnelor.hotman.constants;

public class Logo {

    public static final String CUSTOMER_ID = "861";
}
