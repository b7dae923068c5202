/*
 * Runs a scrolling test scene with one body steered by the arrow keys. init builds a uniform-grid
 * world two screens wide with downward gravity and a landscape, then one four-vertex body; the
 * static-object and joint arrays are left empty. Each tick turns the pressed keys into a
 * mass-scaled force. draw then centres a camera on that body, shifts the graphics origin, updates
 * the world's active area, draws grid, border, bodies and joints, and undoes the shift.
 */
package com.zenvalin.demo.test;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Joint;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;

public class DemoTest extends Demo {
	
	private StaticObject[] stObjs; 
	private DynamicObject[] dynObjs; 
    private Joint[] joints; 
    /**
     * Camera top-left corner in screen pixels, recomputed in every draw.
     */
    public int camX, camY; 
	
	
	public DemoTest(DynamicWorld pWorld, Main pMain, Screen pScreen) {
		super(pWorld, pMain, pScreen); 
	}

	public void cleanUp() throws PhysicsException {
		world.cleanUp(); 
		stObjs = null; 
        dynObjs = null; 
        joints = null; 
		super.cleanUp(); 
	}

	protected void setActiveScreenArea() {
		// Pixel corners are shifted left by 10 into world units; for example, camX 100 becomes
		// 102400.
		int[] area = new int[]{camX << 10, camY << 10, 
				(camX + Screen.screenWidth) << 10, 
				(camY + Screen.screenHeight) << 10};
		world.setActiveArea(area);
	}

	public void draw(Graphics pGraph) {
		fillScreen(pGraph);
        Vector2 pos = dynObjs[0].getPosition_shiftedRight();
        camX = pos.x - Screen.screenMidWidth;
        camY = pos.y - Screen.screenMidHeight;
        
		// Drawing below is done in world pixels; the matching translate at the end restores the
		// origin, so later drawing is unaffected.
		pGraph.translate(-camX, -camY);
		// Must follow the camera update so the active area matches the view drawn this frame.
		setActiveScreenArea(); 
		//draw grid
		pGraph.setColor(100,100,100); 
		world._bp_grid_dynamic.d_draw(pGraph, null); 
        pGraph.setColor(0,0,255); 
        drawBorder(pGraph); 
       
		pGraph.setColor(0,0,255); 
		for (int i = 0; i<stObjs.length; i++) {
			if (stObjs[i] != null) {
				stObjs[i].getCollisionProxy().draw(pGraph, stObjs[i].getPosition_shiftedRight(), stObjs[i].getOrientation());
			}
		}
		for (int i = 0; i<dynObjs.length; i++) {
			if (dynObjs[i] != null) {
				pGraph.setColor(255, 0, 0); 
				dynObjs[i].getCollisionProxy().draw(pGraph, dynObjs[i].getPosition_shiftedRight(), dynObjs[i].getOrientation());
			}
		}
		pGraph.setColor(0,150,0);
		for (int i = 0; i<joints.length; i++) {
			if (joints[i] != null) {
				joints[i].draw(pGraph, Vector2.ZERO); 
			}
		}
		pGraph.translate(camX, camY);
    }

	public String getText() {
		return "test"; 
	}

	public void init() throws PhysicsException {
		world.init(DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1); 
		world.initUniformGrid(15, Screen.screenWidth*2 << 10, Screen.screenHeight << 10, 50, 50, 20); 

		world.setGravity(new Vector2(0, 100000)); 
		//create landscape
		createLandscape(new Vector2[] {new Vector2(0, Screen.screenHeight), new Vector2(10, 20), new Vector2(Screen.screenWidth*2-10, 20), new Vector2(Screen.screenWidth*2, Screen.screenHeight)});  
        // The landscape polyline runs from the bottom-left corner up to (10,20), across to
        // (2W-10,20) and down to the bottom-right corner, where W is the screen width.
        stObjs = new StaticObject[0]; 
		dynObjs = new DynamicObject[1];
		joints = new Joint[0]; 
		//dynamic objects
		for (int i=0; i<dynObjs.length; i++) {
			dynObjs[i] = new DynamicObject(); 
			// Friction 1024, restitution 0 and density 1024 give a body that does not bounce.
			dynObjs[i].initBody(world, new CollisionProxy(createPoly(15, 4), true),
					1024, 0, 1024, false); 
			// With one element, only the first branch runs; the others place further bodies if the
			// array grows.
			if (i==0) {
                dynObjs[i].spawnBody(new Vector2(Screen.screenMidWidth-40, Screen.screenMidHeight+40).shiftLeft(), 200000);
            } else if (i==1) {
                dynObjs[i].spawnBody(new Vector2(Screen.screenWidth+10, Screen.screenMidHeight-40).shiftLeft(), 200000);
            } else if (i==2) {
                dynObjs[i].spawnBody(new Vector2(Screen.screenWidth+50, Screen.screenMidHeight-40).shiftLeft(), 200000);
            } else {
                dynObjs[i].spawnBody(new Vector2(Main.random(30, Screen.screenWidth-30), Main.random(30, Screen.screenHeight-30)).shiftLeft(), Main.random(0, MathUtils.TWO_PI));
            }
		}
		//random static objects
		for (int i=0; i<stObjs.length; i++) {
			stObjs[i] = new StaticObject(); 
			stObjs[i].initBody(world, new CollisionProxy(createPoly(25, Main.random(3, 7)), true), 
					1024, 0); 
			stObjs[i].spawnBody(new Vector2(Main.random(50, Screen.screenWidth-50),
					Main.random(50, Screen.screenHeight-50)).shiftLeft(), Main.random(0, MathUtils.TWO_PI)); 
		}	

       
     
	}
    static int FC = 0; 
	/**
	 * Each axis is -1, 0 or 1, with right beating left and down beating up; holding right gives
	 * (1000000, 0). addForceTimesMass then scales this by the mass, so acceleration does not
	 * depend on mass.
	 */
	public void tick() throws PhysicsException {
		//control main guy
		dynObjs[0].addForceTimesMass(new Vector2(rightPressed ? 1 : leftPressed ? -1 : 0, downPressed ? 1 : upPressed ? -1 : 0).times(1000000)); 
	}
	
	protected void keyPressed(int pKeyCode) {
		// Any exception from key handling is printed and not passed on; the switch has no cases
		// yet.
		try {
			super.keyPressed(pKeyCode); 
			switch (pKeyCode) {
			default: 
			break; 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
