/*
 * One decoded frame: a bitmap, its delay and a link to the next frame.
 */
package com.calnelor.hotman.gif;

import android.graphics.Bitmap;

public class GifFrame{

    public GifFrame(Bitmap im,int del){
        image=im;
        delay=del;
    }

    public Bitmap image;
    public int delay;
    public GifFrame nextFrame=null;

}
