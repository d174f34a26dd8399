package org.galbero.redstonesim.free;

/**
 * A enumerator to represent the tools that can be selected in the circuit
 * simulation.
 * 
 *
 */
enum Tool
{
    /**
     * Declaration order sets the order the tool keys cycle through.
     */
    Hand, Air, Wire, Torch, Lever, Piston, StickyPiston, Block, RedBlock, Repeater, Comparator, Lamp,
    Door, Button, Pad, Glowstone, Glass
}
