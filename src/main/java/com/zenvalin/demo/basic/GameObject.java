package com.zenvalin.demo.basic;

import com.zenvalin.demo.framework.Demo;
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

//! This class is implementing a dynamic object of the demo, drawing it and controlling its physics body.
public class GameObject extends DynamicObject
{
  /**
   * Shared by all instances and indexed by typ, so createProxies must run before any GameObject is
   * constructed.
   */
  private static CollisionProxy[] shapes = null; //shared collision proxies, one per object type
  private static Image[][] imgs = null;          //here we are sharing images too, one object has typ specifing the stored image

  private DemoBasic demo; //the demo this object belongs to
  private int typ;

  //! The basic constructor taking the world reference, the demo, the object type and the position.
  public GameObject(DynamicWorld pWorld, DemoBasic pDemo, int pTyp, int pX, int pY)
  {
    try
    {
      demo = pDemo; //we need the application...
      typ = pTyp; //what image will be drawn...
      // shapes[typ] is shared, so every object of one type uses the same collision proxy instance.
      initBody(pWorld, shapes[typ], 512, 0, 1024, true); //init the physics body with the shared collision proxy of this type
      spawnBody(new Vector2(pX, pY).shiftLeft(), Main.random(0, MathUtils.TWO_PI)); //spawn the body at the given position with a random angle
    }
    catch(PhysicsException e) { e.printStackTrace(); } //call the default trace
  }

  public void draw(Graphics pGraph)
  {
    updateDrawData(); //get the current draw data
    //to acknowledge the current position and orientation, we should recalculate the position
    Vector2 pos = demo.recalcPosition(getDrawPosition()).shiftRight(); // reads the draw position from the updated draw variables
    // The scene angle is added so each sprite turns together with the rotated world.
    demo.screen.drawRotatedImage3(pGraph, imgs[typ], pos, MathUtils.wrapAngle(getDrawAngle_shifted() + demo.angle)); //draw the rotated image
    if(demo.showShapes) //should display the shapes?
    {
      pGraph.setColor(0xffffff); //Init the color in which we will be drawing
      //the shape is moved and rotated into the screen coordinate system before drawing
      getCollisionProxy().draw(pGraph, demo.recalcPosition(getPosition()).shiftRight(), demo.recalcOrientation(getOrientation()));
    }
  }

  public static void createProxies(Screen screen)
  {
    imgs = new Image[3][];
    imgs[0] = screen.createRotatedImage3(100);
    imgs[1] = screen.createRotatedImage3(108);
    imgs[2] = screen.createRotatedImage3(116);

    shapes = new CollisionProxy[3]; //allocate the array

    Vector2[][] poly = new Vector2[shapes.length][];
    poly[0] = Demo.createBox(12);
    poly[1] = new Vector2[] { new Vector2(-16, 0), new Vector2(-5, -11), new Vector2(16, 0), new Vector2(-5, 11) };
    poly[2] = new Vector2[] { new Vector2(-14, -6), new Vector2(-6, -14), new Vector2 (6, -14), new Vector2(14, -6), new Vector2(14, 6), new Vector2(6, 14), new Vector2(-6, 14), new Vector2(-14, 6) };
    for(int i = 0; i < poly.length; i++)
    {
      // The box from createBox is taken as already in physics units, while the literal coordinates
      // are in pixels and need the shiftLeft conversion.
      for(int j = 0; i > 0 && j < poly[i].length; j++) poly[i][j].shiftLeft(); //shift all shapes except the box
      shapes[i] = new CollisionProxy(poly[i], true); //create collision data
    }
  }

  /**
   * Only the images are released; shapes stays set until createProxies replaces it.
   */
  public static void cleanProxies()
  {
    if(imgs != null)
    {
      for(int i = 0; i < imgs.length; i++)
      {
        for(int j = 0; j < imgs[i].length; j++) imgs[i][j] = null;
        imgs[i] = null;
      }
      imgs = null;
    }
  }
}
