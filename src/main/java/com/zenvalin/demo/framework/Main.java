package com.zenvalin.demo.framework;

import com.zenvalin.demo.asteroids.DemoAsteroids;
import com.zenvalin.demo.basic.DemoBasic;
import com.zenvalin.demo.cars.DemoCars;
import com.zenvalin.demo.friction.DemoFriction;
import com.zenvalin.demo.joints.DemoJoints1;
import com.zenvalin.demo.joints.DemoJoints2;
import com.zenvalin.demo.joints.DemoJoints3;
import com.zenvalin.demo.joints.DemoJoints4;
import com.zenvalin.demo.joints.DemoJoints5;
import com.zenvalin.demo.jump.DemoJump;
import com.zenvalin.demo.segments.DemoSegments;
import com.zenvalin.demo.test.DemoTest;
import com.zenvalin.dymix.DynamicWorld;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: a List of the demos. Choosing one shows its text; Start runs it on the Screen, and
 * the Screen's Quit comes back to the List.
 */
public class Main extends MIDlet implements CommandListener
{
	/** Set while the program is hidden or paused, cleared by the next key: no logic runs. */
	public static boolean pause;
	/** Set by a demo to hold its logic while it still draws. */
	public static boolean freezelogic;
	/** Set to have the Screen clean the demo up and init it again before the next frame. */
	public static boolean restart;
	/** The stairs game's story, in lines that fit the screen, and its credits. */
	public static String[] storywrapped;
	public static String[] credits = { "Broken Back", "DyMiX", "(C) EXAMPLE GAMES 2008" };

	private static final Random randomizer = new Random();

	Screen screen;
	Demo[] demos;
	List list = new List("DyMiX", List.IMPLICIT);
	/** The chosen demo's text. */
	Form info;
	Command start = new Command("Start", Command.OK, 1);
	Command back = new Command("Back", Command.BACK, 1);
	private Command exit = new Command("Exit", Command.EXIT, 1);
	private Demo chosen;

	public Main()
	{
		screen = new Screen(this);
		DynamicWorld world = new DynamicWorld();
		// Kept apart from the list because its text also becomes storywrapped below. All demos
		// share one world and one Screen.
		Demo game = new DemoJoints5(world, this, screen);
		demos = new Demo[] {
			new DemoBasic(world, this, screen), new DemoAsteroids(world, this, screen), new DemoCars(world, this, screen),
			new DemoFriction(world, this, screen), new DemoJoints1(world, this, screen), new DemoJoints2(world, this, screen),
			new DemoJoints3(world, this, screen), new DemoJoints4(world, this, screen), game,
			new DemoJump(world, this, screen), new DemoSegments(world, this, screen), new DemoTest(world, this, screen) };
		for (int i = 0; i < demos.length; i++)
		{
			// "com.zenvalin.demo.basic.DemoBasic" is listed as "Basic".
			String name = demos[i].getClass().getName();
			// Skipping five characters drops the dot and "Demo", so every demo class name must
			// start with "Demo".
			list.append(name.substring(name.lastIndexOf('.') + 5), null);
		}
		list.addCommand(exit);
		list.setCommandListener(this);
		storywrapped = wrap(game.getText(), Font.getDefaultFont(), Screen.screenWidth - 8);
	}

	protected void startApp()
	{
		// startApp runs again after each pause. The List is set only the first time, so resuming
		// keeps the current screen.
		if (Display.getDisplay(this).getCurrent() == null)
			Display.getDisplay(this).setCurrent(list);
	}

	protected void pauseApp()
	{
		pause = true;
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == List.SELECT_COMMAND)
		{
			// The List was filled in the order of demos, so its index is the demo's.
			chosen = demos[list.getSelectedIndex()];
			info = new Form(list.getString(list.getSelectedIndex()));
			// '~' marks a line break in the demos' texts.
			info.append(chosen.getText().replace('~', '\n'));
			info.addCommand(start);
			info.addCommand(back);
			info.setCommandListener(this);
			Display.getDisplay(this).setCurrent(info);
		}
		else if (c == start)
			screen.start(chosen);
		else if (c == screen.restartCommand)
			restart = true;
		else if (c == screen.quitCommand)
		{
			screen.stop();
			Display.getDisplay(this).setCurrent(list);
		}
		else if (c == back)
			Display.getDisplay(this).setCurrent(list);
		else if (c == exit)
			notifyDestroyed();
	}

	/**
	 * A random int from min to max, both included.
	 */
	public static int random(int min, int max)
	{
		// min must not exceed max, or nextInt gets a non-positive bound and throws. random(1, 6)
		// gives 1 to 6.
		return min + randomizer.nextInt(max - min + 1);
	}

	/**
	 * Breaks pText into lines no wider than pWidth in pFont, at spaces and at each '~'.
	 */
	private static String[] wrap(String pText, Font pFont, int pWidth)
	{
		Vector lines = new Vector();
		String line = "";
		// Going up to the length lets the last word be handled: empty text gives one empty line,
		// and a trailing '~' gives an empty last line.
		for (int i = 0; i <= pText.length(); )
		{
			int j = i;
			while (j < pText.length() && pText.charAt(j) != ' ' && pText.charAt(j) != '~')
				j++;
			String word = pText.substring(i, j);
			// A word wider than pWidth is not broken; it gets a line of its own.
			if (line.length() > 0 && pFont.stringWidth(line + " " + word) > pWidth)
			{
				lines.addElement(line);
				line = word;
			}
			else
				line = line.length() > 0 ? line + " " + word : word;
			// '~' ends the line however short it is, so "~~" leaves an empty line.
			if (j == pText.length() || pText.charAt(j) == '~')
			{
				lines.addElement(line);
				line = "";
			}
			i = j + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
