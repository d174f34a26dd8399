package org.galbero.redstonesim.free;

/**
 * Type tags set through setType. The type switches use them to decide how signals pass.
 */
enum Entity {
	Torch,
	Wire,
	Block,
	RedBlock,
	Repeater,
	Comparator,
	Door,
	Button,
	Pad,
	Air,//Entity::Fuzzy
	Lamp,
	Piston,
	StickyPiston,
	Arm,
	StickyArm,
	Lever,
	Glowstone,//Special ligt giving block
	Glass//Special fuzzy
}
