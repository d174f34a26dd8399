package org.galbero.redstonesim.free;

import java.util.ArrayList;

/**
 * Piston powered by any neighbour except the cell it faces, reading signals from generators,
 * wires, repeaters and comparators.
 */
class Piston extends Block implements Redstone {
	/**
	 * Upper bound on how many cells canPush looks ahead of the piston.
	 */
	public static final int MAX_PUSH = 12;
	private Direction facing;
	
	public Piston(int x, int y, int z) {
		super(x,y,z);
		updatePosition(x,y,z);
		setType(Entity.Piston);
		
		// By default, pistons face east
		facing = Direction.East;
	}
	
	public void act(Redstone[][][] circuit) {
		return;
	}
	
	public void face(Direction d) {
		facing = d;
	}
	
	public Direction getFacing() {
		return facing;
	}
	
	public void tick(Redstone[][][] circuit) {
		turnOff(); // Assume the piston is not extending

        // Check all surrounding blocks and wires
    	int[] location = getPosition();
    	int x = location[0]; int y = location[1]; int z = location[2];
    	check(x, y, z+1, circuit);
    	check(x, y, z-1, circuit);
    	check(x+1, y, z, circuit);
    	check(x-1, y, z, circuit);
    	check(x, y+1, z, circuit);
    	check(x, y-1, z, circuit);		
	}
	
    private void check(int x, int y, int z, Redstone[][][] circuit) {
    	int[] newPos = {x,y,z};
    	// The cell in front of the piston never powers it, whatever it holds.
    	if (Helper.getRelativeDirection(getPosition(), newPos) != facing
    			&& Circuit.isSafe(x, y, z, circuit)) {
    		switch (circuit[x][y][z].getType()) {
    		default:
    			return;
    			
    		// These types power the piston whenever they are on
    		case Torch:
    		case Block:
    		case RedBlock:
    		case Button:
    		case Pad:
    		case Lever:
    			if (circuit[x][y][z].isOn()) {
    				turnOn(circuit[x][y][z].getSignal());
    			}
    			break;
    			
    		// Only powered if the wire is on
    		// AND if the wire's power direction is pointed towards the piston
    		case Wire:
    			Wire wire = (Wire)circuit[x][y][z];
    			ArrayList<Direction> directions = wire.directionsPowered(circuit);
    			if (wire.isOn()) {
    				for (Direction d : directions) {
    					// A powered wire counts only if one of its powered directions points at
    					// this piston.
    					if (d == Helper.getRelativeDirection(wire.getPosition(), getPosition())) {
    						turnOn(circuit[x][y][z].getSignal());
    					}
    				}
    			}
    			break;
    		
    		// Powered only if the repeater is powered on, 
    		// AND if the repeater's output is directed at the piston
    		case Repeater:
    			Repeater repeater = (Repeater)circuit[x][y][z];
    			Direction d = repeater.getFacing();
    			if (repeater.isOn() && d == Helper.getRelativeDirection(repeater.getPosition(), this.getPosition())) {
    				turnOn(circuit[x][y][z].getSignal());
    			}
    			break;
    		case Comparator:
    			Comparator comparator = (Comparator)circuit[x][y][z];
    			Direction direction = comparator.getFacing();
    			if (comparator.isOn() && direction == Helper.getRelativeDirection(comparator.getPosition(), this.getPosition())) {
    				turnOn(circuit[x][y][z].getSignal());
    			}
    			break;
    		}
    	}
    }
    
    /**
     * True only when the piston is on and a BREAKS_WHEN_PUSHED type, Air included, appears within
     * MAX_PUSH cells. A null cell, powered piston or arm first gives false, as do MAX_PUSH
     * ordinary cells in a row, e.g. 12 blocks with nothing free behind.
     */
    public boolean canPush(Redstone[][][] circuit) {
    	// By default, the piston can't push any block of blocks
    	boolean pushable = false;
    	
    	if (isOn()) {
    		// Start with the piston
        	Redstone next = this;
        	
        	/* Check if there is an unobstructed line 
        	 * of MAX_PUSH blocks in front of the piston or arm
        	 */
        	for (int i = 0; i < MAX_PUSH; i++) {
        		
        		// Move to the next block in front of the arm
        		next = Helper.getNextInDirection(next, facing, circuit);
        		
        		// If there's no block there,
        		// the chain is broken -- return false
        		if (next == null) return pushable;
        		
        		// If the block is of a certain type, 
        		// it will break if pushed and subsequently the chain is unbroken
        		if (Circuit.IsMemberOf(next.getType(), BREAKS_WHEN_PUSHED)) return true;
        		
        		// Certain blocks can break the chain by their very nature
        		// and others will break the chain if they're on
        		switch (next.getType()) {
        		default:
        			// This continue advances the for loop to the next cell, not just out of the
        			// switch.
        			continue;
        			
        		// An unpowered piston in the line is treated like any other pushable cell.
        		case Piston:
        		case StickyPiston:
        			if (next.isOn()) {
        				return pushable;
        			} else {
        				continue;
        			}
        		case Arm:
        		case StickyArm:
        			return pushable;
        		}
        	}
    	}
    	
    	return pushable;
    }
    
    @Override
    public Piston clone() {
    	int[] position = getPosition();
    	int x = position[0];
    	int y = position[1];
    	int z = position[2];
    	
    	Piston clone = new Piston(x, y, z);
    	// Facing and on-state are copied so the clone powers and pushes the same way.
    	clone.face(getFacing());
    	if (isOn()) {
    		clone.turnOn(getSignal());
    	}
    	return clone;
    }
}
