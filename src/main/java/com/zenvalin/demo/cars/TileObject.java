/*
 * Collision shapes for the map tiles. createProxies builds 14 polygons, each with an array of edge
 * flags and a useAxis flag, all held in public static arrays that DemoCars passes to the world's
 * setTiles. One TileObject per shape is made after createProxies. The constructor only attaches
 * that shape to the world and does not place the body. Polygons are in pixels around the tile
 * centre, and some reach past the ±10 half-width of a 20-pixel tile.
 */
package com.zenvalin.demo.cars;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

public class TileObject extends StaticObject {
	
	/**
	 * Indexed by shape number 0 to 13, which are the values produced by DemoCars.tile_remap.
	 */
	public static CollisionProxy shapes[] = null;
	/**
	 * For each shape, one flag per polygon edge, matching its vertex count; the entry is null for
	 * shapes 12 and 13.
	 */
	public static boolean[][] validEdges = null;
	public static boolean[] useAxis = null;
	
	/**
	 * pTyp must be 0 to 13, and createProxies must have run first; errors are only printed.
	 */
	public TileObject(DynamicWorld pWorld, int pTyp) {
		try {
			initBody(pWorld, shapes[pTyp]);
		} catch (PhysicsException e) {
			e.printStackTrace();
		}
	}
	
	public static void createProxies() {
		
		// CREATE COLLISION PROXIES
		shapes = new CollisionProxy[14];
		Vector2[][] poly = new Vector2[shapes.length][];
		validEdges = new boolean[shapes.length][];
		useAxis = new boolean[shapes.length];
		
		// i walks through the 14 shapes in order, and each block below fills poly, validEdges and
		// useAxis at index i.
		int i=0;
		//0
		poly[i] = new Vector2[] {
			new Vector2(-10,0), new Vector2(10,-1), new Vector2(12,16),
			new Vector2(-12,16)
		};
		// Only the first edge of shapes 0 to 11 is marked as a valid contact edge; the rest are
		// ignored.
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//1
		poly[i] = new Vector2[] {
			new Vector2(-3,-10), new Vector2(-3,10), new Vector2(-16,12),
			new Vector2(-16,-12)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//2
		poly[i] = new Vector2[] {
			new Vector2(10,-2), new Vector2(-10,-2), new Vector2(-12,-19),
			new Vector2(12,-19)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//3
		poly[i] = new Vector2[] {
			new Vector2(-3,10), new Vector2(-3,-11), new Vector2(18,-12),
			new Vector2(17,12)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//4
		poly[i] = new Vector2[] {
			new Vector2(-3,9), new Vector2(10,1), new Vector2(20,8),
			new Vector2(5,20)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//5
		poly[i] = new Vector2[] {
			new Vector2(-10,0), new Vector2(-3,10), new Vector2(-9,20),
			new Vector2(-20,9)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//6
		poly[i] = new Vector2[] {
			new Vector2(-3,-10), new Vector2(-10,-1), new Vector2(-22,-11),
			new Vector2(-10,-22)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//7
		poly[i] = new Vector2[] {
			new Vector2(10,-2), new Vector2(-4,-10), new Vector2(9,-22),
			new Vector2(16,-11)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = true;
		i++;
		//8
		poly[i] = new Vector2[] {
			new Vector2(-10,-1), new Vector2(-3,-10), new Vector2(21,-10),
			new Vector2(18,16), new Vector2(-10,10)
		};
		// Shapes 8 and 9 have five vertices, so they need five edge flags.
		validEdges[i] = new boolean[] {
			true, false, false, false, false
		};
		// Shapes 8 to 11 set useAxis false.
		useAxis[i] = false;
		i++;
		//9
		poly[i] = new Vector2[] {
			new Vector2(-3,-10), new Vector2(10,-2), new Vector2(10,10),
			new Vector2(-18,17), new Vector2(-10,-10)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false, false
		};
		useAxis[i] = false;
		i++;
		//10
		poly[i] = new Vector2[] {
			new Vector2(10,-3), new Vector2(-3,10), new Vector2(-17,10),
			new Vector2(10,-20)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = false;
		i++;
		//11
		poly[i] = new Vector2[] {
			new Vector2(1,10), new Vector2(-10,-6), new Vector2(-10,-20),
			new Vector2(19,10)
		};
		validEdges[i] = new boolean[] {
			true, false, false, false
		};
		useAxis[i] = false;
		i++;
		//12
		poly[i] = new Vector2[] {
			new Vector2(-7,-6), new Vector2(4,-7), new Vector2(8,0),
			new Vector2(3,5), new Vector2(-7,5)
		};
		// Shapes 12 and 13 are small polygons within 11 pixels of the centre and have no edge flag
		// array.
		validEdges[i] = null;
		useAxis[i] = true;
		i++;
		//13
		poly[i] = new Vector2[] {
			new Vector2(-6,-5), new Vector2(7,-11), new Vector2(7,6),
			new Vector2(0,10), new Vector2(-7,4)
		};
		validEdges[i] = null;
		useAxis[i] = true;
		i++;
		// i is reset to 0. Vertices are shifted into world units, and false is passed as the
		// second CollisionProxy argument, where Car and GameObject pass true.
		for (i=0; i<poly.length; i++) {
			for (int j=0; j<poly[i].length; j++) {
				poly[i][j].shiftLeft();
			}
			shapes[i] = new CollisionProxy(poly[i], false);
		}
	}
	
	/**
	 * Clears all three arrays, so createProxies must run again before new TileObjects are made or
	 * setTiles is called again.
	 */
	public static void cleanProxies() {
		shapes = null;
		validEdges = null;
		useAxis = null;
	}
}
