/*
 * Serializable focus-image collection: a count string, the int ShowTimeOther and the list of
 * InformationFocusDto entries.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;
import java.util.List;

/**
 * 焦点图集合
 */
public class InformationFocusAllDto implements Serializable {

    private static final long serialVersionUID = -6183019476428748640L;
    public String count;// 数量
    public int ShowTimeOther;
    public List<InformationFocusDto> list;

}
