/*
 * Runs a stair-fall ragdoll game on the dymix physics engine. init builds sixteen static step
 * blocks and a six-part figure whose limbs and head are jointed to the torso. tick casts an aim
 * ray each frame and pushes the dynamic body it hits, and draw renders the whole scene into a
 * fresh off-screen image. Public static flags move the game between the attract loop (notStarted
 * and DEMO), a timed 20-second attempt, the scrolling injury score board, and the story and
 * credits crawls; restartPhysicsEngine and restartWholeDemo reset them. injuryChooser turns a body
 * part and an impact speed into a scored Injury, and draw animates the injuries held in
 * vOfInjuries.
 */
package com.zenvalin.demo.joints;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.CustomFont;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.ImageUtils;
import com.zenvalin.dymix.Injury;
import com.zenvalin.dymix.Joint;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicalObject;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.SPLASH;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class DemoJoints5 extends Demo
{
	/**
	 * Slots 1 to 6 hold legs, torso, arms and head; slot 0 is never filled, which is why the loops
	 * in draw and tick skip null entries.
	 */
	private DynamicObject[] dynObjs;
	private StaticObject[] stObjs;
	/**
	 * Five joints, each linking the torso (dynObjs[3]) to one leg, arm or the head.
	 */
	private Joint[] joints;

	/**
	 * Static list of the current round's injuries, read by draw, makeInjuriesArray and
	 * printInjuries, and emptied by keyPressed when a round starts or the score board is
	 * dismissed.
	 */
	public static Vector vOfInjuries= new Vector(500);
	/**
	 * Aim angle in MathUtils units, moved by 30000 per tick while left or right is held and kept
	 * in range by wrapAngle.
	 */
	int aimAngle_shifted;
	/**
	 * Ray direction in fixed point; draw shifts it right by 10 to reach pixels.
	 */
	Vector2 aimDir;
	/**
	 * Contact point of the last ray test, or null when the ray touched nothing, which switches
	 * draw to the full-length aim line.
	 */
	Vector2 aimTarget;
	/**
	 * Ray origin in fixed point; its y is what the up and down sweep in tick moves.
	 */
	Vector2 aimPoint;
	
	/**
	 * Index 0 is never loaded; draw picks entries 1 to 6 at random.
	 */
	Image[] blood = new Image[7];
    
    Image bbwords1;
    Image bbwords2;
    
    /**
     * Index 0 is never loaded; injuryChooser picks entries 1 to 4 and the debug view draws 1 to 4.
     */
    static Image[] painIcon = new Image[5];
    static Image impactIcon;
    
     /**
      * Sixteen pain sounds; draw starts one picked by getRand(0,15) when a wall hit is shown.
      */
     public static  Player[] players = new Player[16];
     
     public static Player intromusic;
     /**
      * Siren started once at the beginning of each icon-injury freeze.
      */
     public static Player ambuplayer;

     /**
      * Time the title animation began; once 30000 ms have passed, draw starts sliding the title
      * away.
      */
     long splashHasBeenOnFor;
     
     /**
      * When set, draw shows pain icons 1 to 4 on a diagonal at 20, 40, 60 and 80 pixels.
      */
     static boolean showdebuggfx = false;
     
     public static void displayTestGraphics()
     {
    	 showdebuggfx = true;
     }
     
     
	/**
	 * Fonts load only once across instances; a sound or image that fails to load leaves a null
	 * entry and a printed message rather than an exception.
	 */
	public DemoJoints5(DynamicWorld pWorld, Main pMain, Screen pScreen)
	{
		super(pWorld, pMain, pScreen);
		
		// Puts the score board's first line just below the bottom edge.
		YforEndList= Screen.screenHeight;
		loadFonts();
		
		for (int i = 0; i < players.length; i++) 
		{
			players[i]= getPlayer("/bbpain"+i+".wav", "x-wav");
		}
		
		ambuplayer = getPlayer("/ambulance_sirenLQ.wav", "x-wav");
		
		// Starts at 1 because the resources are numbered from 1 and slot 0 is never read.
		for (int i = 1; i < blood.length; i++) 
		{
			try
			{
			 System.out.println("image->"+"/blood"+i+".png");
			 blood[i] = Image.createImage("/blood"+i+".png");						 
			}
			catch(Exception e)
			{
				System.out.println("error loading images "+e.getMessage()); 
			}
		}
		
		for (int i = 1; i < painIcon.length; i++) 
		{
			try
			{
				__("LOAD: "+"/painicon"+i+".png");
				painIcon[i] = Image.createImage("/painicon"+i+".png");
			}
			catch(Exception e)
			{
				System.out.println("error loading images "+e.getMessage()); 
			}
		}
		
		try
		{
			 bbwords1 = Image.createImage("/bbwords1.png");
			 bbwords2 = Image.createImage("/bbwords2.png");
			 impactIcon = Image.createImage("/strike.png");
		}
		catch(Exception e)
		{
			System.out.println("error loading images "+e.getMessage()); 
		}
		
		// Starts the title timer that draw compares against 30000 ms.
		splashHasBeenOnFor=System.currentTimeMillis();

	}

	/**
	 * The world is cleaned first, while the bodies and joints are still referenced, then the
	 * arrays are dropped before the base class cleans up.
	 */
	public void cleanUp() throws PhysicsException
	{
		world.cleanUp();
		dynObjs = null;
		joints = null;
		stObjs = null;
		super.cleanUp();
	}

	/**
	 * Counts frames the current wall-hit splash has been shown.
	 */
	int bloodCounter=0;
	
	int bbwords1Y=-10;
	int bbwords2Y=Screen.screenHeight+10;
	
	int bbwordsX=0;
	
	int emailY=Screen.screenHeight+40;
	int pressKeyY=-50;
	/**
	 * One blink counter shared by the negative-bonus banner, the title prompt and the Skip label;
	 * each visible blinking item advances it, so two at once blink twice as fast.
	 */
	int flasher=0;
	
	/**
	 * Set after the title has shown for 30 seconds; it slides the title text left and ends in the
	 * story crawl.
	 */
	boolean newphase=false;
	int newphasex=0;
	
	/**
	 * storytime runs the story crawl and creditmode the credits crawl; draw turns on creditmode
	 * when the story ends.
	 */
	boolean storytime;
	boolean creditmode;
	
	/**
	 * Set by restartPhysicsEngine; it keeps the story crawl from restarting the figure every
	 * frame, and tick uses it to discard the FIRE press that began a round.
	 */
	static boolean restarted;
	
	Image dblbuffimage;
	Graphics dbuff;
	Graphics pGraph;
	
	String[] injuriesArray;
	
	/**
	 * Layers are painted in order (steps, figure, joints, blood, title, grid, banners, aim line,
	 * injuries, HUD, crawls, pause text, score board), so later ones cover earlier ones, and the
	 * finished image is copied to g at the end.
	 */
	public void draw(Graphics g)
	{
		// A new off-screen image is allocated on every call instead of being reused.
		dblbuffimage=Image.createImage(Screen.screenWidth, Screen.screenHeight);
		pGraph = dblbuffimage.getGraphics();
		fillScreen(pGraph);
		// Display static object as red.
		for (int i = 0; i < stObjs.length; i++)
		{
			pGraph.setColor(255,0,0);
			stObjs[i].getCollisionProxy().draw(pGraph, stObjs[i].getPosition_shiftedRight(), stObjs[i].getOrientation());
		}
 
		// Display dynamic ojects as grey.
		for (int i = 0; i < dynObjs.length; i++)
		{
			if (dynObjs[i] == null)
				continue;
			
			if(i==0)
			pGraph.setColor(200,200,200);
			else
			pGraph.setColor(200,200,200);
			
			dynObjs[i].getCollisionProxy().draw(
					pGraph,
					dynObjs[i].getPosition_shiftedRight(),
					dynObjs[i].getOrientation());
		}
		
		pGraph.setColor(200,200,200);

		// Display joints.
		for (int i = 0; i < joints.length; i++)
		{
			if (joints[i] == null)
				continue;
			joints[i].draw(pGraph, Vector2.ZERO);
		}
		
		// The splash stays up for three frames: bloodCounter reads 0, 1, then 2, and on the third
		// frame the flag clears and one random pain sound starts. A null player makes start throw,
		// and the catch just logs it.
		if(DynamicWorld.hitWall)
		{
			if(bloodCounter++>1)
			{
			 DynamicWorld.hitWall=false;
			 bloodCounter=0;
			 
			 try
			 {
			  players[getRand(0,15)].start();
			 }
			 catch(Exception e)
			 {
				__("cant play sound ! "+e.getMessage());
			 }
			}
			
			// Each frame draws a new random splash image at the hit point, so the blood flickers
			// between images.
			pGraph.drawImage(blood[getRand(1, 6)], 
					DynamicWorld.hitWallX, 
					DynamicWorld.hitWallY, 
					Graphics.HCENTER|Graphics.VCENTER);
		}
		
		
		// Title animation: the top image settles 15 pixels above the middle and then moves up and
		// down by one pixel each frame.
		if(notStarted)
		{
			if(bbwords1Y+15<Screen.screenHeight/2)
			bbwords1Y++;
			else
			bbwords1Y--;
			
			if(!newphase)
			{
			 if(bbwords2Y-15>Screen.screenHeight/2)
			 bbwords2Y--;
			 else
			 {
			  bbwords2Y++;
			  bbwordsX++;
			  if(bbwordsX>1)
				  bbwordsX=-1;
			  
			  if(emailY>Screen.screenHeight)
			  emailY--;
			  
			  if(pressKeyY<10)
			  pressKeyY++;
			 }	
			}
			else
			{
				// Slides the images and title text left 4 pixels per frame; after bbwordsX passes
				// minus the screen width the story crawl starts, for example after 60 frames on a
				// 240-pixel-wide screen.
				if(bbwordsX>-Screen.screenWidth)
				{
				bbwordsX-=4;
				newphasex-=4;
				}
				else
				{	
				storytime=true;					 
				}
			}
			
			pGraph.drawImage(bbwords1, bbwordsX+(Screen.screenWidth/2), bbwords1Y, Graphics.HCENTER|Graphics.VCENTER);
			pGraph.drawImage(bbwords2, bbwordsX+(Screen.screenWidth/2), bbwords2Y, Graphics.HCENTER|Graphics.VCENTER);
			
			// Checked every frame, so newphase stays set until restartWholeDemo clears it.
			if(System.currentTimeMillis()-splashHasBeenOnFor>30000)
			{
			 newphase=true;
			}
		}
		
		
		
		// Draws black lines on every even column and row as an overlay; the freeze sequence and
		// the negative-bonus period turn it off.
		if(gridOn && !negativeTimeBonus)
		{
		int Xoff=0;
		int Yoff=0;
		int increment=2;
		pGraph.setColor(0);
		for (int i = 0; i < Screen.screenWidth; i++) 
		{
			pGraph.drawLine(Xoff, 0, Xoff, Screen.screenHeight);
			Xoff+=increment;
		}
		for (int i = 0; i < Screen.screenHeight; i++) 
		{
			pGraph.drawLine(0, Yoff, Screen.screenWidth, Yoff);
			Yoff+=increment;
		}
		}
		
		// Blinks for 10 frames, then hides for 11: flasher is drawn while its old value is 1 to 10
		// and is reset to -10 after passing 10.
		if(negativeTimeBonus)
		{
			if(flasher++>0)
			{
				rednarrowfont.drawString(pGraph, "NEGATIVE TIME BONUS!", Screen.screenWidth/2, 10, Graphics.HCENTER|Graphics.VCENTER);
			}
			if(flasher>10)
			{
			 flasher=-10;
			}
		}
		
		if(notStarted)
		{
			whitetinyfont[0].drawString(pGraph, "(C) EXAMPLE GAMES 2008", newphasex+(Screen.screenWidth/2), emailY-10, Graphics.HCENTER|Graphics.VCENTER);
			if(flasher++>0)
			{
			 whitetinyfont[0].drawString(pGraph, "insert coin to play", newphasex+(Screen.screenWidth/2), pressKeyY, Graphics.HCENTER|Graphics.VCENTER);
			}
			if(flasher>10)
			{
			 flasher=-10;
			}					
		}
		
		// During play, the aim line is green for six frames after a successful shot: tick sets
		// prodCounter to 5, and the colour is chosen before each decrement, so prodderImpact
		// clears on the frame that takes it to -1.
		if(!notStarted)
		{
		
		if(prodderImpact)
		pGraph.setColor(0,255,0);
		else
		pGraph.setColor(125,125,125);
		
		// aimTarget and aimDir are fixed-point and shifted down; with no hit the line ends where the
		// aim ray does.
		if(aimTarget!=null)
	    pGraph.drawLine(aimPoint.x>>10, aimPoint.y>>10, aimTarget.x>>10, aimTarget.y>>10);
		else
		pGraph.drawLine(aimPoint.x>>10, aimPoint.y>>10, (aimPoint.x+aimDir.x)>>10, (aimPoint.y+aimDir.y)>>10);

		// prodderImpact is static and injuryChooser reads it, so injuries scored during this
		// window get the 30000 shot bonus.
		prodCounter--;
		if(prodCounter<0)
		prodderImpact=false;
		
		// Only injuries worth more than 3000 points are drawn, and each is dropped from view once
		// x falls to -100 or below; the list itself is not trimmed here.
		Enumeration e = vOfInjuries.elements();
		while(e.hasMoreElements())
		{
			Injury i= (Injury)e.nextElement();
			if(i.points>3000 && i.x>-100)
			{
				if(i.hasIcon)
				{
					if(!Main.pause)
					{
						// x and y move only while unpaused, but originalY and x2 are decremented
						// inside the draw calls below, so the label and icon keep moving during a
						// pause.
						i.x-=5;
						i.y-=10;
					}
					
					yellowtinyfont[0].drawString(pGraph, ""+i.name+" "+i.points, i.x-10, 
							i.originalY-=5
							, Graphics.HCENTER|Graphics.VCENTER);
					
					lastX=i.x;
					
					// The icon is drawn at x2 horizontally but at y vertically, so it rises 10
					// pixels per unpaused frame while its label rises 5.
					pGraph.drawImage(i.icon, 
							i.x2-=5, i.y, 
							Graphics.HCENTER|Graphics.VCENTER);
					
					
					// An icon injury starts at sleepCounter 10, so it runs the freeze sequence at
					// once, and -1 marks it as finished.
					if(i.sleepCounter>10)
					{
					 // continue skips the freeze handling below for this injury on this frame.
					 i.sleepCounter--;
					 continue;					
					}
					else
					{
						if(i.sleepCounter==-1)
						{
							// done								
						}
						else
						{
						  // freezeFrames is one counter for every icon injury; the siren, the
						  // extra attempt and the 3000 ms credit happen only when it is 0 and only
						  // if start does not throw.
						  if(freezeFrames==0)	
					       {
							    try 
							    {
								     ambuplayer.start();
								     restartAttempts++;
								     // Moving the start time forward lengthens the attempt: with a
								     // start at 1000000 ms, this makes TIME 3000 smaller at any
								     // later moment.
								     INITIALTIME+=3000;
								}
							    catch(Exception wee) 
							    {
								     __("ambuplayer error");
								}
					       }
						  
							// Freezes logic and hides the grid for 21 frames: the counter goes 1
							// to 21 and the freeze ends when it exceeds 20.
							freezeFrames++;
							__("freezeFrames "+freezeFrames);
							Main.freezelogic=true;
							gridOn=false;
							// Setting sleepCounter to -1 keeps this injury from triggering the
							// sequence again.
							if(freezeFrames>20)
							{
							 gridOn=true;
							 Main.freezelogic=false;
							 i.sleepCounter=-1;
							 freezeFrames=0;
							}
						}
					}					
				}
				else
				{
					// Plain injuries drift up and left at 10 pixels per unpaused frame.
					if(!Main.pause)
					{
					i.x-=10;
					i.y-=10;
					}
					
					// Labels are hidden for the first 2000 ms of an attempt; ones scored by a shot
					// use the green font.
					if(TIME>2000)
					{
					if(i.prodderImpact)
					greentinyfont[0].drawString(pGraph, ""+i.name+" "+i.points, i.x-10, i.y-10, Graphics.HCENTER|Graphics.VCENTER);
					else
					whitetinyfont[0].drawString(pGraph, ""+i.name+" "+i.points, i.x-10, i.y-10, Graphics.HCENTER|Graphics.VCENTER);
					}
					
					lastX=i.x;
				}
			}
		}
		
		// TIME follows the wall clock; it is only refreshed, and the end of the attempt checked,
		// while logic is not paused or frozen.
		if(!Main.pause && !Main.freezelogic)
		timerTick();
		
		if(!showInjuries)
		whitetinyfont[0].drawString(pGraph, "TIME: "+TIME+" SCORE:"+DynamicWorld.SCORE, (Screen.screenWidth/2), Screen.screenHeight-10, Graphics.HCENTER|Graphics.VCENTER);
		}

		if(storytime && !creditmode)
		{
		// Lines are 10 pixels apart, starting at movingYFactor, which drops one pixel per frame.
		for (int i = 0; i < Main.storywrapped.length; i++) 
		{
			whitetinyfont[0].drawString(pGraph, Main.storywrapped[i], (Screen.screenWidth/2), i*10+movingYFactor, Graphics.HCENTER|Graphics.VCENTER);
		}
		
		movingYFactor--;
		// The crawl ends once its top line is a third of a screen above the top; for a 200-pixel
		// screen that is below -266, which is 467 frames from the start value of 200.
		if(movingYFactor<-(Screen.screenHeight+(Screen.screenHeight/3)))
		{
		creditmode=true;
		storytime=false;
		movingYFactor=Screen.screenHeight+10;
		
		// The credits start 10 pixels below the screen and the figure is reset for them.
		restartPhysicsEngine(false);
		}
		else
		{
			__("movingYFactor:"+movingYFactor);
			// The attract figure restarts when the crawl first goes above the top, before the
			// credits; restarted stops this from repeating every frame.
			if(movingYFactor<0 && !restarted)
			{
			 restartPhysicsEngine(false);
			}
		}
		}
		
		if(creditmode)
		{
			// Same scroll as the story; it starts from the value the story's end left.
			for (int i = 0; i < Main.credits.length; i++) 
			{
				whitetinyfont[0].drawString(pGraph, Main.credits[i], (Screen.screenWidth/2), i*10+movingYFactor, Graphics.HCENTER|Graphics.VCENTER);
			}
			
			movingYFactor--;
			if(movingYFactor<-(Screen.screenHeight+(Screen.screenHeight/3)))
			{
			 // Finishing the credits resets the title fields, so the attract loop starts over.
			 restartWholeDemo();	
			}
		}
		
		if(Main.pause)
		{
			// After 101 paused frames showing Paused, the message changes; pauseCounter goes back
			// to 0 as soon as play resumes.
			if(pauseCounter++>PAUSETIMER)
			{
			whitetinyfont[0].drawString(pGraph, "Gone for a cheese cake?", 4, Screen.screenHeight-12, Graphics.LEFT|Graphics.TOP);
			__("cPAUSED");
			}
			else
			{
			whitetinyfont[0].drawString(pGraph, "Paused", 4, Screen.screenHeight-12, Graphics.LEFT|Graphics.TOP);
			__("PAUSED");
			}
		}
		else
		pauseCounter=0;
		
		
		if(showdebuggfx)
		{
			for (int i = 1; i < painIcon.length; i++) 
			{
				pGraph.drawImage(painIcon[i], i*20, i*20, Graphics.HCENTER|Graphics.VCENTER);
			}
		}
		
		if(showInjuries)
		{
			// Set every frame while the board is up, so physics stays frozen until keyPressed
			// clears showInjuries.
			Main.freezelogic=true;
			
			int lineY=0;
			for (int iv = 0; iv < injuriesArray.length; iv++) 
			{
				// Each line is drawn only inside the screen; null entries, such as the gap left by
				// makeInjuriesArray, are skipped.
				lineY=(iv*10)+YforEndList;
				if(injuriesArray[iv]!=null && lineY>0 && lineY<Screen.screenHeight)
				 whitetinyfont[0].drawString(pGraph, injuriesArray[iv], Screen.screenWidth/2, lineY, Graphics.HCENTER|Graphics.VCENTER);
			}
			
			// YforEndList is static and restartPhysicsEngine sets it to the screen height;
			// timerTick calls that just before the board appears, so the list rises from the
			// bottom edge.
			YforEndList-=YJUMP;
			// Once half of the list has scrolled past the top, the scroll speed drops to 5 pixels
			// per frame.
			if(YforEndList<-((injuriesArray.length*10)/2))
			{
			 __("A");
			 YJUMP=5;
			}
			
			if(flasher++>0)
			{
				rednarrowfont.drawString(pGraph, "Skip", Screen.screenWidth-20, 10, Graphics.HCENTER|Graphics.VCENTER);
			}
			if(flasher>10)
			{
			 flasher=-10;
			}					

		}
		
		
		// The whole frame reaches the device in one copy, so partly drawn layers never show.
		g.drawImage(dblbuffimage, 0, 0, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Static so restartPhysicsEngine, a static method, can reset it.
	 */
	static int YforEndList=Screen.screenHeight;
	int YJUMP=6;
	
	/**
	 * Frames spent in the current icon-injury freeze; 0 means none is running.
	 */
	int freezeFrames;
	
	int pauseCounter=0;
	int PAUSETIMER=100;
	
	boolean gridOn=true;
	
	/**
	 * Milliseconds since INITIALTIME, updated only by timerTick; the HUD shows it and draw hides
	 * injury labels while it is 2000 or less.
	 */
	static long TIME=0;
	/**
	 * 0 means the next timerTick starts a new attempt clock.
	 */
	static long INITIALTIME=0;
	public static boolean showInjuries;
	
	/**
	 * Raised by each siren freeze and set back to 1 by a full reset.
	 */
	public static int restartAttempts=1;
	
	public static boolean negativeTimeBonus;
	
	/**
	 * Called only from draw while logic is neither paused nor frozen, so frozen time is not shown
	 * in TIME until the next call.
	 */
	private void timerTick()
	{
		// The first call after a reset records the start time and leaves TIME at the 0 the reset
		// set.
		if(INITIALTIME==0)
		{
		 INITIALTIME=System.currentTimeMillis();
		}
		else
		{
		 TIME=System.currentTimeMillis()-INITIALTIME;
		 // For example, a start at 1000000 ms and a call at 1021000 ms gives TIME 21000, which
		 // ends the attempt.
		 if(TIME>20000)		 
		 {
		  __("done.");
		  // FINISH THIS ATTEMPT!
		  restartPhysicsEngine(false);
		  makeInjuriesArray();
		  showInjuries=true;
		 }
		 
		}
		
		// TIME goes negative when the siren's credit pushes INITIALTIME past the current time;
		// while it is negative every injury gets the +10000 bonus.
		if(TIME<0)
		{
		 negativeTimeBonus=true;
		}
		else
		{
		 negativeTimeBonus=false;
		}
	}

	/**
	 * Builds the score board text: a title and a blank line, one row per stored injury, then a
	 * gap, the total, and the verdict.
	 */
	private void makeInjuriesArray() 
	{
		// Nine extra slots hold two header rows and seven trailing ones. With 3 injuries the
		// length is 12: rows 2 to 4 are injuries, i ends at 5, row 5 stays null, and rows 6 to 11
		// hold the footer.
		injuriesArray=new String[(vOfInjuries.size())+9];
		Enumeration e = vOfInjuries.elements();
		int i=2;
		injuriesArray[0]="- INJURY SCORE BOARD -";
		injuriesArray[1]=" ";
		while(e.hasMoreElements())
		{
		 Injury tempInj= (Injury)e.nextElement();
		 if(tempInj!=null)
		 {
		   injuriesArray[i]=tempInj.name+" : "+tempInj.points+" : "+tempInj.code;
		   __(i+"/ "+injuriesArray[i]);
		   i++;
		 }
		}
		// Null entries in the list are not counted, so each one leaves a null at the end of the
		// array.
		injuriesArray[i+1]="";
		injuriesArray[i+2]="TOTAL SCORE: "+OVERALLSCORE;
		injuriesArray[i+3]="";
		injuriesArray[i+4]="FREEDOM GRANTED?";
		injuriesArray[i+5]="";
		// The verdict is YES when the total's text has more than six characters, which for a score
		// of 0 or more means at least 1000000.
		if(OVERALLSCORE.length()>6)
		injuriesArray[i+6]="YES";
		else
		injuriesArray[i+6]="NO";
		__("makeInjuriesArray complete, "+injuriesArray.length);
	}
	
	
   boolean moveProdder=true;
   
   /**
    * Resets shared game state without touching the body objects; it sets Main.restart, marks
    * restarted, and rewinds the score board scroll.
    */
   public static void restartPhysicsEngine(boolean dontTouchTimeOrScore)
   {
	Main.restart=true;
	restarted=true;	   
    // Keeps demo shots running while the title loop is active, and turns them off once a round has
    // started.
    DEMO=notStarted;
	// Lets the demo fire one more shot at the reset figure.
	demoHit=true;
	
	YforEndList=Screen.screenHeight;

	// Every call in this class passes false, so the score and clock are always reset there.
	if(!dontTouchTimeOrScore)
	{
	__("SCORE RESET");
	restartAttempts=1;
	// Captured before SCORE is zeroed; the score board and verdict read this copy.
	OVERALLSCORE=""+DynamicWorld.SCORE;
	
	DynamicWorld.SCORE=0;
	INITIALTIME=0;
	TIME=0;
	
	//TEST DEBUG
	printInjuries();
	}
   }
   
	/**
	 * Puts every title and crawl field back to its starting value, restarts the title timer, and
	 * resets the figure and score.
	 */
	private void restartWholeDemo()
	{
	   __("RESTART INTRO");
	   bbwords1Y=-10;
	   bbwords2Y=Screen.screenHeight+10;
	   
	   bbwordsX=0;
	   
	   emailY=Screen.screenHeight+40;
	   pressKeyY=-50;
	   flasher=0;
	   
	   newphase=false;
	   newphasex=0;
	   
	   storytime=false;
	   creditmode=false;
	   
	   movingYFactor=Screen.screenHeight;
	   
	   lastX=0;
	   Yval=10;

	   splashHasBeenOnFor=System.currentTimeMillis();
	   
	   // restarted is cleared right after this call so that the next story crawl can reset the
	   // figure again when it passes the top.
	   restartPhysicsEngine(false);
	   restarted=false;
	   
	}

	/**
	 * Shared vertical offset for both crawls, moved one pixel per frame by draw.
	 */
	int movingYFactor=Screen.screenHeight;
	
	/**
	 * Text of the last finished attempt's score, written by restartPhysicsEngine and read by the
	 * score board.
	 */
	public static String OVERALLSCORE="";
	int lastX;
	int Yval=10;

	
	public String getText()
	{
		return "Welcome to Broken Back. Try to injure youself as badly as possible by throwing yourself down the stairs."
                + " Aim using left/right, move your aiming spot using up/down. "
                + "Fire by pressing FIRE. You can restart with the left softkey or quit with the right.";
	}
	
	
	/**
	 * Returns a value from min to max inclusive: for example, with r = 20, getRand(1, 6) gives 20
	 * % 6 + 1 = 3.
	 */
	public static final int getRand(int min, int max) 
    { 
      int r = Math.abs(randomizer.nextInt()); 
      return (r % (max - min + 1)) + min;     
    } 
  
    private static final Random randomizer = new Random(); 
    
	public static final void __(String s)
	{
		System.out.println(s);
	}
	
	
	public static final void _NL(String s)
	{
		System.out.print(s);
	}
	
	
	/**
	 * Builds the level: a uniform-grid broadphase sized to the screen in fixed point, a border,
	 * sixteen descending steps, and the sleeping figure on the top step.
	 */
	public void init() throws PhysicsException
	{
		SPLASH.__("INIT----------------------------------");
		splashHasBeenOnFor=System.currentTimeMillis();
		// Coordinates passed to the world are pixels shifted left by 10, matching the shiftLeft
		// calls below and the shifts right by 10 in draw.
		world.init(DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1);
		world.initUniformGrid(12, Screen.screenWidth << 10, Screen.screenHeight << 10, 50, 50, 10);

		createBorder(512, 0);
        
		stObjs = new StaticObject[16];
		dynObjs = new DynamicObject[7];
		joints = new Joint[5];
		
		// The steps take the lower four fifths of the screen; the top step's surface is at y =
		// screenHeight / 5.
		int steps_height=Screen.screenHeight-(Screen.screenHeight/5);
		int steps_width=Screen.screenWidth;
		// Step i has height steps_height * (16 - i) / 16 and centre y = screenHeight minus half
		// that height, so heights fall from left to right; on a 200-pixel screen step 0 is 160
		// high, centred at 120, and step 15 is 10 high, centred at 195.
		for (int i = 0; i < stObjs.length; i++)
		{
			stObjs[i] = new StaticObject();
			stObjs[i].initBody(
					world,
					new CollisionProxy(Demo.createBlock(20+(steps_width/stObjs.length), steps_height*(stObjs.length-i)/stObjs.length), false));
			// Steps sit at x = 20 + (screenWidth + 10) * i / 16, so each starts one sixteenth of
			// the width further right; every step is 20 pixels wider than that spacing, so
			// neighbours overlap.
			stObjs[i].spawnBody(new Vector2(20+(((steps_width+10)*i)/stObjs.length), (Screen.screenHeight-(steps_height*(stObjs.length-i)/stObjs.length)/2)).shiftLeft(), 0);
		}
		
		for (int i = 1; i < dynObjs.length; i++)
		{
			dynObjs[i] = new DynamicObject();
			
			// The last slot becomes the head polygon; slots 1 to 5 are 10 by 3 blocks, tagged by
			// index as legs (1, 2), torso (3) and arms (4, 5). injuryChooser uses these tags as
			// score multipliers.
			if(i==dynObjs.length-1)
			{
			dynObjs[i].initBody(world,
					new CollisionProxy(Demo.createPoly(5, 5), true)); 
			//head
			dynObjs[i].userType=BODYPART_HEAD;
			}
			else
			{
			dynObjs[i].initBody(world,
					new CollisionProxy(Demo.createBlock(10, 3), true));		
			switch (i) 
			{
			case 1:case 2:
				//legs
				dynObjs[i].userType=BODYPART_LEG;
				break;
			case 3:
				//body
				dynObjs[i].userType=BODYPART_BODY;
				break;
			case 4:case 5:
				//arms
				dynObjs[i].userType=BODYPART_ARM;
				break;

			default:
				break;
			}
			}
		}	
		
		// The figure stands at x = 30 on the top step; legs and arms are spawned at mirrored
		// angles, and each joint anchor lies between the torso and the part it holds.
		int x=30;
		int y=Screen.screenHeight-steps_height;
		dynObjs[1].spawnBody(new Vector2(x-4, y-7).shiftLeft(), -1317679); //LEG1
	    dynObjs[2].spawnBody(new Vector2(x+4, y-7).shiftLeft(), 1317679); //LEG2
	    dynObjs[3].spawnBody(new Vector2(x, y-18).shiftLeft(), MathUtils.HALF_PI); //BODY
	    joints[0] = new Joint(dynObjs[3], dynObjs[1], new Vector2(x, y-12).shiftLeft());
	    joints[1] = new Joint(dynObjs[3], dynObjs[2], new Vector2(x, y-12).shiftLeft());
	    
	    dynObjs[4].spawnBody(new Vector2(x-7, y-20).shiftLeft(), -329419); //ARM1
	    dynObjs[5].spawnBody(new Vector2(x+7, y-20).shiftLeft(), 329419); //ARM2
	    joints[2] = new Joint(dynObjs[3], dynObjs[4], new Vector2(x-2, y-22).shiftLeft());
	    joints[3] = new Joint(dynObjs[3], dynObjs[5], new Vector2(x+2, y-22).shiftLeft());
	    
	    
	    dynObjs[6].spawnBody(new Vector2(x, y-30).shiftLeft(), 0); //HEAD
	    joints[4] = new Joint(dynObjs[3], dynObjs[6], new Vector2(x, y-25).shiftLeft());
        
		// Each part starts asleep, so the figure stays still until a shot wakes the body it hits.
		for (int i = 1; i < dynObjs.length; i++)
			dynObjs[i].forceSleep();

		for (int i = 0; i < joints.length; i++)
			world.addJoint(joints[i]);
		
        aimAngle_shifted=0;
        // Demo aim uses a length of 204800 (50 * 4096); player aiming in tick rebuilds aimDir with
        // 100 * 4096, so the ray doubles in length once the player turns the aim.
        aimDir = new Vector2(aimAngle_shifted, 204800L, false);
		// The aim ray starts three pixels from the left edge, 15 pixels above the top step.
		aimPoint = new Vector2(3, y-15).shiftLeft();		
	}
    
    public static boolean DEMO = true; //START IN DEMO MODE!
    int demotick=0;
    
    public static boolean notStarted = true;
	static boolean demoHit=true;
    static boolean prodderImpact=false;
    int prodCounter=0;
    int prodderX;
    int prodderY;
    
    
	/**
	 * Two modes share the same ray shot: in DEMO it fires once per reset from a fixed height;
	 * otherwise the player turns the ray, its origin sweeps up and down, and FIRE shoots.
	 */
	public void tick() throws PhysicsException
	{
     if(DEMO)
     {
      // Fixed-point height of the demo ray origin, about 26 pixels down after the shift by 10 that
      // draw applies.
      aimPoint.y=27104;
      
      Vector2 contact = new Vector2();
      PhysicalObject obj = world.testRayIntersect(aimPoint.x, aimPoint.y,
              aimPoint.x + aimDir.x, aimPoint.y + aimDir.y, contact, (byte)-1, null);
      if (obj != null)
      {
          aimTarget = contact;         
          // demoHit is set again only by restartPhysicsEngine, so the demo pushes the figure once
          // per reset.
          if (demoHit)
          {
              demoHit = false;
              // Only bodies with a positive inverse mass are pushed; static steps are skipped
              // before the cast to DynamicObject.
              if (obj.getInvMass_shifted2() > 0)
              {
                  Vector2 force = new Vector2(aimDir);
                  force.normaliseWithShift();
                  // The push keeps the aim direction but has a fixed size, so ray length does not
                  // change its strength.
                  force.multiplyWithShift(5000000);
                  ((DynamicObject)obj).wakeUp();
                  ((DynamicObject)obj).addForceAtPointTimesMass(force, aimTarget);
              }
          }
      }
      else
      {
          aimTarget = null;
      }
      
      // The same downward push each tick is applied through addForceTimesMass to every body part;
      // the non-demo branch repeats it.
      for (int i = 0; i < dynObjs.length; i++)
      {
          if (dynObjs[i] == null)
              continue;

          dynObjs[i].addForceTimesMass(new Vector2(0, 100000));
      }
     }
      
     
     if(!DEMO) 
     {
    // Discards the FIRE press that keyPressed used to start the round, so it does not also count
    // as a shot.
    if(restarted)
    {
     __("restarted so dont do.");
     restarted=false;
     firePressed=false;
    }
	// Left takes priority when both are held; each tick turns the aim by 30000 units.
	if (leftPressed)
    {
        aimAngle_shifted = MathUtils.wrapAngle(aimAngle_shifted - 30000);
        aimDir = new Vector2(aimAngle_shifted, 100 * 4096L, false);
        System.out.println("aimAngle_shifted:" + aimAngle_shifted);         
    }
    else if (rightPressed)
    {
        aimAngle_shifted = MathUtils.wrapAngle(aimAngle_shifted + 30000);
        System.out.println("aimAngle_shifted:" + aimAngle_shifted);
        aimDir = new Vector2(aimAngle_shifted, 100 * 4096L, false);
    }
    
    
    
    // The origin sweeps about one pixel per tick (1000 in fixed point) between 1000 and 70000,
    // about rows 0 to 68, and turns around at each end.
    if(moveProdder)
    {
    if(prodder_UP)
    {
		if(aimPoint.y>1000)
		aimPoint.y-=1000;
		else
		{
		 prodder_DOWN=true;
		 prodder_UP=false;
		 __("p DOWN true");
		}
    }
    if(prodder_DOWN)
    {
		if(aimPoint.y<70000)    	
		aimPoint.y+=1000;
		else
		{
		 prodder_UP=true;
		 prodder_DOWN=false;
		 __("p UP true");
		}		
    }
    }
    
    
    
    // A FIRE press is cleared only when the ray touches something: a press made while the ray
    // misses stays pending until it next touches a body, and touching a step uses it up without a
    // push.
    Vector2 contact = new Vector2();
    PhysicalObject obj = world.testRayIntersect(aimPoint.x, aimPoint.y,
            aimPoint.x + aimDir.x, aimPoint.y + aimDir.y, contact, (byte)-1, null);
    if (obj != null)
    {
        aimTarget = contact;
        // Setting prodderImpact and prodCounter starts the green aim line and the shot bonus that
        // injuryChooser adds.
        if (firePressed)
        {
            firePressed = false;
            if (obj.getInvMass_shifted2() > 0)
            {
                __("HIT WITH PRODDER "+aimPoint.x+" , "+aimPoint.y);
                prodderImpact=true;
                prodCounter=5;
            	Vector2 force = new Vector2(aimDir);
                force.normaliseWithShift();
                force.multiplyWithShift(5000000);
                ((DynamicObject)obj).wakeUp();
                ((DynamicObject)obj).addForceAtPointTimesMass(force, aimTarget);
            }
        }
    }
    else
    {
        aimTarget = null;
    }
    
    for (int i = 0; i < dynObjs.length; i++)
    {
        if (dynObjs[i] == null)
            continue;

        dynObjs[i].addForceTimesMass(new Vector2(0, 100000));
    }
     }
    
  }
	/**
	 * The pressed flags read here are the ones left after super.keyPressed has run.
	 */
	protected void keyPressed(int pKeyCode)
	{
		super.keyPressed(pKeyCode);
		// Anywhere in the title loop FIRE puts the title back and starts a round; on the score
		// board any key skips it and starts the next. A round lists only its own injuries.
		if(notStarted && firePressed)
		{
		 restartWholeDemo();
		 notStarted=false;
		 restartPhysicsEngine(false);
		 vOfInjuries.removeAllElements();
		}
		if(showInjuries)
		{
		 showInjuries=false;
		 Main.freezelogic=false;
		 vOfInjuries.removeAllElements();
		}
		// UP and DOWN turn the aiming spot's sweep their way.
		if(upPressed || downPressed)
		{
		 prodder_UP=upPressed;
		 prodder_DOWN=!upPressed;
		}
	}
	
	/**
	 * prodder_UP and prodder_DOWN choose the sweep direction of the aim origin; tick flips them at
	 * the limits.
	 */
	boolean prodder_UP=true;
	boolean prodder_DOWN=false;
    boolean prodder_LEFT=true;
    boolean prodder_RIGHT=false;
        
    /**
     * Speed tiers, from REBOUND for negative speeds up to BOOM for speeds above 4000; each tier
     * picks one of six injury names for the part.
     */
    public static final int SPEED_REBOUND=1;
    public static final int SPEED_SLOW=2;
    public static final int SPEED_MEDIUM=3;
    public static final int SPEED_FAST=4;
    public static final int SPEED_VFAST=5;
    public static final int SPEED_INSANE=6;
    public static final int SPEED_BOOM=7;
    
    /**
     * Values double as score multipliers: the same speed scores four times as much on the head as
     * on a leg.
     */
    public static final int BODYPART_LEG=1;
    public static final int BODYPART_ARM=2;
    public static final int BODYPART_BODY=3;
    public static final int BODYPART_HEAD=4;
    
    /**
     * Working values of injuryChooser kept in static fields, so each call overwrites the last; a
     * call that matches no tier keeps the previous tier and name.
     */
    static int tempSpeed=0;
    static int tempScore=0;
    static String tempInjury="";
    
    /**
     * Larger of the two impact speeds from the last injuryChooser call.
     */
    static int SPEED=0;
    static String injurycode="";
    
	/**
	 * Scores one impact: score = max speed times part value, plus 30000 during a shot window (code
	 * P/), plus 10000 while TIME is negative (code N/). Head hits in the BOOM tier also get a pain
	 * icon, a third more score and code X/. The name is picked at random within the part and tier.
	 */
	public static Injury injuryChooser(int BODYPART, int SPEEDX, int SPEEDY, int x, int y)
	{
		Image tempIcon=null;
		
		// Signed comparison: SPEEDX -300 and SPEEDY -200 give SPEED -200, a REBOUND hit with a
		// negative score.
		if(SPEEDX>SPEEDY)
		SPEED=SPEEDX;
		else
		SPEED=SPEEDY;
		
		// A SPEED of exactly 0 falls in no tier, so tempSpeed keeps the previous call's tier, or
		// stays 0 on the first call, which then matches no name and leaves the name empty.
		if(SPEED<0)
		tempSpeed=SPEED_REBOUND;
		
		if(SPEED>0 && SPEED<=500)
		tempSpeed=SPEED_SLOW;
		if(SPEED>500 && SPEED<=1000)
		tempSpeed=SPEED_MEDIUM;
		
		if(SPEED>1000 && SPEED<=2000)
		tempSpeed=SPEED_FAST;
		
		if(SPEED>2000 && SPEED<=3000)
		tempSpeed=SPEED_VFAST;
		
		if(SPEED>3000 && SPEED<=4000)
		tempSpeed=SPEED_INSANE;
		
		if(SPEED>4000)
		tempSpeed=SPEED_BOOM;
		
		//now score based on speed and part....
		
		injurycode="";
		// For example, an arm hit at 1500 is in the FAST tier and scores 1500 * 2 = 3000, which
		// draw does not show because only scores above 3000 appear.
		tempScore=SPEED*BODYPART;
		
		// Reads the static flag that tick sets on a shot, so every impact in the next six frames
		// gets the bonus.
		if(prodderImpact)
		{
		 tempScore+=30000;
		 injurycode+="P/";
		}
		
		if(negativeTimeBonus)
		{
		 tempScore+=10000;	
		 injurycode+="N/";
		}
		
		// Only these four part values pick a name; another value keeps the previous name.
		switch (BODYPART)
		{
		//LEG
		case BODYPART_LEG: 
			switch (tempSpeed)
			{
			// REBOUND
			case SPEED_REBOUND: 
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="TWISTED ANKLE";					
					break;
				case 1:					
					tempInjury="HURT ANKLE";
					break;
				case 2:
					tempInjury="BRUISED FOOT";
					break;
				case 3:
					tempInjury="GRAZED TOES";
					break;
				case 4:
					tempInjury="STUBBED TOE";
					break;
				case 5:
					tempInjury="SCRATCHED FOOT";
					break;
				}				
				break;
			// SLOW
			case SPEED_SLOW:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BRUISED TOES";					
					break;
				case 1:					
					tempInjury="TWISTED ANKLE";
					break;
				case 2:
					tempInjury="FOOT ACHES";
					break;
				case 3:
					tempInjury="GRAZED KNEE";
					break;
				case 4:
					tempInjury="GRAZED SHIN";
					break;
				case 5:
					tempInjury="GRAZED THIGH";
					break;
				}				
				break;
			// MEDIUM
			case SPEED_MEDIUM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="LIGAMENT DAMAGE";					
					break;
				case 1:					
					tempInjury="DISLOCATED KNEE";
					break;
				case 2:
					tempInjury="FRACTURED FOOT";
					break;
				case 3:
					tempInjury="BROKEN TOE";
					break;
				case 4:
					tempInjury="DISLOCATED FOOT";
					break;
				case 5:
					tempInjury="BLEEDING FEET";
					break;
				
				}				
				break;
			// FAST
			case SPEED_FAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BROKEN ANKLE";					
					break;
				case 1:					
					tempInjury="BROKEN LEG";
					break;
				case 2:
					tempInjury="BROKEN TOES";
					break;
				case 3:
					tempInjury="SHATTERED KNEECAP";
					break;
				case 4:
					tempInjury="SMASHED FOOT";
					break;
				case 5:
					tempInjury="SNAPPED LEG";
					break;
				}				
				break;
				
			// VFAST
			case SPEED_VFAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="SHATTERED SHIN";					
					break;
				case 1:					
					tempInjury="SHATTERED FOOT";
					break;
				case 2:
					tempInjury="LEGS DISLOCATED";
					break;
				case 3:
					tempInjury="SNAPPED ANKLE";
					break;
				case 4:
					tempInjury="FEET WRECKED";
					break;
				case 5:
					tempInjury="FEET WONT WORK";
					break;
				}				
				break;
				
			// INSANE
			case SPEED_INSANE:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BLOODY STUMPS";					
					break;
				case 1:					
					tempInjury="NO TOES";
					break;
				case 2:
					tempInjury="NO LEGS";
					break;
				case 3:
					tempInjury="NO FEET";
					break;
				case 4:
					tempInjury="ONE LEG";
					break;
				case 5:
					tempInjury="ONE FOOT";
					break;
				}
					
				break;
			// BOOM!
			case SPEED_BOOM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="FEET DECAPITATED";					
					break;
				case 1:					
					tempInjury="LOST LEGS";
					break;
				case 2:
					tempInjury="LOST FEET";
					break;
				case 3:
					tempInjury="LEG TORN OFF";
					break;
				case 4:
					tempInjury="THIGH BURST";
					break;
				case 5:
					tempInjury="LEG DESTROYED";
					break;
				}
				 					
				break;

			}				
			break;
		//ARM
		case BODYPART_ARM: 
			switch (tempSpeed)
			{
			// REBOUND
			case SPEED_REBOUND: 
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="TWISTED FINGER";					
					break;
				case 1:					
					tempInjury="HURT WRIST";
					break;
				case 2:
					tempInjury="BRUISED PALM";
					break;
				case 3:
					tempInjury="GRAZED KNUCKLES";
					break;
				case 4:
					tempInjury="JARRED FINGERS";
					break;
				case 5:
					tempInjury="SCRATCHED THUMB";
					break;
				}				
				break;
			// SLOW
			case SPEED_SLOW:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BRUISED KNUCKLES";					
					break;
				case 1:					
					tempInjury="TWISTED WRIST";
					break;
				case 2:
					tempInjury="FUNNY BONE HIT";
					break;
				case 3:
					tempInjury="GRAZED ELBOW";
					break;
				case 4:
					tempInjury="GRAZED FOREARM";
					break;
				case 5:
					tempInjury="GRAZED UPPER ARM";
					break;
				}				
				break;
			// MEDIUM
			case SPEED_MEDIUM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="LIGAMENT DAMAGE";					
					break;
				case 1:					
					tempInjury="DISLOCATED FINGER";
					break;
				case 2:
					tempInjury="FRACTURED HAND";
					break;
				case 3:
					tempInjury="BROKEN FINGER";
					break;
				case 4:
					tempInjury="DISLOCATED SHOULDER";
					break;
				case 5:
					tempInjury="HANDS SLICED";
					break;
				
				}				
				break;
			// FAST
			case SPEED_FAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BROKEN WRIST";					
					break;
				case 1:					
					tempInjury="BROKEN ARM";
					break;
				case 2:
					tempInjury="BROKEN FINGERS";
					break;
				case 3:
					tempInjury="SHATTERED ELBOW";
					break;
				case 4:
					tempInjury="SMASHED KNUCKLES";
					break;
				case 5:
					tempInjury="SNAPPED FOREARM";
					break;
				}				
				break;
				
			// VFAST
			case SPEED_VFAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="SHATTERED FOREARM";					
					break;
				case 1:					
					tempInjury="SHATTERED ARM";
					break;
				case 2:
					tempInjury="SHOULDERS DISLOCATED";
					break;
				case 3:
					tempInjury="SNAPPED WRIST";
					break;
				case 4:
					tempInjury="ARMS WRECKED";
					break;
				case 5:
					tempInjury="ARMS WONT WORK";
					break;
				}				
				break;
				
			// INSANE
			case SPEED_INSANE:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BLOODY STUMPS";					
					break;
				case 1:					
					tempInjury="NO FINGERS";
					break;
				case 2:
					tempInjury="NO ARMS";
					break;
				case 3:
					tempInjury="NO HANDS";
					break;
				case 4:
					tempInjury="ONE ARM";
					break;
				case 5:
					tempInjury="ONE HAND";
					break;
				}
					
				break;
			// BOOM!
			case SPEED_BOOM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="HAND DECAPITATED";					
					break;
				case 1:					
					tempInjury="LOST ARMS";
					break;
				case 2:
					tempInjury="LOST HANDS";
					break;
				case 3:
					tempInjury="ARM TORN OFF";
					break;
				case 4:
					tempInjury="ARM BURST";
					break;
				case 5:
					tempInjury="ARM DESTROYED";
					break;
				}
				 					
				break;

			}				
			break;
			//BODY
		case BODYPART_BODY: 
			switch (tempSpeed)
			{
			// REBOUND
			case SPEED_REBOUND: 
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="WINDED";					
					break;
				case 1:					
					tempInjury="BRUISED RIBS";
					break;
				case 2:
					tempInjury="SICKNESS";
					break;
				case 3:
					tempInjury="HEART BURN";
					break;
				case 4:
					tempInjury="BRUISED TORSO";
					break;
				case 5:
					tempInjury="NECK ACHE";
					break;
				}				
				break;
			// SLOW
			case SPEED_SLOW:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="UPSET STOMACH";					
					break;
				case 1:					
					tempInjury="A BIT EMBARRASSED";
					break;
				case 2:
					tempInjury="CHAFFING NIPPLE";
					break;
				case 3:
					tempInjury="SCUFFED CHEST";
					break;
				case 4:
					tempInjury="WINDED SLIGHTLY";
					break;
				case 5:
					tempInjury="SLIGHT BRUISING";
					break;
				}				
				break;
			// MEDIUM
			case SPEED_MEDIUM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="CRACKED RIB";					
					break;
				case 1:					
					tempInjury="DAMAGED RIBCAGE";
					break;
				case 2:
					tempInjury="TWISTED BACK";
					break;
				case 3:
					tempInjury="DISLOCATED SHOULDERS";
					break;
				case 4:
					tempInjury="FRACTURED SPINE";
					break;
				case 5:
					tempInjury="STOMACH SLICED";
					break;
				
				}				
				break;
			// FAST
			case SPEED_FAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="INTERNAL BRUISING";					
					break;
				case 1:					
					tempInjury="MINOR SPINAL DAMAGE";
					break;
				case 2:
					tempInjury="COLLAPSED CHEST";
					break;
				case 3:
					tempInjury="RIBCAGE SHATTERED";
					break;
				case 4:
					tempInjury="CHEST TORN OPEN";
					break;
				case 5:
					tempInjury="SIDES SPLIT";
					break;
				}				
				break;
				
			// VFAST
			case SPEED_VFAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="PRETTY BAD SPINAL DAMAGE";					
					break;
				case 1:					
					tempInjury="LOST A KIDNEY";
					break;
				case 2:
					tempInjury="LOST SPLEEN";
					break;
				case 3:
					tempInjury="CHEST IN SERIOUS PAIN";
					break;
				case 4:
					tempInjury="LUNGS HURTING";
					break;
				case 5:
					tempInjury="HEART STRUGGLING";
					break;
				}				
				break;
				
			// INSANE
			case SPEED_INSANE:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="COLLAPSED RIP CAGE";					
					break;
				case 1:					
					tempInjury="PUNCTURED LUNG";
					break;
				case 2:
					tempInjury="INTERNAL ORGANS LIQUIDISED";
					break;
				case 3:
					tempInjury="KIDNEYS TOTALLED";
					break;
				case 4:
					tempInjury="DAMAGED SPINE";
					break;
				case 5:
					tempInjury="BROKEN BACK";
					break;
				}
					
				break;
			// BOOM!
			case SPEED_BOOM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="WILL DIE SOON";					
					break;
				case 1:					
					tempInjury="BROKEN BACK";
					break;
				case 2:
					tempInjury="WHEEL CHAIR REQUIRED";
					break;
				case 3:
					tempInjury="SNAPPED SPINE";
					break;
				case 4:
					tempInjury="DAMAGED VERTABRAE";
					break;
				case 5:
					tempInjury="BROKEN BACK";
					break;
				}
				 					
				break;

			}				
			break;

			
			//HEAD
		case BODYPART_HEAD: 
			switch (tempSpeed)
			{
			// REBOUND
			case SPEED_REBOUND: 
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="NASTY HEADACHE";					
					break;
				case 1:					
					tempInjury="MINOR WHIPLASH";
					break;
				case 2:
					tempInjury="NOSE BLEED";
					break;
				case 3:
					tempInjury="CHIPPED TOOTH";
					break;
				case 4:
					tempInjury="BUST LIP";
					break;
				case 5:
					tempInjury="DAZED & CONFUSED";
					break;
				}				
				break;
			// SLOW
			case SPEED_SLOW:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="BLACK EYE";					
					break;
				case 1:					
					tempInjury="GRAZED FACE";
					break;
				case 2:
					tempInjury="SCUFFED NOSE";
					break;
				case 3:
					tempInjury="MINOR CONCUSSION";
					break;
				case 4:
					tempInjury="CAULIFLOWER EAR";
					break;
				case 5:
					tempInjury="FAT LIP";
					break;
				}				
				break;
			// MEDIUM
			case SPEED_MEDIUM:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="SERIOUS FACE BRUISING";					
					break;
				case 1:					
					tempInjury="BROKEN NOSE";
					break;
				case 2:
					tempInjury="LOST FRONT TEETH";
					break;
				case 3:
					tempInjury="DISLOCATED JAW";
					break;
				case 4:
					tempInjury="HAIRLINE SKULL FRACTURE";
					break;
				case 5:
					tempInjury="GONNA NEED STICHES";
					break;
				
				}				
				break;
			// FAST
			case SPEED_FAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="REARRANGED FACE";					
					break;
				case 1:					
					tempInjury="NOSE SLICED OFF";
					break;
				case 2:
					tempInjury="LIPS NON EXISTANT";
					break;
				case 3:
					tempInjury="LOST AN EYE";
					break;
				case 4:
					tempInjury="BRAIN SWELLING";
					break;
				case 5:
					tempInjury="EAR TORN OFF";
					break;
				}				
				break;
				
			// VFAST
			case SPEED_VFAST:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="SKULL FRACTURED";					
					break;
				case 1:					
					tempInjury="JAW SMASHED";
					break;
				case 2:
					tempInjury="PROBABLE BRAIN DAMAGE";
					break;
				case 3:
					tempInjury="MAJOR CONCUSSION";
					break;
				case 4:
					tempInjury="ALL TEETH LOST";
					break;
				case 5:
					tempInjury="UNREGONISABLE NOW";
					break;
				}				
				break;
				
			// INSANE
			case SPEED_INSANE:
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="SPINAL DIFFICULTIES WILL FOLLOW";					
					break;
				case 1:					
					tempInjury="PROBABLY NEED A FACE TRANSPLANT";
					break;
				case 2:
					tempInjury="SHORT TERM MEMORY DESTROYED";
					break;
				case 3:
					tempInjury="PERMANENT MEMORY LOSS";
					break;
				case 4:
					tempInjury="HEAD ALMOST DECAPITATED";
					break;
				case 5:
					tempInjury="COMATOSE";
					break;
				}
					
				break;
			// BOOM!
			case SPEED_BOOM:
				// head hits at top speed get a pain icon and a score bonus
				tempIcon=painIcon[getRand(1, 4)];
				// The third is added after the bonuses: a BOOM head hit at 5000 during a shot
				// gives 20000 + 30000 = 50000, then 50000 + 16666 = 66666.
				tempScore+=tempScore/3;
				
				injurycode+="X/";
				
				switch (getRand(0,5))
				{
				case 0: 
					tempInjury="CAVED IN SKULL";					
					break;
				case 1:					
					tempInjury="BLIND";
					break;
				case 2:
					tempInjury="SERIOUS BRAIN DAMAGE";
					break;
				case 3:
					tempInjury="MINDLESS VEGETABLE";
					break;
				case 4:
					tempInjury="JAW SNAPPED OFF";
					break;
				case 5:
					tempInjury="POPPED HEAD";
					break;
				}
				 					
				break;

			}				
			break;
		}
		
		if(tempIcon!=null)
		__("TEMPICON IS NOT NULL");
			
		// Only BOOM head hits carry an icon, which is what sends an injury through the freeze and
		// siren sequence in draw.
		return new Injury(tempInjury, tempScore, x, y, tempIcon, prodderImpact, injurycode);
	}
	
	
	//FONTS
	public static CustomFont[] whitetinyfont= new CustomFont[2];
	public static CustomFont[] blacktinyfont= new CustomFont[2];
	public static CustomFont[] bluetinyfont= new CustomFont[2];
	public static CustomFont[] redtinyfont= new CustomFont[2];
	public static CustomFont[] greentinyfont= new CustomFont[2];
	public static CustomFont[] greytinyfont= new CustomFont[2];
	
	public static CustomFont[] yellowtinyfont= new CustomFont[2];

	public static CustomFont blacknarrowfont;
	public static CustomFont bluenarrowfont;		
	public static CustomFont rednarrowfont;
	public static CustomFont whitenarrowfont;
	
	public static CustomFont nicefont;
	public static CustomFont nicefontw;
 

	public static final void _WARN(String s)
	{
		System.out.println("##########################");
		System.out.println("############### WARNING!! :  "+s);
		System.out.println("##########################");
	}

	/**
	 * Set before any font loads, so a failure partway leaves the remaining fonts null and later
	 * calls do not retry.
	 */
	public static boolean fontsloaded=false;
	
	
    /**
     * Only slot 0 of each tiny-font array is filled, and draw only reads slot 0.
     */
    public static void loadFonts()
    {
     if(fontsloaded)
    	 return;
     
    	fontsloaded=true;
   	 
	 __("fonts:");

	try
	{
	 boolean land=false;
	 
	 int gap=1;

	 whitetinyfont[0]	= CustomFont.getFont(Image.createImage("/font-white-tiny.png"), 8, 0, land, 33, 93, 0, gap, true);
	 
	 blacktinyfont[0]	= CustomFont.getFont(Image.createImage("/font-black-small.png"), 	8,0,land,32,93,0,gap,true);

	 bluetinyfont[0]	= CustomFont.getFont(Image.createImage("/font-blue-small.png"), 	8,0,land,32,93,0,gap,true);

	 redtinyfont[0]		= CustomFont.getFont(Image.createImage("/font-red-small.png"),		8,0,land,32,93,0,gap,true);
	 greentinyfont[0]	= CustomFont.getFont(Image.createImage("/font-green-small.png"),	8,0,land,32,93,0,gap,true);
	 greytinyfont[0]	= CustomFont.getFont(Image.createImage("/font-grey-small.png"), 	8,0,land,32,93,0,gap,true);
	 
	 yellowtinyfont[0]	= CustomFont.getFont(Image.createImage("/font-yellow-small.png"), 	8,0,land,32,93,0,gap,true);
	 
	 __("tiny fonts done");
	 
	 blacknarrowfont	= CustomFont.getFont(Image.createImage("/5x6font_black.png"),	8,0,false,33,94,1,-1, false);
	 __("A");

	 whitenarrowfont	= CustomFont.getFont(Image.createImage("/5x6font_white.png"),	8,0,false,33,94,1,-1, false);
	 __("B");

	 bluenarrowfont		= CustomFont.getFont(Image.createImage("/5x6font_blue.png"),	8,0,false,33,94,1,-1, false);
	 __("C");

	 rednarrowfont		= CustomFont.getFont(Image.createImage("/5x6font_red.png"),		8,0,false,33,94,1,-1, false);
	 __("D");
	 
	 nicefont			= CustomFont.getFont(Image.createImage("/font_grey.png"),		8,0,false,34,93,2,-1, true);
	 __("E");
	 
	 nicefontw			= CustomFont.getFont(Image.createImage("/font_white.png"),		8,0,false,34,93,2,-1, true);	 
	 __("F");
	}
	catch(Exception e)
	{
		__("error loading fonts "+e.getMessage());
	}

	}
	
 
    /**
     * Returns null if the player cannot be made from the resource; the success message still
     * prints in that case.
     */
    public Player getPlayer(String url, String postfix)
	{
		__("makign player from "+url);
		Player p=null;
		try
		{
			// The stream is read from the class path under the given name and handed to the media
			// manager with an audio MIME type such as audio/x-wav.
			InputStream is = getClass().getResourceAsStream(url);
			p= Manager.createPlayer (
					is, "audio/"+postfix
			);
			// Prefetching acquires the media resources now, so a later start in draw begins with
			// less delay.
			p.prefetch();
		}
		catch(IOException ioe)
		{
			__("error makign player "+ioe.getMessage());
		}
		catch(MediaException me)
		{
			__("error makign player ME "+me.getMessage());
		}
		__("player made sucessfully from "+url);
		return p;
	}
    
    /**
     * Returns a new w by h image holding the source stretched to fit; the source image is left
     * unchanged.
     */
    public static Image resizeImage(int w, int h, Image image)
	{
	 Image img2 = Image.createImage(w, h);
	 ImageUtils.StretchCopyImageToImage(image, img2);
	 return img2;
	}
    
  /**
   * Logs each stored injury as name, points and code; restartPhysicsEngine calls it on every reset
   * that clears the score.
   */
  private static void printInjuries()
  {
	    Enumeration e = vOfInjuries.elements();
	    while(e.hasMoreElements())
	    {
			Injury i= (Injury)e.nextElement();
			__(""+i.name+" : "+i.points+" : "+i.code);
	    }
   }
}
