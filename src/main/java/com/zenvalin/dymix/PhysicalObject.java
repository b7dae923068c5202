package com.zenvalin.dymix;

/**
 * Base type for bodies in a DynamicWorld; positions are world coordinates times 1024.
 */
public abstract class PhysicalObject 
{

	/** The world which this object belongs to */
	protected DynamicWorld world = null;

	/** Collision geometry of this object. */
	private CollisionProxy collisionProxy;
	/** Axis-aligned bounding box: { Xmin, Ymin, Xmax, Ymax }. */
	private int boundingBox[] = new int[4];
	/** The absolute position of the object. */
	private Vector2 centerPos;
	/** Each physical object may belong to one or more categories */
	private byte rayMask = -1;

	/** Contact constrain properties */
	private short coefOfFriction, coefOfRestitution;

	/** 
	 * Simply a tag to differentiate the kinds of objects.
	 */
	public int userType;

	/** Whether this object is static or dynamic */
	public boolean isDynamic;

	/**
	 * Initializes the body.
	 * Prefer to use this in inheriting classes.
	 */
	protected void _initBody( DynamicWorld pWorld, CollisionProxy pProxy, int pCoF, int pCoR )
	throws PhysicsException
	{
		world = pWorld;
		// Coefficients are cut to short; values outside its range wrap.
		coefOfFriction = (short)pCoF;
		coefOfRestitution = (short)pCoR;		
		collisionProxy = pProxy;		
		
		// The fields are set before the error, so a failed call still leaves the world assigned.
		if (collisionProxy == null)
			DynamicWorld._error( (byte) 0 );
	}


	/**
	 * Activates this object into the world, places to a position.
	 * It copies (Vector2)pPosition!
	 */
	public void spawnBody( Vector2 pPosition, int pAngle )	
	throws PhysicsException
	{
		if (world == null)
			DynamicWorld._error( (byte) 6 );

		// Copies so the caller can reuse pPosition; the bounding box needs this position set.
		centerPos = new Vector2( pPosition );

		_recomputeBoundingBox();
	}


	/**
	 * Deactivates this object.
	 */
	public abstract void despawnBody() throws PhysicsException;

	
	public Vector2 getPosition()
	{
		// Returns the stored vector itself, so changes made through it move the object without
		// updating its bounding box.
		return centerPos;
	}


	/**
	 * Overrides previous absolute position. No check is made!
	 * It does NOT copy pNewPos vector!
	 */
	public void _setPosition( Vector2 pNewPos )
	{
		centerPos = pNewPos;
	}

	
	/**
	 * Creates a new vector, which is a clone of position.
	 * But all the components are shifted right, so that fixed-point phy values will
	 * match pixel-based coordinate values.
	 */
	public Vector2 getPosition_shiftedRight()
	{
		return new Vector2(centerPos).shiftRight();
	}

	/**
	 * Returns the bounding box with following coordinates: { Xmin, Ymin, Xmax, Ymax }.
	 */
	public int[] getBoundingBox()
	{
		return boundingBox;
	}


	/**
	 * Recomputes the bounding box from the current position (and orientation for dynamic objects).
	 * For bullets the box is extended by the linear velocity.
	 */
	public void _recomputeBoundingBox()
	{		
		if (isDynamic)
		{

			// Compute reference vector modified by orientation matrix
			boundingBox[1] = boundingBox[0] = Integer.MAX_VALUE;
			boundingBox[3] = boundingBox[2] = Integer.MIN_VALUE;

			final Vector2 poly[] = collisionProxy.getData();
			final Matrix2x2 orient = getOrientation();

			for (int i = 0x00, pt_x, pt_y; i < poly.length; ++i)
			{
				Vector2 v = poly[i]; 
				// Rotates each local vertex with the orientation, then translates it.
				pt_x = centerPos.x + (int)(((long)v.x * (long)orient.data[0][0]
				                            +(long)v.y * (long)orient.data[0][1]) >> MathUtils.SHIFT_COUNT);
				pt_y = centerPos.y + (int)(((long)v.x * (long)orient.data[1][0]
				                            +(long)v.y * (long)orient.data[1][1]) >> MathUtils.SHIFT_COUNT);

				if (pt_x < boundingBox[0x00])
					boundingBox[0x00] = pt_x;
				if (pt_y < boundingBox[0x01])
					boundingBox[0x01] = pt_y;
				if (pt_x > boundingBox[0x02])
					boundingBox[0x02] = pt_x;
				if (pt_y > boundingBox[0x03])
					boundingBox[0x03] = pt_y;
			}			
		}		
		else
		{
			// Static objects use the proxy's precomputed box without rotation, so orientation is
			// ignored for them.
			final int[] tmpBox = collisionProxy.getBoundingBox();
			boundingBox[0] = centerPos.x + tmpBox[0];
			boundingBox[1] = centerPos.y + tmpBox[1];
			boundingBox[2] = centerPos.x + tmpBox[2];
			boundingBox[3] = centerPos.y + tmpBox[3];
		}
		
		if (isBullet())
		{
			// Adds one step of travel so that fast bodies are boxed over their whole sweep.
			final Vector2 vel = getLinearVelocity();
			// Extend bounding box for motion		
			if (vel.x < 0x00)
				boundingBox[0] += vel.x;
			if (vel.y < 0x00)
				boundingBox[1] += vel.y;
			if (vel.x > 0x00)
				boundingBox[2] += vel.x;
			if (vel.y > 0x00)
				boundingBox[3] += vel.y;
		}
	}


	/**
	 * Whether this object is a fast-moving bullet, whose bounding box is extended by its velocity.
	 */
	public abstract boolean isBullet();

	/**
	 * Returns the collision geometry of this object, in local space.
	 */
	public CollisionProxy getCollisionProxy()
	{
		return collisionProxy;
	}

	public abstract Vector2 getLinearVelocity();
	public abstract int getAngularVelocity_shifted();

	public abstract int getAngle_shifted();
	public abstract Matrix2x2 getOrientation();

	public abstract int getInvMass_shifted2();
	public abstract int getInvInertia_shifted2();

	public abstract int getMass_shiftedRight();
	public abstract int getInertia_shiftedRight();


	/**
	 * Whether a collision with pOther is allowed.
	 */
	public boolean canCollideWith( PhysicalObject pOther )
	{
		return true;
	}


	/**
	 * Called after collision response has occured. All the data of current collision is sent back to permit analysis.
	 */
	protected void notifyAfterCollisionResponse( PhysicalObject pOther, int[][] pCollPoints1, int[][] pCollPoints2, int pNumPoints ) { }


	/**
	 * Called before collision response/constraint solving. 
	 * If returning false then collision response will not occur.
	 */
	protected boolean notifyBeforeCollisionResponse( PhysicalObject pOther, int pNormal_x, int pNormal_y, int pMTD )
	{
		return true;
	}
	

	public short getCoefOfFriction()
	{
		return coefOfFriction;
	}

	public void setCoefOfFriction( int pNew )
	{
		coefOfFriction = (short)pNew;
	}

	public short getCoefOfRestitution()
	{
		return coefOfRestitution;
	}

	public void setCoefOfRestitution( int pNew )
	{
		coefOfRestitution = (short)pNew;
	}

	public byte getRayMask()
	{
		return rayMask;
	}
	
	public void setRayMask( byte pNew )
	{
		rayMask = pNew;
	}
	
	
	/**
	 * Tests a ray against the collision polygon of this object.
	 * Use only with convex shapes!
	 * 
	 * @param pStart - in physical space
	 * @param pDirection - distance from start, in physical space
	 * 
	 * @return a fixed-point value t such that t * p_direction is the coordinate of actual intersection,
	 *  or -1 if no intersection 
	 */
	public int testRayIntersect( int pStart_x, int pStart_y, int pDirection_x, int pDirection_y )
	throws PhysicsException
	{
		Vector2[] poly = getCollisionProxy().getData();
		// Fewer than two vertices give no edges, so no hit is reported.
		if (poly.length < 2)
			return -0x01;

		int tnear = 0x00;
		int tfar = Integer.MAX_VALUE;

		// Ray start and direction in the object's local space
		final Vector2 pos = getPosition();
		final Matrix2x2 orient = getOrientation();
		// The inverse rotation brings the ray into polygon space, so edges are tested
		// untransformed.
		final int X = pStart_x - pos.x, Y = pStart_y - pos.y;
		final int relPos_x = (int)(((long)X * (long)orient.data[0][0] +
				(long)Y * (long)orient.data[1][0]) >> MathUtils.SHIFT_COUNT);
		final int relPos_y = (int)(((long)X * (long)orient.data[0][1] +
				(long)Y * (long)orient.data[1][1]) >> MathUtils.SHIFT_COUNT);
		final int relDir_x = (int)(((long)pDirection_x * (long)orient.data[0][0] +
				(long)pDirection_y * (long)orient.data[1][0]) >> MathUtils.SHIFT_COUNT);
		final int relDir_y = (int)(((long)pDirection_x * (long)orient.data[0][1] +
				(long)pDirection_y * (long)orient.data[1][1]) >> MathUtils.SHIFT_COUNT);

		// Clip the ray against each edge of the polygon
		for (int i = 0x00, j = poly.length - 1; i < poly.length; j = i++)
		{
			// Edge normal from (j, i); its facing depends on vertex winding, which the sign tests
			// below rely on.
			int edgeNormal_x = poly[j].y - poly[i].y;
			int edgeNormal_y = poly[i].x - poly[j].x;

			long numer = (((long)(poly[j].x - relPos_x) * (long)edgeNormal_x +
					(long)(poly[j].y - relPos_y) * (long)edgeNormal_y) >> MathUtils.SHIFT_COUNT);
			long denom = (((long)relDir_x * (long)edgeNormal_x +
					(long)relDir_y * (long)edgeNormal_y) >> MathUtils.SHIFT_COUNT);

			// For a ray parallel to an edge, which side of the edge it lies on decides between a
			// miss and no restriction.
			if (denom == 0x00)
			{
				if (numer > 0x00)
				{
					// A parallel and non-intersecting ray
					return -0x01;
				}
			}
			else
			{
				// t is 1024-scaled; 1024 means the full direction length. There is no upper limit
				// of 1, so hits beyond the direction can be returned.
				final int tclip = (int)((numer << MathUtils.SHIFT_COUNT) / denom);
				if (denom > 0x00)
				{
					// Clipped interval is empty
					if (tclip > tfar)
					{
						return -0x01;
					}
					if (tclip > tnear)
						tnear = tclip;
				}
				else
				{
					// Clipped interval is empty
					if (tclip < tnear)
					{
						return -0x01;
					}
					if (tclip < tfar)
						tfar = tclip;
				}
			}
		}

		// tnear stays 0 if the start lies inside the polygon.
		return tnear;
	}

}
