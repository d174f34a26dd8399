package org.galbero.redstonesim.free;

class Lever extends RedstoneEntity implements Redstone {

	private Direction facing;
	private boolean on;
	
	@Override
	public Lever clone() {
		int[] position = this.getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// A new lever starts off and press() toggles, so the copy is pressed only when this lever
		// is on.
		Lever clone = new Lever(x, y, z);
		clone.face(this.getFacing());
		if(this.isOn())
			clone.press();
		return clone;
	}
	
	public Lever(int x, int y, int z) {
		facing = Direction.Up;
		setType(Entity.Lever);
		updatePosition(x, y, z);
		on = false;
	}
	
	@Override
	public void tick(Redstone[][][] circuit) {}
	
	public void press() {
		if(on) {
			on = false;
		} else {
			on = true;
		}
	}
	
	/**
	 * No-ops: a lever's state changes only through press(), never from its neighbours.
	 */
	@Override
	public void turnOff() {}
	
	@Override
	public void turnOn(int signal) {}
	
	@Override
	public boolean isOn() {
		return on;
	}
	
	public void face(Direction d) {
		facing = d;
	}
	
	/**
	 * Gets the facing of the lever, as well as the side that the lever is connected to.
	 * @return facing
	 */
	public Direction getFacing() {
		return facing;
	}
	
	@Override
	public int getSignal() {
		return on ? 15 : 0;
	}
	
	@Override
	public void act(Redstone[][][] circuit) {
		/*
		 * The helper method 'power' checks bounds before powering
		 * an adjacent wire.
		 */
		int[] location = getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		// Only wires on the four horizontal neighbours are powered. z + 1 and z - 1 are not.
		if(isOn()) {
			power(x + 1, y, z, circuit);
			power(x - 1, y, z, circuit);
			power(x, y + 1, z, circuit);
			power(x, y - 1, z, circuit);
		}

		if(isOn()) {
			Redstone attachedBlock = getAttachedBlock(circuit);
			// The supporting block gets full strength 15. It is null when the support position
			// lies outside the circuit.
			if(attachedBlock != null)
				attachedBlock.turnOn(15);
		}
	}
	
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)) {
			switch(circuit[x][y][z].getType()) {
			case Wire:
				circuit[x][y][z].turnOn(15);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void validate(Redstone[][][] circuit) {
		/*
		 * First, I check to see if there is an adjacent block that is able to attach with this lever.
		 * One exception to this rule is that if there is no block under this lever and it is facing up
		 * on the bottom layer (z - 1 is -1), the lever can stay.
		 * 
		 * Second, I check to see if the adjacent block is actually solid.
		 */
		Redstone attached = getAttachedBlock(circuit);
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		if(attached == null) {
			// A lever facing Up on layer z = 0 has nothing beneath it and still stays. Any other
			// lever without support is replaced by Air.
			if(!(facing == Direction.Up && (z - 1) == -1))
				circuit[x][y][z] = new Air(x, y, z);
		} else {
			// The support must be of a type in Redstone.BLOCKS, otherwise the lever becomes Air.
			if(!Circuit.IsMemberOf(getAttachedBlock(circuit).getType(), Redstone.BLOCKS))
				circuit[x][y][z] = new Air(x, y, z);
		}
	}
	
	/**
	 * Returns the block the lever is attached to as <strong>Redstone</strong>. However, 
	 * if that position is outside the circuit, this method returns null.
	 */
	private Redstone getAttachedBlock(Redstone[][][] circuit) {
		Redstone redstone = null;
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// Check the type of the adjacent block and return if it exists
		switch(facing) {
		// The support lies opposite the facing: North uses y - 1, East uses x - 1 and Up uses z -
		// 1. Down, or any facing without a case, returns null.
		case North:
			if(Circuit.isSafe(x, y - 1, z, circuit))
				redstone = circuit[x][y - 1][z];
			break;
		case South:
			if(Circuit.isSafe(x, y + 1, z, circuit))
				redstone = circuit[x][y + 1][z];
			break;
		case East:
			if(Circuit.isSafe(x - 1, y, z, circuit))
				redstone = circuit[x - 1][y][z];
			break;
		case West:
			if(Circuit.isSafe(x + 1, y, z, circuit))
				redstone = circuit[x + 1][y][z];
			break;
		case Up:
			if(Circuit.isSafe(x, y, z - 1, circuit))
				redstone = circuit[x][y][z - 1];
			break;
		default:
			break;
		}
		return redstone;
	}
}
