/*
 * Serializable list row: an untyped object tagged with a HomeListAdapter.TYPE that tells what the
 * object holds.
 */
package com.calnelor.hotman.entities.home;

import com.calnelor.hotman.adapter.home.HomeListAdapter;

import java.io.Serializable;

public class HomeListDto implements Serializable {

    private static final long serialVersionUID = -8582409808022144212L;

    public HomeListAdapter.TYPE type;
    public Object object;

}
