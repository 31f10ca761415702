/*
 * Serializable holder of public string fields for one group entry, covering ids, titles, user
 * details, counts, status and begin and end times. Every value is kept as text, and nothing here
 * parses or checks it.
 */
package com.calnelor.hotman.entities;

import java.io.Serializable;

public class LiveGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    public String GroupID;
    public String ChatTitle;
    public String Userheadimg;
    public String Username;
    public String RoomStatus;
    public String CoverimagePath;
    public String UserCount;
    public String RoomNum;
    public String UserId;
    public String PraiseNum;

    public String BeginTime;

    public String EndTime;
    public String nickname;
}
