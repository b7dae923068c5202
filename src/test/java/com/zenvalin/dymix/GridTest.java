package com.zenvalin.dymix;

import static org.junit.Assert.*;

import org.junit.Test;

/** Queries of a uniform grid world's broad phase, as DynamicWorld and DemoJump make them. */
public class GridTest
{
	@Test
	public void queriesLeaveOutTheAskerFollowMovesClampToTheWorldAndSkipCellsOutside() throws PhysicsException
	{
		DynamicWorld w = new DynamicWorld();
		w.init( DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1 );
		// Cells are 1 << 12 world units, which is 4 px, so 300 px give 75 columns and 200 px give
		// 50 rows.
		w.initUniformGrid( 12, 300 << 10, 200 << 10, 10, 10, 0 );
		assertEquals( 75, w.getUniformGridWidth() );
		assertEquals( 50, w.getUniformGridHeight() );

		DynamicObject a = WorldTest.body( w, 16, 20, 20, 512, 0 );
		DynamicObject b = WorldTest.body( w, 16, 30, 20, 512, 0 );
		DynamicObject past = WorldTest.body( w, 16, 400, 20, 512, 0 );
		ImplicitGrid grid = w._bp_grid_dynamic;
		int n = w._dynamicObjects_len;

		// found[0] is the count and the ids follow it. The asker a is never listed.
		int[] found = grid.queryArea( a._id, n, a.getBoundingBox() );
		assertEquals( 1, found[0] );
		assertEquals( b._id, found[1] );
		// The grid follows the move at once, without a tick.
		b.translatePosition( new Vector2( 0, 100 << 10 ) );
		assertEquals( 0, grid.queryArea( a._id, n, a.getBoundingBox() )[0] );

		// A body and a box past the right edge both land in the last column.
		found = grid.queryArea( -1, n, new int[] { 500 << 10, 15 << 10, 510 << 10, 25 << 10 } );
		// Both the box at 500-510 px and the body at 400 px clamp to column 74.
		assertEquals( 1, found[0] );
		assertEquals( past._id, found[1] );
		assertEquals( past._id, grid.queryCell( -1, n, 74, 5 )[1] );

		// A cell outside the grid is empty rather than clamped.
		assertEquals( 0, grid.queryCell( -1, n, 75, 5 )[0] );
		assertEquals( 0, grid.queryCell( -1, n, -1, 5 )[0] );
		assertEquals( 0, grid.queryCell( -1, n, 5, -1 )[0] );
	}
}
