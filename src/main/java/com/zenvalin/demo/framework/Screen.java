package com.zenvalin.demo.framework;

import com.zenvalin.dymix.ImageUtils;
import com.zenvalin.dymix.MathUtils;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Canvas that every demo draws on. While it is shown, a thread of its own runs the current
 * demo one frame at a time (frame()); paint draws it. It also loads the demos' images: image n is
 * the resource "/n.png", and the sprite helpers turn a run of consecutive images into all the
 * directions of a sprite.
 */
public class Screen extends Canvas implements Runnable
{
	/**
	 * Static and set by the constructor, so they hold their values only once a Screen exists.
	 */
	public static int screenWidth, screenHeight, screenMidWidth, screenMidHeight;
	/** The screen in world units: { minX, minY, maxX, maxY }. */
	public int[] screenBox;

	private static final int FRAME_TIME = 40; // ms

	/** The quarter turns, clockwise on screen as the angles go. */
	private static final int[] ROTATIONS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };

	// The host puts STOP on the left softkey and SCREEN on the right, where DemoJoints5's text
	// says they are.
	Command restartCommand = new Command("Restart", Command.STOP, 1);
	Command quitCommand = new Command("Quit", Command.SCREEN, 1);

	/** The thread that runs the frames; null stops it. */
	Thread thread;
	private Demo demo;
	private Main main;
	/**
	 * Cache of getImage: n must be 0 to 255.
	 */
	private Image[] images = new Image[256];

	Screen(Main pMain)
	{
		main = pMain;
		screenWidth = getWidth();
		screenHeight = getHeight();
		screenMidWidth = screenWidth >> 1;
		screenMidHeight = screenHeight >> 1;
		screenBox = new int[] { 0, 0, screenWidth << 10, screenHeight << 10 };
		addCommand(restartCommand);
		addCommand(quitCommand);
		setCommandListener(pMain);
	}

	/**
	 * Starts pDemo afresh and shows it.
	 */
	void start(Demo pDemo)
	{
		demo = pDemo;
		// Flags left by a pause or a pending restart would otherwise hold or reset the new demo at
		// once.
		Main.pause = Main.freezelogic = Main.restart = false;
		try
		{
			demo.init();
		}
		catch (PhysicsException e)
		{
			e.printStackTrace();
		}
		Display.getDisplay(main).setCurrent(this);
	}

	/**
	 * Stops the frames and cleans the demo up (Quit).
	 */
	synchronized void stop()
	{
		// Nulling the thread ends run's loop. Since stop is synchronized, it waits for a frame in
		// progress before cleanUp.
		thread = null;
		try
		{
			demo.cleanUp();
		}
		catch (PhysicsException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One frame: a pending restart, the logic unless paused or frozen, then the picture.
	 */
	void frame()
	{
		synchronized (this)
		{
			// A thread left over from an earlier show returns here, so only the newest one steps
			// the demo.
			if (thread != Thread.currentThread())
				return;
			try
			{
				if (Main.restart)
				{
					Main.restart = false;
					demo.cleanUp();
					demo.init();
				}
				if (!Main.pause && !Main.freezelogic)
				{
					demo.tick();
					// The demo acts on the keys before the step, and postTick sees the world after
					// it.
					demo.world.tick();
					demo.postTick();
				}
			}
			catch (PhysicsException e)
			{
				e.printStackTrace();
			}
		}
		// Outside the lock because serviceRepaints waits for paint, which takes the same lock on
		// the UI thread.
		repaint();
		serviceRepaints();
	}

	public void run()
	{
		while (thread == Thread.currentThread())
		{
			long start = System.currentTimeMillis();
			frame();
			// A 15 ms frame sleeps 25 ms; a frame over 40 ms still sleeps 1 ms.
			long wait = FRAME_TIME - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected synchronized void paint(Graphics g)
	{
		// A repaint asked for before Quit may arrive after the demo has been cleaned up.
		if (thread != null)
			demo.draw(g);
	}

	protected void showNotify()
	{
		// showNotify may come again while a thread runs; only one is started.
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	protected void hideNotify()
	{
		// Hiding pauses the demo. start clears the pause; otherwise the next key does.
		thread = null;
		Main.pause = true;
	}

	/**
	 * Keys go to the demo; while paused, a key only ends the pause.
	 */
	protected void keyPressed(int keyCode)
	{
		// The key that ends the pause is not given to the demo. Its release still is, which only
		// clears a flag.
		if (Main.pause)
			Main.pause = false;
		else
			demo.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		demo.keyReleased(keyCode);
	}

	public Image getImage(int n)
	{
		if (images[n] == null)
			images[n] = ImageUtils.LoadImage2("/" + n + ".png");
		return images[n];
	}

	/**
	 * 12 directions from images n..n+2, which show the sprite at 0, 30 and 60 degrees.
	 */
	public Image[] createRotatedImage(int n)
	{
		return createRotated(n, 3);
	}

	/**
	 * 32 directions from images n..n+7, which show the sprite from 0 to 78.75 degrees in steps of
	 * 11.25.
	 */
	public Image[] createRotatedImage3(int n)
	{
		return createRotated(n, 8);
	}

	private Image[] createRotated(int n, int pPerQuarter)
	{
		// Index q * pPerQuarter + i is image n + i turned by q quarters: in createRotatedImage,
		// index 4 is image n + 1 turned 90.
		Image[] imgs = new Image[pPerQuarter * 4];
		for (int q = 0; q < 4; q++)
			for (int i = 0; i < pPerQuarter; i++)
				imgs[q * pPerQuarter + i] = transform(getImage(n + i), ROTATIONS[q]);
		return imgs;
	}

	/**
	 * 36 directions from images n..n+9, which show a sprite symmetric about its heading at 0 to
	 * 90 degrees in steps of 10; the other quarters are its mirror images.
	 */
	public Image[] createMirroredImage(int n)
	{
		Image[] imgs = new Image[36];
		// Each quarter takes nine of the ten images. The second and fourth run backwards, so index
		// 10 is image n + 8 mirrored.
		for (int i = 0; i < 9; i++)
		{
			imgs[i] = getImage(n + i);
			imgs[9 + i] = transform(getImage(n + 9 - i), Sprite.TRANS_MIRROR);
			imgs[18 + i] = transform(getImage(n + i), Sprite.TRANS_ROT180);
			imgs[27 + i] = transform(getImage(n + 9 - i), Sprite.TRANS_MIRROR_ROT180);
		}
		return imgs;
	}

	/**
	 * The 13 animation frames n..n+12, then their mirrored (facing left) copies.
	 */
	public Image[] createMirroredImage2(int n)
	{
		Image[] imgs = new Image[26];
		for (int i = 0; i < 13; i++)
		{
			imgs[i] = getImage(n + i);
			imgs[13 + i] = transform(getImage(n + i), Sprite.TRANS_MIRROR);
		}
		return imgs;
	}

	private static Image transform(Image pImage, int pTransform)
	{
		return Image.createImage(pImage, 0, 0, pImage.getWidth(), pImage.getHeight(), pTransform);
	}

	/**
	 * Draws the direction nearest pAngle (radians << 20) centred on pPosPx.
	 */
	public void drawRotatedImage(Graphics g, Image[] imgs, Vector2 pPosPx, int pAngle)
	{
		// Rounds to the nearest direction. In degrees with 12 directions, 20 gives (240 + 180) /
		// 360 = 1 and 14 gives 0. The % turns a count equal to the length back to 0.
		int i = (int)(((long)MathUtils.wrapAngle(pAngle) * imgs.length + MathUtils.PI) / MathUtils.TWO_PI) % imgs.length;
		g.drawImage(imgs[i], pPosPx.x, pPosPx.y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void drawRotatedImage3(Graphics g, Image[] imgs, Vector2 pPosPx, int pAngle)
	{
		drawRotatedImage(g, imgs, pPosPx, pAngle);
	}

	public void drawMirroredImage(Graphics g, Image[] imgs, Vector2 pPosPx, int pAngle)
	{
		drawRotatedImage(g, imgs, pPosPx, pAngle);
	}

	public void drawMirroredImage2(Graphics g, Image[] imgs, int x, int y, int frame)
	{
		// Frames 13 to 25 are the mirrored copies of 0 to 12.
		g.drawImage(imgs[frame], x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
