/*
 * A pressure pad that press() keeps active for eight tick calls. While it is active, act feeds
 * signal 15 into wires on its four sides at the same height and into a Block directly below it.
 * validate removes the pad unless it rests on one of the BLOCKS types.
 */
package org.galbero.redstonesim.free;

class Pad extends RedstoneEntity implements Redstone {
	
	private int timer;
	private boolean pressed;
	
	public Pad clone() {
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		
		return new Pad(x, y, z);
	}

	public Pad(int x, int y, int z) {
		timer = 0;
		pressed = false;
		
		updatePosition(x,y,z);
		setType(Entity.Pad);
	}
	
	public void press() {
		pressed = true;
		// Pressing again restarts the countdown at 8 rather than adding to what is left.
		timer = 8;
	}

	public void tick(Redstone[][][] circuit) {
		// Starting from a timer of 8, the eighth call brings it to 0 and releases the pad. At 0
		// nothing changes.
		if (timer > 0) {
			timer--;
			if (timer <= 0) {
				pressed = false;
			}
		}
	}
	
	public void turnOff() {
		return;
	}

	public void turnOn(int signal) {
		return;
	}

	public void act(Redstone[][][] circuit) {
		if (pressed) {
			int[] location = getPosition();
	    	int x = location[0]; int y = location[1]; int z = location[2];
	    	power(x+1, y, z, circuit);
	    	power(x-1, y, z, circuit);
	    	power(x, y+1, z, circuit);
	    	power(x, y-1, z, circuit);
	    	// Power the block the pad rests on
	    	if (Circuit.isSafe(x, y, z-1, circuit)) {
	    		if (circuit[x][y][z-1].getType() == Entity.Block) {
	    			circuit[x][y][z-1].turnOn(15);
	    		}
	    	}
		}
	}
	
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)) {
			switch (circuit[x][y][z].getType()) {
				default:
					break;
				case Wire:
					circuit[x][y][z].turnOn(15);
					break;
			}
		}
	}

	public boolean isOn() {
		return pressed;
	}
	
	public int getSignal() {
		return (pressed ? 15 : 0);
	}

	public void validate(Redstone[][][] circuit) {
		if (!Circuit.IsOnTopOf(this, BLOCKS, circuit)) {
			Circuit.clear(this, circuit);
			return;
		}
	}
}
