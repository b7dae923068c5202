/*
 * Checks the demo framework end to end through Host: the MIDlet opening on its list of demos, a
 * demo chosen from that list running frames, restarting and quitting, key flags following presses,
 * and the shape helpers on Demo. Tests that need a running demo open DemoFriction and then drive
 * frames and commands on the test's own thread.
 */
package com.zenvalin.demo.framework;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.zenvalin.demo.friction.DemoFriction;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

public class FrameworkTest
{
	@Test
	public void startListsTheTwelveDemos()
	{
		Main main = Host.start();
		assertSame(main.list, Host.current(main));
		assertEquals(12, main.list.size());
		assertEquals("Basic", main.list.getString(0));
	}

	@Test
	public void aStartedDemoRunsItsFramesRestartReinitsAndQuitGoesBackToTheList()
	{
		Main main = Host.start();
		Demo demo = Host.open(main, DemoFriction.class);
		assertSame(main.screen, Host.current(main));
		// The first dynamic object is read directly from the world's array, so later checks can
		// tell a rebuilt body from the old one.
		DynamicObject wheel = demo.world._dynamicObjects[0];
		int spawnY = wheel.getPosition().y;
		Host.frames(main, 10);
		int fallenY = wheel.getPosition().y;
		// Screen y grows downward, so a fall raises y.
		assertTrue(fallenY > spawnY);

		Host.restart(main);
		Host.frames(main, 1);
		DynamicObject again = demo.world._dynamicObjects[0];
		assertNotSame(wheel, again);
		// The new body starts above where the old one fell in ten frames, so the restart rebuilt
		// the scene instead of keeping it.
		assertTrue(again.getPosition().y < fallenY);

		Host.quit(main);
		assertSame(main.list, Host.current(main));
		// Quitting clears the demo's landscape array as the display returns to the list.
		assertNull(demo.landscape);
	}

	@Test
	public void aKeyPressSetsItsFlagAndItsReleaseClearsIt()
	{
		Main main = Host.start();
		Demo demo = Host.open(main, DemoFriction.class);
		Host.press(main, Canvas.LEFT);
		assertTrue(demo.leftPressed);
		Host.release(main, Canvas.LEFT);
		assertFalse(demo.leftPressed);
	}

	@Test
	public void createPolyAndCreateBlockAreWoundForAPositiveMass() throws PhysicsException
	{
		DynamicObject body = new DynamicObject();
		body.initBody(new DynamicWorld(), new CollisionProxy(Demo.createPoly(10, 5), true));
		// Mass comes out positive only when the polygon is wound as the engine expects; the 20 x
		// 10 block gives its area, 20 * 10 = 200.
		assertTrue(body.getMass_shiftedRight() > 0);
		body.initBody(new DynamicWorld(), new CollisionProxy(Demo.createBlock(20, 10), true));
		assertEquals(200, body.getMass_shiftedRight());
	}

	@Test
	public void createLandscapeJoinsTheLastPointToTheFirst()
	{
		Main main = Host.start();
		Demo demo = Host.open(main, DemoFriction.class);
		// DemoFriction's slope runs from (0, h/6) down to (w, h) in five points.
		assertEquals(5, demo.landscape.length);
		StaticObject closing = demo.landscape[4];
		Vector2[] ends = closing.getCollisionProxy().getData();
		// The segment's ends are stored relative to its position in world units, so each is added
		// to the position and shifted back to pixels; the closing segment runs from the last point
		// (w, h) back to the first (0, h/6).
		Vector2 a = closing.getPosition().plus(ends[0]).shiftRight(), b = closing.getPosition().plus(ends[1]).shiftRight();
		assertEquals(Screen.screenWidth, a.x);
		assertEquals(Screen.screenHeight, a.y);
		assertEquals(0, b.x);
		assertEquals(Screen.screenHeight / 6, b.y);
	}
}
