/*
 * Serializable holder of three strings (live, sourcesig and statecode), with no logic.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class SignInfo implements Serializable {

    private static final long serialVersionUID = 0L;
    public String live;
    public String sourcesig;
    public String statecode;
}
