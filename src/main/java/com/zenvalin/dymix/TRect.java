/*
 * Holds a rectangle with a packed colour, which can be outlined on an LCDUI Graphics and tested
 * for point containment.
 */
package com.zenvalin.dymix;

import javax.microedition.lcdui.Graphics;

public class TRect {

    /**
     * x position of top left corner
     */
    public int x;
    /**
     * y position of top left corner
     */
    public int y;
    /**
     * width
     */
    public int w;
    /**
     * height
     */
    public int h;
    /**
     * Colour
     */
    public int rgb;

    public TRect(int X, int Y, int W, int H) {
        x = X;
        y = Y;
        w = W;
        h = H;
    }

    public TRect(int X, int Y, int W, int H, int R, int G, int B) {
        x = X;
        y = Y;
        w = W;
        h = H;
        setRGB(R, G, B);
    }

    public void draw(Graphics g) {
        g.drawRect(x, y, w, h);
    }

    public boolean containsPoint(int X, int Y) {
        // Comparisons are strict, so edge points are outside: with x=0, w=10, X=0 and X=10 fail,
        // while 1 to 9 pass.
        return (X > x && Y > y && X < x + w && Y < y + h);
    }

    public void setRGB(int r, int g, int b) {
        rgb = ImageUtils.RGB_MAKE(r, g, b);
    }
}
