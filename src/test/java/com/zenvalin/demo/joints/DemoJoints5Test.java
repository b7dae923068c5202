package com.zenvalin.demo.joints;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Host;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Injury;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

/**
 * The stairs game played from the menu: attract mode, start, firing, scoring, the score board.
 */
public class DemoJoints5Test
{
	Main main;
	DemoJoints5 game;

	@Before
	public void openTheGame()
	{
		// The game keeps its state in statics: put back what a fresh program has.
		DemoJoints5.DEMO = DemoJoints5.notStarted = DemoJoints5.demoHit = true;
		DemoJoints5.showInjuries = DemoJoints5.prodderImpact = DemoJoints5.negativeTimeBonus = DemoJoints5.restarted = false;
		DemoJoints5.INITIALTIME = DemoJoints5.TIME = 0;
		DemoJoints5.vOfInjuries.removeAllElements();
		DynamicWorld.SCORE = 0;
		main = Host.start();
		game = (DemoJoints5)Host.open(main, DemoJoints5.class);
	}

	private boolean figureMoves()
	{
		// The figure counts as still only while every one of its bodies is asleep.
		for (int i = 0; i < game.world._dynamicObjects_len; i++)
			if (!game.world._dynamicObjects[i].isAsleep())
				return true;
		return false;
	}

	@Test
	public void theAttractModePushesTheFigureOnce()
	{
		assertFalse(figureMoves());
		Host.frames(main, 1);
		assertFalse(DemoJoints5.demoHit);
		assertTrue(figureMoves());
		assertEquals(27104, game.aimPoint.y);
	}

	/**
	 * Frames while the title loop stays in one phase, at most maxFrames: title or play (false,
	 * false), story (true, false), credits (false, true). Returns how often the engine restarted.
	 */
	private int framesWhile(boolean story, boolean credits, int maxFrames)
	{
		// The loop stops at the first frame where the phase no longer matches, or after maxFrames.
		int restarts = 0;
		// The title keeps storytime set under the credits.
		for (int i = 0; i < maxFrames && (game.storytime && !game.creditmode) == story && game.creditmode == credits; i++)
		{
			Object body = game.world._dynamicObjects[0];
			Host.frames(main, 1);
			// A restart replaces the bodies, so a new first body marks one.
			if (game.world._dynamicObjects[0] != body) restarts++;
		}
		return restarts;
	}

	@Test
	public void theTitleLoopRunsTheStoryAndCreditsAndComesBackToPushTheFigureAgain()
	{
		// Twice, so that coming back from the credits is shown to start the same cycle again.
		for (int loop = 0; loop < 2; loop++)
		{
			// 30 s on the title, then it slides out and the story crawls with the figure pushed
			// once more behind it.
			game.splashHasBeenOnFor -= 30000;
			framesWhile(false, false, 100);
			// The story phase restarts the engine exactly once, for its own push of the figure.
			assertEquals(1, framesWhile(true, false, 500));
			framesWhile(false, true, 500);
			assertFalse(game.storytime || game.creditmode);
			Host.frames(main, 1);
			assertTrue(DemoJoints5.DEMO);
			assertFalse(DemoJoints5.demoHit);
			assertTrue(figureMoves());
		}
	}

	@Test
	public void fireDuringTheStoryStartsACleanRound()
	{
		game.splashHasBeenOnFor -= 30000;
		framesWhile(false, false, 100);
		// 200 frames land in the middle of the story.
		Host.frames(main, 200);
		assertTrue(game.storytime);
		Host.press(main, Canvas.FIRE);
		Host.release(main, Canvas.FIRE);
		assertFalse(DemoJoints5.notStarted);
		assertFalse(DemoJoints5.DEMO);
		assertEquals(0, DemoJoints5.vOfInjuries.size());
		// Play, and only play, runs from then on: the engine restarts once for it.
		assertEquals(1, framesWhile(false, false, 500));
		assertFalse(game.storytime || game.creditmode || game.newphase);
		assertFalse(DemoJoints5.DEMO);
	}

	@Test
	public void fireStartsPlayAndUpAndDownSteerTheAimingSpot()
	{
		Host.press(main, Canvas.FIRE);
		assertFalse(DemoJoints5.notStarted);
		assertFalse(DemoJoints5.DEMO);
		Host.frames(main, 1);
		// The start press restarted the figure and was not fired at it.
		assertFalse(game.firePressed);
		assertFalse(figureMoves());
		int y = game.aimPoint.y;
		Host.frames(main, 1);
		assertEquals(y - 1000, game.aimPoint.y);

		// A tap of DOWN turns the spot's drift to +1000 a frame: from y - 1000, three frames reach
		// y + 2000. A tap of UP turns it back to -1000: three frames return it to y - 1000.
		Host.press(main, Canvas.DOWN);
		Host.release(main, Canvas.DOWN);
		Host.frames(main, 3);
		assertEquals(y + 2000, game.aimPoint.y);
		Host.press(main, Canvas.UP);
		Host.release(main, Canvas.UP);
		Host.frames(main, 3);
		assertEquals(y - 1000, game.aimPoint.y);
	}

	@Test
	public void eachPauseFirstShowsPaused()
	{
		// Pauses the game the way the host would.
		MIDletBridge.getMIDletAccess(main).pauseApp();
		Host.frames(main, 110);
		// 110 frames carry the pause counter past PAUSETIMER.
		assertTrue(game.pauseCounter > game.PAUSETIMER);
		// A key resumes play. A second pause then starts the counter again from 1.
		Host.key(main, Canvas.KEY_NUM1);
		Host.frames(main, 1);
		MIDletBridge.getMIDletAccess(main).pauseApp();
		Host.frames(main, 1);
		assertEquals(1, game.pauseCounter);
	}

	@Test
	public void eachRoundIsScoredAndItsOwnScoreBoardShowsAfter20sUntilAKeySkipsIt()
	{
		// The attract mode's push injures the figure too, before the round starts.
		Host.frames(main, 60);
		// The attract mode's injuries are cleared by the start press below.
		assertTrue(DemoJoints5.vOfInjuries.size() > 0);
		Host.press(main, Canvas.FIRE);
		Host.release(main, Canvas.FIRE);
		assertEquals(0, DemoJoints5.vOfInjuries.size());
		java.util.Vector round1 = playARound();

		// A key skips the board and unfreezes the logic.
		Host.key(main, Canvas.KEY_NUM1);
		assertFalse(DemoJoints5.showInjuries);
		assertFalse(Main.freezelogic);
		java.util.Vector round2 = playARound();
		// round1 is a copy taken before the next round cleared the list. So this checks that no
		// injury from the first round is listed again.
		for (int i = 0; i < round2.size(); i++)
			assertFalse(round1.contains(round2.elementAt(i)));
	}

	/** Fires until the figure is hit, lets it fall, ends the round: the board lists its injuries. */
	private java.util.Vector playARound()
	{
		Host.frames(main, 1);
		// Fires once a frame, for at most 150 frames, until the prodder hits.
		for (int i = 0; i < 150 && !DemoJoints5.prodderImpact; i++)
		{
			Host.press(main, Canvas.FIRE);
			Host.frames(main, 1);
			Host.release(main, Canvas.FIRE);
		}
		assertTrue(figureMoves());
		Host.frames(main, 60);
		int score = DynamicWorld.SCORE;
		int injuries = DemoJoints5.vOfInjuries.size();
		assertTrue(score > 0);
		assertTrue(injuries > 0);

		// Backdating the round's start by 60 s ends it. The board must then show within 30 frames.
		DemoJoints5.INITIALTIME -= 60000;
		for (int i = 0; i < 30 && !DemoJoints5.showInjuries; i++)
			Host.frames(main, 1);
		assertTrue(DemoJoints5.showInjuries);
		assertTrue(Main.freezelogic);
		Injury first = (Injury)DemoJoints5.vOfInjuries.elementAt(0);
		// On the board, the first injury is row 2 and the total is four rows past the injury
		// count.
		assertEquals(first.name + " : " + first.points + " : " + first.code, game.injuriesArray[2]);
		assertEquals("TOTAL SCORE: " + DemoJoints5.OVERALLSCORE, game.injuriesArray[injuries + 4]);
		assertTrue(Integer.parseInt(DemoJoints5.OVERALLSCORE) >= score);
		// Showing the board moves the round's score into OVERALLSCORE and clears SCORE.
		assertEquals(0, DynamicWorld.SCORE);
		return new java.util.Vector(DemoJoints5.vOfInjuries);
	}

	@Test
	public void injuryChooserScoresTheSpeedClassesAndTheBonuses()
	{
		// {speed, class}: the larger velocity component counts; both negative is a rebound.
		int[][] classes = { {-5, DemoJoints5.SPEED_REBOUND}, {500, DemoJoints5.SPEED_SLOW}, {501, DemoJoints5.SPEED_MEDIUM},
				{2000, DemoJoints5.SPEED_FAST}, {3000, DemoJoints5.SPEED_VFAST}, {4000, DemoJoints5.SPEED_INSANE} };
		for (int i = 0; i < classes.length; i++)
		{
			// The first velocity component is -7. So only -5 makes both components negative. A leg
			// with no bonus flags scores the speed itself and has no icon.
			Injury leg = DemoJoints5.injuryChooser(DemoJoints5.BODYPART_LEG, -7, classes[i][0], 0, 0);
			assertEquals(classes[i][1], DemoJoints5.tempSpeed);
			assertEquals(classes[i][0], leg.points);
			assertNull(leg.icon);
		}
		// 2500 is the larger component and counts; the arm doubles it to 5000. Without the bonus
		// flags the code is empty.
		Injury arm = DemoJoints5.injuryChooser(DemoJoints5.BODYPART_ARM, 2500, 300, 0, 0);
		assertEquals(5000, arm.points);
		assertEquals("", arm.code);

		DemoJoints5.prodderImpact = DemoJoints5.negativeTimeBonus = true;
		Injury head = DemoJoints5.injuryChooser(DemoJoints5.BODYPART_HEAD, 0, 4500, 0, 0);
		assertEquals(DemoJoints5.SPEED_BOOM, DemoJoints5.tempSpeed);
		// 4 x 4500 + 30000 + 10000 = 58000, then a third more: 58000 + 19333 = 77333.
		int points = 4 * 4500 + 30000 + 10000;
		assertEquals(points + points / 3, head.points);
		assertEquals("P/N/X/", head.code);
		assertNotNull(head.icon);
	}

	@Test
	public void hitWallYFollowsASingleContact() throws Exception
	{
		DynamicWorld world = new DynamicWorld();
		world.init(DynamicWorld.BP_BRUTEFORCE, -1, -1, -1);
		world.initBruteForce(1, 1, 0);
		world.setGravity(new Vector2(0, 100000));
		StaticObject floor = new StaticObject();
		floor.initBody(world, new CollisionProxy(new Vector2[] {new Vector2(-100, 0).shiftLeft(), new Vector2(100, 0).shiftLeft()}, false));
		floor.spawnBody(new Vector2(100, 100).shiftLeft(), 0);
		// A box standing on one corner touches the floor at one point.
		DynamicObject box = new DynamicObject();
		box.initBody(world, new CollisionProxy(Demo.createBox(10), true));
		box.spawnBody(new Vector2(100, 80).shiftLeft(), MathUtils.PI / 4);
		// -1 means no contact recorded yet. The loop stops at the first contact.
		DynamicWorld.hitWallX = DynamicWorld.hitWallY = -1;
		for (int i = 0; i < 100 && DynamicWorld.hitWallX == -1; i++)
			world.tick();
		assertEquals(100, DynamicWorld.hitWallX, 2);
		assertEquals(100, DynamicWorld.hitWallY, 2);
	}
}
