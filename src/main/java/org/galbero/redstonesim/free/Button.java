/*
 * Models a button: press turns it on for eight ticks, and tick counts the timer down and releases
 * it at zero. While pressed, act sets wires on four sides to 15 and calls turnOn(15) on the cell
 * on the remaining side whatever its type, while validate clears the button when that cell is not
 * in BLOCKS.
 */
package org.galbero.redstonesim.free;

class Button extends RedstoneEntity implements Redstone {

	@Override
	public Button clone(){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		Button clone = new Button(x, y, z);
		clone.face(getFacing());
		return clone;
	}
	
	private int timer;
	private boolean pressed;
	private Direction facing;
	
	public Button(int x, int y, int z){
		timer = 0;
		pressed = false;
		updatePosition(x, y, z);
		setType(Entity.Button);
		facing = Direction.North;
	}
	
	public void face(Direction d){
		facing = d;
	}
	
	public Direction getFacing(){
		return facing;
	}
	
	/**
	 * Pressing again restarts the full 8-tick timer rather than adding to it.
	 */
	public void press(){
		pressed = true;
		timer = 8;
	}
	
	@Override
	public void tick(Redstone[][][] circuit) {
		// After a press the timer runs 8 down to 0 on the eighth tick, which clears pressed; at 0
		// nothing changes.
		if(this.timer > 0){
			this.timer--;
			if(this.timer <= 0) pressed = false;
		}
	}

	/**
	 * Incoming power is ignored; the state changes only through press and tick.
	 */
	@Override
	public void turnOff() {

	}

	@Override
	public void turnOn(int signal) {

	}

	@Override
	public void act(Redstone[][][] circuit) {
		int[] location = getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		if(this.isOn()){
			// Each horizontal case also powers a wire at z-1, never one at z+1; any other facing
			// powers nothing.
			switch(this.facing){
			case North:
				power(x, y+1, z, circuit);
				power(x+1, y, z, circuit);
				power(x-1, y, z, circuit);
				power(x, y, z-1, circuit);
				// Here any entity gets turnOn(15), so a Block in this cell becomes strongly
				// powered.
				if(Circuit.isSafe(x, y-1, z, circuit)) circuit[x][y-1][z].turnOn(15);
				break;
			case South:
				power(x, y-1, z, circuit);
				power(x+1, y, z, circuit);
				power(x-1, y, z, circuit);
				power(x, y, z-1, circuit);
				if(Circuit.isSafe(x, y+1, z, circuit)) circuit[x][y+1][z].turnOn(15);
				break;
			case East:
				power(x+1, y, z, circuit);
				power(x, y-1, z, circuit);
				power(x, y+1, z, circuit);
				power(x, y, z-1, circuit);
				if(Circuit.isSafe(x-1, y, z, circuit)) circuit[x-1][y][z].turnOn(15);
				break;
			case West:
				power(x-1, y, z, circuit);
				power(x, y-1, z, circuit);
				power(x, y+1, z, circuit);
				power(x, y, z-1, circuit);
				if(Circuit.isSafe(x+1, y, z, circuit)) circuit[x+1][y][z].turnOn(15);
				break;
			}
		}
	}

	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)){
			switch(circuit[x][y][z].getType()){
			case Wire:
				circuit[x][y][z].turnOn(15);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean isOn() {
		return pressed;
	}

	@Override
	public int getSignal() {
		return pressed ? 15 : 0;
	}
	
	@Override
	public void validate (Redstone[][][] circuit) {
		int[] position = this.getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// A facing other than the four horizontal ones removes the button at once.
		switch(facing){
		case North:
			validate(x, y-1, z, circuit);
			break;
		case South:
			validate(x, y+1, z, circuit);
			break;
		case East:
			validate(x-1, y, z, circuit);
			break;
		case West:
			validate(x+1, y, z, circuit);
			break;
		default:
			Circuit.clear(this, circuit);
			break;
		}
	}
	
	/**
	 * The button is cleared only when isSafe accepts the cell and its type is not in BLOCKS;
	 * otherwise it stays.
	 */
	private void validate (int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)){
			if(!Circuit.IsMemberOf(circuit[x][y][z].getType(), BLOCKS))
				Circuit.clear(this, circuit);
		}
	}

}
