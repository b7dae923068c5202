package com.zenvalin.demo;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import com.zenvalin.demo.asteroids.DemoAsteroids;
import com.zenvalin.demo.basic.DemoBasic;
import com.zenvalin.demo.cars.Car;
import com.zenvalin.demo.cars.DemoCars;
import com.zenvalin.demo.framework.Host;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.demo.friction.DemoFriction;
import com.zenvalin.demo.joints.DemoJoints1;
import com.zenvalin.demo.joints.DemoJoints2;
import com.zenvalin.demo.joints.DemoJoints3;
import com.zenvalin.demo.joints.DemoJoints4;
import com.zenvalin.demo.jump.DemoJump;
import com.zenvalin.demo.segments.DemoSegments;
import com.zenvalin.demo.test.DemoTest;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Joint;
import com.zenvalin.dymix.Vector2;

/**
 * Each demo opened from Main's menu and run frame by frame through the Screen, with keys given
 * as the Screen gets them: what its text promises is there after some frames.
 */
public class DemosTest
{
	private Main main;

	@Before
	public void start()
	{
		main = Host.start();
	}

	@Test
	public void basicBodiesFallInsideTheBordersAndTheKeysTurnTheSceneAndItsGravity()
	{
		DemoBasic demo = (DemoBasic)Host.open(main, DemoBasic.class);
		DynamicWorld w = demo.world;
		// Screen y grows downward, so a larger sum means the bodies went down.
		int y = sumY(w);
		Host.frames(main, 40);
		assertTrue(sumY(w) > y);
		assertInside(w, 0, 0, Screen.screenWidth, Screen.screenHeight);

		y = sumY(w);
		Host.press(main, Canvas.UP);
		Host.press(main, Canvas.UP);
		Host.frames(main, 40);
		// After the two UP presses the bodies must go up, so the sum shrinks.
		assertTrue(sumY(w) < y);
		assertInside(w, 0, 0, Screen.screenWidth, Screen.screenHeight);

		Host.press(main, Canvas.RIGHT);
		Host.frames(main, 5);
		Host.release(main, Canvas.RIGHT);
		Host.frames(main, 5);
		// The angle grows by 164709 in each of the 5 frames RIGHT is held, and not after its
		// release.
		assertEquals(5 * 164709, demo.angle);
	}

	@Test
	public void asteroidsRocketFiresEveryThirdFrameFiveAtMostAndHitsMakeExplosions() throws Exception
	{
		DemoAsteroids demo = (DemoAsteroids)Host.open(main, DemoAsteroids.class);
		DynamicWorld w = demo.world;
		Host.frames(main, 1);
		// The first bullet is already out after one frame.
		assertEquals(3 + 1, w._dynamicObjects_len);
		// By frame 4 a second bullet is out, unless one has hit an asteroid (an explosion).
		Host.frames(main, 3);
		assertEquals(3 + 2 - ((Integer)get(demo, "explosions_count")).intValue(), w._dynamicObjects_len);

		// Spinning, the rocket sprays bullets all round until one hits an asteroid.
		Host.press(main, Canvas.LEFT);
		boolean exploded = false, removed = false;
		// The 400-frame cap ends the loop if no bullet ever hits.
		for (int i = 0; i < 400 && !(exploded && removed); i++)
		{
			int len = w._dynamicObjects_len;
			Host.frames(main, 1);
			// Five bullets at most on top of the 3.
			assertTrue(w._dynamicObjects_len <= 3 + 5);
			removed |= w._dynamicObjects_len < len;
			exploded |= ((Integer)get(demo, "explosions_count")).intValue() > 0;
			// Bodies wrap: none gets further off the screen than its own size.
			assertInside(w, -80, -80, Screen.screenWidth + 80, Screen.screenHeight + 80);
		}
		assertTrue(removed);
		assertTrue(exploded);
	}

	@Test
	public void carsEngineStepsPerPressTheCarPushesTheBoxesStaysInsideAndTheCameraFollows()
	{
		DemoCars demo = (DemoCars)Host.open(main, DemoCars.class);
		DynamicWorld w = demo.world;
		Car car = (Car)w._dynamicObjects[0];
		// key holds an arrow for one frame only, so each call is one press.
		key(Canvas.UP);
		key(Canvas.UP);
		assertEquals(1, car.engine);
		key(Canvas.DOWN);
		assertEquals(0, car.engine);

		// Drive at the block of boxes, backwards if the car faces away from it (it starts at a
		// random angle). The arrows steer by the way it goes.
		Vector2 target = new Vector2(10 * DemoCars.TILE_WIDTH, 12 * DemoCars.TILE_HEIGHT);
		Vector2 to = target.minus(car.getPosition_shiftedRight());
		// (1, 0) turned by the orientation is where the car faces; a positive dot product means
		// the target is ahead.
		key(new Vector2(1, 0).times(car.getOrientation()).dotProduct(to) > 0 ? Canvas.UP : Canvas.DOWN);
		boolean pushed = false;
		for (int i = 0; i < 120; i++)
		{
			Vector2 way = new Vector2(car.engine, 0).times(car.getOrientation());
			to = target.minus(car.getPosition_shiftedRight());
			long cross = (long)way.x * to.y - (long)way.y * to.x;
			// Both arrows are let go every frame, so at most one is held.
			Host.release(main, Canvas.LEFT);
			Host.release(main, Canvas.RIGHT);
			// Steers when the target is behind, or off course by a sine above a quarter, with way
			// taken as 1024 long. Reversing flips the steering side.
			if (Math.abs(cross) * 4 > 1024L * to.length() || way.dotProduct(to) < 0)
				Host.press(main, cross > 0 == car.engine > 0 ? Canvas.RIGHT : Canvas.LEFT);
			Host.frames(main, 1);
			// Bodies 1 to 30 are counted as the boxes; any one awake has been pushed.
			for (int b = 1; b <= 30; b++)
				pushed |= !w._dynamicObjects[b].isAsleep();
		}
		assertTrue(pushed);
		assertInside(w, 0, 0, 30 * DemoCars.TILE_WIDTH, 24 * DemoCars.TILE_HEIGHT);
		Vector2 pos = car.getPosition_shiftedRight();
		// The camera keeps the car mid-screen, clamped between 0 and the 30-tile map's width less
		// the screen width.
		assertEquals(Math.max(0, Math.min(30 * DemoCars.TILE_WIDTH - Screen.screenWidth, pos.x - Screen.screenMidWidth)), demo.camX);
	}

	@Test
	public void frictionWheelLandsOnTheSlopeAndRollsRightWithAGrowingSpin()
	{
		DynamicObject wheel = Host.open(main, DemoFriction.class).world._dynamicObjects[0];
		// Falling freely for 20 frames would take it about 19 px down, to y = 30.
		Host.frames(main, 20);
		Vector2 pos = wheel.getPosition_shiftedRight();
		int spin = wheel.getAngularVelocity_shifted();
		// Above y = 20 instead of about 30, so the slope stopped its fall.
		assertTrue(pos.y < 20);
		assertTrue(spin > 0);
		Host.frames(main, 80);
		assertTrue(wheel.getPosition_shiftedRight().x > pos.x + 20);
		assertTrue(wheel.getAngularVelocity_shifted() > spin);
	}

	@Test
	public void jointsDemosHoldTheirJointsAndTheControlledBodyFollowsTheArrows() throws Exception
	{
		Class[] demos = { DemoJoints1.class, DemoJoints2.class, DemoJoints3.class, DemoJoints4.class };
		// Index of the arrow-driven body in each demo's list of bodies.
		int[] controlled = { 7, 12, 0, 1 };
		// Each pushed the way it has room to go: the snake's head starts at the right.
		int[] way = { 1, 1, -1, 1 };
		for (int i = 0; i < demos.length; i++)
		{
			DynamicWorld w = Host.open(main, demos[i]).world;
			DynamicObject body = w._dynamicObjects[controlled[i]];
			Host.frames(main, 20);
			// Joints1 has no camera: its bodies, the green one too, stay on the screen.
			if (i == 0) assertInside(w, 0, 0, Screen.screenWidth, Screen.screenHeight);
			int x = body.getPosition_shiftedRight().x;
			int key = way[i] > 0 ? Canvas.RIGHT : Canvas.LEFT;
			Host.press(main, key);
			Host.frames(main, 30);
			Host.release(main, key);
			assertTrue(demos[i].getName(), (body.getPosition_shiftedRight().x - x) * way[i] > 10);
			if (i == 0) assertInside(w, 0, 0, Screen.screenWidth, Screen.screenHeight);
			Host.frames(main, 50);
			assertJointsHold(w);
			Host.quit(main);
		}
	}

	@Test
	public void jumpCavemanLandsRunsJumpsAndWrapsAndTheBoxesFall()
	{
		DynamicWorld w = Host.open(main, DemoJump.class).world;
		DynamicObject caveman = w._dynamicObjects[0];
		// The caveman is taken out, so boxesY sums the boxes only.
		int boxesY = sumY(w) - caveman.getPosition_shiftedRight().y;
		Host.frames(main, 40);
		// The floor's top is 2 tiles above the bottom; the caveman reaches 14 px below his centre.
		int floor = (16 - 2) * DemoJump.TILE_HEIGHT - 14;
		Vector2 pos = caveman.getPosition_shiftedRight();
		// Within 2 px above and 1 px below the floor line.
		assertTrue(pos.y >= floor - 2 && pos.y <= floor + 1);
		assertTrue(sumY(w) - pos.y > boxesY);

		Host.press(main, Canvas.RIGHT);
		Host.frames(main, 25);
		Host.release(main, Canvas.RIGHT);
		assertTrue(caveman.getPosition_shiftedRight().x > pos.x + 10);

		Host.frames(main, 10);
		Host.press(main, Canvas.UP);
		Host.frames(main, 5);
		Host.release(main, Canvas.UP);
		assertTrue(caveman.getPosition_shiftedRight().y < floor - 10);

		Host.frames(main, 20);
		Host.press(main, Canvas.LEFT);
		boolean wrapped = false;
		for (int i = 0; i < 60 && !wrapped; i++)
		{
			Host.frames(main, 1);
			// Running left, an x past half the 40-tile width is taken as the wrap to the far side.
			wrapped = caveman.getPosition_shiftedRight().x > 40 * DemoJump.TILE_WIDTH / 2;
		}
		assertTrue(wrapped);
	}

	@Test
	public void segmentsBulletBouncesOffTheBordersAndSegmentsStaysOnTheScreenAndTrailsItsLastThreeSteps() throws Exception
	{
		DemoSegments demo = (DemoSegments)Host.open(main, DemoSegments.class);
		DynamicObject bullet = demo.world._dynamicObjects[0];
		Vector2[] past = new Vector2[400];
		int bounces = 0, offBorder = 0;
		for (int i = 0; i < past.length; i++)
		{
			Vector2 v = new Vector2(bullet.getLinearVelocity());
			Host.frames(main, 1);
			assertInside(demo.world, 0, 0, Screen.screenWidth, Screen.screenHeight);
			past[i] = new Vector2(bullet.getPosition());
			// Unless the velocity lost some of its old direction, there was no bounce.
			if (v.dotProduct(bullet.getLinearVelocity()) >= v.dotProduct(v)) continue;
			bounces++;
			// A bounce more than 5 px inside the border is one off a segment.
			Vector2 p = bullet.getPosition_shiftedRight();
			if (Math.min(Math.min(p.x, p.y), Math.min(Screen.screenWidth - p.x, Screen.screenHeight - p.y)) > 5) offBorder++;
		}
		assertTrue(bounces > 1);
		assertTrue(offBorder > 0);
		// Each tick samples the position before the step: the trail is the last three positions.
		Vector2[] trail = ((Vector2[][])get(demo, "trails"))[0];
		for (int k = 0; k < 3; k++)
		{
			// trail[k] matches past[398 - k]: trail[0] is where the bullet was before the last
			// frame.
			assertEquals(past[past.length - 2 - k].x, trail[k].x);
			assertEquals(past[past.length - 2 - k].y, trail[k].y);
		}
		// Equal last two samples would mean the bullet did not move between them.
		assertFalse(trail[1].x == trail[2].x && trail[1].y == trail[2].y);
	}

	@Test
	public void testBoxFallsOntoTheFloorTheArrowsPushItAndTheCameraFollows()
	{
		DemoTest demo = (DemoTest)Host.open(main, DemoTest.class);
		DynamicObject box = demo.world._dynamicObjects[0];
		Host.frames(main, 60);
		Vector2 pos = box.getPosition_shiftedRight();
		// The box rests in the bottom 20 px.
		assertTrue(pos.y > Screen.screenHeight - 20 && pos.y < Screen.screenHeight);
		Host.press(main, Canvas.RIGHT);
		Host.frames(main, 15);
		Host.release(main, Canvas.RIGHT);
		assertTrue(box.getPosition_shiftedRight().x > pos.x + 10);
		// Here the camera follows with no clamp: box x less half the screen.
		assertEquals(box.getPosition_shiftedRight().x - Screen.screenMidWidth, demo.camX);
	}

	private void key(int gameAction)
	{
		Host.press(main, gameAction);
		Host.frames(main, 1);
		Host.release(main, gameAction);
	}

	private static int sumY(DynamicWorld w)
	{
		int sum = 0;
		for (int i = 0; i < w._dynamicObjects_len; i++)
			sum += w._dynamicObjects[i].getPosition_shiftedRight().y;
		return sum;
	}

	private static void assertInside(DynamicWorld w, int minX, int minY, int maxX, int maxY)
	{
		for (int i = 0; i < w._dynamicObjects_len; i++)
		{
			Vector2 p = w._dynamicObjects[i].getPosition_shiftedRight();
			// The message names the body and its place, since the loop stops at the first one
			// outside.
			assertTrue("body " + i + " at " + p.x + "," + p.y, p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY);
		}
	}

	/**
	 * Every joint's two anchors, each turned and moved with its body, are less than a rope bar's
	 * length (10 px) apart: the joints are springs, but none has come loose.
	 */
	private static void assertJointsHold(DynamicWorld w) throws Exception
	{
		Joint[] joints = (Joint[])get(w, "joints");
		for (int i = 0; i < ((Integer)get(w, "joints_len")).intValue(); i++)
		{
			Joint j = joints[i];
			Vector2 a = j.obj1.getPosition().plus(((Vector2)get(j, "localAnchor1")).timesWithShift(j.obj1.getOrientation()));
			Vector2 b = j.obj2.getPosition().plus(((Vector2)get(j, "localAnchor2")).timesWithShift(j.obj2.getOrientation()));
			// The anchors are in world units; shiftRight brings the gap to pixels.
			assertTrue("joint " + i, a.minus(b).shiftRight().length() < 10);
		}
	}

	private static Object get(Object o, String name) throws Exception
	{
		// getDeclaredField sees only the object's own class, not its superclasses, so each field
		// read must be declared there. setAccessible opens private ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
