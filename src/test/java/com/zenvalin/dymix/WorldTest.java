/*
 * Runs small DynamicWorld scenes built from shared helpers: block makes a centred rectangle, world
 * builds a brute-force or uniform-grid world, wall and body spawn static and dynamic blocks, and
 * tick steps the world n times. The tests cover falling and resting, mass and inertia, restitution
 * and friction, joints, bullets, ray casts, sleep, bounding boxes, removal from the grid, tiles,
 * and the errors raised by full or uninitialised worlds. World values are pixels shifted left ten
 * bits, so the tests compare against x << 10 and read positions back with >> 10.
 */
package com.zenvalin.dymix;

import static org.junit.Assert.*;

import org.junit.Test;

/** The engine's jobs through DynamicWorld, set up as the demos do. */
public class WorldTest
{
	/** A w x h px block in world units, wound as the demos' polygons. */
	static Vector2[] block( int w, int h )
	{
		// The corners run top-left, top-right, bottom-right, bottom-left with y growing down, and
		// integer halving trims odd sizes: w = 5 spans -2 to 2, four pixels wide.
		return MathUtils.shiftPolyLeft( new Vector2[] { new Vector2( -w / 2, -h / 2 ), new Vector2( w / 2, -h / 2 ),
				new Vector2( w / 2, h / 2 ), new Vector2( -w / 2, h / 2 ) } );
	}

	/**
	 * Any type other than BP_UNIFORM_GRID gets the brute-force set-up; the trailing 5 in both
	 * branches is the joint room that worldErrors fills.
	 */
	static DynamicWorld world( byte pType ) throws PhysicsException
	{
		DynamicWorld w = new DynamicWorld();
		w.init( pType, -1, -1, -1 );
		if (pType == DynamicWorld.BP_UNIFORM_GRID)
			w.initUniformGrid( 12, 300 << 10, 300 << 10, 10, 10, 5 );
		else
			w.initBruteForce( 10, 10, 5 );
		return w;
	}

	static StaticObject wall( DynamicWorld w, Vector2[] pShape, int x, int y ) throws PhysicsException
	{
		StaticObject s = new StaticObject();
		// The wall takes the same 512 and 0 that body passes as pCoF and pCoR.
		s.initBody( w, new CollisionProxy( pShape, false ), 512, 0 );
		s.spawnBody( new Vector2( x, y ).shiftLeft(), 0 );
		return s;
	}

	static DynamicObject body( DynamicWorld w, int size, int x, int y, int pCoF, int pCoR ) throws PhysicsException
	{
		DynamicObject d = new DynamicObject();
		// Because block is centred, the spawn point (x, y) is the body's centre.
		d.initBody( w, new CollisionProxy( block( size, size ), true ), pCoF, pCoR, 1024, false );
		d.spawnBody( new Vector2( x, y ).shiftLeft(), 0 );
		return d;
	}

	static void tick( DynamicWorld w, int n ) throws PhysicsException
	{
		for (int i = 0; i < n; i++)
			w.tick();
	}

	@Test
	public void blocksFallAndRestOnStaticFloorInBothBroadPhases() throws PhysicsException
	{
		// Type values 0 and 1 are each passed to world(), which builds the grid only for
		// BP_UNIFORM_GRID.
		for (byte type = 0; type <= 1; type++)
		{
			DynamicWorld w = world( type );
			w.setGravity( new Vector2( 0, 100000 ) );
			wall( w, block( 280, 20 ), 150, 200 );
			DynamicObject a = body( w, 16, 60, 100, 512, 0 ), b = body( w, 16, 200, 60, 512, 0 );
			// The grid world simulates the active area's bodies, looping over one query while it runs others.
			w.setActiveArea( new int[] { 0, 0, 300 << 10, 300 << 10 } );
			tick( w, 300 );
			// The 280 x 20 floor centred at y 200 has its top at 190, so a 16 px block rests with
			// its centre at 190 - 8 = 182, within one pixel.
			assertEquals( "type " + type, 182, a.getPosition().y >> 10, 1 );
			assertEquals( "type " + type, 182, b.getPosition().y >> 10, 1 );
			assertEquals( 0, a.getLinearVelocity().y, 200 );
		}
	}

	@Test
	public void massAndInertiaOfBlockAndSegment() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_BRUTEFORCE );
		DynamicObject d = new DynamicObject();
		d.initBody( w, new CollisionProxy( block( 20, 10 ), true ) );
		// A 20 x 10 block has mass equal to its area, 200, and inertia m(w² + h²)/12 = 200 * 500 /
		// 12, about 8333.
		assertEquals( 200, d.getMass_shiftedRight() );
		assertEquals( 200 * (400 + 100) / 12, d.getInertia_shiftedRight(), 2 );

		// A 20 px segment gets mass 20 and the rod inertia m L²/12 = 20 * 400 / 12, about 666.
		d.initBody( w, new CollisionProxy( MathUtils.shiftPolyLeft( new Vector2[] { new Vector2( -10, 0 ), new Vector2( 10, 0 ) } ), true ) );
		assertEquals( 20, d.getMass_shiftedRight() );
		assertEquals( 20 * 400 / 12, d.getInertia_shiftedRight(), 2 );
	}

	@Test
	public void bodiesBounceWithRestitutionAndStopWithFriction() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_BRUTEFORCE );
		// Frictionless blocks approach at equal and opposite speeds, so after the hit their
		// velocities must mirror each other to within 4.
		DynamicObject a = body( w, 16, 50, 100, 0, 1024 ), b = body( w, 16, 100, 100, 0, 1024 );
		a.getLinearVelocity().x = 2048;
		b.getLinearVelocity().x = -2048;
		tick( w, 30 );
		// Both face contacts take the full approach speed, so the rebound is about 0.6 of it.
		assertTrue( a.getLinearVelocity().x < -1000 );
		assertEquals( -a.getLinearVelocity().x, b.getLinearVelocity().x, 4 );

		w = world( DynamicWorld.BP_BRUTEFORCE );
		w.setGravity( new Vector2( 0, 100000 ) );
		wall( w, block( 280, 20 ), 150, 200 );
		// Spawned at y 182, the block already sits on the floor top, so only its sideways speed of
		// 3072 has to be stopped by friction.
		DynamicObject c = body( w, 16, 40, 182, 512, 0 );
		c.getLinearVelocity().x = 3072;
		tick( w, 100 );
		// It stops rocking a little on its corners.
		assertEquals( 0, c.getLinearVelocity().x, 150 );
		// It slid more than 2 px from x 40 before friction stopped it.
		assertTrue( c.getPosition().x > 42 << 10 );
	}

	@Test
	public void jointKeepsItsAnchorsTogether() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_BRUTEFORCE );
		w.setGravity( new Vector2( 0, 100000 ) );
		StaticObject pivot = wall( w, block( 4, 4 ), 100, 50 );
		DynamicObject bob = body( w, 10, 130, 50, 512, 0 );
		// The joint pins the bob to the pivot's centre at (100, 50) from 30 px away; gravity
		// swings it below the pivot while the arm stays 30 px long, within 1.
		w.addJoint( new Joint( pivot, bob, new Vector2( 100, 50 ).shiftLeft() ) );
		tick( w, 30 );
		Vector2 arm = bob.getPosition().minus( pivot.getPosition() ).shiftRight();
		assertTrue( arm.y > 20 );
		assertEquals( 30, arm.length(), 1 );

		// Pinned at its centre, a heavy block's matrix entries are small enough that a determinant
		// shifted down would be zero.
		DynamicObject heavy = new DynamicObject();
		heavy.initBody( w, new CollisionProxy( block( 10, 10 ), true ), 512, 0, 1024 * 500, false );
		heavy.spawnBody( new Vector2( 200, 50 ).shiftLeft(), 0 );
		w.addJoint( new Joint( pivot, heavy, new Vector2( 200, 50 ).shiftLeft() ) );
		tick( w, 30 );
		// Pinned at its own centre, the heavy block must stay at y 50 despite gravity.
		assertEquals( 50, heavy.getPosition().y >> 10, 1 );
	}

	@Test
	public void bulletDoesNotPassThroughSegment() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_BRUTEFORCE );
		// The wall is a vertical segment at x 100 from y 50 to 150, in the bullet's path at y 97.
		wall( w, MathUtils.shiftPolyLeft( new Vector2[] { new Vector2( 0, -50 ), new Vector2( 0, 50 ) } ), 100, 100 );
		DynamicObject bullet = new DynamicObject();
		bullet.initBody( w, new CollisionProxy( new Vector2[] { new Vector2() }, true ), 0, 1013, 1024, false );
		bullet.setBullet( true );
		bullet.spawnBody( new Vector2( 20, 97 ).shiftLeft(), 0 );
		bullet.getLinearVelocity().set( 35 << 10, 0 );
		bullet.recomputeBoundingBox();
		tick( w, 10 );
		// The bullet ends left of the segment and moving left, so it bounced off instead of
		// crossing.
		assertTrue( bullet.getPosition().x < 100 << 10 );
		assertTrue( bullet.getLinearVelocity().x < 0 );
	}

	@Test
	public void rayReturnsNearestBodyAndContactInBothBroadPhases() throws PhysicsException
	{
		for (byte type = 0; type <= 1; type++)
		{
			DynamicWorld w = world( type );
			StaticObject near = wall( w, block( 20, 20 ), 100, 100 );
			body( w, 20, 160, 100, 512, 0 );
			Vector2 contact = new Vector2();
			// The ray along y 100 reaches the static block spanning x 90 to 110 before the dynamic
			// one spanning 150 to 170, so the static block is returned and the contact lies at its
			// left face, x 90, to within half a pixel.
			assertSame( near, w.testRayIntersect( 20 << 10, 100 << 10, 250 << 10, 100 << 10, contact, (byte)-1, null ) );
			assertEquals( 90 << 10, contact.x, 512 );
			assertEquals( 100 << 10, contact.y );
		}
	}

	@Test
	public void bodyFallsAsleepAndWakesWhenHit() throws PhysicsException
	{
		DynamicWorld w = new DynamicWorld();
		w.init( DynamicWorld.BP_UNIFORM_GRID, 2048, 164709, 40 );
		w.initUniformGrid( 12, 300 << 10, 300 << 10, 10, 10, 0 );
		DynamicObject a = body( w, 16, 100, 100, 512, 0 );
		// With no gravity set, the lone body has nothing moving it and is asleep within 45 ticks.
		tick( w, 45 );
		assertTrue( a.isAsleep() );

		// b spans x 52 to 68 and moves right into a, which spans 92 to 108; the hit must wake a
		// and push it past x 101.
		DynamicObject b = body( w, 16, 60, 100, 512, 0 );
		b.getLinearVelocity().x = 4096;
		tick( w, 20 );
		assertFalse( a.isAsleep() );
		assertTrue( a.getPosition().x > 101 << 10 );
	}

	@Test
	public void boundingBoxCoversTheTurnedBodyAsItIsDrawn() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_UNIFORM_GRID );
		DynamicObject t = new DynamicObject();
		t.initBody( w, new CollisionProxy( MathUtils.shiftPolyLeft( new Vector2[] { new Vector2( -10, -10 ),
				new Vector2( 20, -10 ), new Vector2( -10, 20 ) } ), true ) );
		// A quarter turn.
		t.spawnBody( new Vector2( 100, 100 ).shiftLeft(), 1647099 );
		w.tick();
		int[] box = t.getBoundingBox();
		Vector2[] poly = t.getCollisionProxy().getData();
		for (int i = 0; i < poly.length; i++)
		{
			Vector2 v = poly[i].timesWithShift( t.getOrientation() ).plus( t.getPosition() );
			// Each vertex, turned by the orientation and moved to the position, must lie inside
			// the box to within one unit.
			assertTrue( box[0] <= v.x + 1 && v.x <= box[2] + 1 && box[1] <= v.y + 1 && v.y <= box[3] + 1 );
		}
	}

	@Test
	public void removedBodyLeavesTheGrid() throws PhysicsException
	{
		DynamicWorld w = world( DynamicWorld.BP_UNIFORM_GRID );
		DynamicObject a = body( w, 16, 50, 50, 512, 0 ), b = body( w, 16, 150, 50, 512, 0 );
		// The copy keeps a's old extent for the query made after a is removed.
		int[] boxA = (int[])a.getBoundingBox().clone();
		a.despawnBody();
		w.tick();
		// After one tick the world counts only b.
		assertEquals( 1, w._dynamicObjects_len );
		assertEquals( 0, w._bp_grid_dynamic.queryArea( -1, w._dynamicObjects_len, boxA )[0] );
		int[] found = w._bp_grid_dynamic.queryArea( -1, w._dynamicObjects_len, b.getBoundingBox() );
		assertEquals( 1, found[0] );
		// found[0] is the count and found[1] an index into _dynamicObjects.
		assertSame( b, w._dynamicObjects[found[1]] );
	}

	@Test
	public void bodyRestsOnTiles() throws PhysicsException
	{
		DynamicWorld w = new DynamicWorld();
		w.init( DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1 );
		// The map is 10 tiles of 16 px on each side: 160 << 10 = 10 << 14.
		w.initUniformGrid( 14, 10 << 14, 10 << 14, 5, 0, 0 );
		byte[][] tiles = new byte[10][10];
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 10; j++)
				tiles[i][j] = (byte)(j == 8 ? 0 : -1);
		StaticObject tile = new StaticObject();
		tile.initBody( w, new CollisionProxy( block( 16, 16 ), false ) );
		w.setTiles( 16 << 10, tiles, new StaticObject[] { tile }, new boolean[1][], new boolean[] { false } );
		w.setGravity( new Vector2( 0, 100000 ) );
		DynamicObject d = body( w, 12, 80, 40, 512, 0 );
		tick( w, 200 );
		assertEquals( 128 - 6, d.getPosition().y >> 10, 1 );
	}

	@Test
	public void worldErrors() throws PhysicsException
	{
		DynamicWorld full = world( DynamicWorld.BP_BRUTEFORCE );
		DynamicObject a = body( full, 10, 50, 50, 512, 0 );
		// Five joints fill the room given by world(); the sixth throws.
		for (int i = 0; i < 5; i++)
			full.addJoint( new Joint( a, a, new Vector2() ) );
		assertEquals( "Too many objects", assertThrows( PhysicsException.class,
				() -> full.addJoint( new Joint( a, a, new Vector2() ) ) ).getMessage() );
		DynamicWorld none = new DynamicWorld();
		none.init( DynamicWorld.BP_BRUTEFORCE, -1, -1, -1 );
		// With no joint room, the first joint already throws.
		none.initBruteForce( 10, 10, 0 );
		assertEquals( "Too many objects", assertThrows( PhysicsException.class,
				() -> none.addJoint( new Joint( a, a, new Vector2() ) ) ).getMessage() );

		DynamicWorld bare = new DynamicWorld();
		bare.init( DynamicWorld.BP_UNIFORM_GRID, -1, -1, -1 );
		// Ticking before initUniformGrid throws, and a zero world height is rejected.
		assertEquals( "World not inited", assertThrows( PhysicsException.class, () -> bare.tick() ).getMessage() );
		assertEquals( "Wrong world bounds", assertThrows( PhysicsException.class,
				() -> bare.initUniformGrid( 12, 300 << 10, 0, 10, 10, 5 ) ).getMessage() );
	}
}
