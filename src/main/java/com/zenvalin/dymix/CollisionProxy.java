package com.zenvalin.dymix;

import javax.microedition.lcdui.Graphics;

/**
 * Collision shape of a body: a point, a segment or a convex polygon, in world units around the
 * body's centre. Polygons are wound clockwise on screen.
 */
public class CollisionProxy
{
	private Vector2 data[];
	/** { Xmin, Ymin, Xmax, Ymax } of the vertices, in local space. */
	private int boundingBox[] = new int[4];
	/** Mass figures, worked out for moving bodies only; see _getNumer and _getDenom. */
	private long numer, denom;

	/**
	 * Copies the vertices. pDynamic asks for the mass figures, which static shapes do not need.
	 */
	public CollisionProxy( Vector2[] pData, boolean pDynamic )
	{
		data = new Vector2[pData.length];
		// Starting at the extremes lets the first vertex set all four bounds; an empty array
		// leaves them as they are.
		boundingBox[1] = boundingBox[0] = Integer.MAX_VALUE;
		boundingBox[3] = boundingBox[2] = Integer.MIN_VALUE;
		for (int i = 0; i < pData.length; i++)
		{
			// A copy, so the caller may change or reuse its vectors.
			Vector2 v = data[i] = new Vector2( pData[i] );
			if (v.x < boundingBox[0])
				boundingBox[0] = v.x;
			if (v.y < boundingBox[1])
				boundingBox[1] = v.y;
			if (v.x > boundingBox[2])
				boundingBox[2] = v.x;
			if (v.y > boundingBox[3])
				boundingBox[3] = v.y;
		}

		// Points and static shapes keep numer and denom at 0.
		if (!pDynamic || data.length < 2)
			return;

		if (data.length == 2)
		{
			// A segment: numer is its length in world units and denom/numer = L*L/2, L in pixels.
			int len = MathUtils.vectorLength( data[1].x - data[0].x, data[1].y - data[0].y );
			numer = len;
			// Shifting by 20 gives pixels squared: a 10 px segment has len 10240 and denom 10240 *
			// 100 / 2 = 512000, so denom/numer = 50.
			denom = (numer * (((long)len * len) >> 20)) >> 1;
			return;
		}

		// A polygon: numer is twice its area (pixels squared, shifted once) and
		// denom/numer is 6*k*k, k its radius of gyration in pixels.
		for (int i = 0, j = data.length - 1; i < data.length; j = i++)
		{
			// j trails i, so the first pass takes the edge from the last vertex back to the first.
			long cross = data[j].crossProductWithShift( data[i] );
			numer += cross;
			denom += cross * (((long)data[j].dotProductWithShift( data[j] )
			                   + data[j].dotProductWithShift( data[i] )
			                   + data[i].dotProductWithShift( data[i] )) >> 10);
		}
	}

	public Vector2[] getData()
	{
		return data;
	}

	public int[] getBoundingBox()
	{
		return boundingBox;
	}

	public long _getNumer()
	{
		return numer;
	}

	public long _getDenom()
	{
		return denom;
	}

	/**
	 * Draws the outline: pPos in pixels, each vertex turned by pOrient.
	 */
	public void draw( Graphics g, Vector2 pPos, Matrix2x2 pOrient )
	{
		// The vertex is rotated, then shifted to pixels, then moved by pPos, which must therefore
		// be in pixels.
		Vector2 last = data[data.length - 1].timesWithShift( pOrient ).shiftRight();
		last.add( pPos );
		if (data.length == 1)
		{
			g.drawLine( last.x, last.y, last.x, last.y );
			return;
		}
		// Two vertices give one line; more give a closed outline starting with the closing edge.
		for (int i = 0, n = data.length == 2 ? 1 : data.length; i < n; i++)
		{
			Vector2 v = data[i].timesWithShift( pOrient ).shiftRight();
			v.add( pPos );
			g.drawLine( last.x, last.y, v.x, v.y );
			last = v;
		}
	}
}
