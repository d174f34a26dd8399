/*
 * A lamp block that works out whether it is lit on each tick from its six neighbours, with a
 * separate rule for each kind of power source.
 */
package org.galbero.redstonesim.free;

import java.util.ArrayList;

class Lamp extends Block implements Redstone {

	
	@Override
	public Lamp clone() {
		int[] position = this.getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// Only the position is copied; the lit state is set again by the next tick.
		return new Lamp(x, y, z);
	}
	
	public Lamp(int x, int y, int z) {
		super(x, y, z);
		updatePosition(x, y, z);
		setType(Entity.Lamp);
	}
	
	@Override
	public void tick(Redstone[][][] circuit) {
		// Switching off first means the lamp goes dark when no neighbour calls turnOn during the
		// checks below.
		turnOff();
		int[] location = getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		check(x, y, z + 1, circuit);
		check(x, y, z - 1, circuit);
		check(x + 1, y, z, circuit);
		check(x - 1, y, z, circuit);
		check(x, y + 1, z, circuit);
		check(x, y - 1, z, circuit);
	}
	
	private void check(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit)) {
			switch(circuit[x][y][z].getType()) {
			case Torch:
				if(circuit[x][y][z].isOn()) {
					Torch torch = (Torch)circuit[x][y][z];
					// A lit torch powers the lamp unless the torch's facing equals its direction
					// as seen from the lamp: a torch at x + 1 facing East gives no power.
					if(torch.getFacing() != Helper.getRelativeDirection(this.getPosition(), torch.getPosition()))
						this.turnOn(circuit[x][y][z].getSignal());
				}
				break;
			case Wire:
				Wire wire = (Wire)circuit[x][y][z];
				ArrayList<Direction> directions = wire.directionsPowered(circuit);
				if(wire.isOn()) {
					for(Direction d : directions) {
						// A wire powers the lamp only if one of its powered directions points from
						// the wire to the lamp. It passes its signal minus one, as into a block.
						if(d == Helper.getRelativeDirection(wire.getPosition(), getPosition())) {
							// Signal 15 gives 14, but 1 stays 1, so even the weakest wire still
							// lights the lamp.
							this.turnOn(wire.getSignal() == 1 ? 1 : wire.getSignal() - 1);
						}
					}
				}
				break;
			case Block:
			case RedBlock:
				if(circuit[x][y][z].isOn()) {
					int signal = circuit[x][y][z].getSignal();
					// A full-strength 15 is passed on as 14; weaker signals pass unchanged.
					if(signal == 15)
						signal--;
					this.turnOn(signal);
				}
				break;
			case Repeater:
				Repeater r = (Repeater)circuit[x][y][z];
				// A repeater or comparator powers the lamp only when it faces the lamp: one at x -
				// 1 must face East.
				Direction d = r.getFacing();
				if(r.isOn())
					if(d == Helper.getRelativeDirection(r.getPosition(), getPosition()))
						this.turnOn(circuit[x][y][z].getSignal());
				break;
			case Comparator:
				Comparator c = (Comparator)circuit[x][y][z];
				Direction direction = c.getFacing();
				if(c.isOn())
					if(direction == Helper.getRelativeDirection(c.getPosition(),this.getPosition()))
						this.turnOn(circuit[x][y][z].getSignal());
				break;
			case Button:
			case Pad:
			// These power the lamp whenever they are on, whatever their facing.
			case Lever:
				if(circuit[x][y][z].isOn())
					this.turnOn(circuit[x][y][z].getSignal());
				break;
			default:
				break;
			}
		}
	}
}
