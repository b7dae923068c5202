package com.zenvalin.dymix;

/**
 * 2x2 matrix of values in 1024-scaled fixed point, indexed data[row][column].
 */
public class Matrix2x2 
{
	public int data[][];

	/**
	 * Shared instance; its data array is public, so writing into it changes it for every user.
	 */
	public static final Matrix2x2 IDENTITY = new Matrix2x2( MathUtils.SHIFT_KOEF, 0x00, 0x00, MathUtils.SHIFT_KOEF );

	public Matrix2x2()
	{
		// Starts as the fixed-point identity (1024 on the diagonal).
		data = new int[][] { { MathUtils.SHIFT_KOEF, 0 }, { 0, MathUtils.SHIFT_KOEF } };
	}

	public Matrix2x2( int pAngle )
	{
		data = new int[2][2];
		computeFromAngle( pAngle );
	}

	public Matrix2x2( int d00, int d01, int d10, int d11 )
	{
		data = new int[][] { { d00, d01 }, { d10, d11 } };
	}

	/**
	 * Builds a 2x2 rotation matrix from an angle. The lookup table only covers [0, PI/2];
	 * other quadrants are mapped onto it by mirroring.
	 * 
	 * @param pAngle -
	 *            in fixed-point radians
	 */
	public void computeFromAngle( int pAngle )
	{
		int Cos, Sin, index;		
		boolean reverseVx = false;
		boolean reverseVy = false;
		
		pAngle = MathUtils.wrapAngle(pAngle);
		
		if (pAngle > MathUtils.PI)
		{
			reverseVy = true;
			// Mirrors angles past PI into [0, PI] and flips the sign of the sine afterwards.
			pAngle = MathUtils.TWO_PI - pAngle;
		}
		if (pAngle > MathUtils.HALF_PI)
		{
			reverseVx = true;
			// Mirrors into [0, PI/2] and flips the cosine sign; the table covers only this
			// quadrant.
			pAngle = MathUtils.PI - pAngle;
		}
		
		// Maps [0, PI/2] onto table indices 0 to length-1; the shift by one doubles the angle,
		// since PI/2 is half of PI. The product pAngle * (length-1) must fit in an int.
		index = ( (pAngle * (MathUtils.Sin.length - 1)) << 1 ) / MathUtils.PI;
		// Cosine is read from the mirrored end of the sine table, as cos(a) = sin(PI/2 - a).
		Cos = MathUtils.Sin[ MathUtils.Sin.length - 1 - index ];
		Sin = MathUtils.Sin[ index ];

		if (reverseVx)
			Cos = -Cos;
		
		if (reverseVy)
			Sin = -Sin;
		
		data[0][0] = Cos;
		data[0][1] = -Sin;
		data[1][0] = Sin;
		data[1][1] = Cos;			
		
	}
	

	/**
	 * Returns the transposed matrix (a clone actually).
	 */
	public Matrix2x2 getTransposed()
	{
		return new Matrix2x2( data[0][0], data[1][0], data[0][1], data[1][1] );
	}

	/**
	 * Computes M*T where M is 'this' and T is the transposed version of pOther.
	 * 
	 * @return M*T
	 */
	public Matrix2x2 timesTransposed( Matrix2x2 pOther )
	{
		// Without shifting, the result is scaled by 1024 squared; the int products can overflow
		// for large entries.
		Matrix2x2 res = new Matrix2x2();

		res.data[0][0] = data[0][0] * pOther.data[0][0] + data[0][1] * pOther.data[0][1];
		res.data[1][0] = data[1][0] * pOther.data[0][0] + data[1][1] * pOther.data[0][1];
		res.data[0][1] = data[0][0] * pOther.data[1][0] + data[0][1] * pOther.data[1][1];
		res.data[1][1] = data[1][0] * pOther.data[1][0] + data[1][1] * pOther.data[1][1];

		return res;
	}

	/**
	 * Computes M*T where M is 'this' and T is the transposed version of pOther.
	 * 
	 * @return M*T
	 */
	public Matrix2x2 timesTransposedWithShift( Matrix2x2 pOther )
	{
		Matrix2x2 res = new Matrix2x2();

		// Long products keep the sum exact before it is brought back to one shift.
		res.data[0][0] = (int)
			(((long)data[0][0] * (long)pOther.data[0][0] + (long)data[0][1] * (long)pOther.data[0][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][0] = (int)
			(((long)data[1][0] * (long)pOther.data[0][0] + (long)data[1][1] * (long)pOther.data[0][1]) >> MathUtils.SHIFT_COUNT);
		res.data[0][1] = (int)
			(((long)data[0][0] * (long)pOther.data[1][0] + (long)data[0][1] * (long)pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][1] = (int)
			(((long)data[1][0] * (long)pOther.data[1][0] + (long)data[1][1] * (long)pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);

		return res;
	}
	

	/**
	 * Standard matrix multiplication.
	 * 
	 * @return M*pOther where M is 'this'.
	 */
	public Matrix2x2 times( Matrix2x2 pOther )
	{
		Matrix2x2 res = new Matrix2x2();

		res.data[0][0] = data[0][0] * pOther.data[0][0] + data[0][1] * pOther.data[1][0];
		res.data[1][0] = data[1][0] * pOther.data[0][0] + data[1][1] * pOther.data[1][0];
		res.data[0][1] = data[0][0] * pOther.data[0][1] + data[0][1] * pOther.data[1][1];
		res.data[1][1] = data[1][0] * pOther.data[0][1] + data[1][1] * pOther.data[1][1];

		return res;
	}

	/**
	 * Standard matrix multiplication.
	 * 
	 * @return M*pOther where M is 'this'.
	 */
	public Matrix2x2 timesWithShift( Matrix2x2 pOther )
	{
		Matrix2x2 res = new Matrix2x2();

		res.data[0][0] = (int) (((long)data[0][0] * (long)pOther.data[0][0] +
			(long)data[0][1] * (long)pOther.data[1][0]) >> MathUtils.SHIFT_COUNT);
		res.data[1][0] = (int) (((long)data[1][0] * (long)pOther.data[0][0] +
			(long)data[1][1] * (long)pOther.data[1][0]) >> MathUtils.SHIFT_COUNT);
		res.data[0][1] = (int) (((long)data[0][0] * (long)pOther.data[0][1] +
			(long)data[0][1] * (long)pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);
		res.data[1][1] = (int) (((long)data[1][0] * (long)pOther.data[0][1] +
			(long)data[1][1] * (long)pOther.data[1][1]) >> MathUtils.SHIFT_COUNT);

		return res;
	}

	/**
	 * A directly applicable, inlined version of Vector2.shiftRight().
	 */
	public void shiftRight()
	{
		data[0][0] = data[0][0] >> MathUtils.SHIFT_COUNT;
		data[0][1] = data[0][1] >> MathUtils.SHIFT_COUNT;
		data[1][0] = data[1][0] >> MathUtils.SHIFT_COUNT;
		data[1][1] = data[1][1] >> MathUtils.SHIFT_COUNT;
	}

	/**
	 * A directly applicable, inlined version of Vector2.shiftLeft().
	 */
	public void shiftLeft()
	{
		data[0][0] = data[0][0] << MathUtils.SHIFT_COUNT;
		data[0][1] = data[0][1] << MathUtils.SHIFT_COUNT;
		data[1][0] = data[1][0] << MathUtils.SHIFT_COUNT;
		data[1][1] = data[1][1] << MathUtils.SHIFT_COUNT;
	}

	/**
	 * Inverts this matrix.
	 */
	public void invert()
	{
		int d00 = data[0][0];		
		int d01 = data[0][1];
		int d10 = data[1][0];
		int d11 = data[1][1];
		
		// The determinant is kept at two shifts, so small entries don't truncate it to zero.
		long det = ((long)d00 * (long)d11 - (long)d01 * (long) d10);
		if (det == 0x00)
		{
			System.out.println( "Determinant is null." );
			return;
		}

		// Inverse of the determinant, shifted 3 times (2^50 / det)
		long det_shifted3 = 1125899906842624L / det;
		
		// Three shifts times one shift, minus two, leaves the adjugate entries divided by det at
		// one shift.
		data[0][0] = (int) (( det_shifted3 * (long)d11 ) >> (MathUtils.SHIFT_COUNT << 1));
		data[0][1] = - (int) (( det_shifted3 * (long)d01 ) >> (MathUtils.SHIFT_COUNT << 1));
		data[1][0] = - (int) (( det_shifted3 * (long)d10 ) >> (MathUtils.SHIFT_COUNT << 1));
		data[1][1] = (int) (( det_shifted3 * (long)d00 ) >> (MathUtils.SHIFT_COUNT << 1));
	}
	


	/**
	 * Prints out the contents of the matrix with the given prefix/header.
	 */
	public void d_printOut( String name )
	{
		System.out.println( name + ": " + data[0][0] + " " + data[0][1] + " " + data[1][0] + " " + data[1][1] );
	}

}
