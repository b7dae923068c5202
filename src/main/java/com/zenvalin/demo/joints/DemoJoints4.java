/*
 * Sets up two fixed ledges, a plank pinned at its centre between them so it can tilt, a body the
 * player steers, a loose bar and seven small random polygons, all pushed down each tick. dynObjs
 * uses fixed roles: 0 is the plank, 1 the player, 2 the bar and 3 to 9 the random pieces. Colours
 * in draw and input in tick depend on these roles. The only joint pins the plank to landscape[0].
 * init must run before draw or tick.
 */
package com.zenvalin.demo.joints;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Joint;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * This demo shows how you can create a simple joint (high performance spring).
 * A platform swings on a pin joint to the world.
 * You can control the green object.
 */
public class DemoJoints4
extends Demo
{
	// ---------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------

        private DynamicObject[] dynObjs;
        /**
         * Holds the two ledges on either side of the plank.
         */
        private StaticObject[] stObjs;
        private Joint[] joints;

    // ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

        public DemoJoints4(final DynamicWorld pWorld, final Main pMain, final Screen pScreen)
        {
            super(pWorld, pMain, pScreen);
        }

    // ---------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------

            public void cleanUp()
            throws PhysicsException
            {
                world.cleanUp();
                dynObjs = null;
                joints = null;
                stObjs = null;
                super.cleanUp();
            }

            public void draw(final Graphics pGraph)
            {
                fillScreen(pGraph);

                pGraph.setColor(0, 0, 255);
                drawBorder(pGraph);

                pGraph.setColor(0, 0, 255);
                for ( int i = 0; i < stObjs.length; ++i )
                {
                    stObjs[i].getCollisionProxy().draw(pGraph, stObjs[i].getPosition_shiftedRight(), stObjs[i].getOrientation());
                }

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // The plank is drawn in the same blue as the fixed bodies, the player in
                    // green, and everything else in red.
                    if (i == 0) pGraph.setColor(0, 0, 255);
                    else if (i == 1) pGraph.setColor(0, 255, 0);
                    else pGraph.setColor(255, 0, 0);
                    dynObjs[i].getCollisionProxy().draw(pGraph, dynObjs[i].getPosition_shiftedRight(), dynObjs[i].getOrientation());
                }

                pGraph.setColor(0, 150, 0);
                for ( int i = 0; i < joints.length; ++i )
                {
                    if (joints[i] == null) continue;
                    joints[i].draw(pGraph, Vector2.ZERO);
                }
            }

            public String getText()
            {
                return "Time to swing! A platform connected to the world by a pin joint.";
            }

            public void init()
            throws PhysicsException
            {
                world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);

                world.initBruteForce(50, 50, 10);

                createBorder(512, 0);

                stObjs = new StaticObject[2];

                stObjs[0] = new StaticObject();
                stObjs[0].initBody(world,
                            new CollisionProxy(createBlock(Screen.screenMidWidth * 2 / 3, 20), false));
                // With midWidth 120, the ledge is 80 wide, centred at 35, and spans -5 to 75. The
                // plank spans 80 to 160, and the right ledge, centred at 205, spans 165 to 245,
                // leaving 5-pixel gaps on both sides.
                stObjs[0].spawnBody((new Vector2(Screen.screenMidWidth / 3 - 5, Screen.screenMidHeight)).shiftLeft(), 0);

                stObjs[1] = new StaticObject();
                stObjs[1].initBody(world,
                            new CollisionProxy(createBlock(Screen.screenMidWidth * 2 / 3, 20), false));
                stObjs[1].spawnBody((new Vector2(Screen.screenMidWidth * 5 / 3 + 5, Screen.screenMidHeight)).shiftLeft(), 0);

                dynObjs = new DynamicObject[10];
                // One slot is enough, because only the plank is jointed.
                joints = new Joint[1];

                // The swinging platform, pinned to the world at its center
                dynObjs[0] = new DynamicObject();
                dynObjs[0].initBody(world,
                            new CollisionProxy(createBlock(Screen.screenMidWidth * 2 / 3, 10), true));

                // The plank is 10 tall and centred 5 above the ledges' middle line, which puts its
                // top level with the tops of the 20-tall ledges.
                dynObjs[0].spawnBody((new Vector2(Screen.screenMidWidth, Screen.screenMidHeight - 5)).shiftLeft(), 0);

                // The anchor is the plank's own centre, so the plank can rotate about that point
                // while its centre stays tied to landscape[0].
                joints[0] = new Joint( dynObjs[0], landscape[0], dynObjs[0].getPosition() );
                world.addJoint( joints[0] );

                dynObjs[1] = new DynamicObject();
                // Unlike the other bodies, the player is given explicit friction, restitution and
                // density.
                dynObjs[1].initBody(world,
                                new CollisionProxy(createPoly(10, 7), true),
                                512, 307, 5120, false);
                // The player starts 20 pixels from the top, just left of the pivot, above the
                // plank's left half.
                dynObjs[1].spawnBody((new Vector2(Screen.screenMidWidth - 20, 20)).shiftLeft(), 0);

                dynObjs[2] = new DynamicObject();
                dynObjs[2].initBody(world,
                            new CollisionProxy(createBlock(50, 4), true));
                // The loose bar starts 40 pixels right of the pivot at the plank's top edge, so
                // its weight rests on the right half.
                dynObjs[2].spawnBody((new Vector2(Screen.screenMidWidth + 40, Screen.screenMidHeight - 10)).shiftLeft(), 0);

                for ( int i = 3; i < dynObjs.length; ++i )
                {
                    dynObjs[i] = new DynamicObject();
                    dynObjs[i].initBody(world,
                            new CollisionProxy(createPoly(6, Main.random(3, 7)), true));
                    // The random pieces start on the right half of the screen, between a quarter
                    // of its height and 10 pixels above the middle, so they drop onto the plank's
                    // right side or the right ledge.
                    dynObjs[i].spawnBody((new Vector2(Main.random(Screen.screenMidWidth, Screen.screenWidth), Main.random(Screen.screenMidHeight >> 1, Screen.screenMidHeight - 10))).shiftLeft(), 0);
                }
            }

            public void tick()
            throws PhysicsException
            {
                // The player's input push is 500000, five times the gravity push below and half of
                // what the other joint demos use.
                dynObjs[1].addForceTimesMass(
                        new Vector2(
                            rightPressed?1:(leftPressed?-1:0),
                            downPressed?1:(upPressed?-1:0)
                ).times(500000));

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // All ten bodies, including the pinned plank, get the same 100000 downward
                    // push each tick.
                    dynObjs[i].addForceTimesMass(new Vector2(0, 100000));
                }
            }
};
