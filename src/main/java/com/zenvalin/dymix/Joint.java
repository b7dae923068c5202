/*
 * Joint pins two physical objects together at an anchor, storing each anchor relative to its body
 * so it follows that body's rotation. Each call to _applyImpulse rebuilds the world anchors,
 * builds and inverts a 2x2 effective-mass matrix from inverse masses and inertias, and changes
 * both bodies' velocities by equal and opposite impulses. draw renders the segment between the two
 * current world anchors, in fixed-point values with 10 shift bits.
 */
package com.zenvalin.dymix;

import javax.microedition.lcdui.Graphics;

public class Joint {

	public PhysicalObject obj1;
	public PhysicalObject obj2;

	private Vector2 localAnchor1;
	private Vector2 localAnchor2;

	public Joint(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor) 
	{
		obj1 = pObj1;
		obj2 = pObj2;

		// The shared world anchor is made relative to each body's position and orientation, so
		// both local anchors start at the same point.
		localAnchor1 = pAnchor.minus( obj1.getPosition() ).timesTransposedWithShift( obj1.getOrientation() );
		localAnchor2 = pAnchor.minus( obj2.getPosition() ).timesTransposedWithShift( obj2.getOrientation() );		
	}


	public Joint(PhysicalObject pObj1, PhysicalObject pObj2, Vector2 pAnchor1, Vector2 pAnchor2) 
	{
		obj1 = pObj1;
		obj2 = pObj2;

		localAnchor1 = pAnchor1;
		localAnchor2 = pAnchor2;
	}

	/**
	 * Applies the impulse that pulls both anchor points together.
	 * Nothing happens if neither object is awake and movable.
	 */
	public void _applyImpulse()
	{
		int inv_m1_shifted2 = obj1.getInvMass_shifted2();
		int inv_m2_shifted2 = obj2.getInvMass_shifted2();
		int inv_i1_shifted2 = obj1.getInvInertia_shifted2();
		int inv_i2_shifted2 = obj2.getInvInertia_shifted2();

		// The cast only runs when inverse mass is nonzero, so any movable object here must be a
		// DynamicObject.
		if ((inv_m1_shifted2 != 0x00 && !((DynamicObject)obj1).isAsleep()) ||			
				(inv_m2_shifted2 != 0x00 && !((DynamicObject)obj2).isAsleep())
				)
		{

			Vector2 r1 = localAnchor1.timesWithShift( obj1.getOrientation() );
			Vector2 r2 = localAnchor2.timesWithShift( obj2.getOrientation() );

			// Dropping one shift brings the summed inverse masses to the single-shift scale that K
			// uses.
			int tmp = (inv_m1_shifted2 + inv_m2_shifted2) >> 10;
			Matrix2x2 K = new Matrix2x2( tmp, 0x00, 0x00, tmp ); 

			// Body 1's rotational terms; both off-diagonals get the same value, so K stays
			// symmetric.
			K.data[0][0] += (int) ( (((long)inv_i1_shifted2 * (long)r1.y) >> 20) * r1.y >> 10 );
			tmp = - ((int) ( (((long)inv_i1_shifted2 * (long)r1.x) >> 20) * r1.y >> 10));
			K.data[0][1] += tmp;
			K.data[1][0] += tmp;
			K.data[1][1] += (int) ( (((long)inv_i1_shifted2 * (long)r1.x) >> 20) * r1.x >> 10 );

			K.data[0][0] += (int) ( (((long)inv_i2_shifted2 * (long)r2.y) >> 20) * r2.y >> 10 );
			tmp = - ((int) ( (((long)inv_i2_shifted2 * (long)r2.x) >> 20) * r2.y >> 10));
			K.data[0][1] += tmp;
			K.data[1][0] += tmp;
			K.data[1][1] += (int) ( (((long)inv_i2_shifted2 * (long)r2.x) >> 20) * r2.x >> 10 );

			// K becomes the effective-mass matrix; with a zero determinant invert() only prints it
			// and leaves K as it is.
			K.invert();

			// Compute biased velocity (b)			
			Vector2 bias = obj1.getPosition().plus( r1 );
			// The gap is world anchor 1 minus world anchor 2, then scaled by SHIFT_KOEF_DIV_10
			// (102).
			bias.subtract( obj2.getPosition() );
			bias.subtract( r2 );			
			bias.multiplyWithShift(MathUtils.SHIFT_KOEF_DIV_10);

			// Compute impulse (f)			
			Vector2 impulse = r2.getPerpendicular().timesWithShift( obj2.getAngularVelocity_shifted(), 0x02 );
			impulse.subtract( r1.getPerpendicular().timesWithShift( obj1.getAngularVelocity_shifted(), 0x02 ) );
			impulse.add( obj2.getLinearVelocity() );
			impulse.subtract( obj1.getLinearVelocity() );
			impulse.subtract( bias );

			// The impulse solves K times impulse equals the negated biased velocity.
			impulse.x = -impulse.x;
			impulse.y = -impulse.y;		

			impulse.multiplyWithShift( K );

			// Apply impulse
			if (inv_m1_shifted2 > 0x00)
			{
				DynamicObject dobj1 = (DynamicObject)obj1;
				// Body 1 receives the negated impulse and body 2 the positive one.
				dobj1.getLinearVelocity().subtract( impulse.timesWithShift( inv_m1_shifted2, 0x03 ) );
				if (inv_i1_shifted2 > 0x00)
					dobj1.setAngularVelocity_shifted( dobj1.getAngularVelocity_shifted() - 
							(int)((long)r1.crossProductWithShift( impulse ) * (long)inv_i1_shifted2 >> 20) );

				if (dobj1.isAsleep())
					dobj1.wakeUp();
			}
			if (inv_m2_shifted2 > 0x00)
			{
				DynamicObject dobj2 = (DynamicObject)obj2;
				dobj2.getLinearVelocity().add( impulse.timesWithShift( inv_m2_shifted2, 0x03 ) );
				if (inv_i2_shifted2 > 0x00)
					dobj2.setAngularVelocity_shifted( dobj2.getAngularVelocity_shifted() + 
							(int)((long)r2.crossProductWithShift( impulse ) * (long)inv_i2_shifted2 >> 20) );

				if (dobj2.isAsleep())
					dobj2.wakeUp();
			}
		}
	}

	/**
	 * A simple drawing routine for debug purposes.
	 */
	public void draw( Graphics pGraph, Vector2 pCoordSystemPosition )
	{
		// The world anchors are shifted right to pixels, then offset by the coordinate origin.
		Vector2 a = obj1.getPosition().plus( localAnchor1.timesWithShift( obj1.getOrientation() ) ).shiftRight();
		Vector2 b = obj2.getPosition().plus( localAnchor2.timesWithShift( obj2.getOrientation() ) ).shiftRight();
		a.add( pCoordSystemPosition );
		b.add( pCoordSystemPosition );
		pGraph.drawLine( a.x, a.y, b.x, b.y );
	}

}
