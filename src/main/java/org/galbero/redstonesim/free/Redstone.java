/*
 * The contract shared by circuit entities in a three-dimensional grid indexed [x][y][z]. It also
 * holds Entity groupings that other code checks membership against, such as BLOCKS for what a pad
 * may rest on and BREAKS_WHEN_PUSHED for what ends a piston's push chain.
 */
package org.galbero.redstonesim.free;

public interface Redstone {
	final Entity[] GENERATORS = {Entity.Torch, Entity.RedBlock, Entity.Button, Entity.Pad, Entity.Lever};
	final Entity[] MECHANISMS = {Entity.Door, Entity.Glass, Entity.Glowstone, Entity.Block, Entity.Lamp, Entity.Piston, Entity.StickyPiston};
	final Entity[] REPEATERS = {Entity.Repeater};
	final Entity[] COMPARATORS = {Entity.Comparator};
	final Entity[] BLOCKS = {Entity.Block, Entity.RedBlock, Entity.Piston, Entity.StickyPiston, Entity.Lamp};
	final Entity[]CAN_ATTACH = {Entity.Block, Entity.RedBlock, Entity.Lamp};
	final Entity[] DOOR = {Entity.Door};
	final Entity[] GLOWSTONE = {Entity.Glowstone};
	final Entity[] GLASS = {Entity.Glass};
	final Entity[] GLOWSTONE_CAN_HOLD = {Entity.Wire};
	final Entity[] PUSHABLE = {
			Entity.Block,
			Entity.Lamp,
			Entity.RedBlock,
			Entity.Glass,
			Entity.Glowstone
	};
	/**
	 * Includes Air, so canPush treats an empty cell in front of a pushed line as a successful end
	 * of the chain.
	 */
	final Entity[] BREAKS_WHEN_PUSHED = {
			Entity.Torch, 
			Entity.Lever,
			Entity.Wire,
			Entity.Door,
			Entity.Button,
			Entity.Pad,
			Entity.Repeater,
			Entity.Comparator,
			Entity.Air
	};
	final Entity[] PULLABLE = {
			Entity.Block,
			Entity.Lamp,
			Entity.RedBlock,
			Entity.Glass,
			Entity.Glowstone
	};
	final Entity WIRES = Entity.Wire;

	/**
	 * Both tick and act receive the whole grid so that an entity can inspect or drive its
	 * neighbours.
	 */
	public void tick(Redstone[][][] circuit);
	public void act(Redstone[][][] circuit);
	public void turnOff();
	public void turnOn(int signal);
	public Entity getType();
	public int[] getPosition();
	public void updatePosition(int x, int y, int z);
	public boolean isOn();
	public int getSignal();
	public void validate(Redstone[][][] circuit);
	public Redstone clone();
}
