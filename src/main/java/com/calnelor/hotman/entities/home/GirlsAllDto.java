/*
 * Serializable home-page payload pairing a recommended-girl list with the regular girl list.
 */
package com.calnelor.hotman.entities.home;

import java.io.Serializable;
import java.util.List;

/**
 * 首页美女列表
 */
public class GirlsAllDto implements Serializable {
    private static final long serialVersionUID = -515385767515137666L;
    public List<RecomGirlDto> recomgirl;
    public List<GirlsListDto> girllist;

}
