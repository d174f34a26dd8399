package org.galbero.redstonesim.free;

/**
 * This class is for the sticky piston block. It extends the {@link Piston}
 * class but does nothing when acting.
 * 
 *
 */
class StickyPiston extends Piston implements Redstone
{
    public StickyPiston(int x, int y, int z)
    {
        super(x, y, z);
        updatePosition(x, y, z);
        setType(Entity.StickyPiston);
    }

    /**
     * Left empty so a sticky piston does none of the acting it inherits from Piston.
     */
    @Override
    public void act(Redstone[][][] circuit)
    {

    }

    @Override
    public StickyPiston clone()
    {
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        StickyPiston clone = new StickyPiston(x, y, z);
        clone.face(getFacing());
        // Carries the on state and its signal over only when powered.
        if (isOn())
        {
            clone.turnOn(getSignal());
        }
        return clone;
    }
}
