/*
 * Callback taking a parse success flag and a frame index.
 */
package com.calnelor.hotman.gif;

public interface GifAction {

    void parseOk (boolean parseStatus,int frameIndex);
}
