/*
 * A redstone torch that is lit by default and goes dark while the block it hangs on is on. Each
 * tick first ages its records of recent turn-ons and applies burnout, then reads the attached
 * block to pick On or Off. act pushes strength 15 into wires beside it on its own layer and into a
 * Block on the layer above. validate replaces it with Air when its attachment is missing or not in
 * the BLOCKS group, with exceptions for floor and glass placements.
 */
package org.galbero.redstonesim.free;

import java.util.ArrayList;

/**
 * This class is used to create and store information about a torch object in the
 * circuit
 * 
 *
 */
class Torch extends RedstoneEntity implements Redstone
{
    /**
     * Facing points away from the attached block; a North torch hangs on the cell at y - 1.
     */
    private Direction facing = Direction.Up;
    /**
     * Only On counts as lit; Off and Burned_Out give no signal.
     */
    private TorchState state;
    // Each value counts ticks since a turn on and is removed after 60
    // When 8 values are held at once the torch burns out
    private ArrayList<Integer> onoffCycles;

    @Override
    public Torch clone()
    {
        // Copies position and facing only, so the clone starts On with an empty turn-on history.
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        Torch torch = new Torch(x, y, z);
        torch.face(getFacing());
        return torch;
    }

    public Torch(int x, int y, int z)
    {
        updatePosition(x, y, z);
        setType(Entity.Torch);
        this.state = TorchState.On;
        onoffCycles = new ArrayList<Integer>();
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
    public void tick(Redstone[][][] circuit)
    {
        // Walking backwards lets remove(i) run without shifting entries not yet visited.
        for (int i = onoffCycles.size() - 1; i >= 0; i--)
        {
            int item = onoffCycles.get(i);
            item++;
            // An entry added as 0 reaches 60 after sixty ticks and is removed on the sixty-first.
            if (item > 60)
            {
                onoffCycles.remove(i);
            }
            else
            {
                onoffCycles.set(i, item);
            }
        }
        // Eight turn-ons within 60 ticks burn the torch out; once fewer remain, turnOn below sets
        // a burned-out torch back to On.
        if (onoffCycles.size() >= 8)
        {
            state = TorchState.Burned_Out;
        }
        else if (state == TorchState.Burned_Out)
        {
            // State here is Burned_Out, not Off, so this relight adds no turn-on record.
            turnOn(1);
        }

        Redstone attachedBlock = getAttachedBlock(circuit);
        if (attachedBlock != null && attachedBlock.isOn())
        {
            // This applies even to a burned-out torch, leaving it Off; while eight records remain,
            // the next tick sets Burned_Out again.
            this.turnOff();
        }
        else
        {
            // A burned-out torch stays dark even when its block is unpowered.
            if (state != TorchState.Burned_Out)
            {
                turnOn(1);
            }
        }
    }

    @Override
    public void turnOff()
    {
        state = TorchState.Off;
    }

    /**
     * Only an Off-to-On change is recorded for burnout; the signal argument is ignored because a
     * lit torch always gives 15.
     */
    @Override
    public void turnOn(int signal)
    {
        // Only an Off-to-On change is recorded, so calling this repeatedly while already On does
        // not count toward burnout.
        if (state == TorchState.Off)
        {
            onoffCycles.add(0);
        }
        state = TorchState.On;
    }

    @Override
    public void act(Redstone[][][] circuit)
    {
        // Off and burned-out torches power nothing.
        if (isOn())
        {
            int[] location = getPosition();
            int x = location[0];
            int y = location[1];
            int z = location[2];
            // Each side facing powers every horizontal neighbour except the attached one, plus the
            // cell above; Up powers all four sides and above, never below.
            switch (getFacing())
            {
            case North:
                power(x, y + 1, z, circuit);
                power(x + 1, y, z, circuit);
                power(x - 1, y, z, circuit);
                power(x, y, z + 1, circuit);
                break;
            case South:
                power(x, y - 1, z, circuit);
                power(x + 1, y, z, circuit);
                power(x - 1, y, z, circuit);
                power(x, y, z + 1, circuit);
                break;
            case East:
                power(x + 1, y, z, circuit);
                power(x, y + 1, z, circuit);
                power(x, y - 1, z, circuit);
                power(x, y, z + 1, circuit);
                break;
            case West:
                power(x - 1, y, z, circuit);
                power(x, y + 1, z, circuit);
                power(x, y - 1, z, circuit);
                power(x, y, z + 1, circuit);
                break;
            case Up:
                power(x + 1, y, z, circuit);
                power(x - 1, y, z, circuit);
                power(x, y + 1, z, circuit);
                power(x, y - 1, z, circuit);
                power(x, y, z + 1, circuit);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Cells outside the grid are skipped by isSafe. On the torch's own layer only a Wire is
     * powered, and on a higher layer only a Block. The callers pass only the same layer or the one
     * above.
     */
    private void power(int x, int y, int z, Redstone[][][] circuit)
    {
        if (Circuit.isSafe(x, y, z, circuit))
        {
            // get z value of the torch
            int z1 = getPosition()[2];
            if (z == z1)
            {
                switch (circuit[x][y][z].getType())
                {
                case Wire:
                    circuit[x][y][z].turnOn(15);
                    break;
                default:
                    break;
                }
            }
            else if (z > z1)
            {
                switch (circuit[x][y][z].getType())
                {
                case Block:
                    circuit[x][y][z].turnOn(15);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Reads the neighbour opposite the facing direction. It returns null when that cell is off the
     * grid or the facing has no case.
     */
    private Redstone getAttachedBlock(Redstone[][][] circuit)
    {
        Redstone r = null;
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        switch (facing)
        {
        case North:
            if (Circuit.isSafe(x, y - 1, z, circuit))
            {
                r = circuit[x][y - 1][z];
            }
            break;
        case South:
            if (Circuit.isSafe(x, y + 1, z, circuit))
            {
                r = circuit[x][y + 1][z];
            }
            break;
        case East:
            if (Circuit.isSafe(x - 1, y, z, circuit))
            {
                r = circuit[x - 1][y][z];
            }
            break;
        case West:
            if (Circuit.isSafe(x + 1, y, z, circuit))
            {
                r = circuit[x + 1][y][z];
            }
            break;
        case Up:
            if (Circuit.isSafe(x, y, z - 1, circuit))
            {
                r = circuit[x][y][z - 1];
            }
            break;
        default:
            break;
        }
        return r;
    }

    @Override
    public boolean isOn()
    {
        return state == TorchState.On;
    }

    @Override
    public int getSignal()
    {
        // Lit torches always give full strength 15, regardless of the value passed to turnOn.
        return isOn() ? 15 : 0;
    }

    @Override
    public void validate(Redstone[][][] circuit)
    {
        Redstone attached = getAttachedBlock(circuit);
        int[] position = getPosition();
        int x = position[0], y = position[1], z = position[2];
        if (attached == null)
        {
            // An Up torch on the bottom layer, where z - 1 is -1, has no attached cell but is
            // kept, standing on the floor.
            if (!(facing == Direction.Up && z - 1 == -1))
            {
                circuit[x][y][z] = new Air(x, y, z);
            }
        }
        else if (Circuit.IsMemberOf(getAttachedBlock(circuit).getType(), BLOCKS) == false)
        {
            // Glass is allowed as an attachment only under an Up torch; any other non-block
            // attachment removes the torch.
            if (!(attached.getType() == Entity.Glass && facing == Direction.Up))
            {
                circuit[x][y][z] = new Air(x, y, z);
            }
        }
    }
}
