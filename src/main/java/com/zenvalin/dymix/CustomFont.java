package com.zenvalin.dymix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font of the stairs game. The image is one row of charCount cells holding the glyphs of
 * firstChar, firstChar+1, ...; each cell is (image width / charCount) pixels wide and as tall as
 * the image, and its last 'separator' columns (0, 1 or 2 in the game's fonts) are spacing of the
 * strip, not part of the glyph. Drawn glyphs are 'gap' pixels apart (-1 lets neighbours share a
 * column). A proportional font advances each glyph up to its last opaque column; a fixed one by
 * the whole glyph width, as do a blank glyph and a character outside the strip. The size, style
 * and landscape arguments are not read: the game passes 8, plain and false.
 */
public class CustomFont
{
	private Image image;
	private int firstChar;
	/** Cell pitch in the strip, glyph width and height, in pixels. */
	private int pitch, glyphWidth, height;
	private int gap;
	/** Width of each glyph in the strip. */
	private int widths[];

	public static CustomFont getFont( Image pImage, int pSize, int pStyle, boolean pLandscape,
			int pFirstChar, int pCharCount, int pSeparator, int pGap, boolean pProportional )
	{
		CustomFont f = new CustomFont();
		f.image = pImage;
		f.firstChar = pFirstChar;
		f.gap = pGap;
		// Integer division, so columns left over at the right of the strip are never read.
		f.pitch = pImage.getWidth() / pCharCount;
		f.glyphWidth = f.pitch - pSeparator;
		f.height = pImage.getHeight();
		f.widths = new int[pCharCount];

		int rgb[] = new int[f.glyphWidth * f.height];
		for (int c = 0; c < pCharCount; c++)
		{
			f.widths[c] = f.glyphWidth;
			if (pProportional)
			{
				// Reads only the glyph's columns, not the separator, into a buffer reused for
				// every character.
				pImage.getRGB( rgb, 0, f.glyphWidth, c * f.pitch, 0, f.glyphWidth, f.height );
				int w = 0;
				// w is one past the rightmost column with any alpha: opaque pixels only in columns
				// 0 to 4 give 5.
				for (int i = 0; i < rgb.length; i++)
					if ((rgb[i] >>> 24) != 0 && i % f.glyphWidth >= w)
						w = i % f.glyphWidth + 1;
				if (w > 0)
					f.widths[c] = w;
			}
		}
		return f;
	}

	/**
	 * Draws pText at (x, y); the anchor may hold HCENTER and VCENTER, else it is LEFT|TOP.
	 */
	public void drawString( Graphics g, String pText, int x, int y, int pAnchor )
	{
		if ((pAnchor & Graphics.HCENTER) != 0)
		{
			// Starting at -gap gives n glyphs n - 1 gaps: widths 5 and 6 with gap 1 give 12.
			int w = -gap;
			for (int i = 0; i < pText.length(); i++)
				w += advance( pText.charAt( i ) ) + gap;
			x -= w >> 1;
		}
		if ((pAnchor & Graphics.VCENTER) != 0)
			y -= height >> 1;

		for (int i = 0; i < pText.length(); i++)
		{
			int c = pText.charAt( i ) - firstChar;
			// A character outside the strip draws nothing but still advances by glyphWidth.
			if (c >= 0 && c < widths.length)
				g.drawRegion( image, c * pitch, 0, widths[c], height, Sprite.TRANS_NONE, x, y,
						Graphics.LEFT | Graphics.TOP );
			x += advance( pText.charAt( i ) ) + gap;
		}
	}

	private int advance( char pChar )
	{
		int c = pChar - firstChar;
		return c >= 0 && c < widths.length ? widths[c] : glyphWidth;
	}
}
