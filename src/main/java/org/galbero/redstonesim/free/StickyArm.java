/*
 * An air-like cell standing for the extended arm of a sticky piston, carrying the direction it
 * points. validate replaces it with plain Air unless the neighbour found by moving opposite to its
 * facing is a Piston or StickyPiston facing the same way. clone keeps position and facing.
 */
package org.galbero.redstonesim.free;

/**
 * This class is the sticky piston arm class. It extends the
 * {@link Air} class.
 * 
 * 
 */
class StickyArm extends Air implements Redstone
{
    private Direction facing;

    public StickyArm(int x, int y, int z)
    {
        super(x, y, z);
        setType(Entity.StickyArm);
        // Arms built without a direction point Up.
        facing = Direction.Up;
    }

    public StickyArm(int x, int y, int z, Direction d)
    {
        super(x, y, z);
        setType(Entity.StickyArm);
        this.facing = d;
    }

    public void face(Direction d)
    {
        facing = d;
    }

    public Direction getFacing()
    {
        return facing;
    }

    @Override
    public StickyArm clone()
    {
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        StickyArm clone = new StickyArm(x, y, z);
        clone.face(getFacing());
        return clone;
    }

    @Override
    public void validate(Redstone[][][] circuit)
    {
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        // A null neighbour also removes the arm.
        Redstone attached = Helper.getNextInDirection(this, Helper.getOpposite(facing), circuit);
        if (attached == null)
        {
            circuit[x][y][z] = new Air(x, y, z);
            return;
        }
        // Any other entity type behind the arm removes it, as does a piston or sticky piston whose
        // facing differs.
        switch (attached.getType())
        {
        case Piston:
            Piston piston = (Piston) attached;
            if (piston.getFacing() != facing)
                circuit[x][y][z] = new Air(x, y, z);
            break;
        case StickyPiston:
            StickyPiston stickypiston = (StickyPiston) attached;
            if (stickypiston.getFacing() != facing)
                circuit[x][y][z] = new Air(x, y, z);
            break;
        default:
            circuit[x][y][z] = new Air(x, y, z);
            break;
        }
    }
}
