/*
 * Represents an empty cell: every redstone callback does nothing, it always reports off with
 * signal 0, and clone builds a fresh Air at the same position.
 */
package org.galbero.redstonesim.free;

class Air extends RedstoneEntity implements Redstone {

	public Air(int x, int y, int z){
		updatePosition(x, y, z);
		setType(Entity.Air);
	}
	
	@Override
	public void tick(Redstone[][][] circuit) {

	}

	@Override
	public void turnOff() {

	}

	@Override
	public void turnOn(int signal) {

	}

	@Override
	public void act(Redstone[][][] circuit) {

	}

	@Override
	public boolean isOn() {
		return false;
	}

	@Override
	public int getSignal() {
		return 0;
	}
	
	@Override
	public void validate (Redstone[][][] circuit) {
		
	}
	
	/**
	 * Only the position is copied, as Air keeps no other state.
	 */
	@Override
	public Air clone () {
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		return new Air(x, y, z);
	}

}
