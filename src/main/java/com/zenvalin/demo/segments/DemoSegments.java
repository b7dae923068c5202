/*
 * Runs a demo of fast-moving point masses hitting thin segments. init builds a brute-force world
 * with a border, three static segment obstacles and one bullet point mass fired in a random
 * direction at a fixed speed. tick shifts a short history of past positions, and draw renders the
 * obstacles, a fading trail through that history, and the bullet. init must run before draw or
 * tick because all three arrays are created there; cleanUp drops them again.
 */
package com.zenvalin.demo.segments;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.Matrix2x2;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;

public class DemoSegments extends Demo {
	
	private DynamicObject[] objs;
	/**
	 * Per object, its recent past positions with the newest first; entry 0 is the position as of
	 * the start of the last tick.
	 */
	private Vector2[][] trails; 
	private StaticObject[] obstacles;
	
	
	public DemoSegments(DynamicWorld pWorld, Main pMain, Screen pScreen) {
		super(pWorld, pMain, pScreen);
	}
	
	public void cleanUp() throws PhysicsException {
		world.cleanUp();
		objs = null; obstacles = null;
		super.cleanUp(); 
	}

	public void draw(Graphics pGraph) {
		fillScreen(pGraph);
		pGraph.setColor(100,100,100); 
		pGraph.setColor(0,0,255); 
		drawBorder(pGraph);
		for (int i = 0; i<obstacles.length; i++) {
			obstacles[i].getCollisionProxy().draw(pGraph, obstacles[i].getPosition_shiftedRight(),obstacles[i].getOrientation()); 
		}
		//trails
		int[] trail_colors = new int[] {0x96, 0x6E, 0x3C, 0xA}; 
		for (int i = 0; i<objs.length; i++) {
			pGraph.setColor(trail_colors[0],trail_colors[0], 0); 
			drawLine(pGraph,objs[i].getPosition(), trails[i][0]);
			for (int k=1; k<trails[i].length; k++) {
				pGraph.setColor(trail_colors[k],trail_colors[k], 0); 
				drawLine(pGraph, trails[i][k-1], trails[i][k]); 
			}
			pGraph.setColor(255, 0, 0); 
			objs[i].getCollisionProxy().draw(pGraph, objs[i].getPosition_shiftedRight(), objs[i].getOrientation());
		}
	}

	public String getText() {
		return "Here you can see the support for fast-moving objects (point-masses in this case)." +
		" They even collide with segments! There are trails shown behind the bullets so you can see their trajectory."; 
	}

	public void init() throws PhysicsException {
		world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1); 
		world.initBruteForce(50, 50, 10); 
		createBorder(0, 1024);
		
		obstacles = new StaticObject[3]; 
		// Each obstacle runs from -direction to +direction around its position, so a direction is
		// half a segment; with a 240-pixel width, the first one spans (-40,-60) to (40,60) about
		// (60,60).
		Vector2[] directions = new Vector2[] {
				new Vector2(Screen.screenWidth/6, Screen.screenWidth/4), 
				new Vector2(Screen.screenWidth/6, -Screen.screenWidth/4), 
				new Vector2(Screen.screenWidth/4, Screen.screenWidth/20)}; 
		Vector2[] positions = new Vector2[] {
				new Vector2(Screen.screenWidth/4, Screen.screenWidth/4),
				new Vector2(Screen.screenWidth*3/4, Screen.screenWidth/2), 
				new Vector2(Screen.screenWidth/3, Screen.screenWidth*19/20)}; 
 		for (int i = 0; i<obstacles.length; i++) {
			obstacles[i] = new StaticObject(); 
			obstacles[i].initBody(world, new CollisionProxy(new Vector2[] {
					directions[i].times(-1).shiftLeft(), new Vector2(directions[i]).shiftLeft()}, false),
					0, 1024); 
			obstacles[i].spawnBody(positions[i].shiftLeft(), 0);
		}
		
		objs = new DynamicObject[1]; 
		trails = new Vector2[objs.length][3];
		for (int i = 0; i<objs.length; i++) {
			objs[i] = new DynamicObject(); 
			// A one-vertex proxy makes computeMass give a point mass of 10*1024 and computeInertia
			// give zero inertia, so the bullet never gains spin; restitution is 1013 out of 1024.
			objs[i].initBody(world, new CollisionProxy(new Vector2[] {
					new Vector2()}, true),
					0, 1013, 1024, false);

			objs[i].setBullet(true); 
			// Spawns at least 10 pixels from the side edges and in the upper half of the screen.
			objs[i].spawnBody(new Vector2(Main.random(10, Screen.screenWidth-10),
					Main.random(10, Screen.screenMidHeight)).shiftLeft(), 
					0); 
			objs[i].getLinearVelocity().set(10000, 0); //velocity along x, then rotated by a random angle
			// The velocity (10000, 0) is turned through a random rotation, so the speed is the
			// same for every bullet and only the heading varies.
			Matrix2x2 rotation = new Matrix2x2(Main.random(0, MathUtils.TWO_PI));  
			objs[i].getLinearVelocity().multiplyWithShift(rotation); 			
			objs[i].recomputeBoundingBox(); 
			//initialize trails
			for (int j=0; j<trails[i].length; j++) {
				// Every entry starts at the spawn point as its own Vector2, so the first frames
				// draw zero-length lines and later copies never alias each other.
				trails[i][j] = new Vector2(objs[i].getPosition());
			}
		}
	}

	public void tick() throws PhysicsException {
		//update trails
		for (int i=0; i<objs.length; i++) {
			// This walks from the back so each entry takes its predecessor's old value before that
			// is overwritten; with three entries, 2 takes 1, then 1 takes 0, then 0 takes the
			// current position.
			for (int j=trails[i].length-1; j>0; j--) {
				trails[i][j].copy(trails[i][j-1]); 
			}
			trails[i][0].copy(objs[i].getPosition()); 
		}
		

	}

}
