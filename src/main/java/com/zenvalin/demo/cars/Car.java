/*
 * Player-controlled car body in the physics world. tick turns the key flags on DemoCars into an
 * engine step and steering, applies drag, drive force and torque, and handles spin. A collision
 * callback starts a short skidding state that lets spin decay instead of being cancelled. Each
 * tick also records a pair of wheel points into a list of at most ten footprints, which
 * drawFootprints joins into two tracks. createProxies must run before any Car is built, because
 * the constructor reads the static shape array.
 */
package com.zenvalin.demo.cars;

import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Car extends DynamicObject {

	// COLLISION SHAPE
	private static CollisionProxy[] shapes = null;
	// RENDERING IMAGES
	private static Image[][] imgs = null;
	
	// GUI INTERFACE
	private DemoCars demo;

	// STATES
	private int typ;
	/**
	 * Set by any collision and cleared after six ticks without steering; while it is set, tick
	 * lets angular velocity decay instead of zeroing it.
	 */
	private boolean skidding;
	private int skidding_counter;
	
	/**
	 * engine stays in the range -1 to 1. rotation is -1, 0 or 1, and its sign flips when engine is
	 * negative, so steering reverses when driving backwards.
	 */
	public int engine;
	public int rotation;
	
	/**
	 * Holds short[4] entries, oldest first: a left and a right track point in pixels.
	 */
	Vector footprints;
	byte counterFootprint;

	public Car(DynamicWorld pWorld, DemoCars pDemo, int pX, int pY) {
		try {
			demo = pDemo;
			typ = 0;
			skidding = false;
			rotation = 0;
			engine = 0;
			footprints = new Vector();

			initBody(pWorld, shapes[typ]);
			// The pixel position is shifted into world units, and the start heading is a random
			// angle between 0 and TWO_PI.
			spawnBody(new Vector2(pX,pY).shiftLeft(), Main.random(0, MathUtils.TWO_PI));
		} catch (PhysicsException e) {
			e.printStackTrace();
		}
	}

	public void tick() {
		wakeUp();
		if (demo.upPressed) {
			// The flag is cleared here, so each press counts once; for example, engine 1 plus
			// another up press stays 1.
			engine = 1 < engine+1 ? 1 : engine+1;
			demo.upPressed = false;
		} else if (demo.downPressed) {
			engine = -1 > engine-1 ? -1 : engine-1;
			demo.downPressed = false;
		}
		rotation = engine*(demo.rightPressed?1:(demo.leftPressed?-1:0));
		// Scales velocity by 850/1024 each tick as drag.
		getLinearVelocity().multiplyWithShift(850);
		if (engine != 0) {
			// The force points along the car's local x axis, forward or backward depending on the
			// sign of engine.
			Vector2 force = new Vector2(engine, 0).times(getOrientation());
			force.multiplyWithShift(1000000);
			addForceTimesMass(force);
		}
		if (rotation != 0) {
			int angVel = getAngularVelocity_shifted();
			// Torque is added only while spin stays inside this cap. It scales with speed, so a
			// car standing still cannot turn.
			if (angVel<235299 && angVel>-235299) {
				addTorqueTimesInertia(((10000000L*rotation*getLinearVelocity().length())>>10));
			}
		} else {
			if (!skidding) {
				// With no steering and no recent collision, the car stops turning at once.
				setAngularVelocity_shifted(0);
			} else {
				setAngularVelocity_shifted((getAngularVelocity_shifted()*19)/20);
				skidding_counter++;
				// The counter rises only on ticks without steering; it reaches 6 after six such
				// ticks, which ends skidding.
				if (skidding_counter>5) {
					skidding = false;
				}
			}
		}
		// addFootprint resets the counter to 0, so the counter reaches 1 again on the next tick
		// and a footprint is taken every tick.
		counterFootprint++;
		if (counterFootprint==1) {
			addFootprint();
		}
	}

	protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints) {
		skidding = true;
		skidding_counter = 0;
	}

	public void draw(Graphics pGraph) {
		Vector2 pos = getPosition_shiftedRight();
		// The image is drawn 2 pixels below the body position.
		pos.y += 2;
		demo.screen.drawMirroredImage(pGraph, imgs[typ], pos, getAngle_shifted());
		if (demo.showShapes) {
			pGraph.setColor(0xff, 0x0, 0x0);
			getCollisionProxy().draw(pGraph, getPosition_shiftedRight(), getOrientation());
		}
	}

	/**
	 * Records two points 4 pixels to each side of the centre, along the car's local y axis, which
	 * is perpendicular to the (1,0) axis used for drive force.
	 */
	private void addFootprint() {
		counterFootprint = 0;
		short[] tmp = new short[4];
		Vector2 vec = new Vector2(0,4);
		Vector2 vec2 = new Vector2(0,0);

		vec.multiplyWithShift(getOrientation());
		vec2.multiplyWithShift(getOrientation());
		Vector2 pos = getPosition_shiftedRight();
		tmp[0] = (short)(pos.x+vec.x+vec2.x);
		tmp[1] = (short)(pos.y+vec.y+vec2.y);
		tmp[2] = (short)(pos.x-vec.x+vec2.x);
		tmp[3] = (short)(pos.y-vec.y+vec2.y);

		footprints.addElement(tmp);

		// Keeps at most ten entries by dropping the oldest one. If the entry that then heads the
		// list has -1111 in its first slot, it is dropped too.
		if (footprints.size()>10) {
			footprints.removeElementAt(0);
			tmp = (short[])footprints.elementAt(0);
			if (tmp[0]==-1111) {
				footprints.removeElementAt(0);
			}
		}
	}

	public void drawFootprints(Graphics pGraph) {
		int len = footprints.size()-1;
		short footprint1[];
		short footprint2[] = null;

		// Joins each entry to the next one as a left line and a right line; any pair that involves
		// an entry marked -1111 is skipped.
		for (int i=0; i<len; i++) {
			footprint1 = (short[])footprints.elementAt(i);
			footprint2 = (short[])footprints.elementAt(i+1);
			if (footprint1[0]==-1111 || footprint2[0]==-1111) {
				continue;
			}
			// The colour depends on list position: i=0, the oldest pair, is 150,100,80, and i=8,
			// the largest index with ten entries, is 30,20,0.
			pGraph.setColor((150-i*15),(100-i*10),(80-i*10));
			pGraph.drawLine(footprint1[0],footprint1[1],footprint2[0],footprint2[1]);
			pGraph.drawLine(footprint1[2],footprint1[3],footprint2[2],footprint2[3]);
		}
	}

	/**
	 * Must run before the first Car is constructed. Polygon vertices are given in pixels around
	 * the body centre and are shifted into world units before the proxy is built.
	 */
	public static void createProxies(Screen screen) {
		
		// CREATE RENDERING IMAGES
		imgs = new Image[1][];
		imgs[0] = screen.createMirroredImage(130);
		
		// CREATE COLLISION PROXIES
		shapes = new CollisionProxy[1];
		Vector2[][] poly = new Vector2[shapes.length][];
		int i=0;
		//CAR
		poly[i] = new Vector2[] {
				new Vector2(-8,-5), new Vector2( 2,-5), new Vector2( 7,-3),
				new Vector2( 9, 0),
				new Vector2( 7, 3), new Vector2( 2, 5), new Vector2(-8, 5)
		};
		i++;
		for (i=0; i<poly.length; i++) {
			for (int j=0; j<poly[i].length; j++) {
				poly[i][j].shiftLeft();
			}
			shapes[i] = new CollisionProxy(poly[i], true);
		}
	}

	/**
	 * Releases only the images; the shapes array is kept.
	 */
	public static void cleanProxies() {
		if (imgs != null) {
			for (int i=0; i<imgs.length; i++) {
				for (int j=0; j<imgs[i].length; j++) {
					imgs[i][j] = null;
				}
				imgs[i] = null;
			}
			imgs = null;
		}
	}
}
