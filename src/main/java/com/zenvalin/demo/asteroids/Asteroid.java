/*
 * Defines a drifting asteroid body for the demo. Each one is a twelve-point convex polygon spawned
 * at a fixed point with a random heading, random linear velocity and random spin, and is drawn as
 * a pre-rotated image. All asteroids share one static shape, built by the first constructor call.
 * When a bullet hits, the asteroid queues that bullet for removal in the demo and asks the demo
 * for an explosion at the bullet's contact point.
 */
package com.zenvalin.demo.asteroids;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Asteroid extends DynamicObject {
	/**
	 * Shared by every asteroid; it stays null until the first constructor calls createProxies.
	 */
	private static CollisionProxy shapes[] = null;
	private Image[] imgs;
	private DemoAsteroids demo;
	public Asteroid(DynamicWorld world,DemoAsteroids demo,Image[] imgs)throws PhysicsException {
		this.demo = demo;
		this.imgs = imgs;
		//shapes
		if(shapes == null)createProxies();
		//init body
		initBody(world, shapes[0]);
		// setInertia takes the inertia shifted left by 10, so shifting the shifted-right value left
		// by 7 leaves it 8 times smaller.
		setInertia(getInertia_shiftedRight() << 7);	//scale inertia to be higher for slower and freer spinning
		//spawn body
		spawnBody(new Vector2(10,180).shiftLeft(), Main.random(0, MathUtils.TWO_PI));
		//velocity
		getLinearVelocity().set(Main.random(-1000,1000), Main.random(-1000,1000));
		setAngularVelocity_shifted(Main.random(-164709, 164709));
	}
	public void createProxies() {
		shapes = new CollisionProxy[1];
		//polygon
		Vector2[] poly = new Vector2[]{
				new Vector2(-34,-10),
				new Vector2(-22,-25),
				new Vector2(-7,-34),
				new Vector2(11,-34),
				new Vector2(22,-26),
				new Vector2(33,-9),
				new Vector2(33,9),
				new Vector2(22,26),
				new Vector2(11,34),
				new Vector2(-7,34),
				new Vector2(-22,25),
				new Vector2(-34,10)
		};
		Demo.shiftPoly(poly);
		shapes[0] = new CollisionProxy(poly, true);
	}
	public void draw(Graphics graph) {
		Vector2 pos = getPosition_shiftedRight();
		demo.screen.drawRotatedImage(graph,imgs,pos, getAngle_shifted());
		if(demo.showShapes){
			graph.setColor(255,0,0);
			getCollisionProxy().draw(graph, pos, getOrientation());
		}
	}
	protected void notifyAfterCollisionResponse(PhysicalObject other,int[][] contacts,int[][] otherContacts,int contactsNum) {
		// Only bullets are built from a one-point shape, so a single data entry marks the other
		// body as a bullet. The explosion uses the bullet's own contact point, not the asteroid's.
		if(other.getCollisionProxy().getData().length == 1){
			//bullet hit asteroid
			demo.removeBullet((DynamicObject)other);
			demo.addExplosion(otherContacts[0]);
		}
	}
}
