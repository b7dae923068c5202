/*
 * Scales MIDP images by reading their pixels into ARGB int arrays with getRGB, resampling those
 * arrays in memory and writing the result back, plus helpers that pack and unpack 24-bit RGB
 * values. Nearest-neighbour scaling goes through SoftStretch, which picks source rows with a 16.16
 * fixed-point step and passes each row to copy_row4 to stretch it horizontally the same way.
 * StretchCopyImageToImage and DrawStretched wrap that for an image target or a Graphics target.
 * resizeImage instead blends four neighbouring pixels with weights in thousandths and returns a
 * new alpha-enabled image.
 */
package com.zenvalin.dymix;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageUtils 
{
	public static int RGB_MAKE( int r, int g, int b )
	{
		// Inputs are not masked, so each component must already be 0–255 or it spills into the
		// next channel.
		return ( (r << 16) | (g << 8 ) | b );
	}
	
	public static int RGB_GETRED( int rgb )
	{
		// Masking with 0xFF drops any alpha byte held above bit 23.
		return ((rgb>>16)&0xFF);
	}
	
	public static int RGB_GETGREEN( int rgb )
	{
		return ((rgb>>8)&0xFF);
	}
	
	public static int RGB_GETBLUE( int rgb )
	{
		return ((rgb)&0xFF);
	}
	
	public static Image LoadImage2( String nm )
	{
		Image img=null;
		try
		{
	img = Image.createImage( nm );
	
		}catch(  IOException e )
		{
		
			e.printStackTrace();
		}
		// Null when the resource cannot be read, so callers must check before drawing it.
		return img;
	}

    // Nearest-neighbour stretch of one row using 16.16 fixed-point stepping
    public static void copy_row4( int src[], int src_w, int srcOffs, int dst[], int dst_w, int destOffs ) 
   {
       int pixel = 0;
       int src_count = 0;
       int dst_count = 0;
       int pos = 65536;
       // inc is source pixels per destination pixel in 16.16, e.g. src_w 2, dst_w 4 gives 32768,
       // so the row comes out 0,0,1,1; src_w 4, dst_w 2 gives 131072 and the row comes out 0,2.
       int inc = (src_w << 16) / dst_w;
       for ( int i = dst_w; i > 0; i-- ) 
	 {
	  // Starting pos at 65536 forces the first source pixel to be read before the first write;
	  // each extra whole unit skips one source pixel.
	  while(pos>=65536) 
  	  {
	         pixel = src[ srcOffs + src_count++ ];
	            pos -= 65536;
		 }
	         dst[ destOffs + dst_count++ ] =pixel;
	         pos += inc;
     }
   }
    
    public static int SoftStretch( int[] src, TRect srcrect, int[] dst, TRect dstrect )
    {
	    int 
            pos,src_row,srcOffs=0,dst_row,dstOffs=0;
	    pos = 65536;
	    // Same 16.16 stepping as copy_row4, but over rows: srcOffs points at the row start, which
	    // is why both arrays are indexed as row times width.
	    int inc = (srcrect.h << 16) / dstrect.h;
	    src_row = srcrect.y;
	    dst_row = dstrect.y;
	    for( dst_row=0; dst_row<dstrect.h; dst_row++ ) 
	    {
	        while( pos>=65536) 
	        {
	             srcOffs = src_row * srcrect.w;
	             src_row++;
	             pos -= 65536;
	        }
	        dstOffs = dst_row * dstrect.w;
	        copy_row4( src, srcrect.w,srcOffs, dst, dstrect.w, dstOffs );
	        pos += inc;
	    }
	    return 0;
    }
    
    public static void StretchCopyImageToImage( Image img_src, Image img_dst )
    {
    	// MIDP gives a Graphics only for a mutable image, so img_dst must be one created by size,
    	// not loaded from a resource.
    	Graphics g = img_dst.getGraphics();
    	int[] rgb;
    	int[] rgb_dest;
    	int w = img_src.getWidth();
    	int h = img_src.getHeight();
    	
    	int w2 = img_dst.getWidth();
    	int h2 = img_dst.getHeight();
    	
    	rgb = new int[w*h];
    	rgb_dest = new int[w2*h2];
    	
    	img_src.getRGB( rgb, 0, w, 0, 0, w, h );
    	TRect r1 = new TRect(0, 0, w, h), r2 = new TRect(0, 0, w2, h2 );
    	SoftStretch( rgb, r1, rgb_dest, r2 );
    	// processAlpha is false, so any source transparency is drawn as opaque.
    	g.drawRGB( rgb_dest, 0, w2, 0, 0, w2, h2, false );
    	
    	img_src=null;
    }
    
    public static void RenderTextToImage(String text,
    		CustomFont f, 
    		TRect rct, int size, int style, Image img )
    {
    	Graphics g = img.getGraphics();
    }
    
    public static void DrawStretched( Graphics g, Image img, TRect rect )
    {
    	int w = img.getWidth();
    	int h = img.getHeight();
    	
    	int w2 = rect.w;
    	int h2 = rect.h;
    	
    	int[] rgb = new int[w*h];
    	int[] rgb_dest = new int[w2*h2];
    	
    	img.getRGB( rgb, 0, w, 0, 0, w, h );
    	
    	TRect r1 = new TRect(0, 0, w, h), r2 = new TRect(0, 0, w2, h2 );
    	SoftStretch( rgb, r1, rgb_dest, r2 );
    	
    	// Unlike StretchCopyImageToImage this places the result at rect.x, rect.y, allocating both
    	// pixel buffers on every call.
    	g.drawRGB( rgb_dest, 0, w2, rect.x, rect.y, w2, h2, false );
    }
    
    // Bilinear resize with fixed-point (x1000) weights; fades alpha by dTransp percent
    public static Image resizeImage(Image img, int cx, int cy, int dTransp)
    {
    	int wB = img.getWidth(), hB = img.getHeight();
    	int[] iWall = new int[wB * hB];
    	img.getRGB(iWall, 0, wB, 0, 0, wB, hB);
    	img = null;
    	int i = 0;
    	int ii = 0;
    	int j = 0;
    	int[] iDSA = new int[cx * cy];
    	int jj = 0;

    	// Step per destination pixel in thousandths of a source pixel, e.g. wB 3, cx 2 gives 1500,
    	// so x 1 maps to i 1 with fl 500.
    	int ddX = (wB * 1000) / cx;
    	int ddY = (hB * 1000) / cy;
    	int[] cl = new int[4];
    	int[] r = new int[4];
    	int tmpR;
    	int tmpG;
    	int tmpB;
    	int[] g = new int[4];
    	int[] b = new int[4];
    	int b1 = 0;
    	int b2 = 0;
    	int y = 0;
    	int x = 0;
    	int fl = 0;
    	int bl = 0;
    	int fb = 0;
    	int bb = 0;
    	// dTransp is a percentage: 20 gives 255 - 51000/1000 = 204, and 0 keeps full opacity.
    	int alpha = (255 - ((dTransp * 2550) / 1000));
    	try
    	{
    		for (y = 0; y < cy; y++)
    		{
    			for (x = 0; x < cx; x++)
    			{
    				tmpR = 0;
    				tmpG = 0;
    				tmpB = 0;
    				i = ((x * ddX) / 1000);
    				j = ((y * ddY) / 1000);
    				ii = i + 1;
    				jj = j + 1;
    				if (ii >= wB) ii = wB - 1;
    				if (jj >= hB) jj = hB - 1;
    				fl = ((x * ddX) - (i*1000));
    				fb = ((y * ddY) - (j*1000));
    				bl = (1000 - fl);
    				bb = (1000 - fb);
    				// When the sample lands exactly on a source pixel, the weights are forced to
    				// 500 each, so it is averaged equally with its right neighbour.
    				if ((x * ddX) == (i*1000))
    				{
    					fl = 500;
    					bl = 500;
    				}
    				if ((y * ddY) == (j*1000))
    				{
    					fb = 500;
    					bb = 500;
    				}
    				cl[0] = ((iWall[j*wB+i]));
    				cl[1] = ((iWall[((j)*wB)+ii]));
    				cl[2] = ((iWall[(jj*wB)+i]));
    				cl[3] = ((iWall[(jj*wB)+ii]));
    				// jj is reused as the channel loop counter, so it must only be reset after the
    				// four neighbours are fetched.
    				jj = 0;
    				while (jj < 4)
    				{
    					r[jj] = (((cl[jj])  & 0x00ff0000)>>16);
    					g[jj] = (((cl[jj] ) & 0x0000ff00) >>8);
    					b[jj] = ((cl[jj] ) & 0x000000ff);
    					jj++;
    				}
    				b1 = ((r[0] * bl) + (r[1] * fl));
    				b2 = ((r[2] * bl) + (r[3] * fl));	
    				// The largest sum, 255 × 1000 × 1000, still fits in an int before dividing out
    				// both weight scales.
    				tmpR = ((b1 * bb)  + (b2 * fb)) / (1000 * 1000);
    				b1 = ((g[0] * bl) + (g[1] * fl));
    				b2 = ((g[2] * bl) + (g[3] * fl));	
    				tmpG = ((b1 * bb)  + (b2 * fb)) / (1000 * 1000);
    				b1 = ((b[0] * bl) + (b[1] * fl));
    				b2 = ((b[2] * bl) + (b[3] * fl));	
    				tmpB = ((b1 * bb)  + (b2 * fb)) / (1000 * 1000);
    				iDSA[y * cx + x] =  ((0xff << 24) | (tmpR << 16) | 
    							(tmpG << 8) | (tmpB));
    				iDSA[y * cx + x] =  ((alpha << 24) | (iDSA[y * cx + x] & 0x00ffffff));
    			}
    		}
    	}
    	catch (Exception err)
    	{
    		
    	}
    	// помещаем байты в буфер
    	img = Image.createRGBImage(iDSA, cx, cy, true);
    	
    	return img;		
    }

}
