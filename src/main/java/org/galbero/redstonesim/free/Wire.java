/*
 * Models one wire cell in a three-dimensional grid of Redstone entities, indexed as
 * circuit[x][y][z], with z as the level axis used for the above and below checks. The wire holds a
 * signal strength. act pushes that strength minus one into neighbouring wires on the same level,
 * the level above and the level below, and recursion carries it outward until it fades. tick
 * resets the signal, and turnOn keeps only the strongest input. directionsPowered separately works
 * out which sides the wire links to, and validate removes a wire that has no supporting block
 * under it.
 */
package org.galbero.redstonesim.free;

import java.util.ArrayList;

class Wire extends RedstoneEntity implements Redstone {
	/**
	 * Holds all four directions until directionsPowered replaces the list.
	 */
	private ArrayList<Direction> directions = new ArrayList<>();
	private int signal;

	@Override
	public Wire clone(){
		int[] position = getPosition();

		int x = position[0];
		int y = position[1];
		int z = position[2];

		Wire clone = new Wire(x, y, z);
		clone.turnOn(getSignal());

		return clone;
	}

	public Wire(int x, int y, int z) {
		directions.add(Direction.North);
		directions.add(Direction.South);
		directions.add(Direction.East);
		directions.add(Direction.West);
		signal = 0;
		updatePosition(x, y, z);
		setType(Entity.Wire);
	}

	@Override
	public int getSignal() {
		return signal;
	}

	public ArrayList<Direction> getDirectionsPowered() {
		return directions; //return directions that can carry signal
	}

	/**
	 * Rebuilds the list one side at a time, checking the same level, then below (z-1), then above
	 * (z+1); the first match wins, so no direction appears twice.
	 */
	public ArrayList<Direction> directionsPowered(Redstone[][][] circuit) {
		directions = new ArrayList<>();
		int[] location = getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		
		if (doesTurn(x + 1, y, z, circuit)) {
			directions.add(Direction.East);
		} else if (doesTurn(x + 1, y, z - 1, circuit)) {
			directions.add(Direction.East);
		} else if (doesTurn(x + 1, y, z + 1, circuit)) {
			directions.add(Direction.East);
		}
		
		if (doesTurn(x - 1, y, z, circuit)) {
			directions.add(Direction.West);
		} else if (doesTurn(x - 1, y, z - 1, circuit)) {
			directions.add(Direction.West);
		} else if (doesTurn(x - 1, y, z + 1, circuit)) {
			directions.add(Direction.West);
		}
		
		if (doesTurn(x, y - 1, z, circuit)) {
			directions.add(Direction.South);
		} else if (doesTurn(x, y - 1, z - 1, circuit)) {
			directions.add(Direction.South);
		} else if (doesTurn(x, y - 1, z + 1, circuit)) {
			directions.add(Direction.South);
		}

		if (doesTurn(x, y + 1, z, circuit)) {
			directions.add(Direction.North);
		} else if (doesTurn(x, y + 1, z - 1, circuit)) {
			directions.add(Direction.North);
		} else if (doesTurn(x, y + 1, z + 1, circuit)) {
			directions.add(Direction.North);
		}

		// With no links the wire points every way; with one link the opposite side is added to
		// make a straight run, e.g. [East] becomes [East, West]. Two or more links are kept as
		// found.
		if (directions.size() == 0) {
			directions.add(Direction.North);
			directions.add(Direction.South);
			directions.add(Direction.East);
			directions.add(Direction.West);
		} else if (directions.size() == 1) {
			switch (directions.get(0)) {
			case North:
				directions.add(Direction.South);
				break;
			case South:
				directions.add(Direction.North);
				break;
			case East:
				directions.add(Direction.West);
				break;
			case West:
				directions.add(Direction.East);
				break;
			default:
				break;
			}
		}

		return directions;
	}

	/**
	 * Cells outside the grid never connect. On the same level, a comparator or repeater connects
	 * only when its facing equals the direction from this wire to it. Below, a wire connects, and
	 * so does a torch under that same facing test. Above, only a wire connects.
	 */
	private boolean doesTurn(int x, int y, int z, Redstone[][][] circuit) {
		if (!Circuit.isSafe(x, y, z, circuit)) {
			return false; //prevents exceptions
		}

		int wireZ = getPosition()[2];
		Direction facing = null;

		if (wireZ == z) {
			switch (circuit[x][y][z].getType()) {
				case Wire:
				case Button:
				case Pad:
					return true; //wire is surrounded by these items

				case Comparator:
					facing = ((Comparator) circuit[x][y][z]).getFacing();
					break; //wire's direction is restricted by these

				case Repeater:
					facing = ((Repeater) circuit[x][y][z]).getFacing();
					break; //wire's direction is restricted by these

				case Torch:
					return true; //wire is surrounded by these items

				default:
					return false; //wire isn't connected to anything
			}
			return Helper.getRelativeDirection(getPosition(), circuit[x][y][z].getPosition()) == facing;
		} else if (wireZ > z) {
			if (circuit[x][y][z].getType() == Entity.Wire) { //adjacent wire
				return true;
			} else if (circuit[x][y][z].getType() == Entity.Torch) {
				Torch torch = (Torch) circuit[x][y][z];

				if (torch.getFacing() == Helper.getRelativeDirection(getPosition(), torch.getPosition())) {
					return true;
				}
			}
		} else {
			if (circuit[x][y][z].getType() == Entity.Wire) { //adjacent wire
				return true;
			}
		}

		return false;
	}

	@Override
	public void tick(Redstone[][][] circuit) {
		// A tick only drops the signal to 0, so strength comes back only through turnOn.
		turnOff();
	}

	@Override
	public void turnOff() {
		signal = 0;
	}

	@Override
	public void turnOn(int signal) {
		// Keeps the strongest of several inputs; holding 10, turnOn(7) leaves 10.
		if (signal > this.signal) {
			this.signal = signal;
		}
	}

	@Override
	public void act(Redstone[][][] circuit) {
		// A wire at 1 would hand its neighbours 0, so spreading stops below 2.
		if (signal >= 2) {
			int[] location = getPosition();
			int x = location[0];
			int y = location[1];
			int z = location[2];
			checkLocation(x - 1, y, z, circuit);
			checkLocation(x + 1, y, z, circuit);
			checkLocation(x, y + 1, z, circuit);
			checkLocation(x, y - 1, z, circuit);

			// Wires on the level above are reached only when the cell directly above is not a
			// blocking type.
			if (!isLocationBlocked(x, y, z + 1, circuit)) {
				checkLocation(x - 1, y, z + 1, circuit);
				checkLocation(x + 1, y, z + 1, circuit);
				checkLocation(x, y + 1, z + 1, circuit);
				checkLocation(x, y - 1, z + 1, circuit);
			}
			
			// Downward diagonals are skipped on glowstone, and each one also needs the side cell
			// on this level to be unblocked.
			if (!Circuit.IsOnTopOf(this, GLOWSTONE, circuit)) {
				if (!isLocationBlocked(x + 1, y, z, circuit)) {
					checkLocation(x + 1, y, z - 1, circuit);
				}
				
				if (!isLocationBlocked(x - 1, y, z, circuit)) {
					checkLocation(x - 1, y, z - 1, circuit);
				}
	
				if (!isLocationBlocked(x, y + 1, z, circuit)) {
					checkLocation(x, y + 1, z - 1, circuit);
				}
	
				if (!isLocationBlocked(x, y - 1, z, circuit)) {
					checkLocation(x, y - 1, z - 1, circuit);
				}
			}
		}
	}

	/**
	 * A position outside the grid counts as blocked, so no diagonal step leaves the grid.
	 */
	private boolean isLocationBlocked(int x, int y, int z, Redstone[][][] circuit) {
		if (Circuit.isSafe(x, y, z, circuit)) {
			Redstone entity = circuit[x][y][z];

			switch (entity.getType()) {
				case Block:
				case RedBlock:
				case Piston:
				case StickyPiston:
				case Arm:
				case StickyArm:
				case Door:
				case Lamp:
					return true;
				default:
					return false;
			}
		} else {
			return true;
		}
	}

	private void checkLocation(int x, int y, int z, Redstone[][][] circuit) {
		if (Circuit.isSafe(x, y, z, circuit) && circuit[x][y][z].getType() == Entity.Wire) {
			Wire wire = (Wire) circuit[x][y][z];

			// A neighbour is raised only if it gains, which ends the recursion: a wire at 15 sets
			// its neighbour to 14, and that neighbour then skips the source because 15 is not
			// below 13.
			if (wire.getSignal() < signal - 1) {
				circuit[x][y][z].turnOn(signal - 1);
				if ((signal-1) > 1) {
					circuit[x][y][z].act(circuit);
				}
			}
		}
	}

	@Override
	public boolean isOn() {
		return getSignal() > 0;
	}

	@Override
	public void validate(Redstone[][][] circuit) {
		// Clears this wire from the grid when it rests on neither BLOCKS nor GLOWSTONE.
		if (!Circuit.IsOnTopOf(this, BLOCKS, circuit) && !Circuit.IsOnTopOf(this, GLOWSTONE, circuit)) {
			Circuit.clear(this, circuit);
		}
	}
}
