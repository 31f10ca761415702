/*
 * Serializable tab row: an untyped object tagged with a FocusFragmentTabAdapter.TYPE that tells
 * what the object holds.
 */
package com.calnelor.hotman.entities.home;

import com.calnelor.hotman.adapter.home.FocusFragmentTabAdapter;

import java.io.Serializable;

public class HomeListTabDto implements Serializable {

    private static final long serialVersionUID = -8582409808022144212L;

    public FocusFragmentTabAdapter.TYPE type;
    public Object object;

}
