/*
 * An Air cell that reports itself as Glass; a clone keeps only its position.
 */
package org.galbero.redstonesim.free;

class Glass extends Air {
	//Do nothing
	public Glass(int x, int y, int z) {
		//Set location
		super(x, y, z);
		// Runs after super, so Glass is the type kept.
		super.setType(Entity.Glass);
	}
	
	@Override
	public Glass clone () {
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		return new Glass(x, y, z);
	}
}
