package com.zenvalin.demo.framework;

import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless default device (set up as
 * org.microemu.app.Headless does) and drives it as a user would. The test's own thread stands in
 * for the Screen's thread, so frames run only when a test asks for them.
 *
 *   static Main start()                          a new Main, started as the host starts it; its List shows
 *   static Demo open(Main main, Class demoClass) chooses that demo in the List and starts it (Start),
 *                                                Main.random seeded alike each time
 *   static void frames(Main main, int n)         n frames through Screen.frame(): logic, then paint
 *   static void press(Main main, int gameAction) Screen.keyPressed(getKeyCode(gameAction)), e.g. Canvas.FIRE
 *   static void release(Main main, int gameAction)
 *   static void key(Main main, int keyCode)      presses and releases a key code, e.g. Canvas.KEY_NUM0
 *   static void restart(Main main), quit(Main main)  the Screen's Restart and Quit commands
 *   static Displayable current(Main main)        what the display shows
 * Paint runs on the host's event thread: a draw that throws is printed there, not thrown here.
 */
public class Host
{
	/**
	 * One emulator is kept for the whole JVM and built once. Each start only starts a new MIDlet
	 * in it.
	 */
	private static Common emulator;

	public static Main start()
	{
		if (emulator == null)
		{
			emulator = new Common(new EmulatorContext()
			{
				private DisplayComponent displayComponent = new NoUiDisplayComponent();
				private InputMethod inputMethod = new J2SEInputMethod();
				private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				private FontManager fontManager = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() { return displayComponent; }
				public InputMethod getDeviceInputMethod() { return inputMethod; }
				public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
				public FontManager getDeviceFontManager() { return fontManager; }
				// Resources come from whichever MIDlet is running when they are asked for.
				public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			});
			ArrayList args = new ArrayList();
			// Record stores live in memory only, so nothing one run saves carries into the next.
			args.add("--rms");
			args.add("memory");
			// Main is loaded through the test's own class loader. Otherwise the cast below, and
			// the tests' reads of Main's statics, would meet a different copy of the class.
			args.add("--usesystemclassloader");
			args.add(Main.class.getName());
			emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		// Every call starts a fresh Main, even though the emulator is reused.
		emulator.initMIDlet(true);
		// When Main fails to start, the host prints why and runs its own launcher instead.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Main))
			throw new AssertionError("Main did not start: see the host's error above");
		Main main = (Main)MIDletBridge.getCurrentMIDlet();
		settle(main, main.list);
		return main;
	}

	public static Demo open(Main main, Class demoClass)
	{
		// demoClass must be the class of one of main.demos. Otherwise the search runs past the end
		// of the array.
		int i = 0;
		while (main.demos[i].getClass() != demoClass) i++;
		main.list.setSelectedIndex(i, true);
		main.commandAction(List.SELECT_COMMAND, main.list);
		// Choosing a demo shows its info screen first. Start is offered from there.
		settle(main, main.info);
		main.screen.thread = Thread.currentThread();
		// The same random placements every run, so a demo's outcome does not hang on its luck.
		try
		{
			// randomizer is a private static, so it is reached by reflection. It is reseeded just
			// before Start, so the demo's setup draws the same numbers every run.
			java.lang.reflect.Field f = Main.class.getDeclaredField("randomizer");
			f.setAccessible(true);
			((java.util.Random)f.get(null)).setSeed(1);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		main.commandAction(main.start, main.info);
		settle(main, main.screen);
		return main.demos[i];
	}

	public static void frames(Main main, int n)
	{
		for (int i = 0; i < n; i++) main.screen.frame();
	}

	public static void press(Main main, int gameAction)
	{
		main.screen.keyPressed(main.screen.getKeyCode(gameAction));
	}

	public static void release(Main main, int gameAction)
	{
		main.screen.keyReleased(main.screen.getKeyCode(gameAction));
	}

	public static void key(Main main, int keyCode)
	{
		main.screen.keyPressed(keyCode);
		main.screen.keyReleased(keyCode);
	}

	public static void restart(Main main)
	{
		// Restart keeps the same screen shown, so there is nothing to wait for.
		main.commandAction(main.screen.restartCommand, main.screen);
	}

	public static void quit(Main main)
	{
		main.commandAction(main.screen.quitCommand, main.screen);
		settle(main, main.list);
	}

	public static Displayable current(Main main)
	{
		return Display.getDisplay(main).getCurrent();
	}

	/**
	 * Waits until the display shows d and every event queued before has run: MicroEmulator
	 * switches displayables and sends showNotify/hideNotify on its event thread.
	 */
	private static void settle(Main main, Displayable d)
	{
		Display display = Display.getDisplay(main);
		final boolean[] done = new boolean[1];
		try
		{
			// Polls every 10 ms and gives up after about 5 s.
			for (int t = 0; display.getCurrent() != d; t++)
			{
				if (t > 500) throw new AssertionError("not shown: " + d);
				Thread.sleep(10);
			}
			// A callSerially runnable runs after every event already queued, so once it has run,
			// the switch and its notifications are done.
			display.callSerially(new Runnable()
			{
				public void run() { synchronized (done) { done[0] = true; done.notify(); } }
			});
			// The flag covers a runnable that finishes before the wait begins. The wait lasts at
			// most 5 s.
			synchronized (done) { if (!done[0]) done.wait(5000); }
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}
}
