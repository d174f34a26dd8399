/*
 * Static helpers for a circuit held as a Redstone[x][y][z] grid: deep copies, neighbour lookup,
 * turning two positions into a Direction, listing attachment facings, and matching a Tool to an
 * Entity. They share one axis convention, with +x East, +y North and +z Up, so
 * getRelativeDirection, getNextInDirection and getOpposite agree with each other. Neighbour reads
 * are guarded by Circuit.isSafe, so a position off the grid gives null or is skipped instead of
 * throwing.
 */
package org.galbero.redstonesim.free;

import com.badlogic.gdx.math.Vector2;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Contains some useful info for any class
 */
public class Helper {

	/**
	 * Builds a new grid of the same size and fills it with each cell's own clone(), so ticking the
	 * copy leaves the original's objects alone. Sizes come from array[0] and array[0][0], so the
	 * grid must be non-empty and rectangular, and every cell must be non-null or the clone call
	 * throws.
	 */
	public static Redstone[][][] clone(Redstone[][][] array) {
		int[] lengths = new int[3];
		lengths[0] = array.length;
		lengths[1] = array[0].length;
		lengths[2] = array[0][0].length;
		Redstone[][][] clone = (Redstone[][][])Array.newInstance(Redstone.class, lengths);
		for(int x = 0; x < clone.length; x++) {
			for(int y = 0; y < clone[0].length; y++) {
				for(int z = 0; z < clone[0][0].length; z++) {
					clone[x][y][z] = array[x][y][z].clone();
				}
			}
		}
		return clone;
	}
	
	public static Direction getRelativeDirection(int[] loc1, int[] loc2) {
		/*
		 * Returns a direction for the location of loc2 relative to loc1
		 * (loc1 is position of powerer; loc2 is position of wire; direction is loc2 relative to loc1)
		 */
		int x1 = loc1[0]; int y1 = loc1[1]; int z1 = loc1[2];
		int x2 = loc2[0]; int y2 = loc2[1]; int z2 = loc2[2];
		// Only the first differing axis counts, checked x, then y, then z: loc1 (2,2,0) and loc2
		// (3,1,0) give East, not South. Equal positions give null.
		return x2 > x1 ? Direction.East : x2 < x1 ? Direction.West : y2 > y1 ? Direction.North : 
			y2 < y1 ? Direction.South : z2 > z1 ? Direction.Up : z2 < z1 ? Direction.Down : null;
	}
	
	/**
	 * Gets the block facings for which an adjacent block that can be attached to exists.
	 * Up is always included.
	 */
	public static ArrayList<Direction> getAvailableFacings(int[] position, Redstone[][][] circuit) {
		int x = position[0];
		int y = position[1];
		int z = position[2];
		ArrayList<Direction> directions = new ArrayList<Direction>();
		// Each facing names the opposite of the side the block is on: a block at y + 1 (north)
		// gives South, which matches how Lever looks up its attached block.
		if(Circuit.isSafe(x, y + 1, z, circuit) && Circuit.IsMemberOf(circuit[x][y + 1][z].getType(), Redstone.CAN_ATTACH)) {
			directions.add(Direction.South);
		}
		if(Circuit.isSafe(x, y - 1, z, circuit) && Circuit.IsMemberOf(circuit[x][y - 1][z].getType(), Redstone.CAN_ATTACH)) {
			directions.add(Direction.North);
		}
		if(Circuit.isSafe(x + 1, y, z, circuit) && Circuit.IsMemberOf(circuit[x + 1][y][z].getType(), Redstone.CAN_ATTACH)) {
			directions.add(Direction.West);
		}
		if(Circuit.isSafe(x - 1, y, z, circuit) && Circuit.IsMemberOf(circuit[x - 1][y][z].getType(), Redstone.CAN_ATTACH)) {
			directions.add(Direction.East);
		}
		// Up is added with no check of the cell at z - 1.
		directions.add(Direction.Up);
		return directions;
	}
	
	/**
	 * Can be used to compare an Entity and Tool (for that Entity). 
	 * @param entity the Entity used for comparison
	 * @param tool the Tool used for comparison
	 * @return true if both entity and tool refer to the same object
	 */
	public static boolean same(Entity entity, Tool tool) {
		boolean result = false;
		// Hand matches no entity and stays false; every other listed tool matches only the entity
		// of the same name.
		switch(tool) {
		case Hand:
			break;
		case Air:
			result = entity == Entity.Air ? true : false;
			break;
		case Wire:
			result = entity == Entity.Wire ? true : false;
			break;
		case Torch:
			result = entity == Entity.Torch ? true : false;
			break;
		case Lever:
			result = entity == Entity.Lever ? true : false;
			break;
		case Piston:
			result = entity == Entity.Piston ? true : false;
			break;
		case StickyPiston:
			result = entity == Entity.StickyPiston ? true : false;
			break;
		case Block:
			result = entity == Entity.Block ? true : false;
			break;
		case RedBlock:
			result = entity == Entity.RedBlock ? true : false;
			break;
		case Repeater:
			result = entity == Entity.Repeater ? true : false;
			break;
		case Comparator:
			result = entity == Entity.Comparator ? true : false;
			break;
		case Lamp:
			result = entity == Entity.Lamp ? true : false;
			break;
		case Door:
			result = entity == Entity.Door ? true : false;
			break;
		case Button:
			result = entity == Entity.Button ? true : false;
			break;
		case Pad:
			result = entity == Entity.Pad ? true : false;
			break;
		case Glowstone:
			result = entity == Entity.Glowstone ? true : false;
			break;
		case Glass:
			result = entity == Entity.Glass ? true : false;
			break;
		default:
			break;
		
		}
		return result;
	}
	
	public static Redstone getNextInDirection(Redstone current, Direction direction, Redstone[][][] circuit) {
		Redstone redstone = null;
		int[] position = current.getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		// Steps one cell along the same axes as getRelativeDirection, and returns null when that
		// cell is off the grid.
		switch(direction) {
		case North:
			if(Circuit.isSafe(x, y + 1, z, circuit)) {
				redstone = circuit[x][y + 1][z];
			}
			break;
		case South:
			if(Circuit.isSafe(x, y - 1, z, circuit)) {
				redstone = circuit[x][y - 1][z];
			}
			break;
		case East:
			if(Circuit.isSafe(x + 1, y, z, circuit)) {
				redstone = circuit[x + 1][y][z];
			}
			break;
		case West:
			if(Circuit.isSafe(x - 1, y, z, circuit)) {
				redstone = circuit[x - 1][y][z];
			}
			break;
		case Up:
			if(Circuit.isSafe(x, y, z + 1, circuit)) {
				redstone = circuit[x][y][z + 1];
			}
			break;
		case Down:
			if(Circuit.isSafe(x, y, z - 1, circuit)) {
				redstone = circuit[x][y][z - 1];
			}
			break;
		default:
			break;
		
		}
		return redstone;
	}
	
	public static Vector2 getMidpoint(Vector2 one, Vector2 two) {
		// Averages each coordinate into a new Vector2, leaving both inputs unchanged.
		return new Vector2((one.x + two.x)/2, (one.y + two.y)/2);
	}
	
	public static Direction getOpposite(Direction d) {
		Direction direction;
		switch(d) {
		case North:
			direction = Direction.South;
			break;
		case South:
			direction = Direction.North;
			break;
		case East:
			direction = Direction.West;
			break;
		case West:
			direction = Direction.East;
			break;
		case Up:
			direction = Direction.Down;
			break;
		case Down:
			direction = Direction.Up;
			break;
		default:
			direction = null;
			break;
		}
		return direction;
	}
}
