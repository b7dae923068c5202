/*
 * Tile-based driving demo. init loads a tile map from a resource, turns it into static collision
 * tiles for the physics world, and places one car and a 5 by 6 block of 30 boxes. Each tick drives
 * the car from the key flags and damps the boxes. draw centres a camera on the car, clamped to the
 * map, sets the world's active area to the view, and paints the visible tiles, tracks, car and
 * boxes. tiles is indexed [x][y] in 20-pixel cells, and the map must be loaded before any camera
 * or tile work.
 */
package com.zenvalin.demo.cars;

import com.zenvalin.demo.framework.Demo;
import com.zenvalin.demo.framework.Main;
import com.zenvalin.demo.framework.Screen;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.Matrix2x2;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.dymix.Vector2;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DemoCars extends Demo {

	public static final int TILE_WIDTH = 20;
	public static final int TILE_HEIGHT = 20;
	private GameObject[] gameObjects;
	private Car car;

	public boolean showShapes;

	/**
	 * Map tile numbers, where -1 means empty; passing them through tile_remap gives indices into
	 * TileObject.shapes.
	 */
	private byte[][] tiles;
	/**
	 * Maps a map tile number to its collision shape index, or to -1 for tiles that are drawn but
	 * have no collision; for example, tile 1 gives shape 0 and tile 16 gives shape 12.
	 */
	private final byte[] tile_remap = {
			 -1,0,1,2,3,4,5,6,7,8,9,10,11,-1,-1,-1,12,13,-1,-1,
			 -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1
	};

	/**
	 * Top-left corner of the view in map pixels, recomputed on each draw.
	 */
	public int camX;
	public int camY;

	public void init() throws PhysicsException {
		showShapes = false;
		downPressed = false;
		upPressed = false;
		rightPressed = false;
		leftPressed = false;

		world.init(DynamicWorld.BP_UNIFORM_GRID, 2048, 164709, 40);
		// The camera is still at 0,0 here, so the first active area is the top-left screen.
		setActiveScreenArea();


		loadMap();
		// A copy is used so that tiles keeps the drawing tile numbers while the world gets shape
		// indices.
		byte[][] staticTiles = new byte[tiles.length][tiles[0].length];
		for (int i=0; i<tiles.length; i++) {
			for (int j=0; j<tiles[i].length; j++) {
				staticTiles[i][j] = tiles[i][j] == -1 ? -1 : tile_remap[tiles[i][j]];
			}
		}
		TileObject.createProxies();
		TileObject[] tileObjects = new TileObject[14];
		for (int i=0; i<tileObjects.length; i++) {
			tileObjects[i] = new TileObject(world, i);
		}
		world.initUniformGrid(14, staticTiles.length, staticTiles[0].length, 31, 0, 0);
		world.setTiles(TILE_WIDTH << 10, staticTiles, tileObjects, TileObject.validEdges, TileObject.useAxis);

		// Each kind's proxies are created before its first object, because the constructors read
		// the static shape arrays.
		Car.createProxies(screen);
		car = new Car(world, this, 40, 40);

		GameObject.createProxies(screen);
		gameObjects = new GameObject[30];
		int i=0;
		// Columns 8 to 12 and rows 9 to 14 give 5 x 6 = 30 boxes, which exactly fills gameObjects.
		for (int x=8; x<=12; x++) {
			for (int y=9; y<=14; y++) {
				gameObjects[i++] = new GameObject(world, this, x*TILE_WIDTH, y*TILE_HEIGHT);
			}
		}
	}

	public void tick() throws PhysicsException {
		car.tick();
		for (int i=0; i<gameObjects.length; i++) {
			// Acts as drag: box speed is scaled by 900/1024 and spin by 19/20 each tick.
			gameObjects[i].getLinearVelocity().multiplyWithShift(900);
			gameObjects[i].setAngularVelocity_shifted((gameObjects[i].getAngularVelocity_shifted()*19)/20);
		}
	}

	protected void setActiveScreenArea() {
		// Pixels are shifted left by 10 bits to match world units, in the same way as TILE_WIDTH
		// << 10 for setTiles.
		int[] area = {
			camX << 10, camY << 10, (camX + Screen.screenWidth) << 10, (camY + Screen.screenHeight) << 10
		};
		world.setActiveArea(area);
	}

	public void draw(Graphics pGraph) {
		Vector2 pos = car.getPosition_shiftedRight();

		// CAMERA
		camX = pos.x-Screen.screenMidWidth;
		int maxCamX = tiles.length*TILE_WIDTH-Screen.screenWidth;
		camX = camX<0 ? 0 : (camX>maxCamX ? maxCamX : camX);
		camY = pos.y-Screen.screenMidHeight;
		int maxCamY = tiles[0].length*TILE_HEIGHT-Screen.screenHeight;
		camY = camY<0 ? 0 : (camY>maxCamY ? maxCamY : camY);
		
		// Everything drawn below uses map pixels; the reverse translate at the end restores screen
		// coordinates.
		pGraph.translate(-camX,-camY);
		
		// The active area follows the view, so physics and box culling use the same rectangle.
		setActiveScreenArea();
		
		int minX = camX/TILE_WIDTH;
		int minY = camY/TILE_HEIGHT;
		// End indices are exclusive, and the +1 covers a partly shown tile; with screen width 100
		// and camX 30, minX is 1 and maxX is 7, covering pixels 30 to 129.
		int maxX = minX+Screen.screenWidth/TILE_WIDTH+1;
		int maxY = minY+Screen.screenHeight/TILE_HEIGHT+1;
		// When the screen size is not a multiple of 20, one more tile is needed once the offset
		// passes the leftover; with width 110 and camX 15, maxX goes from 6 to 7 to cover pixels
		// 15 to 124.
		if ((camX%TILE_WIDTH) > TILE_WIDTH-Screen.screenWidth%TILE_WIDTH) maxX++;
		if ((camY%TILE_HEIGHT) > TILE_HEIGHT-Screen.screenHeight%TILE_HEIGHT) maxY++;
		maxX = maxX < tiles.length ? maxX : tiles.length;
		maxY = maxY < tiles[0].length ? maxY : tiles[0].length;

		pGraph.setColor(0xff,0x0,0x0);
		Vector2 vec = new Vector2();

		for (int y=minY; y<maxY; y++) {
			for (int x=minX; x<maxX; x++) {
				if (tiles[x][y] == -1) continue;
				pGraph.drawImage(screen.getImage(50+tiles[x][y]),x*TILE_WIDTH,y*TILE_HEIGHT,0);
			}
		}

		// DEBUG
		if (showShapes) {
			for (int y=minY; y<maxY; y++) {
				for (int x=minX; x<maxX; x++) {
					// Only tiles with a collision shape are outlined. Each outline is drawn at the
					// tile centre, which is the origin of the TileObject polygons.
					if (tiles[x][y] != -1 && tile_remap[tiles[x][y]] != -1) {
						vec.set(x*TILE_WIDTH+TILE_WIDTH/2, y*TILE_HEIGHT+TILE_HEIGHT/2);
						TileObject.shapes[tile_remap[tiles[x][y]]].draw(pGraph, vec, Matrix2x2.IDENTITY);
					}
				}
			}
		}

		// Tracks are drawn before the car so the car covers them.
		car.drawFootprints(pGraph);
		car.draw(pGraph);
		
		for (int i=0; i<gameObjects.length; i++) {
			// Boxes outside the active area, which is the view set above, are not drawn.
			if (DynamicWorld.boundingBoxesOverlap(world.getActiveArea(), gameObjects[i].getBoundingBox())) {
				gameObjects[i].draw(pGraph);
			}
		}

		pGraph.translate(camX,camY);
	}

	private void loadMap() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream("/cars.map");
			DataInputStream dis = new DataInputStream(is);
			// Width and height are read as unsigned bytes, so a map is at most 255 cells each way.
			// Cells follow column by column: all y values of one x come first.
			int width = dis.readByte() & 0xff;
			int height = dis.readByte() & 0xff;
			tiles = new byte[width][height];
			for (int i=0; i<width; i++) {
				for (int j=0; j<height; j++) {
					// A stored 0 becomes -1, which marks an empty cell.
					tiles[i][j] = (byte)(dis.readByte()-1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// If the resource is missing, the stream is null and the error from close is ignored.
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public DemoCars(DynamicWorld pWorld, Main pMain, Screen pScreen) {
		super(pWorld, pMain, pScreen);
	}

	/**
	 * Frees the world, the map and the static tile and box proxies; init must run again before
	 * tick or draw.
	 */
	public void cleanUp() throws PhysicsException {
		world.cleanUp();
		gameObjects = null;
		tiles = null;
		TileObject.cleanProxies();
		GameObject.cleanProxies();
		super.cleanUp();
	}

	public String getText() {
		return "This is an example of a tile-based game. DyMiX has special support for tiled worlds leading to higher performance and lower memory requierements. Control the car with your joystick and drive around the world. As you can see you can collide with tile objects as well as other dynamic objects (boxes) not aligned to tiles. Press 0 to show collision shapes.";
	}
	protected void keyPressed(int pKeyCode) {
		// Key 0 toggles collision outlines. Every other key goes to the base class, since the
		// switch has only a default case.
		if (pKeyCode == Canvas.KEY_NUM0) {
			showShapes = !showShapes;
		} else {
			switch (screen.getGameAction(pKeyCode)) {
			default:
				super.keyPressed(pKeyCode);
			}
		}
	}
}
