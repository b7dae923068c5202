package com.zenvalin.demo.framework;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The base of every demo: its world, the keys held down, a landscape of static segments and the
 * shape helpers. Shapes are in world units (pixels << 10), centred on the origin and wound
 * clockwise on screen.
 */
public abstract class Demo
{
	public DynamicWorld world;
	public Main main;
	public Screen screen;

	public boolean upPressed, downPressed, leftPressed, rightPressed, firePressed;

	protected StaticObject[] landscape;

	public Demo(DynamicWorld pWorld, Main pMain, Screen pScreen)
	{
		world = pWorld;
		main = pMain;
		screen = pScreen;
	}

	public abstract void init() throws PhysicsException;

	public abstract void tick() throws PhysicsException;

	public abstract void draw(Graphics pGraph);

	public abstract String getText();

	/**
	 * Runs after the world's step, every frame.
	 */
	public void postTick() throws PhysicsException
	{
	}

	public void cleanUp() throws PhysicsException
	{
		landscape = null;
	}

	protected void keyPressed(int pKeyCode)
	{
		setPressed(pKeyCode, true);
	}

	protected void keyReleased(int pKeyCode)
	{
		setPressed(pKeyCode, false);
	}

	private void setPressed(int pKeyCode, boolean pDown)
	{
		// Keys that map to no game action change nothing. A release clears the same flag its press
		// set, so a flag is true only while its key is held.
		switch (screen.getGameAction(pKeyCode))
		{
			case Canvas.UP: upPressed = pDown; break;
			case Canvas.DOWN: downPressed = pDown; break;
			case Canvas.LEFT: leftPressed = pDown; break;
			case Canvas.RIGHT: rightPressed = pDown; break;
			case Canvas.FIRE: firePressed = pDown; break;
		}
	}

	public void fillScreen(Graphics pGraph)
	{
		pGraph.setColor(0);
		pGraph.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
	}

	/**
	 * A square 2*pHalfSize px wide.
	 */
	public static Vector2[] createBox(int pHalfSize)
	{
		return createBlock(pHalfSize * 2, pHalfSize * 2);
	}

	/**
	 * A pWidth x pHeight px rectangle.
	 */
	public static Vector2[] createBlock(int pWidth, int pHeight)
	{
		// Shifting by 9 gives half the side in world units: pWidth 20 px gives x = 10240, so the
		// corners sit at ±10 px.
		int x = pWidth << 9, y = pHeight << 9;
		return new Vector2[] { new Vector2(-x, -y), new Vector2(x, -y), new Vector2(x, y), new Vector2(-x, y) };
	}

	/**
	 * A regular polygon of pCount vertices on a circle of pRadius px.
	 */
	public static Vector2[] createPoly(int pRadius, int pCount)
	{
		Vector2[] poly = new Vector2[pCount];
		// Vertex i sits at angle TWO_PI / pCount * i. The radius is widened to long before its
		// shift to world units.
		for (int i = 0; i < pCount; i++)
			poly[i] = new Vector2(MathUtils.TWO_PI / pCount * i, (long)pRadius << 10, false);
		return poly;
	}

	/**
	 * Turns pixel vertices into world units, in place.
	 */
	public static void shiftPoly(Vector2[] pPoly)
	{
		MathUtils.shiftPolyLeft(pPoly);
	}

	/**
	 * landscape = four segments along the screen's edges, landscape[0] the top one.
	 */
	public void createBorder(int pCoF, int pCoR) throws PhysicsException
	{
		// One less than the size, so the segments run along the last visible column and row.
		int w = Screen.screenWidth - 1, h = Screen.screenHeight - 1;
		createSegments(new Vector2[] { new Vector2(0, 0), new Vector2(w, 0), new Vector2(w, h), new Vector2(0, h) }, pCoF, pCoR);
	}

	/**
	 * landscape = segments between consecutive points given in pixels, the last one back to the
	 * first, with StaticObject's default friction and restitution.
	 */
	public void createLandscape(Vector2[] pPixelPoints) throws PhysicsException
	{
		createSegments(pPixelPoints, 512, 0);
	}

	private void createSegments(Vector2[] pPoints, int pCoF, int pCoR) throws PhysicsException
	{
		landscape = new StaticObject[pPoints.length];
		for (int i = 0; i < pPoints.length; i++)
		{
			// The modulo closes the loop. Two points give the same segment twice, once each way.
			Vector2 a = pPoints[i], b = pPoints[(i + 1) % pPoints.length];
			// Each segment lies around its middle; its two ends are half the way each side.
			Vector2 half = b.minus(a).times(512);
			landscape[i] = new StaticObject();
			landscape[i].initBody(world, new CollisionProxy(new Vector2[] { half.getOpposite(), half }, false), pCoF, pCoR);
			// The body sits at the segment's middle in world units: a = (0, 0) and b = (100, 0)
			// give centre (51200, 0) and ends at ±51200, that is ±50 px.
			landscape[i].spawnBody(a.plus(b).times(512), 0);
		}
	}

	public void drawBorder(Graphics pGraph)
	{
		drawLandscape(pGraph);
	}

	public void drawLandscape(Graphics pGraph)
	{
		for (int i = 0; i < landscape.length; i++)
			landscape[i].getCollisionProxy().draw(pGraph, landscape[i].getPosition_shiftedRight(), landscape[i].getOrientation());
	}

	/**
	 * A line between two points given in world units.
	 */
	public void drawLine(Graphics pGraph, Vector2 pA, Vector2 pB)
	{
		// Shifting by 10 turns world units into pixels, rounding down, negative values too.
		pGraph.drawLine(pA.x >> 10, pA.y >> 10, pB.x >> 10, pB.y >> 10);
	}
}
