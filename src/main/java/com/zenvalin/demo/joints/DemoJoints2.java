/*
 * Builds a bridge of twelve bars pinned to the border at both ends, plus one body the player
 * steers that starts out moving toward the bridge, all under a constant downward push. dynObjs
 * holds the bars at 0 to rope_count-1 and the player at rope_count. joints holds every bridge
 * joint, including the far anchor at index rope_count, so draw shows all of them. init must run
 * before draw or tick, and cleanUp clears the world first, then drops both arrays.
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
 * This demo shows how the joints can form a bridge, well almost (high performance springs).
 * You can control the object and move it across the bridge.
 */
public class DemoJoints2
extends Demo
{
	// ---------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------

                final int rope_count = 12, rope_size = 10, rope_width = 4;

	// ---------------------------------------------------------------
	// Attributes
	// ---------------------------------------------------------------

        private DynamicObject[] dynObjs;
        /**
         * Slot i joins bar i-1 and bar i. Slots 0 and rope_count tie the two ends of the bridge to
         * landscape[0].
         */
        private Joint[] joints;

    // ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

        public DemoJoints2(final DynamicWorld pWorld, final Main pMain, final Screen pScreen)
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

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // The player is the only green body, sitting at index rope_count after the
                    // bars.
                    if (i == rope_count) pGraph.setColor(0, 255, 0);
                    else pGraph.setColor(255, 0, 0);
                    dynObjs[i].getCollisionProxy().draw(pGraph, dynObjs[i].getPosition_shiftedRight(), dynObjs[i].getOrientation());
                }

                pGraph.setColor(255, 0, 0);
                for ( int i = 0; i < joints.length; ++i )
                {
                    // After init, all rope_count+1 slots are filled, so this check only matters if
                    // draw runs on a partly built array.
                    if (joints[i] == null) continue;
                    joints[i].draw(pGraph, Vector2.ZERO);
                }
            }

            public String getText()
            {
                return "Here you can see something like a bridge. Move the object across the bridge and see what happens.";
            }

            public void init()
            throws PhysicsException
            {
                world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);

                // The third capacity, labelled as joint room in DemoJoints1, is 20 here, which is
                // above the 13 joints init adds.
                world.initBruteForce(50, 50, 20);
                world.setJointUpdateIterations(2);

                createBorder(512, 0);

                // Define the rope
                dynObjs = new DynamicObject[rope_count + 1]; // +1 for the added object
                joints = new Joint[rope_count + 1]; // +1 is for the ground joint

                // Initialize the bars, in-game they form the rope
                for ( int i = 0; i < rope_count; ++i )
                {
                    // Init the bar
                    dynObjs[i] = new DynamicObject();
                    dynObjs[i].initBody(world,
                                new CollisionProxy(createBlock(rope_size, rope_width), true));
                    // Bars are centred on the screen middle. With rope_count 12 and rope_size 10,
                    // bar i is at midWidth-10*(i-6), so bar 0 is at mid+60 and bar 11 at mid-50,
                    // spaced edge to edge on the middle line.
                    dynObjs[i].spawnBody(new Vector2( Screen.screenMidWidth - rope_size * (i-rope_count / 2), Screen.screenMidHeight ).shiftLeft(), 0);
                }

                // Another loop to create and add the joints
                for ( int i = rope_count - 1; i > 0; --i )
                {
                    // Joint i sits at the right end of bar i, where the left end of bar i-1 also
                    // lies.
                    joints[i] = new Joint( dynObjs[i-1], dynObjs[i], dynObjs[i].getPosition().plus( (new Vector2( rope_size / 2, 0 )).shiftLeft() ) );
                    world.addJoint( joints[i] );
                }
                // Bar 0's right end, mid+65, is pinned to landscape[0], which holds the right side
                // of the bridge.
                joints[0] = new Joint( dynObjs[0], landscape[0], dynObjs[0].getPosition().plus( (new Vector2( rope_size / 2, 0 )).shiftLeft() ) );
                world.addJoint( joints[0] );

                // Joint the last rope-bar with the ground
                joints[rope_count] = new Joint( dynObjs[rope_count - 1], landscape[0], dynObjs[rope_count - 1].getPosition().plus( (new Vector2( -rope_size / 2, 0 )).shiftLeft() ) );
                // Bar 11's left end, mid-55, is the other anchor, so the bridge spans from mid-55
                // to mid+65 with both ends fixed.
                world.addJoint( joints[rope_count] );

                // Add an object which we are able to control
                dynObjs[rope_count] = new DynamicObject();
                dynObjs[rope_count].initBody(world,
                                new CollisionProxy(createPoly(8, 4), true));
                // The player starts 20 pixels from the left edge and 20 pixels above the bridge
                // line.
                dynObjs[rope_count].spawnBody(new Vector2(20, Screen.screenMidHeight - 20).shiftLeft(), 0);
                // The vector (2, 1), shifted to world scale, is copied into the object that
                // getLinearVelocity returns. It points right and down, toward the bridge.
                dynObjs[rope_count].getLinearVelocity().copy((new Vector2(2, 1)).shiftLeft());
            }

            public void tick()
            throws PhysicsException
            {
                // Arrow keys give a direction of -1, 0 or 1 per axis, with right over left and
                // down over up, scaled to twenty times the gravity push below.
                dynObjs[rope_count].addForceTimesMass(
                    new Vector2(
                        rightPressed?1:(leftPressed?-1:0),
                        downPressed?1:(upPressed?-1:0)
                    ).times(1000000));

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // The downward push is 50000 here, half of DemoJoints1's, and applies to the
                    // bars and the player alike.
                    dynObjs[i].addForceTimesMass(new Vector2(0, 50000));
                }
            }
};
