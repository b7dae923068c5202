/*
 * Builds a free chain of twelve bars with no anchor to the border, plus one static obstacle placed
 * at random. The player steers the first bar and the rest trail behind it. dynObjs holds only the
 * bars, and joints holds the links between neighbouring bars. Nothing pins bar 0, so joints[0]
 * stays unset, and the null check in draw covers it. Each tick pushes bar 0 by the arrow keys and
 * pushes every bar down. init must run before draw or tick.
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
 * This demo shows how the joints can form a rope, well almost (high performance springs).
 * You control one end of the rope, like a snake.
 */
public class DemoJoints3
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
         * Holds the single obstacle. draw shows it in the border colour before the bars are drawn.
         */
        private StaticObject[] stObjs;
        private Joint[] joints;

    // ---------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------

        public DemoJoints3(final DynamicWorld pWorld, final Main pMain, final Screen pScreen)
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
                stObjs = null;
                joints = null;
                super.cleanUp();
            }

            public void draw(final Graphics pGraph)
            {
                fillScreen(pGraph);

                pGraph.setColor(0, 0, 255);
                drawBorder(pGraph);

                // Static bodies are drawn with the same outline call as dynamic ones, still in the
                // blue set for the border.
                for ( int i = 0; i < stObjs.length; ++i )
                {
                    stObjs[i].getCollisionProxy().draw(pGraph, stObjs[i].getPosition_shiftedRight(), stObjs[i].getOrientation());
                }

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    if (i == rope_count) pGraph.setColor(0, 255, 0);
                    else pGraph.setColor(255, 0, 0);
                    dynObjs[i].getCollisionProxy().draw(pGraph, dynObjs[i].getPosition_shiftedRight(), dynObjs[i].getOrientation());
                }

                pGraph.setColor(0, 150, 0);
                for ( int i = 0; i < joints.length; ++i )
                {
                    // joints[0] is never filled because the chain is free at both ends, so this
                    // skip is needed every frame.
                    if (joints[i] == null) continue;
                    joints[i].draw(pGraph, Vector2.ZERO);
                }
            }

            public String getText()
            {
                return "Just a little playground. You are a snake! Or something like that.";
            }

            public void init()
            throws PhysicsException
            {
                world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);

                // The third capacity is 20, enough for the 11 joints added below.
                world.initBruteForce(50, 50, 20);
                world.setJointUpdateIterations(2);

                createBorder(512, 0);

                // Define the rope
                dynObjs = new DynamicObject[rope_count];
                // There are rope_count slots, but only slots 1 to rope_count-1 get joints.
                joints = new Joint[rope_count];

                // Initialize the bars, in-game they form the rope
                for ( int i = 0; i < rope_count; ++i )
                {
                    // Init the bar
                    dynObjs[i] = new DynamicObject();
                    dynObjs[i].initBody(world,
                                new CollisionProxy(createBlock(rope_size, rope_width), true));
                    // Same layout as the bridge demo: bar i is centred at midWidth-10*(i-6) on the
                    // middle line, with neighbouring ends touching.
                    dynObjs[i].spawnBody(new Vector2( Screen.screenMidWidth - rope_size * (i-rope_count / 2), Screen.screenMidHeight ).shiftLeft(), 0);
                }

                // Another loop to create and add the joints
                for ( int i = rope_count - 1; i > 0; --i )
                {
                    // Joint i sits at the right end of bar i, shared with bar i-1's left end, so
                    // the chain bends at each contact point.
                    joints[i] = new Joint( dynObjs[i-1], dynObjs[i], dynObjs[i].getPosition().plus( (new Vector2( rope_size / 2, 0 )).shiftLeft() ) );
                    world.addJoint( joints[i] );
                }

                // The obstacle is built after the chain. Its CollisionProxy takes false, the flag
                // these demos give their static bodies, where dynamic bodies get true.
                stObjs = new StaticObject[1];

                // A static obstacle at a random place
                stObjs[0] = new StaticObject();
                stObjs[0].initBody(world,
                            new CollisionProxy(createPoly(20, 10), false));
                // The position is drawn at random between 10 and width-10 horizontally and between
                // 10 and height-10 vertically, so it can land on the chain's starting line.
                stObjs[0].spawnBody((new Vector2(Main.random(10, Screen.screenWidth - 10), Main.random(10, Screen.screenHeight - 10))).shiftLeft(), 0);
            }

            public void tick()
            throws PhysicsException
            {
                // Only bar 0 takes input. The other bars move only through the joints and the
                // gravity push.
                dynObjs[0].addForceTimesMass(
                    new Vector2(
                        rightPressed?1:(leftPressed?-1:0),
                        downPressed?1:(upPressed?-1:0)
                    ).times(1000000));

                for ( int i = 0; i < dynObjs.length; ++i )
                {
                    // Every bar gets the 50000 downward push each tick, the same as the bridge
                    // demo.
                    dynObjs[i].addForceTimesMass(new Vector2(0, 50000));
                }
            }
};
