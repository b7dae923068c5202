package com.zenvalin.dymix;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenvalin.demo.framework.Host;

/** Width and anchoring of strings drawn with a CustomFont, and images resized by ImageUtils. */
public class CustomFontTest
{
	@BeforeClass
	public static void device()
	{
		Host.start();
	}

	/**
	 * A strip of 'A', 'B', 'C' in cells 5 px wide with 1 separator column, 6 px high: A fills its
	 * 4 glyph columns, B its first 2, C is blank.
	 */
	static CustomFont font( boolean pProportional )
	{
		// 15 x 6 pixels: three cells of 5. Columns 0-3 are A, 4 is the separator, 5-6 are B, and
		// 10-14 (C) stay blank.
		int[] argb = new int[15 * 6];
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 15; x++)
				argb[y * 15 + x] = x < 4 || x == 5 || x == 6 ? 0xffff0000 : 0;
		return CustomFont.getFont( Image.createRGBImage( argb, 15, 6, true ), 8, 0, false, 'A', 3, 1, 1, pProportional );
	}

	/** Draws pText on a black 30 x 16 image and returns its row y: '#' where it was painted. */
	static String row( CustomFont f, String pText, int x, int y, int pAnchor, int pRow )
	{
		Image img = Image.createImage( 30, 16 );
		Graphics g = img.getGraphics();
		g.setColor( 0 );
		g.fillRect( 0, 0, 30, 16 );
		f.drawString( g, pText, x, y, pAnchor );
		int[] rgb = new int[30];
		img.getRGB( rgb, 0, 30, 0, pRow, 30, 1 );
		StringBuffer s = new StringBuffer();
		// Any colour counts as painted; only alpha is dropped.
		for (int i = 0; i < 30; i++)
			s.append( (rgb[i] & 0xffffff) != 0 ? '#' : '.' );
		return s.toString();
	}

	@Test
	public void glyphsAdvanceByTheirWidthAndTheGapAndAnchorsCentre()
	{
		// A proportional font advances by glyph width plus one gap. A fixed font always advances
		// 5.
		CustomFont prop = font( true );
		// A, then B of width 2, then a character outside the strip and C, both as blank as A is wide.
		assertEquals( "..####.##...........####......", row( prop, "AB CA", 2, 3, Graphics.LEFT | Graphics.TOP, 3 ) );
		// Row 2 lies above the top at 3. Row 8 is the last of the six glyph rows, 3 to 8.
		assertEquals( "..............................", row( prop, "AB CA", 2, 3, Graphics.LEFT | Graphics.TOP, 2 ) );
		assertEquals( "..####.##...........####......", row( prop, "AB CA", 2, 3, Graphics.LEFT | Graphics.TOP, 8 ) );
		// "AB" is 7 px wide and 6 high around (20, 10).
		assertEquals( ".................####.##......", row( prop, "AB", 20, 10, Graphics.HCENTER | Graphics.VCENTER, 7 ) );
		assertEquals( "..............................", row( prop, "AB", 20, 10, Graphics.HCENTER | Graphics.VCENTER, 6 ) );
		// A fixed-width font gives B its whole cell.
		assertEquals( "..####.##...####..............", row( font( false ), "ABA", 2, 3, Graphics.LEFT | Graphics.TOP, 3 ) );
	}

	@Test
	public void resizeImageScalesAndFades()
	{
		int[] white = new int[4 * 2];
		for (int i = 0; i < white.length; i++)
			white[i] = 0xffffffff;
		Image img = ImageUtils.resizeImage( Image.createRGBImage( white, 4, 2, false ), 2, 1, 50 );
		assertEquals( 2, img.getWidth() );
		int[] rgb = new int[2];
		// A fade of 50 gives alpha 0x80 and leaves the colour white.
		img.getRGB( rgb, 0, 2, 0, 0, 2, 1 );
		// Half transparent: alpha 128.
		assertEquals( 0x80ffffff, rgb[0] );
		assertEquals( 0x80ffffff, rgb[1] );
	}
}
