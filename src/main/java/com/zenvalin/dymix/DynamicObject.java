package com.zenvalin.dymix;

/**
 * Representation of a rigid body that can be affected by
 * forces and impulses.
 */
public class DynamicObject extends PhysicalObject {

	/**
	 * Linear velocity, added unchanged to the position each step.
	 */
	private Vector2 linVel; //precise representation of the position comes from the superclass

	/**
	 * Force currently being applied to this object, shifted to right.
	 */
	private Vector2 force_shiftedRight;

	/**
	 * Orientation angle in radians, <0,2*PI), fixed-point.
	 */
	private int angle_shifted;

	/**
	 * Angular velocity in radians per time-step, fixed-point.
	 */
	private int angVel_shifted;

	private long torque_shiftedRight; 

	private Matrix2x2 orientation;

	/**
	 * Mass of the object, shifted to right.
	 */
	private int mass_shiftedRight;

	/**
	 * Moment of inertia, shifted to right.
	 */
	private int inertia_shiftedRight;

	/**
	 * Inverse mass, fixed-point.
	 */
	private int invMass_shifted2; 

	/**
	 * Inverse of inertia, fixed-point.
	 */
	private int invInertia_shifted2;

	/**
	 * Counts for how long the object has been stationary before it goes to sleep.
	 * -1 means the object is asleep, -2 means the object is not allowed to sleep.
	 */
	private byte sleepCounter;

	/**
	 * Is the object already spawned in the physical word, i.e. has a
	 * position etc.
	 */
	private boolean spawned;
	private boolean isBullet;


	private Vector2 draw_centerPos; 
	private int draw_angle_shifted2; 
	
	public int _id; //id from the broad phase collision detection structure
	private int[] oldAABB = new int[4];


	public void initBody(DynamicWorld pWorld, CollisionProxy pProxy) 
	throws PhysicsException {
		initBody(pWorld, pProxy, 512, 512, 1024, false); 
	}

	public void initBody(DynamicWorld pWorld, CollisionProxy pProxy, 
			             int pCoF, int pCoR, int pDensity, boolean pUseDrawData)
	throws PhysicsException {
		// The superclass must set the proxy before computeMass reads its data.
		super._initBody(pWorld, pProxy, pCoF, pCoR); 
		isDynamic = true; 

		force_shiftedRight = new Vector2();
		torque_shiftedRight = 0L; 
		linVel = new Vector2(); 
		angVel_shifted = 0; 		
		orientation = new Matrix2x2(); 

		//compute mass and inertia
		if (pDensity == 0) {
			mass_shiftedRight = 0; //infinite object
			inertia_shiftedRight = 0; 
			invMass_shifted2 = 0; 
			invInertia_shifted2 = 0; 
		} else {
			computeMass(pDensity); 
			computeInertia(mass_shiftedRight); 			
		}

		sleepCounter = 0; 
		spawned = false; 
		isBullet = false; 
		if (pUseDrawData) {
			draw_centerPos = new Vector2(); 
			// MAX_VALUE makes the first angle difference in updateDrawData overflow; no snap is
			// guaranteed.
			draw_angle_shifted2 = Integer.MAX_VALUE;
		} 		
	}
	
	/**
	 * Spawns dynamic object at given position and orientation.
	 */
	public void spawnBody(Vector2 pPosition, int pAngle) throws PhysicsException {
		super.spawnBody(pPosition, pAngle); 
		angle_shifted = pAngle; 
		orientation.computeFromAngle(angle_shifted); 
		
		world._addObject(this, true); 
		spawned = true; 
		
	} 

	/**
	 * Despawns the object from the physical world.
	 */
	public void despawnBody() throws PhysicsException {
		spawned = false; 
		world._removeObject(this, true); 
	}


	/**
	 * Returns the drawing position, or the center of mass if no draw data is used.
	 */
	public Vector2 getDrawPosition() { 
		if (draw_centerPos == null) {
			return getPosition(); 
		}
		return draw_centerPos;
	} 

	public int getDrawAngle_shifted() { 
		System.out.println("########");
		if (draw_centerPos == null) {
			return getAngle_shifted(); 
		}
		return draw_angle_shifted2;
	} 
	
	public int getScreenX() { 
		return draw_centerPos.x; 
	}
	
	public int getScreenY() { 
		return draw_centerPos.y; 
	}

	public void updateDrawData() {
		Vector2 pos = getPosition(); 
		int dx = draw_centerPos.x - pos.x; 
		int dy = draw_centerPos.y - pos.y; 
		
		// The drawn position only snaps to the physics position once it differs by more than 512
		// on an axis, which is half a pixel at shift 10.
		if (dx < -512 || dx > 512 || dy < -512 || dy > 512) {
			draw_centerPos.x = pos.x; 
			draw_centerPos.y = pos.y; 
		}

		int angle = getAngle_shifted(); 
		int da = draw_angle_shifted2 - angle;
		if (da < -91505 || da > 91505) { 		
			draw_angle_shifted2 = angle; 
		}
		 System.out.println("ANGLE: " + angle); 
		
	}

	
	/**
	 * Called when dynamic position changed. Recomputes the bounding box and
	 * updates the dynamic grid if it is used.
	 * 
	 * @throws PhysicsException
	 */
	public void recomputeBoundingBox() throws PhysicsException {
		// Only the type 0 world keeps a dynamic grid, and that grid needs the previous box to move
		// the entry.
		if (world.getType() == 0) {
			int[] aabb = getBoundingBox();
			oldAABB[0] = aabb[0];
			oldAABB[1] = aabb[1];
			oldAABB[2] = aabb[2];
			oldAABB[3] = aabb[3];
		}
		_recomputeBoundingBox();
		if (world.getType() == 0) {
			world._bp_grid_dynamic.updateObject(_id, oldAABB, getBoundingBox());
		}
	} 


	public void setBullet(boolean pIsBullet) {
		isBullet = pIsBullet; 
	}

	public boolean isBullet() {
		return isBullet; 
	}

	/**
	 * @param pMass Mass in long (no shifting)
	 */
	public void setMass(long pMass) throws PhysicsException {
		mass_shiftedRight = (int)(pMass >> 10);
		if (mass_shiftedRight <= 0) {
			DynamicWorld._error((byte)1); 
		}
		// 2^40/mass, so for mass 1024 (1.0) the inverse is 2^30. Masses over 2^40 truncate to 0
		// and raise error 1.
		invMass_shifted2 = (int)(1099511627776L / pMass);
		if (invMass_shifted2 <= 0) {
			DynamicWorld._error((byte)1); 
		}
	}

	public void setInertia(long pInertia) throws PhysicsException {
		inertia_shiftedRight = (int)(pInertia >> 10); 
		if (inertia_shiftedRight < 0) {
			DynamicWorld._error((byte)2); 
		}
		// Zero inertia means no rotation; its inverse stays 0 instead of dividing.
		invInertia_shifted2 = (inertia_shiftedRight == 0) ? 0 : (int)(1099511627776L / pInertia);
		if (invInertia_shifted2 <= 0 && inertia_shiftedRight != 0) {
			DynamicWorld._error((byte)2); 
		}
	}


	/**
	 * Adds the specified force to this object. The force is
	 * shifted to the right.
	 */
	public void addForce(Vector2 pForce) {
		force_shiftedRight.add(pForce); 
	} 

	public void addForceTimesMass(Vector2 pForce) {
		// Force times mass, with the product kept in long before the shift by 10 to avoid int
		// overflow.
		force_shiftedRight.x += ((long)(pForce.x) * mass_shiftedRight) >> 10; 
		force_shiftedRight.y += ((long)(pForce.y) * mass_shiftedRight) >> 10;
	} 

	/**
	 * @param pForce shifted to right
	 * @param pPoint in world coords, shifted 0 to right
	 */
	public void addForceAtPoint(Vector2 pForce, Vector2 pPoint) {
		force_shiftedRight.add(pForce);
		// The torque sign is negated with respect to the cross product, and every addForceAtPoint
		// variant keeps the same convention.
		torque_shiftedRight -= pForce.crossProductWithShift(pPoint.minus(getPosition())); 
	}
	
	public void addForceAtPointTimesMass(Vector2 pForce, Vector2 pPoint) {
		force_shiftedRight.add(pForce.timesWithShift(mass_shiftedRight));
		torque_shiftedRight -= ((long)mass_shiftedRight)*pForce.crossProductWithShift(pPoint.minus(getPosition())); 
	}

	/**
	 * A force pForce is applied at a point pPoint, both in LOCAL
	 * object coordinates.
	 * 
	 * @param pForce shifted to right
	 * @param pPoint shifted 0 to right
	 */
	public void addForceAtPointInLocalCoords(Vector2 pForce, Vector2 pPoint) {
		force_shiftedRight.add(pForce.timesWithShift(getOrientation()));
		torque_shiftedRight -= pForce.crossProductWithShift(pPoint); 
	} 

	/**
	 * A force pForce is applied at a point pPoint, both in LOCAL
	 * object coordinates.
	 * 
	 * @param pForce shifted to right
	 * @param pPoint shifted 0 to right
	 */
	public void addForceAtPointInLocalCoordsTimesMass(Vector2 pForce, Vector2 pPoint) {
		force_shiftedRight.add(pForce.timesWithShift(getOrientation()).timesWithShift(mass_shiftedRight)); 
		torque_shiftedRight -= ((long)mass_shiftedRight) * pForce.crossProductWithShift(pPoint); 
	} 


	public void addTorque(long pTorque) {
		torque_shiftedRight += pTorque; 
	}

	public void addTorqueTimesInertia(long pTorque) {
		torque_shiftedRight += (pTorque * inertia_shiftedRight) >> 10;
	}


	/**
	 * Updates the motion (position, velocity etc.) of this object as if
	 * a single time-step has passed given currently accumulated forces,
	 * torques etc. Forces and torques are automatically cleared after
	 * the update.
	 * 
	 * @throws PhysicsException
	 */
	public void _updateDynamics() throws PhysicsException {
		// Works only on an initialised body; infinite-mass bodies never move or sleep.
		if (world == null) {
			DynamicWorld._error((byte)6); 
			return; 
		}		
		if (mass_shiftedRight == 0) {
			return; 
		}

		//manage sleeping objects
		long threshold = world.getSleepLinVelThreshold_squared();
		// A threshold of -1 disables sleeping; a negative counter means the body is asleep (-1) or
		// is not allowed to sleep (-2).
		if (threshold != -1 && sleepCounter >= 0) { //if sleeping is enabled and the object is awake and may sleep
			if (linVel.length_squared() < threshold 
					&& (angVel_shifted < 0 ? -angVel_shifted : angVel_shifted) < world.getSleepAngVelThreshold_shifted()) {
				sleepCounter++;
				if (sleepCounter > world.getSleepMaxCounter()) {
					_sleep(); 
					// A body that falls asleep this step keeps its accumulated forces, because the
					// zeroing at the end is skipped.
					return; 
				}
			} else {
				sleepCounter = 0; 
			}
		}

		//update position and angle
		int tmp_x = linVel.x; 
		int tmp_y = linVel.y; 
		
		angle_shifted = MathUtils.wrapAngle(angle_shifted + angVel_shifted);
		if (angVel_shifted != 0) {
			orientation.computeFromAngle(angle_shifted);
		} 

		//update linearVelocity
		force_shiftedRight.multiplyWithShift(invMass_shifted2, 3);
		linVel.add(force_shiftedRight); 

		//update angVel_shifted
		if (inertia_shiftedRight > 0) {
			// torque times invInertia (2^30 scale) shifted down by 30 gives the angular-velocity
			// change.
			angVel_shifted += (torque_shiftedRight * invInertia_shifted2) >> 30;		
		}
		
		//move object
		Vector2 pos = getPosition(); 
		pos.x += tmp_x; 
		pos.y += tmp_y; 
		
		// Keep the box and the broad phase in step with the new position before any listeners run.
		recomputeBoundingBox();
		notifyFromDynamics(); 
		
		_zeroForces();
	}


	/**
	 * Translates the position of this dynamic object by the given change
	 * and updates its bounding box. Can only be used while
	 * the object is spawned (otherwise results in error).
	 * 
	 * @param pChange position change
	 */
	public void translatePosition(Vector2 pChange) throws PhysicsException {
		if (!spawned) {
			DynamicWorld._error((byte)15); 
			return; 
		} 
		getPosition().add(pChange);
		recomputeBoundingBox(); 
	}


	/**
	 * Changes the position of this dynamic object to a
	 * new value and updates its bounding box. Can only be used while
	 * the object is spawned (otherwise results in error).
	 * 
	 * @param pNewPos new position vector
	 */
	public void changePosition(Vector2 pNewPos) throws PhysicsException {
		translatePosition(pNewPos.minus(getPosition())); 
	} 

	/**
	 * Zeroes the accumulated forces and torques without any other
	 * action.
	 */
	public void _zeroForces() {
		force_shiftedRight.zero(); 
		torque_shiftedRight = 0; 
	} 



	protected void notifyFromDynamics() {};

    private void computeMass(int pDensity) throws PhysicsException {
    	if (getCollisionProxy().getData().length == 1) {
    		// Masses: point = 10*density; segment = proxy numerator*density/1024; polygon uses
    		// /2048.
    		setMass(10*pDensity); //point-like mass
    	} else if (getCollisionProxy().getData().length == 2) {
    		setMass((getCollisionProxy()._getNumer()*pDensity) >> 10); //segment-like mass
    	} else {
    		setMass((getCollisionProxy()._getNumer()*pDensity) >> 11); //polygon-like mass
    	}

    }

    /**
     * Polygon inertia = mass*denom/numer/6 in shift-10 units; points get 0.
     */
    private void computeInertia(int pMass_shiftedRight) throws PhysicsException {
    	if (getCollisionProxy().getData().length == 1) {
    		setInertia(0);
    	} else {
    		long inertia2_shifted2 = pMass_shiftedRight; 
    		inertia2_shifted2 <<= 10; 
    		inertia2_shifted2 *= getCollisionProxy()._getDenom(); 
    		inertia2_shifted2 /= getCollisionProxy()._getNumer(); 
    		setInertia(inertia2_shifted2/6); 			
    	}
    }

	public int getAngle_shifted() {
		System.out.println("XXXXXXX");
		return angle_shifted;
	}

	public void setAngle_shifted(int newAngle) throws PhysicsException {
		// Skip the matrix and bounding box update when the angle is unchanged.
		if (angle_shifted != newAngle) {
			orientation.computeFromAngle(newAngle);
			angle_shifted = newAngle; 
			recomputeBoundingBox(); 
		}
	}

	public int getAngularVelocity_shifted() {
		return angVel_shifted;
	}

	public void setAngularVelocity_shifted(int pNew) {
		angVel_shifted = pNew;
	}

	public int getInertia_shiftedRight() {
		return inertia_shiftedRight;
	}
	public int getInvInertia_shifted2() {
		return invInertia_shifted2;
	}
	public int getInvMass_shifted2() {
		return invMass_shifted2;
	}
	public Vector2 getLinearVelocity() {
		return linVel;
	}
	public int getMass_shiftedRight() {
		return mass_shiftedRight;
	}
	public Matrix2x2 getOrientation() {
		return orientation;
	}


	public boolean isAsleep() {
		return sleepCounter == -1;
	}

	public void setCanSleep(boolean pCanSleep) {
		if (!pCanSleep) {
			sleepCounter = -2;
		} else if (sleepCounter == -2) {
			sleepCounter = 0;
		}
	}

	/**
	 * Puts this object to sleep unless it is not allowed to sleep.
	 */
	public void _sleep() {
		if (sleepCounter != -2) {
			sleepCounter = -1;
		}
	}

	/**
	 * Puts this object to sleep unless it is not allowed to sleep.
	 */
	public void forceSleep() {
		if (sleepCounter != -2) {
			sleepCounter = -1;
		}
	}

	/**
	 * Wakes up this object from possible sleep and zeroes all forces.
	 */
	public void wakeUp() {
		// Waking restarts the stillness count from zero and drops any pending force and torque; a
		// body that may not sleep keeps its mark.
		if (sleepCounter != -2)
			sleepCounter = 0;
		_zeroForces(); 
	}

}
