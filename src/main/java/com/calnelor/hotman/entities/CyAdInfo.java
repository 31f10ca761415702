/*
 * A serializable holder of four string fields, each defaulting to an empty string.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class CyAdInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String track = "";

    public String cid = "";

    public String sday = "";

    public String eday = "";
}
