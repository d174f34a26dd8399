package org.galbero.redstonesim.free;

import java.util.ArrayList;

//Works as a switch, opened by powered blocks, other doors and switches
class Door extends RedstoneEntity implements Redstone {
	boolean open;
	// Whether something other than the door's other half opens this half, and whether it opens
	// the other half: each half opens with the other without the two holding each other open.
	private boolean powered, otherHalfPowered;
	
	public Door(int x, int y, int z) {
		//Set location
		super.updatePosition(x, y, z);
		//Set states
		super.setType(Entity.Door);
		open = false;
	}
	
	public Door clone(){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		return new Door(x, y, z);
	}
	
	//Movement
	@Override
	public void tick(Redstone[][][] circuit){
		//Reset state
		//TODO maybe we shoul dna swnitch door just actiavted soemthing....
		this.turnOff();
		otherHalfPowered = false;
        //Get neighbors
		int[] location = this.getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		// Closing first keeps the door open only while some neighbor powers it or its other half
		// this tick. The four sides, the cell below and the cell above are checked.
		check(x+1, y, z, circuit);
		check(x-1, y, z, circuit);
		check(x, y+1, z, circuit);
		check(x, y-1, z, circuit);
		check(x, y, z-1, circuit);
		check(x, y, z+1, circuit);
		powered = open;
		if (otherHalfPowered){
			open = true;
		}
	}
	
	/**
	 * Check if powered by x, y, z in circuit matrix
	 *
	 * @param x
	 * @param y
	 * @param z
	 * @param circuit
	 */
	private void check(int x, int y, int z, Redstone[][][] circuit) {
		if (!Circuit.isSafe(x, y, z, circuit)){
			return;
		}
		// Which neighbor types count depends on whether the neighbor is level with, below or above
		// the door.
		int zLevel  = this.getPosition()[2];
		//ON or OFF
		if (zLevel == z){
			//Same level
			//Only redstone can power/activates from the same level
			switch (circuit[x][y][z].getType()){
				case Torch:
				case Block:
				case RedBlock:
				case Button:
				case Pad:
				case Lever:
					//Turn on if powered
					if ( circuit[x][y][z].isOn() ) {
						turnOn(circuit[x][y][z].getSignal());
					}
					break;
				case Wire:
					//Only powered if entered from direction
					//TODO maybe put the directions powered in a list that gets 'undated' with tick? then check opposite?
					Wire wire = (Wire)(circuit[x][y][z]);
					// A wire opens the door only if one of its powered directions matches the
					// direction from the wire to the door.
					ArrayList<Direction> directions = wire.directionsPowered(circuit);
					for (Direction d : directions) {
						if (d == Helper.getRelativeDirection(wire.getPosition(), this.getPosition())) {
							turnOn(circuit[x][y][z].getSignal());
						}
					}
					break;
				case Repeater:
					//Only powered if repeater facing this door
					Repeater repeater = (Repeater)circuit[x][y][z];
					Direction d = repeater.getFacing();
					// A repeater or comparator opens the door only when it faces toward it.
					if (d == Helper.getRelativeDirection(repeater.getPosition(), this.getPosition())){
						//Same direction
						turnOn(circuit[x][y][z].getSignal());
					}
					break;
				case Comparator:
					Comparator comparator = (Comparator)circuit[x][y][z];
					Direction direction = comparator.getFacing();
					if (direction== Helper.getRelativeDirection(comparator.getPosition(), this.getPosition())){
						//Same direction
						turnOn(circuit[x][y][z].getSignal());
					}
					break;
				default:
					break;
			}
		} else if (zLevel > z){
			//Checking below, powered by ground
			//Glass does nto, along with button, werid...
			//No glass is actually transparant
			switch (circuit[x][y][z].getType()){
				case Block:
				case RedBlock:
					//Turn on if powered
					if ( circuit[x][y][z].isOn() ) {
						turnOn(circuit[x][y][z].getSignal());
					}
					break;
				// A powered door below also opens this one.
				case Door:
					otherHalfPowered |= ((Door)circuit[x][y][z]).powered;
					break;
				default:
					break;
			}
		} else {
			//Checking above
			//Glow stone?
			switch (circuit[x][y][z].getType()){
				case Torch:
				case Block:
				case RedBlock:
				case Button:
				case Pad:
				case Lever:
					//Turn on if powered
					if ( circuit[x][y][z].isOn() ) {
						turnOn(circuit[x][y][z].getSignal());
					}
					break;
				case Door:
					otherHalfPowered |= ((Door)circuit[x][y][z]).powered;
					break;
				default:
					//TODO torch attached to side???
					break;
			}
		}
	}
	
	//TODO animation. open-->shut
	public void turnOff(){
		//Opened is state
		open = false;
	}
	/**
	 * Any positive signal opens the door. Zero never closes it; only turnOff does.
	 */
	public void turnOn(int signal){
		//TODO if signal greater than the last turnon
		if (signal>0){
			open = true;
		}
	}
	public void act(Redstone[][][] circuit) {}
	public boolean isOn() {
		return open;
	}
	public int getSignal() {
		// The signal is 1 when the door is open, whatever strength opened it.
		return isOn() ? 1 : 0;
	}
	/**
	 * A door may rest on a block or on another door. Otherwise it is removed.
	 */
	public void validate(Redstone[][][] circuit) {
		//Ensure connected to block
		if (!Circuit.IsOnTopOf(this, BLOCKS, circuit) && !Circuit.IsOnTopOf(this,DOOR,circuit)){
			Circuit.clear(this, circuit);
		}
	}
}
