/*
 * Specialises PhysicalObject for bodies that never move: initialisation marks the body non-dynamic
 * and sets its position to a new zero vector. Spawning and despawning add it to or remove it from
 * the world with a false flag. Every motion getter returns a fixed zero, identity or false value.
 */
package com.zenvalin.dymix;

/**
 * This instance of PhysicalObject has inverse mass and inertia of 0. It cannot
 * move and is only used as a solid, immovable surface.
 */
public class StaticObject extends PhysicalObject
{
    public void initBody(DynamicWorld pWorld, CollisionProxy pProxy) throws PhysicsException
    {
        // Delegates with pCoF 512 and pCoR 0.
        initBody(pWorld, pProxy, 512, 0);
    }

    public void initBody(DynamicWorld pWorld, CollisionProxy pProxy, int pCoF, int pCoR) throws PhysicsException
    {
        super._initBody(pWorld, pProxy, pCoF, pCoR);
        isDynamic = false;
        _setPosition(new Vector2());
    }

    public void spawnBody(Vector2 pPosition, int pAngle) throws PhysicsException
    {
        // The superclass spawn runs before the world registration.
        super.spawnBody(pPosition, pAngle);

        world._addObject(this, false);
    }

    public void despawnBody() throws PhysicsException
    {
        world._removeObject(this, false);
    }

    public int getAngle_shifted()
    {
        return 0;
    }

    public int getAngularVelocity_shifted()
    {
        return 0;
    }

    public int getInertia_shiftedRight()
    {
        return 0;
    }

    public int getInvInertia_shifted2()
    {
        return 0;
    }

    public int getInvMass_shifted2()
    {
        return 0;
    }

    public Vector2 getLinearVelocity()
    {
        // Returns the shared Vector2.ZERO instance, so callers must not modify it.
        return Vector2.ZERO;
    }

    public int getMass_shiftedRight()
    {
        return 0;
    }

    public Matrix2x2 getOrientation()
    {
        // Returns the shared identity constant, which callers must not modify.
        return Matrix2x2.IDENTITY;
    }

    public boolean isBullet()
    {
        return false;
    }
}
