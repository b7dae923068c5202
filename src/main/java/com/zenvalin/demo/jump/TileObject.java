/*
 * Provides the static collision types for map tiles. createProxies fills three parallel tables
 * indexed by type: the polygon proxy, per-edge flags and a per-type axis flag. DemoJump hands all
 * three to the world's setTiles together with one TileObject per type. The constructor looks up
 * shapes[pTyp], so createProxies must run first, and cleanProxies clears all three tables.
 */
package com.zenvalin.demo.jump;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.dymix.Vector2;

public class TileObject extends StaticObject
{
    public static CollisionProxy[] shapes = null;
    public static boolean[][] validEdges = null;
    public static boolean[] useAxis = null;
    
    public TileObject(DynamicWorld pWorld, int pTyp)
    {
        try
        {
            // Static bodies get a shape but no density or mass, unlike the dynamic bodies.
            initBody(pWorld, shapes[pTyp],
                0x0,
                0x0
            );
        }
        catch(PhysicsException e)
        {
            e.printStackTrace();
        }
    }
    
    // ---
    
    public static void createProxies()
    {
        // Ten types, matching the ten TileObject instances DemoJump creates and the largest index
        // produced by its remap table.
        shapes = new CollisionProxy[10];
        Vector2[][] poly = new Vector2[shapes.length][];
        validEdges = new boolean[shapes.length][];
        useAxis = new boolean[shapes.length];
        
        // filled square
        poly[0] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(8, -8),
            new Vector2(8, 8),
            new Vector2(-8, 8)
        };
        // The edge flag array has one entry per polygon edge, so its length matches the vertex
        // count.
        validEdges[0] = new boolean[]{true,true,true,true};
        useAxis[0] = false;
        
        // filled round bottom-left corner
        poly[1] = new Vector2[]{
            new Vector2(1, 8),
            new Vector2(-4, -5),
            new Vector2(2, -8),
            new Vector2(8, -8),
            new Vector2(8, 8)
        };
        // Types 1 and 2 pass null instead of an edge flag array.
        validEdges[1] = null;
        useAxis[1] = true;
        
        // filled round top-left corner
        poly[2] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(0, -8),
            new Vector2(4, -4),
            new Vector2(0, 8),
            new Vector2(-8, 8)
        };
        validEdges[2] = null;
        useAxis[2] = true;
        
        // unfilled square
        poly[3] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(8, -8),
            new Vector2(8, 8),
            new Vector2(-8, 8)
        };
        // Same polygon as type 0; only the edge flags tell them apart.
        validEdges[3] = new boolean[]{true,false,true,false};
        useAxis[3] = false;
        
        // filled round top, no bottom left corner
        poly[4] = new Vector2[]{
            new Vector2(-10, -8),
            new Vector2(-3, -8),
            new Vector2(2, -2),
            new Vector2(-5, 3),
            new Vector2(-10, -2)
        };
        // Five vertices, so five flags.
        validEdges[4] = new boolean[]{true,true,true,true,false};
        useAxis[4] = true;
        
        // filled round top only bottom-right corner
        poly[5] = new Vector2[]{
            new Vector2(10, -2),
            new Vector2(2, 3),
            new Vector2(-2, -2),
            new Vector2(4, -7),
            new Vector2(10, -7),
        };
        validEdges[5] = new boolean[]{true,true,true,true,false};
        useAxis[5] = true;
        
        // long small block
        poly[6] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(8, -8),
            new Vector2(8, -2),
            new Vector2(-8, -2),
        };
        // A strip covering only the top 6 pixels of the tile.
        validEdges[6] = new boolean[]{true,false,true,false};
        useAxis[6] = false;
        
        // like block, thick top, top-right-corner
        poly[7] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(10, -8),
            new Vector2(10, -2),
            new Vector2(-8, -2),
        };
        validEdges[7] = new boolean[]{true,false,true,true};
        useAxis[7] = true;
        
        // like block, thin top, top-left corner
        poly[8] = new Vector2[]{
            new Vector2(-10, -8),
            new Vector2(8, -8),
            new Vector2(8, -2),
            new Vector2(-10, -2),
        };
        validEdges[8] = new boolean[]{true,true,true,false};
        useAxis[8] = true;
        
        // long small block, lower (same as #6)
        poly[9] = new Vector2[]{
            new Vector2(-8, -8),
            new Vector2(8, -8),
            new Vector2(8, -2),
            new Vector2(-8, -2),
        };
        // Same polygon and flags as type 6, kept as a separate index so the remap can send another
        // tile value to it.
        validEdges[9] = new boolean[]{true,false,true,false};
        useAxis[9] = false;
        
        // create all
        for(int i = 0; i < poly.length; i++)
        {
            for(int j = 0; j < poly[i].length; j++)
                poly[i][j].shiftLeft();
            // Vertices are converted to fixed point first; static tiles pass false where the
            // dynamic body shapes pass true.
            shapes[i] = new CollisionProxy(poly[i], false);
        }
    }
    
    public static void cleanProxies()
    {
        // After this, constructing a TileObject fails until createProxies runs again.
        shapes = null;
        validEdges = null;
        useAxis = null;
    }
}
