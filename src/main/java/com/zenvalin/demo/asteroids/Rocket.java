/*
 * Defines the player's ship, a five-point convex polygon spawned at screen centre with a random
 * heading. Each tick it advances the exhaust animation and fires a bullet through the demo every
 * third tick. It also turns the demo's held direction keys into thrust along its heading and into
 * torque. Drawing adds an exhaust animation while up is held, and the ship ignores collisions with
 * bullets.
 */
package com.zenvalin.demo.asteroids;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Rocket extends DynamicObject {
	private Image[] imgs;
	private Image[][] exhaustImgs;
	private int exhFrame;
	private int fireCounter;
	private DemoAsteroids demo;
	private Screen screen;
	public Rocket(DynamicWorld world,DemoAsteroids demo,Image[] imgs,Image[][] exhaustImgs)throws PhysicsException {
		this.demo = demo;
		this.screen = demo.screen;
		this.imgs = imgs;
		this.exhaustImgs = exhaustImgs;
		//animation stuff
		exhFrame = 0;
		fireCounter = 0;
		//collision
		Vector2[] poly = new Vector2[]{
				new Vector2(-5,-6),
				new Vector2(3,-6),
				new Vector2(12,0),
				new Vector2(3,6),
				new Vector2(-5,6)
		};
		Demo.shiftPoly(poly);
		initBody(world,new CollisionProxy(poly,true));
		spawnBody(new Vector2(Screen.screenMidWidth,Screen.screenMidHeight).shiftLeft(), Main.random(0, MathUtils.TWO_PI));
	}
	public void draw(Graphics graph) {
		Vector2 pos = getPosition_shiftedRight();
		//draw exhaust
		if(demo.upPressed){
			//3 images, played forward then backward
			int frame = (exhFrame < 3 ? exhFrame : 5-exhFrame);
			Vector2 exhPos = new Vector2(-4-frame,0);
			exhPos.multiply(getOrientation());
			exhPos.add(getPosition());
			exhPos.shiftRight();
			demo.screen.drawRotatedImage(graph,exhaustImgs[frame],exhPos,getAngle_shifted());
		}
		//draw rocket
		demo.screen.drawRotatedImage(graph,imgs,pos,getAngle_shifted());
		if(demo.showShapes){
			graph.setColor(255,0,0);
			getCollisionProxy().draw(graph, pos, getOrientation());
		}
	}
	public void tick()throws PhysicsException {
		//animate exhaust
		exhFrame++;
		if(exhFrame >= 6)exhFrame = 0;
		//fire bullets
		fireCounter--;
		// The counter starts at 0, so the first tick fires at once (0-1 = -1). After the reset to
		// 3, it fires every third tick.
		if(fireCounter <= 0){
			fireCounter = 3;
			Vector2 vel = new Vector2(4*5,0);
			//rotate
			vel.multiply(getOrientation());
			demo.fireBullet(getPosition(),vel);
		}
		//accelerate
		Vector2 force = new Vector2(demo.upPressed?1:(demo.downPressed?-1:0),0);
		force.multiply(200000);
		force.multiplyWithShift(getOrientation());
		addForceTimesMass(force);
		//rotate
		long torque = (demo.leftPressed?-100000000L:(demo.rightPressed?100000000L:0L));
		addTorqueTimesInertia(torque);
		//stop spinning when no turn key is held
		if(demo.leftPressed == false && demo.rightPressed == false)setAngularVelocity_shifted(0);
	}
	public boolean canCollideWith(PhysicalObject obj) {
		// Bullets are the only one-point shapes, so this keeps the ship from hitting the bullets
		// it spawns at its own position.
		return (obj.getCollisionProxy().getData().length > 1);
	}

}
