/*
 * Power states of a Block, chosen from its signal.
 */
package org.galbero.redstonesim.free;

enum BlockState {
	Weakly_Powered,
	Strongly_Powered,
	Off,
}
