/*
 * Sets up a brute-force physics world with a sloping landscape and one wheel body, pushes the
 * wheel downward every tick and draws it with a line across it so its turning is visible. init
 * assigns the wheel field that draw and tick dereference, so init must run before either of them.
 * cleanUp clears the world, drops the wheel and then calls the base cleanup.
 */
package com.zenvalin.demo.friction;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * This demo shows how the friction affects a rotating wheel.
 */
public class DemoFriction
extends Demo
{
	// ---------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------

        private DynamicObject wheel;

    // ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

        public DemoFriction(final DynamicWorld pWorld, final Main pMain, final Screen pScreen)
        {
            super(pWorld, pMain, pScreen);
        }

    // ---------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------

            public void cleanUp()
            throws PhysicsException
            {
                // The world is cleared while the wheel is still referenced. Once the field is
                // null, draw and tick would fail until init runs again.
                world.cleanUp();
                wheel = null;
                super.cleanUp();
            }

            public void draw(final Graphics pGraph)
            {
                fillScreen(pGraph);

                pGraph.setColor(0, 0, 255);
                drawLandscape(pGraph);

                pGraph.setColor(255, 0, 0);

                // The pixel-scale position is read once and used for both the outline and the
                // rotation line, so the two stay centred on the same point.
                Vector2 pos = wheel.getPosition_shiftedRight();

                wheel.getCollisionProxy().draw(pGraph, pos, wheel.getOrientation());

                // Line across the wheel so its rotation is visible
                Vector2[] poly = wheel.getCollisionProxy().getData();
                // Vertex 0 and vertex length/2 are treated as opposite points of the wheel
                // polygon, so their difference spans a diameter in body space. For a 10-vertex
                // polygon this pairs vertex 0 with vertex 5.
                Vector2 diameter = poly[0].minus( poly[poly.length / 2] );
                // The result of multiplyWithShift is not assigned, so it changes diameter in
                // place, applying the wheel's current orientation to the body-space vector.
                diameter.multiplyWithShift(wheel.getOrientation());

                // Both components are shifted right by 11, which divides them by 2048, before they
                // are used as pixel offsets. The line below then runs symmetrically from pos minus
                // the vector to pos plus the vector.
                diameter.x = diameter.x >> 11;
                diameter.y = diameter.y >> 11;
                pGraph.drawLine(pos.x - diameter.x, pos.y - diameter.y, pos.x + diameter.x, pos.y + diameter.y);
            }

            public String getText()
            {
                return "This demo shows how you can model the wheel and how the friction works - "
                        + "it turns the wheel around. Surprisingly.";
            }

            public void init()
            throws PhysicsException
            {
                // Brute-force broad phase is selected, and the next call sizes it. The last
                // capacity, which DemoJoints1 labels as joint room, is 0 because this demo adds no
                // joints.
                world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);
                world.initBruteForce(50, 50, 0);

                // The landscape points fall from left to right, so the wheel spawned near the
                // left edge rolls down the slope towards the right.
                createLandscape( new Vector2[] {
                        new Vector2(0, Screen.screenHeight / 6),
                        new Vector2(Screen.screenWidth / 4, Screen.screenHeight / 5),
                        new Vector2(Screen.screenWidth / 2, Screen.screenHeight / 4),
                        new Vector2(Screen.screenWidth * 3 / 4, Screen.screenHeight / 2),
                        new Vector2(Screen.screenWidth, Screen.screenHeight) } );

                // The wheel uses the longer initBody form with explicit numbers 1024, 0 and 1024,
                // while the landscape takes no such values.
                wheel = new DynamicObject();
                wheel.initBody(world,
                        new CollisionProxy(createPoly(15, 10), true), 1024, 0, 1024, false);
                // The spawn point (20, 11) in pixels is moved to world scale with shiftLeft, the
                // scale that getPosition_shiftedRight undoes in draw. It sits near the top-left
                // start of the slope, whose first point is at a height of screenHeight/6.
                wheel.spawnBody(new Vector2(20, 11).shiftLeft(), 0);
            }

            public void tick()
            throws PhysicsException
            {
                // Only the wheel gets this constant downward push each tick. Rolling down the
                // slope then comes from contact with the landscape.
                wheel.addForceTimesMass(new Vector2(0, 100000));
            }
};
