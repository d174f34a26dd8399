/*
 * Runs redstone rules on a Circuit directly, without Simulation or a screen. Each test places
 * pieces with use, advances time in fixed 0.1 s ticks and reads power from the live grid obtained
 * through SimulationTest.grid. Tap reproduces the undo-snapshot order, and rotate repeats use to
 * turn a piece. The tests cover lever and torch signals, comparator side inputs and modes,
 * two-cell doors, undo and copied types.
 */
package org.galbero.redstonesim.free;

import static org.galbero.redstonesim.free.SimulationTest.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The redstone rules, edits and undo of a circuit built with Circuit.use as taps do, ticked every
 * 0.1 s.
 */
public class CircuitRulesTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts from an empty 8 by 8 by 3
	 * circuit.
	 */
	private final Circuit circuit = new Circuit(8, 8, 3);

	private void ticks(int count) {
		for(int i = 0; i < count; i++) {
			// Tick counts in the tests are numbers of these fixed 0.1 s steps.
			circuit.tick(0.1f);
		}
	}

	private Redstone live(int x, int y, int z) throws ReflectiveOperationException {
		// Reads power from the live array, because copied cells lose it.
		return grid(circuit)[x][y][z];
	}

	/** As RedstoneSimulator's tap: a snapshot for undo, dropped when nothing changed. */
	private void tap(Tool tool, int x, int y) {
		// The snapshot is taken before use so that undo can return to the state before this tap.
		circuit.saveInitialForUndo();
		if(!circuit.use(tool, x, y, 0)) {
			// When use reports no change, the snapshot is dropped, so undo skips taps that did
			// nothing.
			circuit.removeInitialForUndo();
		}
	}

	private void rotate(Tool tool, int x, int y, int times) {
		for(int i = 0; i < times; i++) {
			// Each use on a placed piece with its own tool turns it one step. No undo snapshot is
			// taken.
			circuit.use(tool, x, y, 0);
		}
	}

	@Test
	public void aLeverLightsALampThroughAWireOnlyWhileItIsOn() throws Exception {
		circuit.use(Tool.Lever, 0, 0, 1);
		circuit.use(Tool.Wire, 1, 0, 0);
		circuit.use(Tool.Lamp, 2, 0, 0);
		// Three ticks give the signal time to pass through the wire before each check.
		ticks(3);
		assertFalse("lamp lit before the lever is pressed", live(2, 0, 0).isOn());
		circuit.use(Tool.Hand, 0, 0, 1);
		ticks(3);
		assertTrue(live(2, 0, 0).isOn());
		circuit.use(Tool.Hand, 0, 0, 1);
		ticks(3);
		assertFalse("lamp still lit after the lever goes off", live(2, 0, 0).isOn());
	}

	@Test
	public void anInverterHeldOffRelightsAsSoonAsItsInputGoes() throws Exception {
		circuit.use(Tool.Block, 0, 0, 0);
		circuit.use(Tool.Torch, 0, 0, 1);
		circuit.use(Tool.Lever, 1, 0, 0);
		circuit.use(Tool.Hand, 1, 0, 0);
		// A long hold with the torch off, to show that the later relight does not depend on how
		// long it was held.
		ticks(20);
		assertFalse(live(0, 0, 1).isOn());
		circuit.use(Tool.Hand, 1, 0, 0);
		ticks(2);
		assertTrue(live(0, 0, 1).isOn());
	}

	/** A comparator with a redstone block behind it and a powered repeater pointing into its side. */
	private void comparatorWithSideRepeater(int turns, int rearX, int sideY, int repeaterTurns, int sourceY)
			throws Exception {
		// The comparator goes at (1,2), with a redstone block at rearX behind it. A repeater at
		// sideY points into its side and is fed by a block at sourceY. Removing that block with
		// Air must switch the comparator on.
		circuit.use(Tool.Comparator, 1, 2, 0);
		rotate(Tool.Comparator, 1, 2, turns);
		circuit.use(Tool.RedBlock, rearX, 2, 0);
		circuit.use(Tool.Repeater, 1, sideY, 0);
		rotate(Tool.Repeater, 1, sideY, repeaterTurns);
		circuit.use(Tool.RedBlock, 1, sourceY, 0);
		ticks(4);
		assertFalse("side input ignored", live(1, 2, 0).isOn());
		circuit.use(Tool.Air, 1, sourceY, 0);
		ticks(4);
		assertTrue(live(1, 2, 0).isOn());
	}

	@Test
	public void eastComparatorsReadTheirSideInput() throws Exception {
		// No comparator turns, a block at x 0, and a repeater at y 3 turned once and fed from y 4.
		comparatorWithSideRepeater(0, 0, 3, 1, 4);
	}

	@Test
	public void westComparatorsReadTheirSideInput() throws Exception {
		// The mirror of the east case: two comparator turns, a block at x 2, and a repeater at y 1
		// turned three times and fed from y 0.
		comparatorWithSideRepeater(2, 2, 1, 3, 0);
	}

	@Test
	public void comparatorsTakeLeversAndOffTorchesAsTheyAre() throws Exception {
		circuit.use(Tool.Lever, 0, 0, 0);
		circuit.use(Tool.Comparator, 1, 0, 0);
		circuit.use(Tool.Hand, 0, 0, 0);
		ticks(2);
		// A pressed lever directly behind passes its full strength of 15.
		assertEquals("lever behind", 15, live(1, 0, 0).getSignal());

		circuit.use(Tool.RedBlock, 3, 0, 0);
		circuit.use(Tool.Comparator, 4, 0, 0);
		// The hand switches this comparator into the mode that subtracts its side input: 15 from
		// the block minus 15 from the lever gives 0.
		circuit.use(Tool.Hand, 4, 0, 0);
		circuit.use(Tool.Lever, 4, 1, 0);
		circuit.use(Tool.Hand, 4, 1, 0);
		ticks(2);
		assertEquals("lever beside, subtracted", 0, live(4, 0, 0).getSignal());

		circuit.use(Tool.Block, 0, 4, 0);
		circuit.use(Tool.Torch, 0, 4, 1);
		circuit.use(Tool.Comparator, 1, 4, 1);
		// The lever sits beside the block under the torch, so pressing it turns the torch off and
		// the comparator behind the torch then reads nothing.
		circuit.use(Tool.Lever, 0, 5, 0);
		circuit.use(Tool.Hand, 0, 5, 0);
		ticks(3);
		assertFalse("off torch behind", live(1, 4, 1).isOn());
		circuit.use(Tool.Hand, 0, 5, 0);
		ticks(3);
		assertTrue(live(1, 4, 1).isOn());
	}

	@Test
	public void aDoorPoweredAtItsUpperHalfOpensAndClosesWhole() throws Exception {
		// A door fills its cell and the one above, and the block at z 1 powers only the upper
		// half.
		circuit.use(Tool.Door, 1, 0, 0);
		circuit.use(Tool.RedBlock, 2, 0, 1);
		ticks(3);
		assertTrue(live(1, 0, 1).isOn());
		assertTrue("lower half", live(1, 0, 0).isOn());
		circuit.use(Tool.Air, 2, 0, 1);
		ticks(3);
		assertFalse(live(1, 0, 1).isOn());
		assertFalse(live(1, 0, 0).isOn());
	}

	@Test
	public void oneUndoTakesBackOnlyTheButtonTap() throws Exception {
		tap(Tool.Block, 2, 0);
		tap(Tool.Button, 3, 0);
		circuit.undo();
		// One tick passes before the check, so the undo has been applied to the live grid.
		ticks(1);
		assertEquals(Entity.Air, live(3, 0, 0).getType());
		assertEquals(Entity.Block, live(2, 0, 0).getType());
	}

	@Test
	public void aDoorIsRefusedOnACircuitOneLevelHigh() throws Exception {
		// A single level has no room for a door's upper half, so use refuses it and leaves the
		// cell as Air.
		Circuit flat = new Circuit(3, 3, 1);
		assertFalse(flat.use(Tool.Door, 1, 1, 0));
		assertEquals(Entity.Air, flat.getCircuit()[1][1][0].getType());
	}

	@Test
	public void glassAndGlowstoneKeepTheirTypeInCopies() {
		circuit.use(Tool.Glass, 0, 0, 0);
		circuit.use(Tool.Glowstone, 1, 0, 0);
		// getCircuit returns copies, and these asserts show the copies keep the Glass and
		// Glowstone types.
		assertEquals(Entity.Glass, circuit.getCircuit()[0][0][0].getType());
		assertEquals(Entity.Glowstone, circuit.getCircuit()[1][0][0].getType());
	}
}
