/*
 * Defines the pushable box: a dynamic body with a 14 by 14 square collision shape, spawned at a
 * given pixel position with a random rotation between 0 and TWO_PI. createProxies builds the
 * static image and shape tables that each constructor and draw index by typ, so it must run before
 * any box is created. draw paints the rotated image at the body's angle and, when the demo's flag
 * is set, the collision outline.
 */
package com.zenvalin.demo.jump;

import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameObject extends DynamicObject
{
    private static CollisionProxy[] shapes = null;
    private static Image[][] imgs = null;
    
    // ---
    
    public GameObject(DynamicWorld pWorld, DemoJump pDemo, int pX, int pY)
    {
        try
        {
            this.demo = pDemo;
            this.typ = 0;
            // Density 1<<10 in fixed point. If shapes has not been created, shapes[typ] throws
            // NullPointerException rather than PhysicsException.
            initBody(pWorld, shapes[typ],
                0x0,
                0x0,
                1<<10,
                false
            );
            
            // The pixel position is moved into the world's fixed point before spawning, and the
            // angle is drawn at random.
            spawnBody(new Vector2(pX, pY).shiftLeft(), Main.random(0, MathUtils.TWO_PI));
        }
        catch(PhysicsException e)
        {
            e.printStackTrace();
        }
    }
    
    // ---
    
    private DemoJump demo;
    private int typ;
    
    public void draw(Graphics pGraph)
    {
        Vector2 pos = getPosition_shiftedRight();
        
        // The image set comes from createRotatedImage3 in createProxies, and the body angle
        // selects the rotation to draw.
        demo.screen.drawRotatedImage3(pGraph, imgs[typ], pos, getAngle_shifted());
        
        if(demo.showShapes)
        {
            pGraph.setColor(0xff0000);
            getCollisionProxy().draw(pGraph, getPosition_shiftedRight(), getOrientation());
        }
    }
    
    // ---
    
    public static void createProxies(Screen screen)
    {
        // Type 0 is the only box type, so each table has a single entry.
        imgs = new Image[1][];
        imgs[0] = screen.createRotatedImage3(180);
        
        shapes = new CollisionProxy[1];
        Vector2[][] poly = new Vector2[shapes.length][];
        
        // box shape
        poly[0] = new Vector2[]{
            new Vector2(-7, -7),
            new Vector2(7, -7),
            new Vector2(7, 7),
            new Vector2(-7, 7)
        };
        
        // create all
        for(int i = 0; i < poly.length; i++)
        {
            // Vertices are written in pixels around the body centre and converted to fixed point
            // before the proxy is built.
            for(int j = 0; j < poly[i].length; j++)
                poly[i][j].shiftLeft();
            
            shapes[i] = new CollisionProxy(poly[i], true);
        }
    }
    
    public static void cleanProxies()
    {
        // Only the image tables are released; the shape table keeps its proxy until createProxies
        // replaces it.
        if(imgs != null)
        {
            for(int i = 0; i < imgs.length; i++)
            {
                for(int j = 0; j < imgs[i].length; j++)
                    imgs[i][j] = null;
                imgs[i] = null;
            }
            imgs = null;
        }
    }
}
