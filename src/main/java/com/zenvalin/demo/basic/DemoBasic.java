package com.zenvalin.demo.basic;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.Matrix2x2;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DemoBasic extends Demo
{
  //Variables
  private GameObject[] gameObjects;
  /**
   * Indices 0 to 7 hold border pieces and indices 8 and up hold random polygons; draw() relies on
   * this split.
   */
  private StaticObject[] staticObjects;

  public int angle; //an angle for rotating the scene
  public Matrix2x2 orientation; //an rotation matrix realizing the scene rotation

  /**
   * Multiplied by 200000 in tick(), so values beyond -1..1 scale gravity up rather than being
   * clamped.
   */
  private int direction; //variable to store the direction (-1 = minus gravity, 0 = no gravity, 1 = gravity)

  //Variables displaying the static scene
  private Vector2 screenCenter_shiftedRight;
  private Vector2 screenCenter;
  private Vector2 worldCenter_shiftedRight;
  private Vector2 worldCenter;

  public boolean showShapes; //show the shapes

  private Vector2[][] triangles; //static triangles


  //! Initialise the whole scene.
  public void init() throws PhysicsException
  {
    showShapes = false; //do not show shapes

    rightPressed = false; //no right pressed
    leftPressed = false;  //and no left pressed

    // The world is a square the size of the shorter screen side, so all positions below lie in
    // 0..wSize.
    int wSize = Screen.screenWidth < Screen.screenHeight?  Screen.screenWidth: Screen.screenHeight; //read the shortest side

    //init the variables responsible for displaying the static scene
    screenCenter_shiftedRight = new Vector2(Screen.screenMidWidth, Screen.screenMidHeight);
    screenCenter = new Vector2(screenCenter_shiftedRight).shiftLeft();
    // The world center keeps screen units, while worldCenter is the same point converted by
    // shiftLeft into physics units.
    worldCenter_shiftedRight = new Vector2(wSize >> 1, wSize >> 1);
    worldCenter = new Vector2(worldCenter_shiftedRight).shiftLeft();

    //Init the physics world (brute force algorithm)
    world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);
    world.initBruteForce(50, 50, 0);

    //init dynamic objects
    GameObject.createProxies(screen); //create the shared images and collision proxies for all dynamic objects
    gameObjects = new GameObject[6]; //create an array of dynamic objects
    for(int i = 0; i < gameObjects.length; i++) //initialise all elements of the array
      gameObjects[i] = new GameObject(world, this, i % 3, Main.random(wSize/4, wSize * 3/4), Main.random(wSize/4, wSize * 3/4));

    { //initialise static objects
      //Temporary data to simplify the code
      int[][] positions1 = new int[][] { { wSize/2,  wSize - 20 }, { 20, wSize/2 }, { wSize/2, 20 }, { wSize - 20, wSize/2 } };
      int[][] positions2 = new int[][] { { wSize/5,  wSize * 4/5 }, { wSize/5, wSize/5 }, { wSize * 4/5, wSize/5 }, { wSize * 4/5, wSize * 4/5 } };
      triangles = new Vector2[4][3]; //a two dimensional array representing a bunch of triangles

      // positions1[3] is the right border and positions1[1] the left, so w is the distance between
      // their x values; h is bottom minus top in the same way.
      int w = positions1[3][0] - positions1[1][0]; //the width and height of the "core" area
      int h = positions1[0][1] - positions1[2][1];

      //adjust the triangles to fill the borders symmetrically
      int wPart = w * 2/9;
      int hPart = h * 2/9;
      int triangSize = 30;

      //init the four triangles forming the border
      triangles[0][0] = new Vector2(positions1[1][0], positions1[2][1]);
      triangles[0][1] = triangles[0][0].plus(new Vector2(wPart, 0));
      triangles[0][2] = triangles[0][0].plus(new Vector2(0, hPart));

      triangles[1][0] = triangles[0][1];
      // The apex of the top triangle sits triangSize above the top border line, at half the width.
      triangles[1][1] = triangles[0][0].plus(new Vector2(w >> 1, -triangSize));
      triangles[1][2] = triangles[1][0].plus(new Vector2(w - 2 * wPart, 0));

      triangles[2][0] = triangles[1][2];
      triangles[2][1] = new Vector2(positions1[3][0], positions1[2][1]);
      triangles[2][2] = triangles[2][1].plus(new Vector2(0, hPart));

      triangles[3][0] = triangles[2][2];
      // The apex of the right triangle sits triangSize to the right of the right border line, at
      // half the height.
      triangles[3][1] = triangles[2][1].plus(new Vector2(triangSize, h >> 1));
      triangles[3][2] = new Vector2(positions1[3][0], positions1[0][1] - hPart);

      // Ten slots: four outer borders, four inner corner borders, then two random polygons.
      staticObjects = new StaticObject[10]; //create the array of static objects
      //init static objects
      for(int i = 0; i < 4; i++) //create four objects
      {
        //init two static objects (for each triangle one rectangle border piece...)
        staticObjects[i] = new Border(world, positions1[i][0], positions1[i][1], MathUtils.TWO_PI * i/4);
        staticObjects[4 + i] = new Border(world, positions2[i][0], positions2[i][1], 823549 + MathUtils.TWO_PI * i/4);
      }
      //init a few random polygons
      for(int i = 8; i < staticObjects.length; i++) //polygons start from index = 8
      {
        // The length drawn here is thrown away because the next statement replaces the array with
        // a four point box.
        Vector2[] poly = new Vector2[Main.random(3, 7)]; //init as a temporary array for the polygon
        //here is the core of the random polygon generator
        poly = new Vector2[] { new Vector2(Main.random(-25, -5), Main.random(-25, -5)), new Vector2(Main.random(5, 25), Main.random(-25, -5)), new Vector2(Main.random(5, 25), Main.random(5, 25)), new Vector2(Main.random(-25, -5), Main.random(5, 25)) }; //random box

        shiftPoly(poly); //shift the polygon
        staticObjects[i] = new StaticObject(); //call the basic StaticObject class
        staticObjects[i].initBody(world, new CollisionProxy(poly, false)); //create the collision proxy for the static object
        staticObjects[i].spawnBody(new Vector2(Main.random(wSize/4, wSize * 3/4), Main.random(wSize/4, wSize * 3/4)).shiftLeft(), 0); //this spawns the body
      }
    }

    {
      angle = 0; //no rotation initially
      orientation = new Matrix2x2(angle); //rotation matrix created from the angle and used for the static scene rotation
      direction = 1; //gravity initially pointing down
    }
  }

  //! The routine for processing the game logic
  public void tick() throws PhysicsException
  {
    //Rotating static scene management
    if(leftPressed) //rotate if left key pressed
    {
      angle = MathUtils.wrapAngle(angle - 164709); //rotate back by nine degrees
      orientation.computeFromAngle(angle);         //rotate the scene
    }
    if(rightPressed) //rotate if right key pressed
    {
      angle = MathUtils.wrapAngle(angle + 164709); //rotate forward by nine degrees
      orientation.computeFromAngle(angle);         //rotate the scene
    }

    // Recomputed each tick so a change of direction or angle takes effect on the next step.
    Vector2 gravity = new Vector2(0, direction * 200000); //init the gravity vector applied to dynamic objects
    // The transposed matrix applies the inverse rotation, turning screen down into world
    // coordinates so gravity follows the rotated view.
    gravity.multiplyTransposedWithShift(orientation); //transform according to the current scene rotation

    //Iterate all the bodies and apply the current gravity
    for(int i = 0; i < gameObjects.length; i++) //cycle all dynamic objects
    {
      // Multiplying by each body's mass makes every object accelerate equally regardless of its
      // mass.
      gameObjects[i].addForceTimesMass(gravity); //add the force according to the current gravity
    }
  }

  //! Draw a poly in the passed region.
  public void drawPoly(Graphics pGraph, int[] xpoints, int[] ypoints, int num, int color)
  {
    // The color parameter is not used; every polygon is drawn in white.
    pGraph.setColor(0xffffffff); //we will be drawing in white
    // i starts at the last vertex so the first edge closes the polygon from the last point back to
    // the first.
    for(int i = num - 1, j = 0; j < num; i = j++)             //cycle all points of the polygon
      pGraph.drawLine(xpoints[i], ypoints[i], xpoints[j], ypoints[j]); //and draw the edges

  }

  //! The drawing routine.
  public void draw(Graphics pGraph)
  {
    fillScreen(pGraph); //clear the background and everything in it
    pGraph.drawImage(screen.getImage(125), 0, 0, 0); //draw the background image

    for(int i = 0; i < gameObjects.length; i++) //draw all dynamic objects
      gameObjects[i].draw(pGraph); //each object takes care of itself

    // Ten entries bound the vertex count of any drawn polygon; a static shape with more than ten
    // points would overflow.
    int[] xpoints = new int[10]; //2x dynamic array for x and y coordinates of triangles
    int[] ypoints = new int[10];
    { //draw static triangles
      int[] colors = new int[] { 0x87a5a7, 0xfa0087, 0x160973, 0xff0000 };

      for(int i = 0; i < triangles.length; i++) //draw all triangles
      {
        for(int l = 0; l < triangles[i].length; l++) //cycle through edges
        {
          Vector2 vec = recalcPosition_shiftedRight(triangles[i][l]); //recalculate the position from the world coordinate system
          xpoints[l] = vec.x;                                         //write the result to x coordinate
          ypoints[l] = vec.y;                                         //write the result to y coordinate
        }
        drawPoly(pGraph, xpoints, ypoints, triangles[i].length, colors[i]); //draw the triangle onto the screen

        //draw another triangle but symmetrically around the screen center for even border filling
        for(int l = 0; l < triangles[i].length; l++) //cycle through edges
        {
          // Reflecting through the screen center draws the triangle for the opposite side, so only
          // two of the four border sides need stored triangles.
          xpoints[l] = screenCenter_shiftedRight.x + screenCenter_shiftedRight.x - xpoints[l]; //compute symmetrical positions
          ypoints[l] = screenCenter_shiftedRight.y + screenCenter_shiftedRight.y - ypoints[l];
        }
        drawPoly(pGraph, xpoints, ypoints, triangles[i].length, colors[i]); //draw another triangle onto the screen
      }
    }

    // Borders are skipped because their outline lies along the screen edge and the triangles
    // already cover it.
    for(int i = 8; i < staticObjects.length; i++) //cycle all static objects excluding the border
    {
      Vector2[] poly = staticObjects[i].getCollisionProxy().getData(); //get the raw data from the collision proxy
      Vector2 pos = recalcPosition(staticObjects[i].getPosition()); //fill variable "pos" with the recalculated position
      Matrix2x2 orient = recalcOrientation(staticObjects[i].getOrientation()); //fill variable "orient" with the recalculated orientation
      for(int l = 0; l < poly.length; l++) //cycle edges
      {
        // Proxy data is in body space, so it is first rotated by the combined body and scene
        // orientation, then moved to the screen position.
        Vector2 vec = poly[l].timesWithShift(orient); //multiply = rotate the current vector according to the polygon's orientation
        vec.add(pos); //add the position
        vec.shiftRight(); //shift right = "convert"

        //write the recalculated position for the edge
        xpoints[l] = vec.x;
        ypoints[l] = vec.y;
      }
      drawPoly(pGraph, xpoints, ypoints, poly.length, 0xff0000); //draw the edges onto the screen
    }

    if(showShapes) //should display the shapes?
    {
      pGraph.setColor(0xffffff); //Init the color in which we will be drawing
      for(int i = 0; i < staticObjects.length; i++) //cycle through all static objects
        //the shape is moved and rotated into the screen coordinate system before drawing
        staticObjects[i].getCollisionProxy().draw(pGraph, recalcPosition(staticObjects[i].getPosition()).shiftRight(), recalcOrientation(staticObjects[i].getOrientation()));
    }
  }



  //! The basic constructor for the sake of simplicity.
  public DemoBasic(DynamicWorld pWorld, Main pMain, Screen pScreen) { super(pWorld, pMain, pScreen); }

  //! The opposite of the init but for cleaning memory.
  public void cleanUp() throws PhysicsException
  {
    world.cleanUp(); //clean the world
    gameObjects = null; //set the array to null
    staticObjects = null; //set the array to null
    // This must run before the next init, since createProxies rebuilds the static shared arrays
    // used by all GameObjects.
    GameObject.cleanProxies(); //release the shared images
    triangles = null; //set the array to null
    super.cleanUp(); //call the upper class "destructor"
  }

  //! Method to recalculate position of an object from the game world into the screen coordinate system.
  public Vector2 recalcPosition(Vector2 input)
  {
    Vector2 res = input.minus(worldCenter); //center the object from (0,0) to the center of the world
    res.multiplyWithShift(orientation); //rotate the object according to the orientation
    res.add(screenCenter); //move the center to the screen
    return res; //and return
  }

  //! Method to recalculate position of an object from the game world into the screen coordinate system (without shifting).
  public Vector2 recalcPosition_shiftedRight(Vector2 input)
  {
    Vector2 res = input.minus(worldCenter_shiftedRight); //center the object from (0,0) to the center of the world
    res.multiplyWithShift(orientation); //rotate the object according to the orientation
    res.add(screenCenter_shiftedRight); //move the center to the screen
    return res; //and return
  }

  //! Method to recalculate orientation of an object from the game world into the screen coordinate system.
  public Matrix2x2 recalcOrientation(Matrix2x2 input)
  {
    // Combining the object's own rotation with the scene rotation keeps shapes aligned with the
    // rotated view.
    return input.timesWithShift(orientation);
  }


  //! Return some text describing this demo
  public String getText()
  {
    return "This is the BasicDemo which you can download from the website with the source code. It uses only basic features and it also shows how to use additional functions stored in Vector2 and Matrix2x2 classes. Use your joystick to rotate the scene and to change gravity.";
  }

  //! Method processing key pressed events into the program logic
  protected void keyPressed(int pKeyCode) //pKeyCode is a code of the pressed key
  {
    if(pKeyCode == Canvas.KEY_NUM0)
    {
      showShapes = !showShapes; //num0 -> toggle shapes
      return;
    }

    switch(screen.getGameAction(pKeyCode)) //execute the code based on the current interpretation of pKeyCode
    {
      case Canvas.UP: //if the joystick is moved up
      {
        // Repeated presses keep decreasing, so gravity can grow stronger than the default in the
        // upward direction.
        direction--; //decrease the gravity direction
      }
      break;
      case Canvas.FIRE: //if the joystick is pressed
      {
        direction = 0; //turn off the gravity
      }
      break;
      case Canvas.DOWN: //if the joystick is moved down
      {
        // With no break, DOWN also falls into the default branch and passes the key on to the
        // parent handler.
        direction++; //increase the gravity direction, then also pass the key on
      }
      default: super.keyPressed(pKeyCode); //pass it into the common routine
    }
  }
}
