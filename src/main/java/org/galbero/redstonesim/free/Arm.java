/*
 * Models a piston's extended arm: an Air-like cell that stores a facing and, during validation,
 * replaces itself with Air unless a piston or sticky piston with the same facing sits directly
 * behind it. The power methods come from Air and do nothing. Cloning copies position and facing.
 */
package org.galbero.redstonesim.free;

class Arm extends Air implements Redstone {

	private Direction facing;
	
	public Arm(int x, int y, int z){
		super(x, y, z);
		setType(Entity.Arm);
		facing = Direction.Up;
	}
	
	public Arm(int x, int y, int z, Direction d){
		super(x, y, z);
		setType(Entity.Arm);
		facing = d;
	}
	
	public void face(Direction d){
		facing = d;
	}
	
	public Direction getFacing(){
		return facing;
	}
	
	@Override
	public Arm clone(){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		Arm clone = new Arm(x, y, z);
		clone.face(getFacing());
		return clone;
	}
	
	@Override
	public void validate(Redstone[][][] circuit){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// The owning piston is expected one cell away, opposite to where the arm faces.
		Redstone attached = Helper.getNextInDirection(this, Helper.getOpposite(facing), circuit);
		// The arm is swapped for Air directly in the circuit array, so the change takes effect
		// from this call on.
		if(attached == null){
			circuit[x][y][z] = new Air(x, y, z);
			return;
		}
		switch(attached.getType()){
		case Piston:
			Piston piston = (Piston)attached;
			if(piston.getFacing() != facing) circuit[x][y][z] = new Air(x, y, z);
			break;
		case StickyPiston:
			StickyPiston stickypiston = (StickyPiston)attached;
			if(stickypiston.getFacing() != facing) circuit[x][y][z] = new Air(x, y, z);
			break;
		// Any other entity behind the arm also turns it into Air.
		default:
			circuit[x][y][z] = new Air(x, y, z);
			break;
		}
	}

}
