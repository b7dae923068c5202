/*
 * Runs a two-dimensional rigid-body simulation in integer fixed-point arithmetic, where most
 * products are rescaled by shifting right 10 bits, so 1024 acts as one unit. A world is prepared
 * by calling init, then initUniformGrid or initBruteForce to match the chosen broad-phase type,
 * and optionally setTiles for a static tile map. Bodies are added at once, but removals are queued
 * and applied at the start of the next tick. Each tick integrates awake bodies under gravity,
 * resolves collisions body by body, then runs joint impulses. Pairs go through a separating-axis
 * test, contact building and impulse solving, and impulses collect in shared scratch arrays before
 * being added to velocities.
 */
package com.zenvalin.dymix;

import com.zenvalin.demo.joints.DemoJoints5;

import java.util.Random;
import java.util.Vector;

public class DynamicWorld {
	/**
	 * Broad-phase mode, one of the BP_ constants; it selects which branch tick, _applyCollisionTo
	 * and testRayIntersect run.
	 */
	private byte type;
	/**
	 * Set to true only by initUniformGrid or initBruteForce; init leaves it false, so addJoint,
	 * _addObject, _removeObject and tick throw _ERROR_NOT_INITED until one of those has run.
	 */
	private boolean initialised;
	/**
	 * Squared linear sleep speed, or -1 when init received -1 or 0; it is only read back through
	 * its getter here.
	 */
	private long sleepLinVelThreshold_squared;
	private int sleepAngVelThreshold_shifted;
	private int sleepMaxCounter;
	/**
	 * Tile map indexed [x][y]; each entry is an index into tileObjects, or -1 for an empty cell.
	 * Null means no tiles are used.
	 */
	private byte staticTiles[][];
	private StaticObject tileObjects[];
	/**
	 * One row per tile object with one flag per proxy vertex; a false flag drops that edge's axis
	 * from the separating-axis test.
	 */
	private boolean tileObjects_validEdges[][];
	/**
	 * Per tile object, whether the moving body's own edge axes may be chosen as the push
	 * direction.
	 */
	private boolean tileObjects_useAxis[];
	private int tileSize;
	/**
	 * log2 of tileSize when it is a power of two, otherwise 0, which makes the tile code use
	 * division instead of shifts.
	 */
	private int tileSize_shift;
	/**
	 * Count-prefixed id list [count, 0, 1, 2, ...] used as the visible set when there is no active
	 * area; only element 0 changes each tick.
	 */
	private int[]dummyVisibleObjects;
	/**
	 * Bit set with one bit per dynamic object id, 64 ids per long, rebuilt each tick for the joint
	 * visibility filter.
	 */
	private long[]visibleObjectsMask;
	/**
	 * Simulation window as {minX, minY, maxX, maxY}; null means every dynamic object is simulated.
	 */
	private int[] activeArea;

	public ImplicitGrid _bp_grid_dynamic;	
	public ImplicitGrid _bp_grid_static;
	/**
	 * Dense prefix 0.._dynamicObjects_len-1. Each object's _id equals its index, kept true on add
	 * and on swap-removal, because the grids and the joint bit set are keyed by that index.
	 */
	public DynamicObject _dynamicObjects[];
	public int _dynamicObjects_len;
	public StaticObject _staticObjects[];
	public int _staticObjects_len;
	
	public static final byte BP_UNIFORM_GRID = 0;
	public static final byte BP_BRUTEFORCE = 1;
	public static final byte BP_CUSTOM = 3;
	
	/**
	 * Objects waiting for removal; they stay in the arrays and grids until flushRemovedBodies runs
	 * at the start of tick.
	 */
	private Vector objectsToDel;
	
	private Joint joints[];
	private int joints_len;
	/**
	 * Number of passes made over all joints in each tick.
	 */
	private int jointUpdateIterations;

	private Vector2 gravity;		
	/**
	 * Two-slot scratch accumulators, slot 0 for the first body of a pair and slot 1 for the
	 * second. They are zeroed per pair, filled by applyImpulse, and added to velocities only after
	 * every contact is solved, so all contacts of a pair see the same pre-impulse velocities.
	 */
	private Vector2 linVelChange[];
	private int angVelChange[];
	/**
	 * Sum of overlap corrections for the current body against tiles, averaged over posChange_count
	 * and applied once after all tiles have been tested.
	 */
	private Vector2 posChange;
	private int posChange_count;
	
	/**
	 * Resets the world through cleanUp, then stores the sleep parameters and allocates the scratch
	 * vectors that later steps reuse. BP_CUSTOM throws, since _error never returns. Grids, object
	 * arrays and joints are created later by the matching initUniformGrid or initBruteForce.
	 */
	public void init(byte pBPType, int pSleepLinVelThreshold, int pSleepAngVelThreshold_shifted, int pSleepMaxCounter) throws PhysicsException {
		cleanUp();
				
		type = pBPType;
        
        if (type == BP_CUSTOM){
            _error(_ERROR_UNSUPPORTED_FEATURE);
            return;
        }
		
		// Multiplied as long so a large threshold cannot overflow int; for example 300 becomes
		// 90000, and 100000 becomes 10^10.
		sleepLinVelThreshold_squared = pSleepLinVelThreshold == -1 || pSleepLinVelThreshold == 0 ? -1 : (long)pSleepLinVelThreshold * pSleepLinVelThreshold;
		this.sleepAngVelThreshold_shifted = pSleepAngVelThreshold_shifted;
		this.sleepMaxCounter = pSleepMaxCounter;
		linVelChange = new Vector2[] {new Vector2(), new Vector2()};
		posChange = new Vector2();
		angVelChange = new int[2];
		gravity = new Vector2();
		jointUpdateIterations = 1;
				
		initialised = pBPType == BP_CUSTOM ? true : false;
	}
	
	/**
	 * Throws unless the type is BP_UNIFORM_GRID. It builds two grids with the same tile shift and
	 * world size, one for dynamic and one for static objects, because the dynamic grid is queried
	 * for dynamic pairs and the static grid is queried separately.
	 */
	public void initUniformGrid(int pTileSizeShift, int pWorldWidth, int pWorldHeight, int pMaxDynamicObjects, int pMaxStaticObjects, int pMaxJoints) throws PhysicsException {
		if (type != BP_UNIFORM_GRID)
			_error(_ERROR_WRONG_BP);
		
		_bp_grid_dynamic = new ImplicitGrid(pTileSizeShift, pWorldWidth, pWorldHeight, pMaxDynamicObjects);		
		_bp_grid_static = new ImplicitGrid(pTileSizeShift, pWorldWidth, pWorldHeight, pMaxStaticObjects);		
		_dynamicObjects = new DynamicObject[pMaxDynamicObjects];
		_dynamicObjects_len = 0;
		_staticObjects = new StaticObject[pMaxStaticObjects];
		_staticObjects_len = 0;

		// fill dummy array of indices
		dummyVisibleObjects = new int[pMaxDynamicObjects+1];
		// Index 0 is reserved for the count, so slot i holds id i-1; capacity 3 gives [count, 0,
		// 1, 2].
		for (int i = 1; i <= pMaxDynamicObjects; i++)
			dummyVisibleObjects[i] = i-1;
			
		// One long per 64 ids plus one; capacity 64 gives 2 words, and ids 0..63 fall in word 0.
		visibleObjectsMask = new long[(pMaxDynamicObjects >> 6) + 1];
		
		objectsToDel = new Vector();		

		joints = new Joint[pMaxJoints];
		joints_len = 0;
		
		initialised = true;
	}
	
	/**
	 * Brute-force mode has no grids: tick, collision and ray queries scan the whole arrays
	 * instead.
	 */
	public void initBruteForce(int pMaxDynamicObjects, int pMaxStaticObjects, int pMaxJoints) throws PhysicsException {
		if (type != BP_BRUTEFORCE)
			_error(_ERROR_WRONG_BP);
				
		_dynamicObjects = new DynamicObject[pMaxDynamicObjects];
		_dynamicObjects_len = 0;
		_staticObjects = new StaticObject[pMaxStaticObjects];
		_staticObjects_len = 0;

		objectsToDel = new Vector();		
		
		joints = new Joint[pMaxJoints];
		joints_len = 0;
		
		initialised = true;
	}
	
	/**
	 * Installs an optional tile map and checks that it matches the tile objects. Every tile index
	 * must be below tileObjects.length, the edge-flag and axis-flag arrays must have one entry per
	 * tile object, and each non-null edge row must have one flag per proxy vertex. tileSize and
	 * its shift are set even when pTiles is null.
	 */
	public void setTiles(int pTileSize, byte[][]pTiles, final StaticObject[]pTileObjects, boolean[][]pValidEdges, boolean[]pUseAxisOnThisTile) throws PhysicsException {
		tileSize = pTileSize;
		//pTiles == null => no tiles are used
		if (pTiles != null){
			staticTiles = pTiles;
			if (pTileObjects == null || pValidEdges == null || pUseAxisOnThisTile == null)
				_error(_ERROR_NULL_TILE_OBJECTS);
				
			tileObjects = pTileObjects;
					
			// check whether indices do not point outside of array
			for (int i = 0; i < pTiles.length; i++)
				for (int j = 0; j < pTiles[0].length; j++){
					// Only the upper bound is checked here; -1 is the empty-cell marker that the
					// collision and ray code skip.
					if (staticTiles[i][j]>=tileObjects.length)
						_error(_ERROR_WRONG_TILE_OBJECTS);
				}
			
			tileObjects_validEdges = pValidEdges;
			
			if (tileObjects.length != tileObjects_validEdges.length)
				_error(_ERROR_WRONG_TILE_OBJECTS);
			
			for (int i = 0; i < tileObjects.length; i++){
				//some sanity checks
				if (tileObjects_validEdges[i] != null && tileObjects[i].getCollisionProxy().getData().length != tileObjects_validEdges[i].length)
					_error(_ERROR_WRONG_TILE_OBJECTS);
				// A null edge row means every edge is valid; a row of true flags is built, one per
				// proxy vertex.
				if(tileObjects_validEdges[i] == null) {
					tileObjects_validEdges[i] = new boolean[tileObjects[i].getCollisionProxy().getData().length];
					for (int j = 0; j < tileObjects_validEdges[i].length; j++)
						tileObjects_validEdges[i][j] = true;
				}
			}
			tileObjects_useAxis = pUseAxisOnThisTile;
			if (tileObjects_useAxis.length != tileObjects.length)
				_error(_ERROR_WRONG_TILE_OBJECTS);
		}
		
		//try to determine if tileSize is a power of two (if it is a power of two, in bitwise shift fast version can be used)		
		tileSize_shift = 0;
		// Counts trailing zero bits. 32 halves five times to 1, giving shift 5; 48 halves four
		// times to 3, and since 3 is not 1 the shift is reset to 0; 0 skips the loop and also ends
		// at 0.
		int tmpSize = tileSize;
		while (tmpSize != 0 && (tmpSize & 0x1) == 0){
			tmpSize >>= 1;
			++tileSize_shift;
		}
		//if what remains after the shifts is not 1, tileSize is not a power of two
		if (tmpSize != 1) 
			tileSize_shift = 0;
	}
	
	/**
	 * Drops references to every array, grid and queue so they can be collected. Counts such as
	 * _dynamicObjects_len and joints_len are reset by the init methods instead.
	 */
	public void cleanUp() {
		joints = null;
		_bp_grid_dynamic = null;
		_bp_grid_static = null;
		_dynamicObjects = null;
		_staticObjects = null;
		if (objectsToDel != null)
			objectsToDel.removeAllElements();
		objectsToDel = null;
		dummyVisibleObjects = null;
		staticTiles = null;
		tileObjects = null;
		tileObjects_validEdges = null;
		tileObjects_useAxis = null;
		activeArea = null;
		
		System.gc();
	}
	
	public void setGravity(Vector2 pNew) {
		// gravity is allocated by init, so that call must come first.
		gravity.copy(pNew);
	}
	
	public void setJointUpdateIterations(int pNew) {
		jointUpdateIterations = pNew;
	}
	
	/**
	 * Appends to the fixed-capacity joint array created by the init methods; throws once
	 * joints_len reaches that capacity.
	 */
	public void addJoint(Joint pJoint) throws PhysicsException {
		if (!initialised)
			_error(_ERROR_NOT_INITED);
			
		if (joints_len == joints.length)
			_error(_ERROR_TOO_MANY_OBJECTS);
			
		joints[joints_len++] = pJoint;
	}
	
	/**
	 * Finds the joint by identity and removes only its first occurrence; an unknown joint leaves
	 * the array unchanged.
	 */
	public void removeJoint(Joint pJoint) {
		for (int i = 0; i < joints_len; i++)
			if (joints[i] == pJoint) {
				removeJoint(i);
				break;
			}
	}
	
	/**
	 * Swap-removal, so order is not kept: with 4 joints, removing index 1 copies joints[3] into
	 * slot 1, clears slot 3, and leaves length 3.
	 */
	public void removeJoint(int pIndex) {
		joints_len--;
		if (pIndex != joints_len)
			joints[pIndex] = joints[joints_len];
		joints[joints_len] = null;
	}
	
    /**
     * Appends to the dynamic or static array depending on pDynamic, so the object must be a
     * DynamicObject or StaticObject to match. A dynamic object gets _id equal to its slot, and in
     * grid mode its bounding box is registered under that slot index.
     */
    public synchronized void _addObject(PhysicalObject pObj, boolean pDynamic) throws PhysicsException {
    	
		if (!initialised){
			_error(_ERROR_NOT_INITED);
			return;
		}
    	
    	if (type != BP_UNIFORM_GRID && type != BP_BRUTEFORCE)
    		return;
    	
    	// refuse objects that are queued for removal
    	int len = objectsToDel.size();
		// Compared by identity, so an object queued by _removeObject cannot be re-added before the
		// next flush.
		for (int i = 0; i < len; i++){
			if (pObj == objectsToDel.elementAt(i)){
				_error(_ERROR_OBJECT_BEING_REMOVED);
				return;
			}
		}
    	
		if (pDynamic == true && _dynamicObjects != null){
			_dynamicObjects[_dynamicObjects_len] = (DynamicObject)pObj;
			_dynamicObjects[_dynamicObjects_len]._id = _dynamicObjects_len;
			if (type == BP_UNIFORM_GRID)
				_bp_grid_dynamic.setObject(_dynamicObjects_len, pObj.getBoundingBox());
			_dynamicObjects_len++;
		}
		
		if (pDynamic == false && _staticObjects != null){
			_staticObjects[_staticObjects_len] = (StaticObject)pObj;
			if (type == BP_UNIFORM_GRID)
				_bp_grid_static.setObject(_staticObjects_len, pObj.getBoundingBox());
			_staticObjects_len++;
		}
	}
	
	/**
	 * Only queues the object; it stays simulated and visible to queries until flushRemovedBodies
	 * runs.
	 */
	public void _removeObject(PhysicalObject pObj, boolean pDynamic) throws PhysicsException{
		if (!initialised){
			_error(_ERROR_NOT_INITED);
			return;
		}
		if (type != BP_UNIFORM_GRID && type != BP_BRUTEFORCE)
			return;		
		
		objectsToDel.addElement(pObj);
	}
	
	/**
	 * For each queued object, searches the dynamic array and then the static array by identity and
	 * swap-removes it. Grid entries are keyed by slot index, so they are kept in step. Queued
	 * objects that are not found are dropped when the queue is cleared.
	 */
	public void flushRemovedBodies() throws PhysicsException{
		if (type != BP_UNIFORM_GRID && type != BP_BRUTEFORCE)
			return;		
		
		int len = objectsToDel.size();
		for (int i = 0; i < len; i++){
			Object obj = objectsToDel.elementAt(i);
			boolean found = false;
			
			
			// check if this is dynamic object
			for (int l = 0; l < _dynamicObjects_len; l++){
				if (_dynamicObjects[l] == obj){
					found = true;
					
					// The removed slot and the moved last slot must both be unset under their old
					// indices before the moved object is set under l. Example: length 5, removing
					// index 1 unsets 1, length becomes 4, unsets 4, moves object 4 into slot 1,
					// sets it at 1, and gives it _id 1.
					if (type == BP_UNIFORM_GRID)
						_bp_grid_dynamic.unsetObject(l, _dynamicObjects[l].getBoundingBox());
						
					_dynamicObjects_len--;
					
					if (l != _dynamicObjects_len){
						if (type == BP_UNIFORM_GRID)
							_bp_grid_dynamic.unsetObject(_dynamicObjects_len, _dynamicObjects[_dynamicObjects_len].getBoundingBox());
						_dynamicObjects[l] = _dynamicObjects[_dynamicObjects_len];
						if (type == BP_UNIFORM_GRID)
							_bp_grid_dynamic.setObject(l, _dynamicObjects[l].getBoundingBox());
						_dynamicObjects[l]._id = l;
					}

					// Clears the vacated tail slot so the array holds no stale reference past the
					// length.
					_dynamicObjects[_dynamicObjects_len] = null;
					break;
				}
			}

			// check if this is static object
			if (!found)
				for (int l = 0; l < _staticObjects_len; l++){
					if (_staticObjects[l] == obj){
						found = true;
						
						if (type == BP_UNIFORM_GRID)
							_bp_grid_static.unsetObject(l, _staticObjects[l].getBoundingBox());
							
						_staticObjects_len--;
						
						if (l != _staticObjects_len){
							if (type == BP_UNIFORM_GRID)
								_bp_grid_static.unsetObject(_staticObjects_len, _staticObjects[_staticObjects_len].getBoundingBox());
							_staticObjects[l] = _staticObjects[_staticObjects_len];
							if (type == BP_UNIFORM_GRID)
								_bp_grid_static.setObject(l, _staticObjects[l].getBoundingBox());
						}

						_staticObjects[_staticObjects_len] = null;
						break;
					}
				}
		}
		
		objectsToDel.removeAllElements();
	}
	
	/**
	 * Order matters: queued removals are flushed first so no step sees a removed body. Then, in
	 * order, forces and integration, collisions, and joints run for the active broad-phase mode.
	 */
	public void tick() throws PhysicsException {
		if (!initialised){
			_error(_ERROR_NOT_INITED);
			return;
		}
		
		flushRemovedBodies();
		
		if (type == BP_UNIFORM_GRID){
			// With an active area, the grid returns a count-prefixed list of ids in the area;
			// otherwise the shared dummy list is used. Its count is written just below, before any
			// loop reads it.
			int visibleDynamicObjects[] = activeArea != null ? _bp_grid_dynamic.queryAreas(-1,_dynamicObjects_len, new int[][]{activeArea}) : dummyVisibleObjects;
			if (activeArea == null)
				dummyVisibleObjects[0] = _dynamicObjects_len;
			
			//generate visibleObjectsMask (used in joints)
			for (int i = 0; i < visibleObjectsMask.length; i++)
				visibleObjectsMask[i] = 0;
			// Sets the bit for each visible id: id 70 gives word 70>>6 = 1 and bit 70-64 = 6.
			for (int i = 1; i <= visibleDynamicObjects[0]; i++){
				int id = visibleDynamicObjects[i];
				int shiftedId = id >> 6; //integer division by 64
				visibleObjectsMask[shiftedId] |= 1L << (id - (shiftedId << 6)); //get remainder of integer division by 64 and set that bit
			}
			
			// Gravity is applied as force times mass, and integration happens only for awake
			// bodies; sleeping bodies keep their state.
			for (int i = 1; i <= visibleDynamicObjects[0]; i++){
				DynamicObject obj = _dynamicObjects[visibleDynamicObjects[i]];

				if (obj.isAsleep() == false){
					obj.addForceTimesMass(gravity);
					obj._updateDynamics();
				}
			}

			// Collision runs for every visible body, sleeping ones included; pairs where both
			// bodies sleep are skipped inside _applyCollisionTo.
			for (int i = 1; i <= visibleDynamicObjects[0]; i++){
				_applyCollisionTo(_dynamicObjects[visibleDynamicObjects[i]]);
			}
		
			// A joint is applied when either end is a dynamic body whose bit is set; static ends
			// never qualify. The second end is checked only if the first did not qualify.
			for (int l = 0; l < jointUpdateIterations; l++)
				for (int i = 0; i < joints_len; i++){
					PhysicalObject obj1;
					
					boolean apply = false;
					Joint j = joints[i];
					obj1 = j.obj1;
					if (obj1.isDynamic){
						int id = ((DynamicObject)obj1)._id;
						int shiftedId = id >> 6; //integer division by 64
						if ((visibleObjectsMask[shiftedId] & (1L << (id - (shiftedId << 6)))) != 0) //the same as above
							apply = true;
					}
					if (!apply){
						obj1 = j.obj2;
						if (obj1.isDynamic){
							int id = ((DynamicObject)obj1)._id;
							int shiftedId = id >> 6; //integer division by 64
							if ((visibleObjectsMask[shiftedId] & (1L << (id - (shiftedId << 6)))) != 0) //the same as above
								apply = true;
						}	
					}
					
					if (apply)
						joints[i]._applyImpulse();
				}
		}
		
		// Brute-force mode filters bodies against the active area by bounding box instead of grid
		// cells, and applies every joint with no visibility filter.
		if (type == BP_BRUTEFORCE){
			//update dynamics
			for (int i = 0; i < _dynamicObjects_len; i++){
				DynamicObject obj = _dynamicObjects[i];
				if ((activeArea == null || boundingBoxesOverlap(activeArea, obj.getBoundingBox())) && obj.isAsleep() == false){
					obj.addForceTimesMass(gravity);
					obj._updateDynamics();
				}
			}

			//check for collisions between all objects
			for (int i = 0; i < _dynamicObjects_len; i++){
				DynamicObject obj = _dynamicObjects[i];
				if (activeArea == null || boundingBoxesOverlap(activeArea, obj.getBoundingBox()))
					_applyCollisionTo(obj);					
			}
			
			//joints...
			for (int l = 0; l < jointUpdateIterations; l++)
				for (int i = 0; i < joints_len; i++){
					joints[i]._applyImpulse();
			}
		}
	}
	
	/**
	 * Tests one dynamic body against nearby dynamic bodies, static bodies and tiles, applying a
	 * response to each colliding pair. Returns true if any pair got a response.
	 */
	public boolean _applyCollisionTo(DynamicObject pObj) throws PhysicsException {
		boolean collided = false;
		
		if (type == BP_UNIFORM_GRID) {
			// The dynamic query passes the body's own id, while the static query below passes -1.
			int neighbours[] = _bp_grid_dynamic.queryArea(pObj._id, _dynamicObjects_len, pObj.getBoundingBox());
			for (int i = 1; i <= neighbours[0]; i++){
				DynamicObject obj = _dynamicObjects[neighbours[i]];
				// Skipped when both bodies sleep, when the boxes do not overlap, or when either
				// side's canCollideWith refuses.
				if ((!pObj.isAsleep() || !obj.isAsleep()) && boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()) && pObj.canCollideWith(obj) && obj.canCollideWith(pObj))
					collided = _applyCollisionBetweenObjects(pObj, obj) ? true : collided;					
			}
			// Static bodies and tiles are tested only for awake bodies, since they cannot wake a
			// body on their own.
			if (!pObj.isAsleep()){
				neighbours = _bp_grid_static.queryArea(-1,_staticObjects_len, pObj.getBoundingBox());
				for (int i = 1; i <= neighbours[0]; i++){
					StaticObject obj = _staticObjects[neighbours[i]];
					if (boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()) && pObj.canCollideWith(obj) && obj.canCollideWith(pObj))
						collided = _applyCollisionBetweenObjects(pObj, obj) ? true : collided;
				}
			}
		}

		if (type == BP_BRUTEFORCE){
			// Starting after the body's own id means each dynamic pair is handled once per tick in
			// brute-force mode.
			for (int i = pObj._id + 1; i < _dynamicObjects_len; i++){
				DynamicObject obj = _dynamicObjects[i];
				if ((!pObj.isAsleep() || !obj.isAsleep()) && (boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()) && pObj.canCollideWith(obj) && obj.canCollideWith(pObj)))
					collided = _applyCollisionBetweenObjects(pObj, obj) ? true : collided;
			}
			if (!pObj.isAsleep()){
				for (int i = 0; i < _staticObjects_len; i++){
					StaticObject obj = _staticObjects[i];
					if (boundingBoxesOverlap(pObj.getBoundingBox(), obj.getBoundingBox()) && pObj.canCollideWith(obj) && obj.canCollideWith(pObj))
						collided = _applyCollisionBetweenObjects(pObj, obj) ? true : collided;
				}
			}
		}
		
		// Tile contacts: every cell covered by the bounding box is tested, and overlap corrections
		// are averaged over all of them rather than applied one by one.
		if (staticTiles != null && !pObj.isAsleep()){
			posChange.zero();
			posChange_count = 0;
			int aabb[] = pObj.getBoundingBox();
			
			// Min and max are taken explicitly, so the result does not depend on which box corner
			// is stored first.
			int minTileX = aabb[0] < aabb[2] ? aabb[0] : aabb[2];
			int minTileY = aabb[1] < aabb[3] ? aabb[1] : aabb[3];
			int maxTileX = aabb[0] > aabb[2] ? aabb[0] : aabb[2];
			int maxTileY = aabb[1] > aabb[3] ? aabb[1] : aabb[3];
			
			//shift is not 0 => tileSize is a power of two => use fast version
			if (tileSize_shift != 0){
				// With tileSize 32 (shift 5), a coordinate of 100 maps to tile 3.
				minTileX >>= tileSize_shift;
				minTileY >>= tileSize_shift;
				maxTileX >>= tileSize_shift;
				maxTileY >>= tileSize_shift;
			}
			else {
				minTileX /= tileSize;
				minTileY /= tileSize;
				maxTileX /= tileSize;
				maxTileY /= tileSize;
			}
			
			// Clamped into the map, so a box partly or fully outside still tests the border tiles;
			// a minTileX of -2 becomes 0.
			minTileX = minTileX < 0 ? 0 : minTileX >= staticTiles.length ? staticTiles.length - 1 : minTileX;
			minTileY = minTileY < 0 ? 0 : minTileY >= staticTiles[0].length ? staticTiles[0].length - 1 : minTileY;
			maxTileX = maxTileX < 0 ? 0 : maxTileX >= staticTiles.length ? staticTiles.length - 1 : maxTileX;
			maxTileY = maxTileY < 0 ? 0 : maxTileY >= staticTiles[0].length ? staticTiles[0].length - 1 : maxTileY;
			
			for (int i = minTileX; i <= maxTileX; i++)
				for (int j = minTileY; j <= maxTileY; j++){
					if (staticTiles[i][j] != -1){
						StaticObject obj = tileObjects[staticTiles[i][j]];
						if (pObj.canCollideWith(obj) && obj.canCollideWith(pObj)){
							// Each tile type is one shared StaticObject. Its position is rewritten
							// to this cell's centre before testing, so one object serves every
							// cell using it: cell (2,1) with size 32 gets (80,48).
							Vector2 pos = obj.getPosition();
							//shift is not 0 => tileSize is a power of two => use fast version
							if (tileSize_shift != 0){
								pos.x = (i << tileSize_shift) + (tileSize >> 1);
								pos.y = (j << tileSize_shift) + (tileSize >> 1);
							} else {
								pos.x = i * tileSize + (tileSize >> 1);
								pos.y = j * tileSize + (tileSize >> 1);
							}
							collided = _applyCollisionBetweenObjects(pObj, obj, tileObjects_validEdges[staticTiles[i][j]], tileObjects_useAxis[staticTiles[i][j]]) ? true : collided;
						}
					}
				}			
			// Averages the pushes. Pushes of (0,-10) and (0,-6) sum to (0,-16) with count 2, so
			// the body moves by (0,-8).
			if (posChange_count != 0){
				posChange.divide(posChange_count);
				pObj.translatePosition(posChange);
			}
		}
		return collided;
	}
	
	/**
	 * Public entry for ordinary bodies: all edges are valid and the first body's axes may be
	 * chosen.
	 */
	public boolean _applyCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2) throws PhysicsException {
		return _applyCollisionBetweenObjects(pObj1, pObj2, null, true);
	}
    /**
     * Set when a static-surface hit scores more than 3000 injury points; it is never cleared in
     * this class.
     */
    public static boolean hitWall= false;
    public static int hitWallWhere;
    String injuries;
	/**
	 * Runs the separating-axis test, which yields a unit normal n scaled to 1024 that points the
	 * way to push pObj1 out, and a value t. t is negative as penetration depth, or positive as a
	 * bullet's impact time within the step. Both bodies' hooks may veto the response; otherwise
	 * overlap is corrected, contacts are built, impulses are solved per contact, and the summed
	 * velocity changes are applied.
	 */
	private boolean _applyCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2, boolean[]pValidEdges, boolean pUseAxis) throws PhysicsException{
		Vector2 n = new Vector2();	
		int t[] = new int[1];
		
		if (checkCollisionBetweenObjects(pObj1, pObj2, pValidEdges, pUseAxis, n, t)){						
			int tcoll = t[0];
			
			//notify both objects
			boolean collResponse = true;
			// The second body gets the reversed normal, so each hook sees the normal from its own
			// side.
			if (!pObj1.notifyBeforeCollisionResponse(pObj2, n.x, n.y, -tcoll))
				collResponse = false;
			if (!pObj2.notifyBeforeCollisionResponse(pObj1, -n.x, -n.y, -tcoll))
				collResponse = false;
			
			//one of the two objects don't want collision response
			if (collResponse == false)
				return false;				
			
			// solve overlapping
			if (tcoll < 0)
				solveOverlap(pObj1, pObj2, (n.x * (-tcoll)) >> 10, (n.y * (-tcoll)) >> 10, pValidEdges != null);
			//move obj1 along its velocity to the time of impact against an immovable object
			else if (tcoll != 0 && pObj2.getInvMass_shifted2() == 0){
                System.out.println("xxxx");
				((DynamicObject)pObj1).translatePosition(pObj1.getLinearVelocity().timesWithShift(tcoll-10));
            }
            
			// Each body gets up to two contact points, filled by findContacts.
			int contacts1[][] = new int[2][];
			int contacts2[][] = new int[2][];
			// Zero contacts means the support features did not overlap along the contact edge, so
			// no impulse is applied.
			int numContacts = findContacts(pObj1, pObj2, n, tcoll, contacts1, contacts2);
			if (numContacts == 0)
				return false;
						
			//for tile objects, merge two contacts into one at their midpoint
			if (pValidEdges != null && numContacts == 2){
				// Merging two tile contacts into their midpoint: (0,10) and (20,10) become (10,10)
				// for each body.
				numContacts = 1;
				contacts1[0][0] = (contacts1[0][0] + contacts1[1][0]) >> 1;
				contacts1[0][1] = (contacts1[0][1] + contacts1[1][1]) >> 1;
				contacts2[0][0] = (contacts2[0][0] + contacts2[1][0]) >> 1;
				contacts2[0][1] = (contacts2[0][1] + contacts2[1][1]) >> 1;
			}
			
			// Clears the accumulators before this pair's contacts add into them.
			linVelChange[0].zero();
			angVelChange[0] = 0;
			linVelChange[1].zero();
			angVelChange[1] = 0;
			
			for (int l = 0; l < numContacts; l++)
				solveCollision(pObj1, pObj2, contacts1[l], contacts2[l], n, tcoll);
			
			// Positive mass marks a dynamic body. Bullets recompute their box after the velocity
			// change, and a sleeping body is woken when it receives an impulse.
			if (pObj1.getMass_shiftedRight() > 0){
				DynamicObject obj1 = (DynamicObject)pObj1;			
				obj1.getLinearVelocity().add(linVelChange[0]);
				obj1.setAngularVelocity_shifted(obj1.getAngularVelocity_shifted() + angVelChange[0]);
				
				if (obj1.isBullet())
					obj1.recomputeBoundingBox();
				
				if (obj1.isAsleep())
					obj1.wakeUp();
			}
			
			if (pObj2.getMass_shiftedRight() > 0){
				DynamicObject obj2 = (DynamicObject)pObj2;
				obj2.getLinearVelocity().add(linVelChange[1]);
				obj2.setAngularVelocity_shifted(obj2.getAngularVelocity_shifted() + angVelChange[1]);
				
				if (obj2.isBullet())
					obj2.recomputeBoundingBox();
				
				if (obj2.isAsleep())
					obj2.wakeUp();
			}
			
			// Each body's after-response hook gets its own contact list first.
			pObj1.notifyAfterCollisionResponse(pObj2, contacts1, contacts2, numContacts);
			pObj2.notifyAfterCollisionResponse(pObj1, contacts2, contacts1, numContacts);
            
            // The first body's first contact point, shifted right by 10, is stored in the static
            // hitWall coordinates.
            if(contacts1[0]!=null)
            hitWallX= contacts1[0][0]>>10;
            if(contacts1[0]!=null)
            hitWallY= contacts1[0][1]>>10;
            // For any hit on a non-dynamic body, tiles included, an Injury is chosen from the
            // first body's userType, velocity and contact point. Its points are added to SCORE,
            // and injuries above 3000 set hitWall and are appended to DemoJoints5.vOfInjuries.
            if(pObj2.isDynamic==false) {
                Injury injury= DemoJoints5.injuryChooser(pObj1.userType,
                        pObj1.getLinearVelocity().x,
                        pObj1.getLinearVelocity().y,
                        hitWallX,
                        hitWallY);                
                SCORE+=injury.points;
                if(injury.points>3000) {
                    hitWall= true;
                    DemoJoints5.vOfInjuries.addElement(injury);
                }
            }
			return true;
		}
		return false;
	}//_applyCollisionBetweenObjects()
    public static int SCORE=0;
	private static final Random randomizer = new Random();
	/**
	 * Inclusive range: min 1 and max 6 give r % 6 + 1, which falls in 1..6.
	 */
	public static final int getRand(int min, int max) {
		int r = Math.abs(randomizer.nextInt());
		return r % (max - min + 1) + min;
	}
    
    
	
	public static int hitWallX=0;
    public static int hitWallY=0;
    
    
	/**
	 * Splits the push vector MTD between the bodies by their share of the total inverse mass:
	 * pObj1 moves along +MTD and pObj2 along -MTD. A body with zero inverse mass does not move.
	 * With pTileHack, pObj1's share is added to posChange for later averaging instead of being
	 * applied.
	 */
	private void solveOverlap(PhysicalObject pObj1, PhysicalObject pObj2, long MTD_x, long MTD_y, boolean pTileHack) throws PhysicsException{
		// Distribute depth to both objects based on their masses
		// Also scale the depth by a small factor (1034/1024)
		long m1 = pObj1.getInvMass_shifted2();
		long m2 = pObj2.getInvMass_shifted2();
		long m = m1 + m2;
		MTD_x = (MTD_x * MathUtils.SHIFT_KOEF_PLUS_DELTA) >> 10;
		MTD_y = (MTD_y * MathUtils.SHIFT_KOEF_PLUS_DELTA) >> 10;
		
        if (m1 > 0 ){
			// Example: MTD_x 100 with m1 = 3 and m2 = 1 gives d1 = 75 here and d2 = -25 below.
			int d1_x = (int)((MTD_x * m1) / m);
			int d1_y = (int)((MTD_y * m1) / m);
            	 
			if (pTileHack){
				posChange.x += d1_x;
				posChange.y += d1_y;
				posChange_count++;
			} else {
				DynamicObject dobj = (DynamicObject)pObj1;
				Vector2 pos = dobj.getPosition();
				pos.x += d1_x;
				pos.y += d1_y;
				dobj.recomputeBoundingBox();
			}
		}
		
		if (m2 > 0 ){
			int d2_x = (int)((MTD_x * (-m2)) / m);
			int d2_y = (int)((MTD_y * (-m2)) / m);
			
			// A positive inverse mass means pObj2 is dynamic, so it is cast and moved directly and
			// its box is recomputed.
			DynamicObject dobj = (DynamicObject)pObj2;
			Vector2 pos = dobj.getPosition();
			pos.x += d2_x;
			pos.y += d2_y;
			dobj.recomputeBoundingBox();
		}
	}
	
	/**
	 * Solves one contact: a normal impulse with averaged restitution, plus a friction impulse
	 * along the tangent capped by the averaged friction coefficient times the normal impulse. The
	 * results go into the scratch slots through applyImpulse.
	 */
	private void solveCollision(PhysicalObject pObj1, PhysicalObject pObj2, int[]c1, int[]c2, Vector2 n, int time) throws PhysicsException {
		// 1) Compute velocities to attach impulse to
		Vector2 pos1 = pObj1.getPosition();
		Vector2 pos2 = pObj2.getPosition();
		
		int q1_x = pos1.x;
		int q1_y = pos1.y;
		int q2_x = pos2.x;
		int q2_y = pos2.y;
		
		// if time <= 0, positions are taken as they are
		Vector2 linVel1 = pObj1.getLinearVelocity();
		Vector2 linVel2 = pObj2.getLinearVelocity();
		// For a bullet impact time, body centres are advanced to that time so the lever arms match
		// the contact points, which findSupportPoints advanced the same way.
		if (time > 0){	//move positions to the time of impact
			q1_x = (int)(q1_x + (((long)linVel1.x * time) >> 10));
			q1_y = (int)(q1_y + (((long)linVel1.y * time) >> 10));
			
			// A body whose velocity is the shared Vector2.ZERO instance is treated as having no
			// velocity, so its motion terms are skipped.
			if (linVel2 != Vector2.ZERO){
				q2_x = (int)(q2_x + (((long)linVel2.x * time) >> 10));
				q2_y = (int)(q2_y + (((long)linVel2.y * time) >> 10));
			}
		}
		
		// Lever arms run from each body's centre to its contact point.
		int r1_x = c1[0] - q1_x;
		int r1_y = c1[1] - q1_y;
		int r2_x = c2[0] - q2_x;
		int r2_y = c2[1] - q2_y;

		// 2) Compute the collision impulse j     
		int angVel1 = pObj1.getAngularVelocity_shifted();
		
		// Contact-point velocity is v + ω×r, which in 2D is (v_x - ω·r_y, v_y + ω·r_x); the shift
		// by 20 undoes the extra scale of the shifted angular velocity.
		int relVel_x = linVel1.x + (int)((-r1_y * (long)angVel1) >> 20);
		int relVel_y = linVel1.y + (int)(( r1_x * (long)angVel1) >> 20);
		
		if (linVel2 != Vector2.ZERO){
			int angVel2 = pObj2.getAngularVelocity_shifted();
			relVel_x -= linVel2.x + (int)((-r2_y * (long)angVel2) >> 20);
			relVel_y -= linVel2.y + (int)(( r2_x * (long)angVel2) >> 20);
		}		
		if (relVel_x == 0 && relVel_y == 0) 
			return;
				
		// Normal component of the relative velocity; n has length 1024, so shifting by 10 keeps
		// velocity units.
		int vDotN = (int)(((long)relVel_x * n.x + (long)relVel_y*n.y) >> 10);
		
		// If objects moving apart ignore
		if (vDotN > 0)
			return;	
		
		int inv_m1_shifted2 = pObj1.getInvMass_shifted2();
		int inv_m2_shifted2 = pObj2.getInvMass_shifted2();
		int inv_i1_shifted2 = pObj1.getInvInertia_shifted2();
		int inv_i2_shifted2 = pObj2.getInvInertia_shifted2();
		
		long denom = 0;
		// Effective-mass denominator 1/m1 + 1/m2 + (r1×n)²/I1 + (r2×n)²/I2 in fixed point. The
		// rotational term is added only for a body with nonzero inverse inertia.
		if (inv_i1_shifted2 > 0){
			int cross1 = (int)((r1_x * (long)n.y - r1_y * (long)n.x) >> 10);
			denom += ((((((long)cross1 * cross1) >> 10) * inv_i1_shifted2) >> 10) >> 10);
		}
		
		if (inv_i2_shifted2 > 0){
			int cross2 = (int)((r2_x * (long)n.y - r2_y * (long)n.x) >> 10);
			denom += ((((((long)cross2 * cross2) >> 10) * inv_i2_shifted2) >> 10) >> 10);
		}
		
		denom += (inv_m1_shifted2 + inv_m2_shifted2) >> 10;		
		if (denom == 0){
			_error(_ERROR_DENOM_NULL);
		}

		//(-(1+e) * dotProduct) / ((1/m1 + 1/m2 + ..
		long jn = -(((long)vDotN * (1024 + ((pObj1.getCoefOfRestitution() + pObj2.getCoefOfRestitution()) >> 1)) << 10) / denom);
		
		// jn is non-negative because vDotN ≤ 0 here. Restitution is averaged: 512 and 0 give 1024
		// + 256, a factor of 1.25. The impulse vector is jn along n.
		int J_x = (int)((jn * n.x) >> 10);
		int J_y = (int)((jn * n.y) >> 10);
		
		int t_x = 0;
		int t_y = 0;
		
		//<<< friction section
		int vDotT = 0;
		// Friction needs at least one nonzero coefficient, and neither proxy may be a single
		// point.
		int CoF1 = pObj1.getCoefOfFriction();
		int CoF2 = pObj2.getCoefOfFriction();
		//friction only if neither object is a single point and there is some friction coefficient
		if (pObj1.getCollisionProxy().getData().length != 1 && pObj2.getCollisionProxy().getData().length != 1 && (CoF1 + CoF2) != 0){
			// The tangent is n turned 90 degrees and flipped when the sliding speed along it is
			// positive, so the friction impulse opposes sliding; zero sliding speed disables
			// friction.
			t_x = -n.y;
			t_y = n.x;
			
			vDotT = (int)(((long)relVel_x * t_x + (long)relVel_y * t_y) >> 10);
			if (vDotT == 0){
				t_x = 0;
				t_y = 0;
			}
			else if (vDotT > 0){
				t_x = -t_x;
				t_y = -t_y;
			}
		}
		
		//only if there is some sliding velocity
		if (t_x != 0 || t_y != 0){
			//again calculate denominator in friction direction
			denom = 0;
			if (inv_i1_shifted2 > 0){
				int cross1 = (int)((r1_x * (long)t_y - r1_y * (long)t_x) >> 10);
				denom += (((((long)cross1 * cross1) >> 10) * inv_i1_shifted2) >> 10) >> 10;
			}
			
			if (inv_i2_shifted2 > 0){
				int cross2 = (int)((r2_x * (long)t_y - r2_y * (long)t_x) >> 10);
				denom += (((((long)cross2 * cross2) >> 10) * inv_i2_shifted2) >> 10) >> 10;
			}
			
			denom += (inv_m1_shifted2 + inv_m2_shifted2) >> 10;
			
			//shouldn't be necessary, but better check
			if (denom == 0)
				_error(_ERROR_DENOM_NULL);
			
			// The tangential impulse that would stop the sliding, computed from the absolute
			// sliding speed and the tangential denominator.
			long jt = ((long)(vDotT < 0 ? -vDotT : vDotT) << 20) / denom;
			
			int max = (int)((jn * ((pObj1.getCoefOfFriction() + pObj2.getCoefOfFriction()) >> 1)) >> 10);
			
			// Coulomb cap: jn 2048 with coefficients 512 and 512 (average 512) gives max 1024, so
			// a larger jt is cut to 1024.
			if ((jt < 0 ? -jt : jt) > (max < 0 ? -max : max))
				jt = max;
			
			J_x = (int)(J_x + ((jt * t_x) >> 10));
			J_y = (int)(J_y + ((jt * t_y) >> 10));
		}
		
		// Equal and opposite impulses go to slot 0 for pObj1 and slot 1 for pObj2, each only for a
		// body with nonzero inverse mass.
		if (inv_m1_shifted2 > 0)
			applyImpulse((DynamicObject)pObj1, J_x, J_y, r1_x, r1_y, 0);
		if (inv_m2_shifted2 > 0)
			applyImpulse((DynamicObject)pObj2, -J_x, -J_y, r2_x, r2_y, 1);
	}
	
	/**
	 * Adds Δv = J·invMass and Δω = (r×J)·invInertia into the scratch slot, not the body, so later
	 * contacts of the same pair still see the original velocities.
	 */
	private void applyImpulse(DynamicObject obj, int J_x, int J_y, int r_x, int r_y, int index) {
		int invMass = obj.getInvMass_shifted2();
		Vector2 vector = linVelChange[index];
		
		vector.x += (int) (((long) J_x * invMass) >> 30);
		vector.y += (int) (((long) J_y * invMass) >> 30);
		int invInertia = obj.getInvInertia_shifted2();
		angVelChange[index] += invInertia == 0 ? 0 : (int) (((((long) r_x * J_y - (long) r_y * J_x) >> 10) * invInertia) >> 20);
	}
	
	/**
	 * Builds up to two contact pairs. Each body's support feature, a vertex or an edge, is found
	 * facing the other along ±n. Two single vertices are used directly; otherwise both features
	 * are projected on the perpendicular of n, their overlap is clipped, and each clipped end is
	 * paired with its projection onto the other feature.
	 */
	private int findContacts(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 n, int t, int[][]contacts1, int[][]contacts2){
		int con_num = 0;
		
		int supPoints1[][] = new int[2][];
		int supPoints2[][] = new int[2][];
		
		// Find the corners of both objects that must be used for contact
		// This is done using the support functions in opposite directions and
		// collecting contacts close enough to the penetration axis
		
		int supPoints1_count = findSupportPoints(n.x, n.y, t, pObj1, supPoints1);
		int supPoints2_count = findSupportPoints(-n.x, -n.y, t, pObj2, supPoints2);
		
		//one contact points
		if (supPoints1_count == 1 && supPoints2_count == 1){
			contacts1[0] = supPoints1[0];
			contacts2[0] = supPoints2[0];
			con_num = 1;
			return con_num;
		}
		
		// both shapes have support edges or points => find intersection
		int perp_x = -n.y;
		int perp_y = n.x;
		
		// Each support point's coordinate along the perpendicular; a lone point gives equal min
		// and max.
		int min1 = (int)(((long)supPoints1[0][0] * perp_x + (long)supPoints1[0][1] * perp_y) >> 10);
		int max1 = min1;
		
		int min2 = (int)(((long)supPoints2[0][0] * perp_x + (long)supPoints2[0][1] * perp_y) >> 10);
		int max2 = min2;
		
		if (supPoints1_count == 2){
			max1 = (int)((((long)supPoints1[1][0] * perp_x + (long)supPoints1[1][1] * perp_y)) >> 10);
			// The XOR swap puts the smaller perpendicular coordinate at index 0, swapping the
			// point arrays' contents in place to match.
			if (max1 < min1){//swap
				max1 ^= min1; min1 ^= max1; max1 ^= min1;
				supPoints1[0][0] ^= supPoints1[1][0];supPoints1[1][0] ^= supPoints1[0][0];supPoints1[0][0] ^= supPoints1[1][0];
				supPoints1[0][1] ^= supPoints1[1][1];supPoints1[1][1] ^= supPoints1[0][1];supPoints1[0][1] ^= supPoints1[1][1];
			}
		}
		if (supPoints2_count == 2){
			max2 = (int)(((long)supPoints2[1][0] * perp_x + (long)supPoints2[1][1] * perp_y) >> 10);
			if (max2 < min2){
				max2 ^= min2; min2 ^= max2; max2 ^= min2;
				supPoints2[0][0] ^= supPoints2[1][0];supPoints2[1][0] ^= supPoints2[0][0];supPoints2[0][0] ^= supPoints2[1][0];
				supPoints2[0][1] ^= supPoints2[1][1];supPoints2[1][1] ^= supPoints2[0][1];supPoints2[0][1] ^= supPoints2[1][1];
			}
		}
		
		//no intersection found
		if (min1 > max2 || min2 > max1)
			return 0;
		
		//first point
		// The first contact lies where the overlap begins, at the larger of the two minima: that
		// body's support point, projected onto the other body's edge, or both points when equal.
		if (min1 == min2){
			contacts1[con_num] = supPoints1[0];
			contacts2[con_num] = supPoints2[0];
			con_num++;
		}
		else if (min1 > min2){
			contacts1[con_num] = supPoints1[0];
			contacts2[con_num] = projectPointToSegment(supPoints1[0], supPoints2[0], supPoints2[1]);
			con_num++;
		}else{
			contacts1[con_num] = projectPointToSegment(supPoints2[0], supPoints1[0], supPoints1[1]);
			contacts2[con_num] = supPoints2[0];
			con_num++;
		}
		
		//second point
		if (max1 != min1 && max2 != min2){ // don't add second contact point if it would place at same position as first one
			// The second contact lies at the smaller of the two maxima, mirroring the first
			// contact's choice of the larger minimum.
			if (max1 <= max2){
				contacts1[con_num] = supPoints1[1];
				contacts2[con_num] = projectPointToSegment(supPoints1[1], supPoints2[0], supPoints2[1]);
				con_num++;
			}else{
				contacts1[con_num] = projectPointToSegment(supPoints2[1], supPoints1[0], supPoints1[1]);
				contacts2[con_num] = supPoints2[1];
				con_num++;
			}
		}
		
		return con_num;
	}

	/**
	 * Projects V onto segment AB as a parameter clamped to 0..1024 and returns the point at that
	 * parameter, reusing the AB array as the result. A(0,0), B(1024,0), V(512,300): dot 524288
	 * divided by |AB|²>>10 = 1024 gives t = 512, so the result is (512,0).
	 */
	private int[] projectPointToSegment(int[] V, int[] A, int[] B){
		int[] AB = new int[] {B[0] - A[0], B[1] - A[1]};
		int t = (int)(((long)(V[0] - A[0]) * AB[0] + (long)(V[1] - A[1]) * AB[1]) / ((((long)AB[0] * AB[0] + (long)AB[1] * AB[1]) >> 10)));
		
		if (t < 0)
			t = 0;
		else if (t > 1024)
			t = 1024;
				
		AB[0] = (int)(((long)AB[0] * t) >> 10) + A[0];
		AB[1] = (int)(((long)AB[1] * t) >> 10) + A[1];
		return AB;
	}
	
	/**
	 * Finds the vertices deepest along a world direction. The direction is turned into the body's
	 * local frame, and every vertex within 1024 of the minimum projection is taken. Each is moved
	 * to world space and advanced by velocity times t when t > 0. Of these, only the two outermost
	 * along the perpendicular are kept, and the count of 1 or 2 is returned.
	 */
	private int findSupportPoints(int n_x, int n_y, int t, PhysicalObject obj, int points[][]){
		Matrix2x2 orient = obj.getOrientation();
		int norm_x = (n_x * orient.data[0][0] + n_y * orient.data[1][0]) >> 10;
		int norm_y = (n_x * orient.data[0][1] + n_y * orient.data[1][1]) >> 10;
		
		// Find the deepest point
		Vector2 poly[] = obj.getCollisionProxy().getData();
		int d[] = new int[poly.length];
		int dmin = (norm_x * poly[0].x + norm_y * poly[0].y) >> 10;
		d[0] = dmin;
		
		for (int i = 1; i < poly.length; i++){
			d[i] = (norm_x * poly[i].x + norm_y * poly[i].y) >> 10;
			if (d[i] < dmin)
				dmin = d[i];
		}
		
		int points_count = 0;
		// A vertex counts as touching when its projection lies within 1024 of the deepest one.
		int threshold = 1024;
		int s[] = new int[2];
		boolean sign = false;
				
		for (int i = 0; i < poly.length; i++){
			if (d[i] < dmin + threshold){
				//point coordinates in world space
				Vector2 pos = obj.getPosition();
				int contact[] = new int[] {
					pos.x + (int)(((long)poly[i].x * orient.data[0][0] + (long)poly[i].y * orient.data[0][1]) >> 10),
					pos.y + (int)(((long)poly[i].x * orient.data[1][0] + (long)poly[i].y * orient.data[1][1]) >> 10)
				};
				
				if (t > 0){
					Vector2 vel = obj.getLinearVelocity();
					contact[0] += (int)(((long)vel.x * t) >> 10);
					contact[1] += (int)(((long)vel.y * t) >> 10);
				}
				
				// coordinate along the perpendicular of the normal, keep the two extreme points
				int c = (int)((-(long)norm_y * contact[0] + (long)norm_x * contact[1]) >> 10);
				
				// The first two candidates are stored and sign records which slot holds the
				// smaller perpendicular coordinate; later candidates replace a slot only when they
				// extend the range.
				if (points_count < 2){
					s[points_count] = c;
					points[points_count] = contact;
					
					if (++points_count > 1)
						sign = (s[1] > s[0]);
				}else{
					int minIndex = sign == true ? 0 : 1;
					int maxIndex = sign == true ? 1 : 0;

					if (c < s[minIndex]){
						s[minIndex] = c;
						points[minIndex] = contact;
						
					}else if (c > s[maxIndex]){
						s[maxIndex] = c;
						points[maxIndex] = contact;
					}
				}
			}
		}
		return points_count;
	}
	
	/**
	 * Separating-axis test done in pObj2's local frame. Candidate axes come from the relative
	 * velocity for bullets, pObj1's edge normals turned into that frame, pObj2's valid edge
	 * normals, and the normal again for two-vertex proxies. Any axis without overlap returns false
	 * at once; otherwise getPushVector picks the result axis, which is normalised into n and
	 * turned back by orient2, with its depth or time in t[0].
	 */
	private boolean checkCollisionBetweenObjects(PhysicalObject pObj1, PhysicalObject pObj2, boolean[]pValidEdges, boolean pUseFirstObjectAxis, Vector2 n, int t[]){
		Vector2 poly1[] = pObj1.getCollisionProxy().getData();
		Vector2 poly2[] = pObj2.getCollisionProxy().getData();
		
		//both objects are single points => no intersection
		if (poly1.length == 1 && poly2.length == 1)
			return false;
		
		// orientation and position of obj1 relative to obj2
		Matrix2x2 orient2 = pObj2.getOrientation();
		Matrix2x2 orient1 = pObj1.getOrientation();
		// Entries of orient1 times the transpose of orient2, row by row, which turns vectors from
		// pObj1's frame into pObj2's.
		int relOrient[] = {
			(int)(((long)orient1.data[0][0] * orient2.data[0][0] + (long)orient1.data[0][1] * orient2.data[0][1]) >> 10),
			(int)(((long)orient1.data[0][0] * orient2.data[1][0] + (long)orient1.data[0][1] * orient2.data[1][1]) >> 10),
			(int)(((long)orient1.data[1][0] * orient2.data[0][0] + (long)orient1.data[1][1] * orient2.data[0][1]) >> 10),
			(int)(((long)orient1.data[1][0] * orient2.data[1][0] + (long)orient1.data[1][1] * orient2.data[1][1]) >> 10)
		};
		
		Vector2 pos1 = pObj1.getPosition();
		Vector2 pos2 = pObj2.getPosition();
		
		// pObj1's centre expressed in pObj2's frame: the world offset times the transpose of
		// orient2.
		int relPos_x = (int)(((long)(pos1.x - pos2.x) * orient2.data[0][0] + (long)(pos1.y - pos2.y) * orient2.data[1][0]) >> 10);
		int relPos_y = (int)(((long)(pos1.x - pos2.x) * orient2.data[0][1] + (long)(pos1.y - pos2.y) * orient2.data[1][1]) >> 10);
		// One slot per edge of each proxy plus one for the velocity axis.
		int axes[][] = new int[poly1.length+poly2.length+1][2];
		int axisT[] = new int[axes.length];
		int axes_count = 0;
		
		//velocity is tested only for bullets
		boolean testVelocity = pObj1.isBullet() || pObj2.isBullet();
		int relVel_x = 0;
		int relVel_y = 0;
		if (testVelocity){
			Vector2 vel1 = pObj1.getLinearVelocity();
			Vector2 vel2 = pObj2.getLinearVelocity();
			relVel_x = (int)(((long)(vel1.x - vel2.x) * orient2.data[0][0] + (long)(vel1.y - vel2.y) * orient2.data[1][0]) >> 10);
			relVel_y = (int)(((long)(vel1.x - vel2.x) * orient2.data[0][1] + (long)(vel1.y - vel2.y) * orient2.data[1][1]) >> 10);
		}
		
		if (testVelocity){
			// The velocity axis is the perpendicular of the relative velocity, added only when
			// both components are nonzero.
			if (relVel_x != 0 && relVel_y != 0){
				int axis[] = axes[axes_count];
				axis[0] = -relVel_y;
				axis[1] = relVel_x;
				
				if (intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, axisT, axes_count, testVelocity) == false)
					return false;
				
				axes_count++;
			}
			
		}
		
		if (poly1.length > 1){
			int len = poly1.length;
			int i, j;
			// A two-vertex proxy has one edge, from vertex 0 to vertex 1; a larger proxy is walked
			// as a closed loop starting with the edge from its last vertex to its first.
			if (len == 2){
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}

			for (; i < len; i++){
				int axis[] = axes[axes_count];
				axis[0] = poly1[j].y - poly1[i].y;
				axis[1] = poly1[i].x - poly1[j].x;
				int X = (int)(((long)axis[0] * relOrient[0] + (long)axis[1] * relOrient[1]) >> 10);
				int Y = (int)(((long)axis[0] * relOrient[2] + (long)axis[1] * relOrient[3]) >> 10);
				axis[0] = X;
				axis[1] = Y;
				
				if (intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, axisT, axes_count, testVelocity) == false)
					return false;
				
				// With pUseFirstObjectAxis false the axis still tests for separation, but its slot
				// is overwritten next time, so it can never be chosen as the push direction.
				if (pUseFirstObjectAxis )
					axes_count++;
					
				j = i;
			}
		}
		if (poly2.length > 1){
			int len = poly2.length;
			int i, j;
			
			if (len == 2){
				i = 1;
				j = 0;
			} else {
				i = 0;
				j = len - 1;
			}
			
			for (; i < len; i++){
				// Edges flagged invalid are neither tested nor offered as push directions.
				if (pValidEdges == null || pValidEdges[j]==true){
					int axis[] = axes[axes_count];
					axis[0] = poly2[j].y - poly2[i].y;
					axis[1] = poly2[i].x - poly2[j].x;
					
					if (intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, axisT, axes_count, testVelocity) == false)
						return false;
						
					axes_count++;
				}
				
				j = i;
			}
		}
		// A two-vertex proxy gets its normal tested again in its own slot; for pObj1 this adds an
		// entry even when pUseFirstObjectAxis left the loop's slot uncounted.
		if (poly1.length == 2){
			int axis[] = axes[axes_count];
			axis[0] = poly1[0].y - poly1[1].y;
			axis[1] = poly1[1].x - poly1[0].x;
			// Transform axis into obj2's frame of reference
			int X = (int)(((long)axis[0] * relOrient[0] + (long)axis[1] * relOrient[1]) >> 10);
			int Y = (int)(((long)axis[0] * relOrient[2] + (long)axis[1] * relOrient[3]) >> 10);
			axis[0] = X;
			axis[1] = Y;
			
			if (intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, axisT, axes_count, testVelocity) == false)
				return false;
				
			axes_count++;
		}
		if (poly2.length == 2){
			int axis[] = axes[axes_count];
			axis[0] = poly2[0].y - poly2[1].y;
			axis[1] = poly2[1].x - poly2[0].x;
			
			if (intervalIntersect(poly1, poly2, relPos_x, relPos_y, relVel_x, relVel_y, relOrient, axis, axisT, axes_count, testVelocity) == false)
				return false;
				
			axes_count++;
		}
		
		// The returned length is the chosen axis's length, used to scale n to length 1024 before
		// it is turned back into world space.
		int len = getPushVector(axes, axisT, axes_count, n, t, testVelocity);
		
		n.divideWithShift(len);
		n.multiplyWithShift(orient2);
		return true;
	}
	
	/**
	 * Projects both proxies on an axis given in pObj2's frame, with pObj1's interval offset by
	 * relPos. d1 = min2 - max1 and d2 = max2 - min1, so the intervals overlap only when d1 ≤ 0 ≤
	 * d2. On overlap, axisT gets the non-positive depth of the shorter way out; for separated
	 * bullets it gets the entry time instead.
	 */
	private boolean intervalIntersect(Vector2 poly1[], Vector2 poly2[], long relPos_x, long relPos_y, 
			int relVel_x, int relVel_y, int relOrient[], int axis[], int axisT[], int axis_index, boolean pTestVelocity) 
	{
		Vector2[] poly;
		int min, max;
		int e = 0;
		int c = 0;
		int d1 = 0;
		int d2 = 0;
				
		int[][] intervals = null;
		if (pTestVelocity)
			intervals = new int[2][2];
		
		for (int l = 0; l < 2; l++){
			int axisX;
			int axisY;
			if (l == 0){ //projection of 1st object into local frame of 2nd object
				poly = poly1;
				// pObj1's vertices are local to pObj1, so the axis is turned back into pObj1's
				// frame with the transpose of relOrient before projecting.
				axisX = (int)(((long)axis[0] * relOrient[0] + (long)axis[1] * relOrient[2]) >> 10);
				axisY = (int)(((long)axis[0] * relOrient[1] + (long)axis[1] * relOrient[3]) >> 10);
			}				
			else{				//projection of 2nd object into local frame of 2nd object
				poly = poly2;
				axisX = axis[0];
				axisY = axis[1];
			}
			
			min = max = (int)(((long)poly[0].x * axisX + (long)poly[0].y * axisY) >> 10);
			int len = poly.length;
			for (int i = 1; i < len; i++){
				int d = (int)(((long)poly[i].x * axisX + (long)poly[i].y * axisY) >> 10);
				if (d < min)
					min = d;
				else if (d > max)
					max = d;
			}
			
			if (l == 0){			
				//h = relPos dot axis
				int h = (int)((relPos_x * axis[0] + relPos_y * axis[1]) >> 10);
				min += h;
				max += h;
				
				//half-width and midpoint of the first object's projection
				e = (max - min) >> 1;
				c = (max + min) >> 1;
			}
			else { //2nd object
				d1 = min - e - c;
				d2 = max + e - c;
			}
			if (pTestVelocity){
				intervals[l][0] = min;
				intervals[l][1] = max;
			}
		}
		
		if (d1 > 0 || d2 < 0){
			if (pTestVelocity){
				int v = (int)(((long)relVel_x * axis[0] + (long)relVel_y * axis[1]) >> 10);
				if (v == 0) //no relative movement along this axis => the gap stays
					return false;
				
				int t1, t2;
				
				int h = (int)((relPos_x * axis[0] + relPos_y * axis[1]) >> 10);
				// Flipped so relPos·axis is positive, making the stored axis point from pObj2
				// toward pObj1.
				if (h < 0){
					axis[0] = -axis[0];
					axis[1] = -axis[1];
				}
				
				// Times when the intervals start and stop touching, scaled so 1024 is the whole
				// step. Intervals [0,10] and [30,40] with v = 40 give 1024 and 512, which are
				// swapped to t1 = 512 and t2 = 1024.
				t1 = (int)((-(long)(intervals[0][0] - intervals[1][1]) << 10) / v);
				t2 = (int)(((long)(intervals[1][0] - intervals[0][1]) << 10) / v);
				
				if (t1 > t2){
					t1 ^= t2; t2 ^= t1; t1 ^= t2;
				}
				
				// The first positive time is the impact time; 0 when neither is positive. An
				// impact at 0 or after 1024 is not within this step.
				axisT[axis_index] = t1 > 0 ? t1 : t2 > 0 ? t2 : 0;	
				//collision only if the time of impact lies within this step
				return axisT[axis_index] == 0 || axisT[axis_index] > 1024 ? false : true;
			}
			else
				return false;
		}
		
		//normal collision
		if ((d1 < 0 ? -d1 : d1) < (d2 < 0 ? -d2 : d2)){
			// When pObj1 sits on the low side (|d1| smaller), the axis is flipped so it points the
			// way pObj1 must move. Intervals [0,10] and [8,20] give d1 = -2 and d2 = 20, so the
			// axis is flipped and the depth is -2.
			axis[0] = -axis[0];
			axis[1] = -axis[1];
			
			axisT[axis_index] = d1;
		}
		else
			axisT[axis_index] = -d2;		
		
		return true;
	}

	/**
	 * For bullets, picks the axis with the largest positive impact time, because the last axis to
	 * start overlapping marks first contact. Otherwise it divides each depth by its axis length
	 * and picks the largest value, the one closest to zero, which is the smallest push. Returns
	 * the chosen axis length.
	 */
	private int getPushVector(int[][]axes, int[]axisT, int axes_count, Vector2 n, int t[], boolean pTestVelocity){
		if (pTestVelocity){ //find minimal translation vector using time interval (bullet impact)
			int maxIndex = -1;
			
			t[0] = 0;
			
			for (int i = 0; i < axes_count; i++){
				/* axisT[] holds the time of impact on each axis, take the largest positive one */
				if (axisT[i] > t[0]){
					maxIndex = i;					
					t[0] = axisT[i];
					n.x = axes[i][0];
					n.y = axes[i][1];
				}
			}
			
			//if a time of impact was found, use it
			if (maxIndex != -1)
				return n.length();
		}
		
		int minIndex = -1;
		int minLength = 0;
		
		for (int i = 0; i < axes_count; i++){
			int len = MathUtils.vectorLength(axes[i][0], axes[i][1]);
			
			// Depth per unit axis: -300 on a length-1024 axis stays -300, while -100 on a
			// length-512 axis becomes -200 and wins.
			axisT[i] = (int)((((long)axisT[i] << 10) / len));
			
			if (minIndex == -1 || axisT[i] > t[0]){
				minIndex = i;
				minLength = len;
				t[0] = axisT[i];
				n.x = axes[i][0];
				n.y = axes[i][1];
			}
		}
		return minLength;
	}
	
	/**
	 * Returns the nearest object hit by the segment whose ray mask shares a bit with pMask, and
	 * writes the hit point into pContact. Per-object results are parameters along the segment,
	 * scaled so 1024 is the end point, or -1 for a miss. pArea limits the search to a box.
	 */
	public PhysicalObject testRayIntersect(int pStart_x, int pStart_y, int pEnd_x, int pEnd_y, Vector2 pContact, byte pMask, int pArea[]) throws PhysicsException{
		if (pContact == null)
			_error(_ERROR_VECTOR_NULL);
		
		PhysicalObject minObj = null;
		int minT = Integer.MAX_VALUE;
		int direction_x = pEnd_x - pStart_x;
		int direction_y = pEnd_y - pStart_y;
		
		if (type == BP_BRUTEFORCE){
			//brute force method
			for (int i = 0; i < _dynamicObjects_len; i++){
				PhysicalObject obj = _dynamicObjects[i];
				if ((obj.getRayMask() & pMask) != 0 && (pArea == null || boundingBoxesOverlap(obj.getBoundingBox(), pArea))){
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
					if (t != -1 &&  t < minT){
						minT = t;
						minObj = obj;
					}				
				}
			}
			for (int i = 0; i < _staticObjects_len; i++){
				PhysicalObject obj = _staticObjects[i];
				if ((obj.getRayMask() & pMask) != 0 && (pArea == null || boundingBoxesOverlap(obj.getBoundingBox(), pArea))){
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
					if (t != -1 &&  t < minT){
						minT = t;
						minObj = obj;
					}
				}
			}
		}//bruteforce
		
		if (type == BP_UNIFORM_GRID){
			// Walks grid cells along the ray. Tile cells are indexed with the same shift, so a
			// tile map requires tileSize_shift to equal the grid's shift.
			int shift = _bp_grid_dynamic.getTileSizeShift();
			if (staticTiles != null && shift != tileSize_shift)
				_error(_ERROR_RAY_FAILED);
			
			int i = pStart_x >> shift; 
			int j = pStart_y >> shift;
			int iend = pEnd_x >> shift; 
			int jend = pEnd_y >> shift;
			
			// Step per axis: +1, -1, or 0 when the ray has no extent on that axis.
			int di = pStart_x < pEnd_x ? 1 : pStart_x > pEnd_x ? -1 : 0;
			int dj = pStart_y < pEnd_y ? 1 : pStart_y > pEnd_y ? -1 : 0;
			
			int minx = i << shift;
			int maxx = minx + (1 << shift);
			int miny = j << shift;
			int maxy = miny + (1 << shift);
			
			int tx, ty, deltatx, deltaty;
			
			int absDirX = direction_x < 0 ? -direction_x : direction_x;
			int absDirY = direction_y < 0 ? -direction_y : direction_y;
			
			//direction is fixed => so are the different deltas
			tx = Integer.MAX_VALUE;
			deltatx = Integer.MAX_VALUE;
			
			if (absDirX != 0){
				// tx is the ray parameter, scaled by 2^20, at the first vertical cell border, and
				// deltatx is the parameter per whole cell. With 32-wide cells, start x 40 and end
				// x 140, tx is 24/100 and deltatx 32/100 of the ray.
				tx = (int)(((long)(pStart_x > pEnd_x ? pStart_x - minx : maxx - pStart_x) << 20) / absDirX);
				deltatx = (int)((((long)(1 << shift)) << 20) / absDirX);
			}
			
			ty = Integer.MAX_VALUE;
			deltaty = Integer.MAX_VALUE;
			
			if (absDirY != 0){
				ty = (int)(((long)(pStart_y > pEnd_y ? pStart_y - miny : maxy - pStart_y) << 20) / absDirY);
				deltaty = (int)((((long)(1 << shift)) << 20) / absDirY);
			}
			
			// Each cell is checked for dynamic bodies, static bodies and its tile, and the walk
			// stops after the first cell with any hit. Without pArea it runs until the end cell;
			// with pArea it also stops once the cell leaves pArea's cell range.
			do {
				int objects[] = _bp_grid_dynamic.queryCell(-1, _dynamicObjects_len, i, j);
				
				for (int l = 1; l <= objects[0]; l++){
					PhysicalObject obj = _dynamicObjects[objects[l]];
					if ((obj.getRayMask() & pMask) != 0){
						int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
						if (t != -1 &&  t < minT){
							minT = t;
							minObj = obj;
						}
					}
				}			
				
				objects = _bp_grid_static.queryCell(-1, _staticObjects_len, i, j);
				for (int l = 1; l <= objects[0]; l++){
					PhysicalObject obj = _staticObjects[objects[l]];
					if ((obj.getRayMask() & pMask) != 0){
						int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
						if (t != -1 &&  t < minT){
							minT = t;
							minObj = obj;
						}
					}
				}
				
				if (staticTiles != null && i >= 0 && j >= 0 && i < staticTiles.length && j < staticTiles[0].length && staticTiles[i][j] != -1){
					PhysicalObject obj = tileObjects[staticTiles[i][j]];
					Vector2 p = obj.getPosition();
					// The shared tile object is moved to this cell's centre before testing, as in
					// the collision code.
					p.x = (i << tileSize_shift) + (tileSize >> 1);
					p.y = (j << tileSize_shift) + (tileSize >> 1);
					int t = obj.testRayIntersect(pStart_x, pStart_y, direction_x, direction_y);
					
					if (t != -1 &&  t < minT){
						minT = t;
						minObj = obj;
					}
				}
				
				if (minT != Integer.MAX_VALUE)
					break;
				
				/* neighboring cell */
				if (tx <= ty){
					if (i == iend)
						break;
					
					if (deltatx == Integer.MAX_VALUE)
						tx = Integer.MAX_VALUE;
					else
						tx = tx + deltatx;
					i = i + di;
				}
				else {
					if (j == jend)
						break;
					
					if (deltaty == Integer.MAX_VALUE)
						ty = Integer.MAX_VALUE;
					else
						ty = ty + deltaty;
					j = j + dj;
				}
			} while (pArea == null || (i >= pArea[0] >> shift && i <= pArea[2] >> shift && j >= pArea[1] >> shift && j <= pArea[3] >> shift));
		}
		
		//object intersected
		if (minT < Integer.MAX_VALUE){
			// The hit point is start + direction·minT/1024.
			pContact.x = pStart_x + (int)(((long)direction_x * minT) >> 10);
			pContact.y = pStart_y + (int)(((long)direction_y * minT) >> 10);
					
			return minObj;
		}
		return null;
	}
	
	/**
	 * Boxes are {minX, minY, maxX, maxY} with inclusive edges, so touching counts: [0,0,10,10] and
	 * [10,5,20,20] overlap.
	 */
	public static boolean boundingBoxesOverlap(int pR1[], int pR2[]){
		return pR1[2] >= pR2[0] && pR1[0] <= pR2[2] && pR1[3] >= pR2[1] && pR1[1] <= pR2[3];
	}
	
	/**
	 * Reads the dynamic grid, so this and the height getter need grid mode.
	 */
	public int getUniformGridWidth(){
		return _bp_grid_dynamic.getWidth();
	}
	
	public int getUniformGridHeight(){
		return _bp_grid_dynamic.getHeight();
	}
	
	public int getTileSize() throws PhysicsException {
		return tileSize;
	}
	
	public int getTileSize_shift() throws PhysicsException {
	    return tileSize_shift;
	}
	
	public int getSleepMaxCounter(){
		return sleepMaxCounter;
	}
	
	public long getSleepLinVelThreshold_squared(){
		return sleepLinVelThreshold_squared;
	}
	
	public int getSleepAngVelThreshold_shifted(){
		return sleepAngVelThreshold_shifted;
	}
	
	public byte getType(){
		return type;
	}
	
	public int[] getActiveArea() {
		return activeArea;
	}

	/**
	 * The array is stored as given, so later changes to it move the simulation window.
	 */
	public void setActiveArea(int pActiveArea[]) {
		this.activeArea = pActiveArea;
	}
	
	/**
	 * Indexed by the _ERROR_ codes below; the order must match them.
	 */
	private static final String[] _err_msgs = new String[] {
		"Wrong collision proxy",
		"Mass caclulation error",
		"Inertia calculation error",
		"World not inited",
		"Wrong world bounds",
		"Null tile objects",
		"Body not inited",
		"Denom in solveCollision is 0",
		"Wrong world type",
		"This feature is not supported in this edition",
		"Wrong tile objects",
		"Vector is null",
		"Too many objects",
		"Ray test failed, tile size of grid not same",		
		"Can't add object, being removed",
		"Can't change pos, body not spawned",
		"Can't recompute AABB, body is spawned"
	};
    
	public static final byte _ERROR_COLLISION_PROXY = 0;
	public static final byte _ERROR_MASS = 1;
	public static final byte _ERROR_INERTIA = 2;
	public static final byte _ERROR_NOT_INITED = 3;
	public static final byte _ERROR_WRONG_WT_BOUNDS = 4;
	public static final byte _ERROR_NULL_TILE_OBJECTS = 5;
	public static final byte _ERROR_BODY_NOT_INITED = 6;
	public static final byte _ERROR_DENOM_NULL = 7;
	public static final byte _ERROR_WRONG_BP = 8;
	public static final byte _ERROR_UNSUPPORTED_FEATURE = 9;
	public static final byte _ERROR_WRONG_TILE_OBJECTS = 10;
	public static final byte _ERROR_VECTOR_NULL = 11;
	public static final byte _ERROR_TOO_MANY_OBJECTS = 12;
	public static final byte _ERROR_RAY_FAILED = 13;
	public static final byte _ERROR_OBJECT_BEING_REMOVED = 14;
	public static final byte _ERROR_BODY_NOT_SPAWNED = 15;
	public static final byte _ERROR_BODY_SPAWNED = 16;
	
	/**
	 * Always throws, so callers never continue past it.
	 */
	public static void _error(byte pMessage) throws PhysicsException {
		throw new PhysicsException(_err_msgs[pMessage]);
	}
	
	private void __(String s){
		System.out.println(s);
	}
}
