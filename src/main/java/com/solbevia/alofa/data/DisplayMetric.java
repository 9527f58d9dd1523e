/*
 * Mutable height-and-width pair; the constructor takes height first, then width.
 */
package com.solbevia.alofa.data;

public class DisplayMetric extends BaseData {

    public int height;
    public int width;

    public DisplayMetric(int _height, int  _width) {
        this.height = _height;
        this.width  = _width;
    }


}
