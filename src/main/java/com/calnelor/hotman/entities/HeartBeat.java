/*
 * Plain serializable holder of three public string fields, with no logic.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class HeartBeat implements Serializable {

    private static final long serialVersionUID = 0L;
    public String statecode;
    public String data;
    public String roomnum;
}
