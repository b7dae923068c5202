/*
 * Runs the asteroids game on the physics world. init builds one static segment, the rocket, two
 * asteroids, and pools for up to five bullets and five explosions. tick ages explosions, drives
 * the rocket, wraps the rocket and asteroids across screen edges, and queues off-screen bullets.
 * postTick then despawns every queued bullet and flushes the world, so the bullet array is
 * reshuffled in one place only. draw layers the background, obstacles, asteroids, rocket, bullets
 * and explosions, and key 0 toggles shape outlines.
 */
package com.zenvalin.demo.asteroids;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DemoAsteroids extends Demo {

	//dynamic
	private DynamicObject bullets[];
	/**
	 * Entries from 0 up to bulletCount are live bullets. Slots from bulletCount up hold despawned
	 * bullets kept for reuse, or null if never created.
	 */
	private int bulletCount;
	/**
	 * Bullets waiting for postTick to despawn them; the array is the same length as bullets.
	 */
	private DynamicObject bulletRemoveList[];
	private int bulletRemoveList_count;
	private Rocket rocket;
	private Asteroid asteroids[];
	//static
	private StaticObject obstacles[];
	//extra
	private int explosions[][];
	/**
	 * Each explosion is {x pixel, y pixel, frame}; only the first explosions_count entries are
	 * active.
	 */
	private int explosions_count;
	//images
	private Image[] rocketImgs;
	private Image[] asteroidImgs;
	private Image[] bulletImgs;
	private Image[][] exhaustImgs;
	
	public void init()throws PhysicsException{
		world.init(DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1);
		// The grid is sized to the screen in fixed-point units, which are pixels shifted left by
		// 10.
		world.initUniformGrid(12,Screen.screenWidth << 10,Screen.screenHeight << 10, 10,10, 0);
		//obstacles
		obstacles = new StaticObject[1];
		for(int i=0;i<obstacles.length;i++){
			obstacles[i] = new StaticObject();
			Vector2 direction = new Vector2(-5,43).shiftLeft();
			// A two-point proxy running from -direction to +direction makes a segment centred on
			// its spawn point.
			obstacles[i].initBody(world, new CollisionProxy(new Vector2[]{direction.times(-1),new Vector2(direction)}, false));
			obstacles[i].spawnBody(new Vector2(Screen.screenWidth-40,Screen.screenHeight-50).shiftLeft(), 0);
		}
		//images
		rocketImgs = screen.createRotatedImage(0);
		exhaustImgs = new Image[3][];
		exhaustImgs[0] = screen.createRotatedImage(3);
		exhaustImgs[1] = screen.createRotatedImage(6);
		exhaustImgs[2] = screen.createRotatedImage(9);
		asteroidImgs = screen.createRotatedImage(19);
		bulletImgs = screen.createRotatedImage(22);
		//dynamic
		//-rocket
		rocket = new Rocket(world,this,rocketImgs,exhaustImgs);
		//-asteroids
		asteroids = new Asteroid[2];
		for(int i=0;i<asteroids.length;i++){
			asteroids[i] = new Asteroid(world,this,asteroidImgs);
		}
		//-bullets
		bullets = new DynamicObject[5];
		bulletCount = 0;
		bulletRemoveList = new DynamicObject[bullets.length];
		bulletRemoveList_count = 0;
		//explosions
		explosions = new int[bullets.length][3];
		explosions_count = 0;
		//hidden feature
		showShapes = false;
	}
	public void tick() throws PhysicsException {
		//animate explosions
		for(int i=0;i<explosions_count;i++){
			// Frames run 0 to 6. Reaching 7 removes the explosion by moving the last active entry
			// into its slot.
			explosions[i][2]++;
			if(explosions[i][2] >= 7){
				//remove explosion
				explosions_count--;
				if(i != explosions_count){
					explosions[i][0] = explosions[explosions_count][0];
					explosions[i][1] = explosions[explosions_count][1];
					explosions[i][2] = explosions[explosions_count][2];
				}
				// The loop stops after one removal, so at most one explosion ends per tick, and
				// the entry moved into slot i is not advanced this tick.
				break;
			}
		}
		//tick rocket
		rocket.tick();
		wrapObjects(rocket);
		//wrap asteroids
		for(int i=0;i<asteroids.length;i++){
			wrapObjects(asteroids[i]);
		}
		//bullets
		for(int i=0;i<bulletCount;i++){
			//remove bullets that go off screen
			if(!DynamicWorld.boundingBoxesOverlap(screen.screenBox, bullets[i].getBoundingBox())){
				// The bullet is queued rather than removed here, so bulletCount and the array
				// order stay fixed while this loop runs.
				removeBullet(bullets[i]);
			}
		}
	}
	public void postTick() throws PhysicsException {
		//remove bullets
		for(int k=0;k<bulletRemoveList_count;k++){
			for(int i=0;i<bulletCount;i++){
				// Removal swaps the last live bullet into slot i and parks the removed one just
				// past the live range, where fireBullet can reuse it. A bullet queued twice is
				// found only once, because after the first pass it lies outside the live range.
				if(bulletRemoveList[k] == bullets[i]){
					bulletCount--;
					if(i != bulletCount){
						bullets[i] = bullets[bulletCount];
						bullets[bulletCount] = bulletRemoveList[k];
					}
					//remove from physics
					bulletRemoveList[k].despawnBody();
					bulletRemoveList[k] = null;
					break;
				}
			}
		}
		bulletRemoveList_count = 0;
		// Runs once, after the whole queue has been despawned.
		world.flushRemovedBodies();
	}
	public void draw(Graphics graph) {
		//clear screen
		fillScreen(graph);
		//background
		graph.drawImage(screen.getImage(26),0,0,0);
		//obstacles
		for(int i=0;i<obstacles.length;i++){
			Vector2 pos = obstacles[i].getPosition_shiftedRight();
			graph.drawImage(screen.getImage(25),pos.x,pos.y,Graphics.HCENTER | Graphics.VCENTER);
			if(showShapes) {
				graph.setColor(255,0,0);
				obstacles[i].getCollisionProxy().draw(graph, pos, obstacles[i].getOrientation());
			}
		}
		//asteroids
		for(int i=0;i<asteroids.length;i++){
			asteroids[i].draw(graph);
		}
		//rocket
		rocket.draw(graph);
		//bullets
		for(int i=0;i<bulletCount;i++){
			Vector2 pos = bullets[i].getPosition_shiftedRight();
			// Bullets spawn with orientation 0, so their image is rotated to the direction of
			// travel instead.
			screen.drawRotatedImage(graph,bulletImgs,pos,bullets[i].getLinearVelocity().getAngle_shifted());
			if(showShapes){
				graph.setColor(255,0,0);
				bullets[i].getCollisionProxy().draw(graph,bullets[i].getPosition_shiftedRight(), bullets[i].getOrientation());
			}
		}
		//explosions
		for(int i=0;i<explosions_count;i++){
			// Frames 0 to 6 select images 12 to 18, each drawn centred on the contact pixel.
			graph.drawImage(screen.getImage(12 + explosions[i][2]), explosions[i][0], explosions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	//Demo
	public DemoAsteroids(DynamicWorld world,Main main,Screen screen) {
		super(world,main,screen);
	}
	public void cleanUp() throws PhysicsException {
		world.cleanUp();
		//objs, their arrays,shape->points
		bullets = null; bulletRemoveList = null;
		obstacles = null;
		rocket = null;
		asteroids = null;
		//imgs
		rocketImgs = null; asteroidImgs = null; bulletImgs = null;
		exhaustImgs = null;
		super.cleanUp();
	}
	public boolean showShapes;
	public String getText() {
		return "This is an example of a simple game. The rocket and asteroids are convex polygons, the bullet is a point-mass and there is also a static segment. " +
				"Control the ship with joystick and fire some bullets. Observe how even the fast bullets collide with the segment. " +
				"Also note the explosion created at the collision point received via callback function." +
				"~" + "Press 0 to show objects' shapes.";
	}
	//Asteroids
	public void wrapObjects(DynamicObject obj)throws PhysicsException {
		Vector2 pos = obj.getPosition();
		int[] box = obj.getCollisionProxy().getBoundingBox();
		// The box is read as low offsets in box[0] and box[1] and high offsets in box[2] and
		// box[3]. Once the high edge passes below 0, in fixed point, the object jumps a full
		// screen width or height plus twice that offset.
		if(pos.x + box[2] < 0)obj.translatePosition(new Vector2((Screen.screenWidth << 10)+box[2]*2,0));
		if(pos.y + box[3] < 0)obj.translatePosition(new Vector2(0,(Screen.screenHeight << 10)+box[3]*2));
		// Precedence makes this (pos.x + box[0]) >> 10, so the low edge is compared in pixels.
		// When it reaches the screen size, the object jumps back by the screen size adjusted by
		// twice the low offset.
		if(pos.x + box[0] >> 10 >= Screen.screenWidth)obj.translatePosition(new Vector2((-Screen.screenWidth << 10)+box[0]*2,0));
		if(pos.y + box[1] >> 10 >= Screen.screenHeight)obj.translatePosition(new Vector2(0,(-Screen.screenHeight << 10)+box[1]*2));
	}
	public void fireBullet(Vector2 pos,Vector2 vel)throws PhysicsException{
		// With the pool full, the shot is dropped.
		if(bulletCount == bullets.length)return;
		if(bulletCount < bullets.length){
			DynamicObject bullet;
			// A null slot has never held a bullet, so one is created here. Otherwise the despawned
			// bullet parked there by postTick is respawned.
			if(bullets[bulletCount] == null){
				bullet = bullets[bulletCount++] = new DynamicObject();
				bullet.initBody(world, new CollisionProxy(new Vector2[]{new Vector2(0,0)},true),
						0, 1013, 1024, false);
				bullet.setMass(51200L);
				bullet.setBullet(true);
			}
			else bullet = bullets[bulletCount++];
			//spawn bullet
			bullet.spawnBody(new Vector2(pos), 0);
			//velocity
			bullet.getLinearVelocity().copy(vel);
		}
	}
	public void addExplosion(int[] pos){
		// The explosion is dropped when every slot is busy. The position is converted from fixed
		// point to pixels.
		if(explosions_count == explosions.length)return;
		explosions[explosions_count][0] = pos[0] >> 10;
		explosions[explosions_count][1] = pos[1] >> 10;
		explosions[explosions_count][2] = 0;
		explosions_count++;
	}
	public void removeBullet(DynamicObject bullet) {
		bulletRemoveList[bulletRemoveList_count] = bullet;
		bulletRemoveList_count++;
	}
	public void keyPressed(int keyCode){
		if(keyCode == Canvas.KEY_NUM0){
			//toggle show shapes
			showShapes = !showShapes;
		}
		else super.keyPressed(keyCode);
	}

}
