/*
 * A permanent power source that is always on at signal 15 and ignores turnOn, turnOff and tick. On
 * each act it sets every wire among its six face neighbours to 15.
 */
package org.galbero.redstonesim.free;

class RedBlock extends RedstoneEntity implements Redstone {

	public RedBlock(int x, int y, int z) {

		updatePosition(x,y,z);
		setType(Entity.RedBlock);
	}

	@Override
	public RedBlock clone() {
    	int[] position = getPosition();
    	int x = position[0];
    	int y = position[1];
    	int z = position[2];
    	
		return new RedBlock(x, y, z);
	}
    
	public void tick(Redstone[][][] circuit) {
		return;
	}

	public void turnOff() {
		return;
	}

	public void turnOn(int signal) {
		return;
	}

	public void act(Redstone[][][] circuit) {
    	int[] location = getPosition();
    	int x = location[0]; int y = location[1]; int z = location[2];
    	power(x+1, y, z, circuit);
    	power(x-1, y, z, circuit);
    	power(x, y+1, z, circuit);
    	power(x, y-1, z, circuit);
    	power(x, y, z+1, circuit);
    	power(x, y, z-1, circuit);
	}
	
	/**
	 * Only wires are driven here, and other neighbouring entities are left untouched. Cells that
	 * Circuit.isSafe rejects are skipped before the grid is indexed.
	 */
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)) {
			if (circuit[x][y][z].getType() == Entity.Wire){
				circuit[x][y][z].turnOn(15);
			}
		}
	}

	public boolean isOn() {
		return true;
	}
	
	public int getSignal() {
		return 15;
	}

	public void validate(Redstone[][][] circuit) {
		return;
	}
}
