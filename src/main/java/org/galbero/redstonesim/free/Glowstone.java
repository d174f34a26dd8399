/*
 * A Glass cell that reports the Glowstone type; a clone keeps only its position.
 */
package org.galbero.redstonesim.free;

class Glowstone extends Glass {
	public Glowstone(int x, int y, int z) {
		//Set location
		super(x, y, z);
		// Replaces the Glass type that the Glass constructor just set.
		super.setType(Entity.Glowstone);
	}
	
	@Override
	public Glowstone clone () {
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		return new Glowstone(x, y, z);
	}
}
