/*
 * Holds one injury entry's name, points, code, position, white default colour and optional icon,
 * all set by the constructor.
 */
package com.zenvalin.dymix;

import javax.microedition.lcdui.Image;

public class Injury {

    public int x;
    public int x2;
    public int y;
    public String name;
    public int points;
    public boolean hasIcon=false;
    public Image icon;
	public String code;
	
    public int red=255;
    public int green=255;
    public int blue=255;
	public int originalY=0;
	public boolean prodderImpact;
	public int sleepCounter=0;
	
    public Injury(String name_, int points_, int x_, int y_, Image i, boolean prodderImpact_, String code_) {
        x=x_;
        // Both x and x2 start at x_, and originalY keeps the starting y.
        x2=x_;
        y=y_;
		originalY=y;
        points=points_;
        name=name_;
		code = code_;
		prodderImpact = prodderImpact_;
        // Only a non-null image sets hasIcon and sleepCounter to 10; otherwise both keep their
        // defaults.
        if(i!=null) {
            hasIcon=true;
            icon=i;
			System.out.println("contains icon");
			sleepCounter = 10;
        }
    }

}
