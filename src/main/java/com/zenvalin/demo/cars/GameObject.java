/*
 * Pushable box in the car demo. Each instance is a dynamic body built from one shared static shape
 * and image, placed at a pixel position with angle 0, and put to sleep at the start. DemoCars
 * damps its motion each tick and draws it only when it overlaps the view. createProxies must run
 * before the first box is built.
 */
package com.zenvalin.demo.cars;

import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameObject extends DynamicObject {

	// COLLISION SHAPE
	private static CollisionProxy[] shapes = null;
	// RENDERING IMAGES
	private static Image[][] imgs = null;
	
	// GUI INTERFACE
	private DemoCars demo;

	// STATES
	private int typ;

	/**
	 * Errors are only printed, so the caller gets a GameObject either way.
	 */
	public GameObject(DynamicWorld pWorld, DemoCars pDemo, int pX, int pY) {
		try {
			demo = pDemo;
			typ = 0;

			initBody(pWorld, shapes[typ], 204, 409, 128, false);
			spawnBody(new Vector2(pX,pY).shiftLeft(), 0);
			forceSleep();
		} catch (PhysicsException e) {
			e.printStackTrace();
		}
	}

	public void draw(Graphics pGraph) {
		Vector2 pos = getPosition_shiftedRight();
		// The image is drawn 2 pixels below the body position, as for Car.
		pos.y += 2;
		demo.screen.drawMirroredImage(pGraph, imgs[typ], pos, getAngle_shifted());
		if (demo.showShapes) {
			pGraph.setColor(0xff, 0x0, 0x0);
			getCollisionProxy().draw(pGraph, getPosition_shiftedRight(), getOrientation());
		}
	}

	public static void createProxies(Screen screen) {
		
		// CREATE RENDERING IMAGES
		imgs = new Image[1][];
		imgs[0] = screen.createMirroredImage(140);
		
		// CREATE COLLISION PROXIES
		shapes = new CollisionProxy[1];
		Vector2[][] poly = new Vector2[shapes.length][];
		int i=0;
		//BOX
		poly[i] = new Vector2[] {
				new Vector2(-11,-11), new Vector2( 10,-11), new Vector2( 10, 9),
				new Vector2(-11, 9)
		};
		i++;
		// The box spans -11 to 10 in x and -11 to 9 in y, in pixels; the vertices are shifted into
		// world units before the proxy is built.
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
