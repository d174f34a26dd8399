package org.galbero.redstonesim.free;

/**
 * Up and Down get no offset in the comparator's neighbor lookups.
 */
enum Direction{
	//Horizontal plane
	North,
	South,
	East,
	West,
	//Vertical plane
	Up,
	Down
}
