/*
 * Runs a side-view platform demo on the physics world. init loads a tile map from a resource and
 * turns it into static collision tiles, then spawns one Player and fifty GameObject boxes. Each
 * tick lets the player act, applies gravity and velocity damping only to bodies the broadphase
 * reports inside the active area, and wraps bodies that leave the map sideways. draw centres a
 * clamped camera on the player, rebuilds the active area from it, and paints only the visible
 * tiles before the bodies. The tile, player and box classes keep static shape and image tables
 * that createProxies must fill before their constructors run.
 */
package com.zenvalin.demo.jump;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.DynamicObject;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Matrix2x2;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DemoJump extends Demo
{
    public static final int TILE_WIDTH = 16;
    public static final int TILE_HEIGHT = 16;
    /**
     * Tiles are 16 by 16 pixels; a shift of 4 is the same as multiplying by TILE_WIDTH.
     */
    public static final int TILE_WIDTH_SHIFT = 4;
    
    // ---
    
    private GameObject[] gameObjects;
    private Player player;
    public boolean showShapes = false;
    
    /**
     * Indexed tiles[x][y], so the first dimension is the map width; -1 marks an empty cell, and
     * any other value picks the tile image and, through tile_remap, the collision type.
     */
    public byte[][] tiles;
    /**
     * Maps a map tile value to a TileObject type index, with -1 for tiles that are drawn but get
     * no collision body; a map value at or beyond its length makes the lookup throw.
     */
    private final byte[] tile_remap = new byte[]{0,1,2,3,0,0,0,-1,-1,4,5,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,6,7,8,9,-1,-1,-1};
    
    /**
     * Camera top-left in pixels, recomputed in draw and turned into the physics active area by
     * setActiveScreenArea.
     */
    public int camX;
    public int camY;
    
    // ---
    
    public void init() throws PhysicsException
    {
        // clear states
        downPressed = false;
        upPressed = false;
        rightPressed = false;
        leftPressed = false;
        
        // init world
        world.init(DynamicWorld.BP_UNIFORM_GRID, 2048, 164709, 20);
        
        // initialize map
        setActiveScreenArea();
        // The active area is set before the map exists, so it is built from whatever camX and camY
        // hold at this point.
        loadMap();
        
        // convert tiles
        byte[][] staticTiles = new byte[tiles.length][tiles[0].length];
        // Builds the grid handed to the physics world, in the same [x][y] layout, where each cell
        // holds a collision type or -1.
        for(int i = 0; i < tiles.length; i++)
            for(int j = 0; j < tiles[i].length; j++)
                if(tiles[i][j] == -1)
                    staticTiles[i][j] = -1;
                else
                    staticTiles[i][j] = tile_remap[tiles[i][j]];
        
        // create static objects
        TileObject.createProxies();
        // One static body per collision type, matching the ten shapes from createProxies; setTiles
        // pairs them with the type grid.
        TileObject[] tileObjects = new TileObject[10];
        for(int i = 0; i < tileObjects.length; i++)
            tileObjects[i] = new TileObject(world, i);
        
        // fill world
        world.initUniformGrid(14, staticTiles.length << 14, staticTiles[0].length << 14, 51, 0, 0);
        world.setTiles(TILE_WIDTH << 10, staticTiles, tileObjects, TileObject.validEdges, TileObject.useAxis);
        
        // create player
        Player.createProxies(screen);
        // The player starts 20 pixels from the left edge and four tile rows above the bottom of
        // the map.
        player = new Player(world, this, 20, (tiles[0].length-4) * TILE_HEIGHT);
        
        // create game objects
        GameObject.createProxies(screen);
        gameObjects = new GameObject[50];
        for(int i = 0; i < gameObjects.length; i++)
        {
            // Boxes land at a random column from 3 up to the width minus one, and a random row in
            // the second quarter of the map height from the top.
            gameObjects[i] = new GameObject(world, this,
                Main.random(3, tiles.length-1) * TILE_WIDTH, Main.random(tiles[0].length / 4, tiles[0].length / 2) * TILE_HEIGHT
            );
        }
    }
    
    // ---
    
    public void tick() throws PhysicsException
    {
        // let player act
        player.tick();
        
        // apply gravity
        Vector2 gravity = new Vector2(0, 500000);
        
        // visibles[0] holds the number of hits, and entries 1 to visibles[0] are indices into
        // _dynamicObjects, which is why the loop starts at 1.
        int[] visibles = world._bp_grid_dynamic.queryAreas(-1, world._dynamicObjects_len, new int[][]{world.getActiveArea()});
        for(int i = 1; i <= visibles[0]; i++)
        {
            DynamicObject obj = world._dynamicObjects[visibles[i]];
            // Bodies outside the active area get neither gravity nor damping on this tick.
            obj.addForceTimesMass(gravity);
            
            // damping
            obj.addForceTimesMass(
                obj.getLinearVelocity().times(-10)
            );
        }
        
        // wrap around level
        wrapObject(player);
        // Wrapping runs after the forces are added, so a body that crossed an edge is moved before
        // the next draw.
        for(int i = 0; i < gameObjects.length; i++)
            wrapObject(gameObjects[i]);
    }
    
    // ---
    
    static int FC = 0;
    public void draw(Graphics pGraph)
    {
        // cleanup screen
        fillScreen(pGraph);
        
        // tilt camera towards player
        Vector2 pos = player.getPosition_shiftedRight();
        
        // Example: a map 40 tiles wide is 640 pixels; with a 176 pixel screen maxCamX is 464, so a
        // player at x 600 with a half width of 88 gives camX 512, clamped to 464.
        camX = pos.x - Screen.screenMidWidth;
        int maxCamX = tiles.length * TILE_WIDTH - Screen.screenWidth;
        camX = camX < 0 ? 0 : (camX > maxCamX ? maxCamX : camX);
        
        camY = pos.y - Screen.screenMidHeight;
        int maxCamY = tiles[0].length * TILE_HEIGHT - Screen.screenHeight;
        camY = camY < 0 ? 0 : (camY > maxCamY ? maxCamY : camY);
        
        // From here on everything is drawn in map pixels, and the last line of draw undoes the
        // shift.
        pGraph.translate(-camX, -camY);
        
        // set active screen area for Broadphase
        setActiveScreenArea();
        
        // calculate offset
        int minX = camX / TILE_WIDTH;
        int minY = camY / TILE_HEIGHT;
        // The +1 covers a partly visible tile. Example: screen width 180 and camX 29 give minX 1
        // and maxX 13; since 29 % 16 = 13 is more than 16 - 4 = 12, maxX becomes 14, so column 13,
        // which holds pixel 208, is drawn.
        int maxX = minX + Screen.screenWidth / TILE_WIDTH + 1;
        int maxY = minY + Screen.screenHeight / TILE_HEIGHT + 1;
        if(camX % TILE_WIDTH > TILE_WIDTH - (Screen.screenWidth % TILE_WIDTH))
            maxX++;
        if(camY % TILE_HEIGHT > TILE_HEIGHT - (Screen.screenHeight % TILE_HEIGHT))
            maxY++;
        
        // Keeps the loop bounds inside the array when the camera sits at the right or bottom edge.
        maxX = (maxX < tiles.length ? maxX : tiles.length);
        maxY = (maxY < tiles[0].length ? maxY : tiles[0].length);
        
        // draw tiles
        pGraph.setColor(0xff0000);
        Vector2 vec = new Vector2();
        for(int y = minY; y < maxY; y++)
            for(int x = minX; x < maxX; x++)
                if(tiles[x][y] != -1)
                {
                    // Tile value v uses screen image number 150 + v.
                    pGraph.drawImage(screen.getImage(150 + tiles[x][y]), x * TILE_WIDTH, y * TILE_HEIGHT, 0);
                }
        
        if(showShapes)
        {
            for(int y = minY; y < maxY; y++)
                for(int x = minX; x < maxX; x++)
                    if(tiles[x][y] != -1 && tile_remap[tiles[x][y]] != -1)
                    {
                        // Shapes are centred on the tile, so the draw point is the tile corner
                        // plus half a tile (8 pixels).
                        vec.set(x * TILE_WIDTH + 8, y * TILE_HEIGHT + 8);
                        TileObject.shapes[tile_remap[tiles[x][y]]].draw(pGraph, vec, Matrix2x2.IDENTITY);
                    }
        }
        
        // draw player
        player.draw(pGraph);
        
        // draw game objects
        for(int i = 0; i < gameObjects.length; i++)
            gameObjects[i].draw(pGraph);
        
        // undo screen translation
        pGraph.translate(camX, camY);
    }
    
    // ---
    
    public void wrapObject(DynamicObject obj) throws PhysicsException
    {
        // Only x wraps: a body left of 0 is moved 10 pixels inside the right edge, and one past
        // the map width is moved to x 10, with y kept.
        if(obj.getPosition_shiftedRight().x < 0)
        {
            obj.changePosition(new Vector2(tiles.length * TILE_WIDTH - 10, obj.getPosition_shiftedRight().y).shiftLeft());
        }
        
        if(obj.getPosition_shiftedRight().x > tiles.length * TILE_WIDTH)
        {
            obj.changePosition(new Vector2(10, obj.getPosition_shiftedRight().y).shiftLeft());
        }
    }
    
    // ---
    
    protected void setActiveScreenArea()
    {
        // Pixels are shifted left 10 bits into world units; for example camX 32 becomes 32768.
        int[] area = new int[]{
            camX << 10,
            camY << 10,
            (camX + Screen.screenWidth) << 10,
            (camY + Screen.screenHeight) << 10
        };
        
        world.setActiveArea(area);
    }
    
    // ---
    
    private void loadMap()
    {
        InputStream is = null;
		DataInputStream dis = null;
        try
        {
            // open resource
            is = getClass().getResourceAsStream("/jump.map");
            dis = new DataInputStream(is);
            
            // allocate arrays
            int width = dis.readByte() & 0xFF;
            int height = dis.readByte() & 0xFF;
            tiles = new byte[width][height];
            for(int i = 0; i < width; i++)
                for(int j = 0; j < height; j++)
                    tiles[i][j] = (byte)(dis.readByte() - 1);
        }
        catch(Exception ex)
        {
            // The exception is only printed, so tiles keeps the value it held before, and init
            // then works with that.
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the underlying stream is enough here; any exception from close,
                // including one thrown when is is still null, is ignored.
                is.close();
            }
            catch(Exception ex)
            {}
        }
    }
    
    // ---
    
    public DemoJump(DynamicWorld pWorld, Main pMain, Screen pScreen)
    {
        super(pWorld, pMain, pScreen);
    }
    
    // ---
    
    public void cleanUp() throws PhysicsException
    {
        // The world is cleaned first, then the references to the map and the boxes are dropped.
        world.cleanUp();
        this.gameObjects = null;
        this.tiles = null;
        
        // clear static data
        TileObject.cleanProxies();
        GameObject.cleanProxies();
        
        super.cleanUp();
    }
    
    // ---
    
    public String getText()
    {
        return "BOXES! I NEED MORE BOXES! The Caveman doesn't have enough room for his mushrooms! Help him by pushing all the boxes down!~Press 0 to show collision shapes.";
    }
    
    // ---
    
    protected void keyPressed(int pKeyCode)
    {
        if(pKeyCode == Canvas.KEY_NUM0)
        {
            // Key 0 only toggles the shape overlay that the tile, player and box drawing code
            // read, and it is not passed on.
            showShapes = !showShapes;
            return;
        }
        
        // Every game action goes to the base class through the default branch.
        switch(screen.getGameAction(pKeyCode))
        {
            default:
                super.keyPressed(pKeyCode);
        }
    }
    
    // ---
}
