/*
 * Serializable holder of a praise count, a status code and a total user count, all kept as
 * strings.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class RoomPraises implements Serializable {

    private static final long serialVersionUID = 0L;
    public String praisecount;
    public String statecode;
    public String Totalusercount;
}
