package com.zenvalin.dymix;

public class Vector2 {
    public int x;

    /**
     * Store a single Vector for reuse, such as a zero vector as a starter point for a
     * total of several other vectors without actually having to create that initial
     * 0,0 vector.
     */
    public static final Vector2 ZERO = new Vector2(0, 0);

    public int y;

    /**
     * Initialize the vector with all elements set to 0.
     */
    public Vector2() {
        y = 0;
        x = 0;
    }

    /**
     * Initialize the vector with shifted values without doing any shifting.
     */
    public Vector2(int pX, int pY) {
        x = pX;
        y = pY;
    }

    /**
     * Create a new vector from an existing vector.
     */
    public Vector2(final Vector2 pToCopy) {
        x = pToCopy.x;
        y = pToCopy.y;
    }

    public Vector2(int pAngle, long pSize, boolean pShiftRight) {
        // The angle is folded into the first quadrant, and the quadrant is remembered in the two
        // flags.
        pAngle = MathUtils.wrapAngle(pAngle);
        int AngleTrigIndex = 0;
        boolean NegatedX = false, NegatedY = false;
        // Above PI the angle is reflected and y is negated.
        if (pAngle > MathUtils.PI) {
            NegatedY = true;
            pAngle = MathUtils.TWO_PI - pAngle;
        }
        // Above HALF_PI the angle is reflected about HALF_PI and x is negated; after both steps
        // pAngle is between 0 and HALF_PI.
        if (pAngle > MathUtils.HALF_PI) {
            NegatedX = true;
            pAngle = MathUtils.PI - pAngle;
        }
        // Maps 0..HALF_PI onto table indices 0..length-1; the cosine is read from the same table,
        // indexed from the far end.
        AngleTrigIndex = pAngle * (MathUtils.Sin.length - 1) * 2 / MathUtils.PI;
        x = MathUtils.Sin[MathUtils.Sin.length - 1 - AngleTrigIndex];
        y = MathUtils.Sin[AngleTrigIndex];
        if (NegatedX) x = -x;
        if (NegatedY) y = -y;
        // Table values carry 10 fraction bits; pShiftRight drops 10 more, for a size that itself
        // has 10 fraction bits.
        int shiftCount = (pShiftRight) ? 10 * 2 : 10;
        x = (int) ((long) x * pSize >> shiftCount);
        y = (int) ((long) y * pSize >> shiftCount);
    }

    /**
     * Gets the angle of the vector in radians
     */
    public int getAngle_shifted() {
        if (isNull()) {
            return 0;
        }

        // Works on magnitudes in one octant; the signs of x and y are reapplied after the table
        // lookup.
        int X = (x < 0) ? -x : x,
                Y = (y < 0) ? -y : y,
                ArcTanIndex = 0;
        boolean InverseSlope = false;
        if (X < Y) {
            InverseSlope = true;
            // XOR swap keeps X >= Y, so Y/X stays at or below 1 and the index stays inside ArcTan.
            X ^= Y;
            Y ^= X;
            X ^= Y;
        }

        //	0<=ArcTanIndex<length -> 0<=Angle<PI/2
        ArcTanIndex = Y * (MathUtils.ArcTan.length - 1) / X;
        //	Swap components, higher angles gives lower arctangents
        int retVal = MathUtils.ArcTan[ArcTanIndex] << 10;
        if (InverseSlope) {
            // With the components swapped, the angle is HALF_PI minus the table angle.
            retVal = MathUtils.HALF_PI - retVal;
        }
        // Places the first-quadrant result in the quadrant given by the signs of x and y.
        if ((x < 0) && (y < 0)) {
            retVal = MathUtils.PI + retVal;
        } else if (x < 0) {
            retVal = MathUtils.PI - retVal;
        } else if (y < 0) {
            retVal = MathUtils.TWO_PI - retVal;
        }
        return retVal;
    }

    public Vector2 getPerpendicular() {
        return new Vector2(-y, x);
    }

    public Vector2 getOpposite() {
        return new Vector2(-x, -y);
    }

    /**
     * Shift all the components of the vector leftwards by 10 bits. Note
     * that this could overflow so use it with care!
     */
    public Vector2 shiftLeft() {
        x <<= 10;
        y <<= 10;
        return this;
    }

    /**
     * Shift all the components of the vector leftwards by 10 bits times the given
     * count. Note that this could overflow so use it with care!
     */
    public Vector2 shiftLeft(int pShiftCount) {
        // A count of 2 shifts by 20 bits; at that size overflow comes quickly.
        x <<= (10 * pShiftCount);
        y <<= (10 * pShiftCount);
        return this;
    }

    /**
     * Shift all the components of the vector rightwards by 10 bits. Note that this
     * shifts asymmetrically towards negative infinity.
     */
    public Vector2 shiftRight() {
        x >>= 10;
        y >>= 10;
        return this;
    }

    /**
     * Shift all the components of the vector rightwards by 10 bits times the given
     * count. Note that this shifts asymmetrically towards negative infinity.
     */
    public Vector2 shiftRight(int pShiftCount) {
        // An arithmetic shift, so -1 stays -1 rather than becoming 0.
        x >>= (10 * pShiftCount);
        y >>= (10 * pShiftCount);
        return this;
    }

    public void add(final Vector2 pToAdd) {
        x += pToAdd.x;
        y += pToAdd.y;
    }

    /**
     * Adds the given coordinates to this vector.
     */
    public void add(int pX, int pY) {
        x += pX;
        y += pY;
    }

    public void subtract(final Vector2 pToSub) {
        x -= pToSub.x;
        y -= pToSub.y;
    }

    public void multiply(int pScalar) {
        x *= pScalar;
        y *= pScalar;
    }

    public void multiplyWithShift(int pScalar) {
        // Operands use 10 fraction bits (1024 = 1.0); the long product avoids overflow, e.g. 2048
        // * 1536 >> 10 = 3072.
        x = (int) ((long) x * (long) pScalar >> 10);
        y = (int) ((long) y * (long) pScalar >> 10);
    }

    public void multiplyWithShift(int pScalar, int pShiftCount) {
        x = (int) ((long) x * (long) pScalar >> (10 * pShiftCount));
        y = (int) ((long) y * (long) pScalar >> (10 * pShiftCount));
    }

    public void multiply(final Matrix2x2 pOther) {
        // Plain int arithmetic without a shift; it can overflow for fixed-point inputs.
        int X = x * pOther.data[0][0] + y * pOther.data[0][1],
                Y = x * pOther.data[1][0] + y * pOther.data[1][1];
        x = X;
        y = Y;
    }

    public void multiplyWithShift(final Matrix2x2 pOther) {
        int X = (int) (((long) x * (long) pOther.data[0][0] +
                (long) y * (long) pOther.data[0][1]) >> 10);
        int Y = (int) (((long) x * (long) pOther.data[1][0] +
                (long) y * (long) pOther.data[1][1]) >> 10);
        x = X;
        y = Y;
    }

    public void multiplyTransposed(final Matrix2x2 pOther) {
        // Uses the columns of the matrix, which applies the inverse when the matrix is a rotation.
        int X = x * pOther.data[0][0] + y * pOther.data[1][0],
                Y = x * pOther.data[0][1] + y * pOther.data[1][1];
        x = X;
        y = Y;
    }

    public void multiplyTransposedWithShift(final Matrix2x2 pOther) {
        int X = (int) (((long) x * (long) pOther.data[0][0] +
                (long) y * (long) pOther.data[1][0]) >> 10);
        int Y = (int) (((long) x * (long) pOther.data[0][1] +
                (long) y * (long) pOther.data[1][1]) >> 10);
        x = X;
        y = Y;
    }

    public void divide(int pScalar) {
        x /= pScalar;
        y /= pScalar;
    }

    public void divideWithShift(int pScalar) {
        // The numerator is widened before the shift so that it keeps its top bits; a zero scalar
        // throws ArithmeticException.
        x = (int) (((long) x << 10) / (long) pScalar);
        y = (int) (((long) y << 10) / (long) pScalar);
    }

    public void divideWithShift(int pScalar, int pShiftCount) {
        x = (int) (((long) x << (10 * pShiftCount)) / (long) pScalar);
        y = (int) (((long) y << (10 * pShiftCount)) / (long) pScalar);
    }

    public Vector2 plus(final Vector2 pOther) {
        return new Vector2(x + pOther.x, y + pOther.y);
    }

    public Vector2 minus(final Vector2 pOther) {
        return new Vector2(x - pOther.x, y - pOther.y);
    }

    public Vector2 times(int pScalar) {
        return new Vector2(x * pScalar, y * pScalar);
    }

    /**
     * Multiply the vector by a shifted scalar.
     */
    public Vector2 timesWithShift(int pScalar) {
        return new Vector2((int) ((long) x * (long) pScalar >> 10),
                (int) ((long) y * (long) pScalar >> 10));
    }

    /**
     * Multiply the vector by a shifted scalar.
     */
    public Vector2 timesWithShift(int pScalar, int pNumShifts) {
        return new Vector2((int) ((long) x * (long) pScalar >> (10 * pNumShifts)),
                (int) ((long) y * (long) pScalar >> (10 * pNumShifts)));
    }

    public Vector2 times(final Matrix2x2 pOther) {
        return new Vector2(x * pOther.data[0][0] + y * pOther.data[0][1],
                x * pOther.data[1][0] + y * pOther.data[1][1]);
    }

    public Vector2 timesWithShift(final Matrix2x2 pOther) {
        return new Vector2((int) (((long) x * (long) pOther.data[0][0] +
                (long) y * (long) pOther.data[0][1]) >> 10),
                (int) (((long) x * (long) pOther.data[1][0] +
                        (long) y * (long) pOther.data[1][1]) >> 10));
    }

    public Vector2 timesTransposed(final Matrix2x2 pOther) {
        return new Vector2(x * pOther.data[0][0] + y * pOther.data[1][0],
                x * pOther.data[0][1] + y * pOther.data[1][1]);
    }

    public Vector2 timesTransposedWithShift(final Matrix2x2 pOther) {
        return new Vector2((int) (((long) x * (long) pOther.data[0][0] +
                (long) y * (long) pOther.data[1][0]) >> 10),
                (int) (((long) x * (long) pOther.data[0][1] +
                        (long) y * (long) pOther.data[1][1]) >> 10));
    }

    public Vector2 divided(int pScalar) {
        return new Vector2(x / pScalar, y / pScalar);
    }

    public Vector2 dividedWithShift(int pScalar) {
        return new Vector2((int) (((long) x << 10) / (long) pScalar),
                (int) (((long) y << 10) / (long) pScalar));
    }

    public int dotProduct(final Vector2 pOther) {
        // Unlike dotProductWithShift, this is not widened to long, so large components overflow.
        return x * pOther.x + y * pOther.y;
    }

    /**
     * Calculate the dot product of this vector with another. The dot product is defined
     * as " A dot B = a1*b1 + a2*b2 " and used to calculate vector projection, among other
     * things.
     */
    public int dotProductWithShift(final Vector2 pOther) {
        return (int) (((long) x * (long) pOther.x + (long) y * (long) pOther.y) >> 10);
    }

    public int crossProduct(final Vector2 pOther) {
        return x * pOther.y - y * pOther.x;
    }

    /**
     * Calculate the cross product (the z-component)
     */
    public int crossProductWithShift(final Vector2 pOther) {
        return (int) (((long) x * (long) pOther.y -
                (long) y * (long) pOther.x) >> 10);
    }

    public void zero() {
        y = 0;
        x = 0;
    }

    public boolean isNull() {
        return x == 0 && y == 0;
    }

    public void copy(final Vector2 pOther) {
        x = pOther.x;
        y = pOther.y;
    }

    public void set(int pX, int pY) {
        x = pX;
        y = pY;
    }

    public int normaliseWithShift() {
        int len = length();
        // A length of 1024 already means a unit length, so the division is skipped.
        if (len == 1024) {
            return len;
        }
        // The zero vector has length 0 and throws ArithmeticException here.
        x = (int) (((long) x << 10) / (long) len);
        y = (int) (((long) y << 10) / (long) len);
        return len;
    }

    /**
     * Approximate the length of the vector.
     */
    public int length() {
        int
                X = (x < 0) ? -x : x,
                Y = (y < 0) ? -y : y;
        if (X == 0) return Y;
        if (Y == 0) return X;
        if (X < Y) {
            X ^= Y;
            Y ^= X;
            X ^= Y;
        }
        // Octagonal approximation with no square root. For (3072, 4096) it gives 5160 against a
        // true length of 5120.
        int t = Y + (Y >> 1);
        return (X - (X >> 5) - (X >> 7) + (t >> 2) + (t >> 6));
    }

    /**
     * Calculate the squared length of the vector.
     */
    public long length_squared() {
        //    Since ints will overflow (If X*X > 0xffffffff)
        return ((long) x * (long) x + (long) y * (long) y);
    }

    public void d_printOut(String name) {
        // The first pair shows the integer parts and the second the raw fixed-point values.
        System.out.println(name + ": " + (x >> 10) + " " + (y >> 10) + "     " + x + " " + y);
    }
}
