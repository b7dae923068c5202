/*
 * Controls the player body with a four-state machine (idle, running, jumping, fell) that picks the
 * animation frame and adds the movement forces. Contact is learned through
 * notifyAfterCollisionResponse, which sets a flag that tick reads and then clears at its end, so
 * the flag means a collision happened since the last tick. tick reads the direction and jump keys
 * from the demo, and draw shows the chosen frame from a mirrored image strip. createProxies must
 * run before the constructor, which looks up shapes[typ].
 */
package com.zenvalin.demo.jump;

import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends DynamicObject
{
    private static CollisionProxy[] shapes = null;
    private static Image[][] imgs = null;
    
    // ---
    
    public Player(DynamicWorld pWorld, DemoJump pDemo, int pX, int pY)
    {
        try
        {
            this.demo = pDemo;
            this.typ = 0;
            // Frame 11 is the falling frame that the jump logic also uses, matching the starting
            // state of jumping.
            this.frame = 11;
            this.state = STATE_JUMPING;
            this.lookingLeft = false;
            
            initBody(pWorld, shapes[typ],
                0x00,
                0x00,
                1<<10,
                false
            );
            
            // The inertia is set to zero, and the body is spawned upright with angle 0.
            setInertia(0L);
            spawnBody(new Vector2(pX, pY).shiftLeft(), 0);
            // Sleeping is turned off so the body always stays active.
            setCanSleep(false);
        }
        catch(PhysicsException e)
        {
            e.printStackTrace();
        }
    }
    
    // ---
    
    private DemoJump demo;
    
    private int typ;
    private int frame;
    private byte state;
    /**
     * Frames 0 to 12 are used per direction: 0 idle, 1 to 7 running, 8 to 10 rising, 11 falling,
     * 12 landed.
     */
    private final byte STATE_IDLE = 0x0;
    private final byte STATE_RUNNING = 0x1;
    private final byte STATE_JUMPING = 0x2;
    private final byte STATE_FELL = 0x3;
    private boolean lookingLeft;
    private int counter;
    
    public void tick() throws PhysicsException
    {
        // reset collision flag (re-collide trigger sets it immediately again)
        if(!wasCollidingWithGround)
        {
            // Any collision resets the counter, whatever the other body is; from the fourth tick
            // in a row without contact, a player who is not jumping switches to the falling frame.
            wasCollidingWithGround_counter++;
            if(wasCollidingWithGround_counter > 3 && state != STATE_JUMPING)
            {
                // always switch to in-air state (if falling)
                state = STATE_JUMPING;
                frame = 11;
            }
        }
        
        // walking controls
        if(demo.rightPressed || demo.leftPressed)
        {
            // If both keys are held, the force points right but the sprite faces left.
            lookingLeft = demo.leftPressed;
            if(state != STATE_FELL)
            {
            
                // apply directional force
                addForceTimesMass(new Vector2((demo.rightPressed ? 1 : -1) * 500000, 0));
                
                // animate
                if(state == STATE_IDLE)
                {
                    state = STATE_RUNNING;
                    frame = 1;
                }
                else if(state == STATE_RUNNING)
                {
                    frame++;
                    if(frame > 7)
                        frame = 1;
                }
            }
            else
            {
                // A direction key ends the landed pause at once, and no force is added on this
                // tick.
                state = STATE_RUNNING;
                frame = 1;
            }
        }
        else
        {
            if(state == STATE_RUNNING)
            {
                // stop
                state = STATE_IDLE;
                frame = 0;
            }
            else if(state == STATE_IDLE || state == STATE_FELL)
            {
                // Only the idle and landed states get this strong braking, a hundred times the
                // velocity; running keeps its speed on the tick it stops.
                addForceTimesMass(getLinearVelocity().times(-100));
            }
        }
        
        // handle "fell" state (wait a moment)
        if(state == STATE_FELL)
        {
            // The landed pause ends on the fourth tick after the landing.
            counter++;
            if(counter > 3)
            {
                state = STATE_IDLE;
                frame = 0;
            }
        }
        
        // jump physics
        if(state == STATE_JUMPING)
        {
            // Negative y is upward, since the demo's gravity is positive y, so rising steps
            // through frames up to 10 and any other motion shows frame 11.
            if(getLinearVelocity().y < 0)
            {
                if(frame < 10)
                    frame++;
            }
            else
            {
                frame = 11;
            }
        }
        
        // jump input
        if(demo.upPressed && (state == STATE_IDLE || state == STATE_RUNNING))
        {
            // This check runs after the jump-physics step, so the jump tick shows frame 8 and the
            // following rising ticks show 9 and then 10.
            frame = 8;
            state = STATE_JUMPING;
            // The vertical velocity is set directly rather than through a force, so each jump
            // starts at the same speed whatever the fall speed was.
            getLinearVelocity().set(getLinearVelocity().x, -7000);
        }
        
        // reset dynamic
        wasCollidingWithGround = false;
    }
    
    // ---
    
    public void draw(Graphics pGraph)
    {
        // draw player
        Vector2 pos = getPosition_shiftedRight();
        // Each direction has 13 frames, so facing left adds 13 to reach the second half of the
        // strip.
        demo.screen.drawMirroredImage2(pGraph, imgs[typ], pos.x, pos.y, frame + (lookingLeft ? 13 : 0));
        
        // draw shapes
        if(demo.showShapes)
        {
            pGraph.setColor(0xff0000);
            getCollisionProxy().draw(pGraph, pos, getOrientation());
        }
    }
    
    // ---
    
    private boolean wasCollidingWithGround;
    private int wasCollidingWithGround_counter;
    
    protected void notifyAfterCollisionResponse(PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints)
    {
        // If the player is still jumping at contact, it moves to the landed state with a fresh
        // pause counter; any other state only refreshes the contact flag.
        wasCollidingWithGround = true;
        wasCollidingWithGround_counter = 0;
        if(state == STATE_JUMPING)
        {
            state = STATE_FELL;
            frame = 12;
            counter = 0;
        }
    }
    
    // ---
    
    public static void createProxies(Screen screen)
    {
        imgs = new Image[1][];
        // Type 0 is the only player type, so each table has a single entry.
        imgs[0] = screen.createMirroredImage2(190);
        
        shapes = new CollisionProxy[1];
        Vector2[][] poly = new Vector2[shapes.length][];
        
        // player shape
        poly[0] = new Vector2[]{
            new Vector2(-6, 14),
            new Vector2(-8, -12),
            new Vector2(-3, -15),
            new Vector2(4, -15),
            new Vector2(8, -11),
            new Vector2(9, 14)
        };
        
        // create all
        for(int i = 0; i < poly.length; i++)
        {
            // Vertices are written in pixels around the body centre, spanning x from -8 to 9 and y
            // from -15 to 14, and are converted to fixed point before the proxy is built.
            for(int j = 0; j < poly[i].length; j++)
                poly[i][j].shiftLeft();
            
            shapes[i] = new CollisionProxy(poly[i], true);
        }
    }
    
    public static void cleanProxies()
    {
        // Only the image tables are released here.
        if(imgs != null)
        {
            for(int i = 0; i < imgs.length; i++)
            {
                for(int j = 0; j < imgs[i].length; j++)
                    imgs[i][j] = null;
                imgs[i] = null;
            }
            imgs = null;
        }
    }
}
