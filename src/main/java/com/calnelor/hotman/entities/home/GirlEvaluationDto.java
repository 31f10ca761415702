/*
 * Serializable reply holding only a code string and a message string.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;

public class GirlEvaluationDto implements Serializable {

    private static final long serialVersionUID = 7780966765251208723L;
    
    public String code;
    public String msg;

}
