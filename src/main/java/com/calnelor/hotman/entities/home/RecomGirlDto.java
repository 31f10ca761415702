/*
 * Serializable recommended-girl entry with id, title, tag, cover, cwidth, cheight and imgnum, all
 * held as Strings.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;

public class RecomGirlDto implements Serializable {
    private static final long serialVersionUID = -7975719899157940054L;
    public String imgnum;
    public String id;
    public String tag;
    public String cwidth;
    public String cheight;
    public String cover;
    public String title;
}
