/*
 * Builds a chain of six bars hanging from the border, a platform pinned below the last bar and a
 * body the player steers, all under a constant downward push. dynObjs keeps a fixed layout:
 * indices 0 to rope_count-1 are bars, rope_count is the platform and rope_count+1 is the player,
 * and init, draw and tick all index by it. joints keeps only the bar joints for drawing, while the
 * platform's joint goes straight to the world. init must run before draw or tick, and cleanUp
 * clears the world before nulling the arrays.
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
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;

/**
 * This demo shows how the joints can form a rope, well almost (high performance springs).
 * A platform hangs on the rope and you can control an object near it.
 */
public class DemoJoints1
extends Demo
{
	// ---------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------

                final int rope_count = 6, rope_size = 10, rope_width = 4;
                final int platform_width = 30, platform_height = 4;

	// ---------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------

        private DynamicObject[] dynObjs;
        /**
         * Slot i holds the joint between bar i-1 and bar i, and slot 0 ties bar 0 to landscape[0].
         * There are only rope_count slots, so the platform's joint has no place here.
         */
        private Joint[] joints;

    // ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

        public DemoJoints1(final DynamicWorld pWorld, final Main pMain, final Screen pScreen)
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
                super.cleanUp();
            }

            public void draw(final Graphics pGraph)
            {
                fillScreen(pGraph);

                pGraph.setColor(0, 0, 255);
                drawBorder(pGraph);

                // Every body is drawn with the same outline call. Only the colour is chosen by
                // index, so the player stands out in green.
                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // The body after the rope is the one the player controls.
                    if (i == rope_count + 1) pGraph.setColor(0, 255, 0);
                    else pGraph.setColor(255, 0, 0);
                    dynObjs[i].getCollisionProxy().draw(pGraph, dynObjs[i].getPosition_shiftedRight(), dynObjs[i].getOrientation());
                }

                pGraph.setColor(255, 0, 0);
                for ( int i = 0; i < joints.length; ++i )
                {
                    // After a full init, every slot from 0 to rope_count-1 is filled, so this only
                    // skips slots that were never set.
                    if (joints[i] == null) continue;
                    joints[i].draw(pGraph, Vector2.ZERO);
                }

                // Lines from the platform corners to the last rope bar
                pGraph.setColor(200, 200, 0);
                // First platform corner: collision vertex 1 of the platform, rotated by the
                // platform's orientation, added to its world centre and shifted to pixels.
                Vector2 a = dynObjs[rope_count].getPosition().plus(dynObjs[rope_count].getCollisionProxy().getData()[1].timesWithShift(dynObjs[rope_count].getOrientation())).shiftRight();
                // Point b is the last bar's left end, half a rope_size left of its centre in body
                // space, rotated and converted the same way. It is the same anchor init uses for
                // the platform's joint.
                Vector2 b = dynObjs[rope_count-1].getPosition().plus((new Vector2(-rope_size / 2, 0)).shiftLeft().timesWithShift(dynObjs[rope_count-1].getOrientation())).shiftRight();
                pGraph.drawLine(a.x, a.y, b.x, b.y);
                // Vertex 2 gives the second corner. Both lines end at b, so they draw a V from the
                // platform up to where it hangs.
                a = dynObjs[rope_count].getPosition().plus(dynObjs[rope_count].getCollisionProxy().getData()[2].timesWithShift(dynObjs[rope_count].getOrientation())).shiftRight();
                pGraph.drawLine(a.x, a.y, b.x, b.y);
            }

            public String getText()
            {
                return "This demo shows how you can connect multiple objects together using pin joints. "
                        + "Well, they behave more like springs, but it's something we have to devote to higher performance. "
                        + "Control the green thing and play with it.";
            }

            public void init()
            throws PhysicsException
            {
                world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);

                // Room for 50 dynamic bodies, 50 static bodies and 10 joints.
                world.initBruteForce(50, 50, 10);
                // Two joint update passes are set before any joint is added. DemoJoints4 does not
                // call this.
                world.setJointUpdateIterations(2);

                // The joints below are pinned to landscape[0], so the border has to exist before
                // them.
                createBorder(512, 0);

                // Define the rope
                dynObjs = new DynamicObject[rope_count + 1 + 1]; // +1 for the platform, +1 for the controlled object
                joints = new Joint[rope_count];

                // Initialize the bars, in-game they form the rope
                for ( int i = 0; i < rope_count; ++i )
                {
                    // Init the bar
                    dynObjs[i] = new DynamicObject();
                    dynObjs[i].initBody(world,
                            new CollisionProxy(createBlock(rope_size, rope_width), true));
                    // Bars run leftward from the screen centre, rope_size apart, at height
                    // rope_size. With rope_count 6 and rope_size 10, the centres are at mid,
                    // mid-10, and so on down to mid-50, so neighbouring bar ends touch.
                    dynObjs[i].spawnBody(new Vector2( Screen.screenMidWidth - rope_size * i, rope_size ).shiftLeft(), 0);
                }

                // Init the platform
                dynObjs[rope_count] = new DynamicObject();
                dynObjs[rope_count].initBody(world,
                        new CollisionProxy(createBlock(rope_width, platform_width), true));
                // The platform spawns 27 pixels to the left of the last bar's centre.
                dynObjs[rope_count].spawnBody(dynObjs[rope_count-1].getPosition().minus((new Vector2(27, 0)).shiftLeft()), 0);
                // The platform is pinned at the last bar's left end, 5 pixels left of that bar's
                // centre, which matches point b in draw. This joint is not stored in joints.
                world.addJoint(new Joint(dynObjs[rope_count], dynObjs[rope_count-1], new Vector2(dynObjs[rope_count-1].getPosition().plus((new Vector2(-rope_size / 2, 0)).shiftLeft()))));

                // Another loop to create and add the joints
                for ( int i = rope_count - 1; i > 0; --i )
                {
                    // Joint i sits at the right end of bar i, which is also the left end of bar
                    // i-1. For example, bar 1 centred at mid-10 gives an anchor at mid-5, halfway
                    // between bars 0 and 1.
                    joints[i] = new Joint( dynObjs[i-1], dynObjs[i], dynObjs[i].getPosition().plus( (new Vector2( rope_size / 2, 0 )).shiftLeft() ) );
                    world.addJoint( joints[i] );
                }
                // Bar 0 has its right end, mid+5, pinned to landscape[0], so the whole chain hangs
                // from that point.
                joints[0] = new Joint( dynObjs[0], landscape[0], dynObjs[0].getPosition().plus( (new Vector2( rope_size / 2, 0 )).shiftLeft() ) );
                world.addJoint( joints[0] );

                // Add an object which we are able to control
                dynObjs[rope_count + 1] = new DynamicObject();
                // The player, like the wheel in the friction demo, gets the explicit 1024, 0, 1024
                // values, while the bars and platform use the short initBody form.
                dynObjs[rope_count + 1].initBody(world,
                                new CollisionProxy(createPoly(10, 4), true), 1024, 0, 1024, false);
                // The player starts 10 pixels right of and 20 pixels below the platform's centre.
                dynObjs[rope_count + 1].spawnBody(dynObjs[rope_count].getPosition().plus((new Vector2(10, 20)).shiftLeft()), 0);
            }

            public void tick()
            throws PhysicsException
            {
                // Each axis becomes -1, 0 or 1. Right wins over left and down over up when both
                // are held, and positive y points the same way as the gravity push below. The
                // factor of 1000000 is ten times that push.
                dynObjs[rope_count + 1].addForceTimesMass(
                        new Vector2(
                            rightPressed?1:(leftPressed?-1:0),
                            downPressed?1:(upPressed?-1:0)
                ).times(1000000));

                // Every body, including the platform and the player, gets the same downward push,
                // so the player's vertical input adds to it or works against it.
                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    dynObjs[i].addForceTimesMass(new Vector2(0, 100000));
                }
            }
};
