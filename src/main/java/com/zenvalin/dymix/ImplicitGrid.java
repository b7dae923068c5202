package com.zenvalin.dymix;

import javax.microedition.lcdui.Graphics;

/**
 * Broad phase of a BP_UNIFORM_GRID world. The world is cut into square cells of 1 << shift world
 * units; each column and each row keeps a bit mask of the ids whose bounding boxes cover it, so
 * the ids near a box are those set in one of its columns and in one of its rows. Boxes are
 * clamped to the grid: a body past an edge is kept in the edge cells.
 */
public class ImplicitGrid
{
	private int tileSizeShift;
	/** Number of columns and rows. */
	private int width, height;
	/** Bit masks [column][word] and [row][word]: id is bit (id & 31) of word (id >> 5). */
	private int columns[][], rows[][];
	/** Scratch masks of a query. */
	private int colMask[], rowMask[], areaMask[];
	/** Each kind of query has its own result, so one may run while a caller still reads another. */
	private int areaResult[], areasResult[], cellResult[];

	public ImplicitGrid( int pTileSizeShift, int pWorldWidth, int pWorldHeight, int pMaxObjects )
	throws PhysicsException
	{
		if (pWorldWidth < 1 || pWorldHeight < 1)
			DynamicWorld._error( DynamicWorld._ERROR_WRONG_WT_BOUNDS );

		tileSizeShift = pTileSizeShift;
		// A part cell at the far edge counts as a whole one.
		width = ((pWorldWidth - 1) >> pTileSizeShift) + 1;
		height = ((pWorldHeight - 1) >> pTileSizeShift) + 1;

		// One bit per id, so 33 objects need 2 words. Ids must stay below pMaxObjects.
		int words = (pMaxObjects + 31) >> 5;
		columns = new int[width][words];
		rows = new int[height][words];
		colMask = new int[words];
		rowMask = new int[words];
		areaMask = new int[words];
		// Slot 0 holds the number of ids, the ids follow from slot 1.
		areaResult = new int[pMaxObjects + 1];
		areasResult = new int[pMaxObjects + 1];
		cellResult = new int[pMaxObjects + 1];
	}

	public void setObject( int pId, int[] pAABB )
	{
		mark( pId, pAABB, true );
	}

	public void unsetObject( int pId, int[] pAABB )
	{
		mark( pId, pAABB, false );
	}

	public void updateObject( int pId, int[] pOldAABB, int[] pNewAABB )
	{
		// Clearing before setting keeps marked the cells that both boxes cover.
		mark( pId, pOldAABB, false );
		mark( pId, pNewAABB, true );
	}

	/**
	 * Returns the ids below pCount, other than pExcludeId, whose boxes share a column and a row
	 * with pAABB.
	 */
	public int[] queryArea( int pExcludeId, int pCount, int[] pAABB )
	{
		// The result array is reused: the next query of the same kind overwrites it.
		clear( areaMask );
		addArea( pAABB );
		return collect( pExcludeId, pCount, areaResult );
	}

	/**
	 * As queryArea, for the union of the areas.
	 */
	public int[] queryAreas( int pExcludeId, int pCount, int[][] pAreas )
	{
		clear( areaMask );
		for (int i = 0; i < pAreas.length; i++)
			addArea( pAreas[i] );
		return collect( pExcludeId, pCount, areasResult );
	}

	/**
	 * The ids set in column i and row j; none for a cell outside the grid.
	 */
	public int[] queryCell( int pExcludeId, int pCount, int i, int j )
	{
		clear( areaMask );
		if (i >= 0 && j >= 0 && i < width && j < height)
			for (int w = 0; w < areaMask.length; w++)
				areaMask[w] = columns[i][w] & rows[j][w];
		return collect( pExcludeId, pCount, cellResult );
	}

	public int getTileSizeShift()
	{
		return tileSizeShift;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Draws the cell borders in pixels, moved by pOffset (pixels) when one is given.
	 */
	public void d_draw( Graphics g, Vector2 pOffset )
	{
		int ox = pOffset == null ? 0 : pOffset.x;
		int oy = pOffset == null ? 0 : pOffset.y;
		int w = (width << tileSizeShift) >> MathUtils.SHIFT_COUNT;
		int h = (height << tileSizeShift) >> MathUtils.SHIFT_COUNT;

		for (int i = 0; i <= width; i++)
		{
			int x = ox + ((i << tileSizeShift) >> MathUtils.SHIFT_COUNT);
			g.drawLine( x, oy, x, oy + h );
		}
		for (int j = 0; j <= height; j++)
		{
			int y = oy + ((j << tileSizeShift) >> MathUtils.SHIFT_COUNT);
			g.drawLine( ox, y, ox + w, y );
		}
	}

	/**
	 * Sets or clears pId in the columns and rows that pAABB covers.
	 */
	private void mark( int pId, int[] pAABB, boolean pSet )
	{
		int word = pId >> 5;
		int bit = 1 << (pId & 31);
		// Both ends are included, so a box inside one cell still marks that column.
		for (int i = cell( pAABB[0], width ), end = cell( pAABB[2], width ); i <= end; i++)
			columns[i][word] = pSet ? columns[i][word] | bit : columns[i][word] & ~bit;
		for (int j = cell( pAABB[1], height ), end = cell( pAABB[3], height ); j <= end; j++)
			rows[j][word] = pSet ? rows[j][word] | bit : rows[j][word] & ~bit;
	}

	/**
	 * Adds to areaMask the ids set in a column and in a row that pAABB covers.
	 */
	private void addArea( int[] pAABB )
	{
		clear( colMask );
		clear( rowMask );
		for (int i = cell( pAABB[0], width ), end = cell( pAABB[2], width ); i <= end; i++)
			for (int w = 0; w < colMask.length; w++)
				colMask[w] |= columns[i][w];
		for (int j = cell( pAABB[1], height ), end = cell( pAABB[3], height ); j <= end; j++)
			for (int w = 0; w < rowMask.length; w++)
				rowMask[w] |= rows[j][w];
		// Each area is a rectangle of cells, and so is each id's box, so an id in both masks
		// shares at least one cell with the area. ANDing per area before ORing keeps one area's
		// columns from pairing with another's rows.
		for (int w = 0; w < areaMask.length; w++)
			areaMask[w] |= colMask[w] & rowMask[w];
	}

	private int[] collect( int pExcludeId, int pCount, int[] pResult )
	{
		int n = 0;
		for (int id = 0; id < pCount; id++)
			if (id != pExcludeId && (areaMask[id >> 5] & (1 << (id & 31))) != 0)
				pResult[++n] = id;
		pResult[0] = n;
		return pResult;
	}

	/**
	 * The column (or row) of a coordinate, clamped to 0..pCount-1.
	 */
	private int cell( int pCoord, int pCount )
	{
		// The shift rounds down, so any negative coordinate lands below 0 and is clamped to column
		// 0.
		int c = pCoord >> tileSizeShift;
		return c < 0 ? 0 : c >= pCount ? pCount - 1 : c;
	}

	private static void clear( int[] pMask )
	{
		for (int w = 0; w < pMask.length; w++)
			pMask[w] = 0;
	}
}
