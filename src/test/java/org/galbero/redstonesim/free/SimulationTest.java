/*
 * Drives a single Simulation per test, the way RedstoneSimulator forwards input: pick a tool, then
 * touch or pan at stage positions made by cell. Time passes only through act, and edits such as
 * undo, redo, new circuit and resize are checked after a short act. grid and cell are static so
 * that CircuitRulesTest can reuse them. The tests cover placing, rotating, dragging, signal
 * spread, the key delay, undo and redo, clearing and resizing.
 */
package org.galbero.redstonesim.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import java.lang.reflect.Field;
import org.junit.Test;

/**
 * Editing and running a circuit through Simulation, as RedstoneSimulator hands it taps, drags
 * and keys.
 */
public class SimulationTest {
	private final Simulation simulation = new Simulation();

	/** The stage position of the middle of a cell, 34 pixels a cell. */
	static Vector2 cell(int x, int y) {
		// 34 pixels per cell, plus 17 to land in the middle. For example, cell(2,3) gives
		// (85,119).
		return new Vector2(x * 34 + 17, y * 34 + 17);
	}

	private Redstone at(int x, int y, int z) {
		return simulation.getCircuit()[x][y][z];
	}

	/** The live grid of a Simulation or Circuit: getCircuit() copies pieces without their power. */
	static Redstone[][][] grid(Object owner) throws ReflectiveOperationException {
		// Needs a field named circuit. A Simulation's field holds a Circuit, so the call recurses
		// once to reach that Circuit's own array.
		Field field = owner.getClass().getDeclaredField("circuit");
		field.setAccessible(true);
		Object value = field.get(owner);
		return value instanceof Circuit ? grid(value) : (Redstone[][][])value;
	}

	/** As RedstoneSimulator's tap: a snapshot for undo, dropped when nothing changed. */
	private void tap(Tool tool, int x, int y) {
		// The tool is chosen before the snapshot and the touch; touch returns false when nothing
		// changed.
		simulation.switchTool(tool);
		simulation.saveInitialForUndo();
		if(!simulation.touch(cell(x, y))) {
			simulation.removeInitialForUndo();
		}
	}

	@Test
	public void tapPlacesRotatesAndPresses() {
		tap(Tool.Repeater, 2, 3);
		assertEquals(Entity.Repeater, at(2, 3, 0).getType());
		// A second tap with the same tool on a placed repeater turns it rather than replacing it.
		tap(Tool.Repeater, 2, 3);
		assertEquals(Direction.South, ((Repeater)at(2, 3, 0)).getFacing());
		tap(Tool.Lever, 5, 5);
		tap(Tool.Hand, 5, 5);
		assertTrue(at(5, 5, 0).isOn());
	}

	@Test
	public void dragPaintsEveryCellItCrosses() {
		simulation.switchTool(Tool.Wire);
		for(int x = 0; x < 4; x++) {
			// Each call pans to one cell's middle, and every cell passed over gets a wire.
			simulation.pan(cell(x, 1));
		}
		for(int x = 0; x < 4; x++) {
			assertEquals(Entity.Wire, at(x, 1, 0).getType());
		}
	}

	@Test
	public void torchLightsLampTwoWiresAwayAndAirPutsItOut() throws Exception {
		tap(Tool.Torch, 0, 0);
		tap(Tool.Wire, 1, 0);
		tap(Tool.Wire, 2, 0);
		tap(Tool.Lamp, 3, 0);
		simulation.act(0.1f);
		simulation.act(0.1f);
		assertTrue(grid(simulation)[3][0][0].isOn());
		// Air on the torch's cell removes the torch, so the lamp goes out after two more steps.
		tap(Tool.Air, 0, 0);
		simulation.act(0.1f);
		simulation.act(0.1f);
		assertFalse(grid(simulation)[3][0][0].isOn());
	}

	@Test
	public void levelAndToolStepsWaitForTheKeyDelay() {
		simulation.upLevel();
		simulation.upLevel();
		assertEquals(2, simulation.getLevel());
		// act passes time between level steps, so each later step comes after the key delay.
		simulation.act(0.2f);
		simulation.downLevel();
		simulation.act(0.2f);
		simulation.downLevel();
		assertEquals(1, simulation.getLevel());
		simulation.act(0.2f);
		// One step up from the starting tool gives Lever, which the touch below places.
		simulation.iterateUpTool();
		simulation.touch(cell(1, 1));
		assertEquals(Entity.Lever, at(1, 1, 0).getType());
	}

	@Test
	public void undoAndRedoTakeBackAndRestoreATap() {
		tap(Tool.Block, 1, 1);
		// The second tap on the same block changes nothing, so its snapshot is dropped and one
		// undo reaches back to an empty cell.
		tap(Tool.Block, 1, 1);
		assertTrue(simulation.undo());
		// A short act is needed before reading, so the undo has taken effect.
		simulation.act(0.01f);
		assertEquals(Entity.Air, at(1, 1, 0).getType());
		assertTrue(simulation.redo());
		simulation.act(0.01f);
		assertEquals(Entity.Block, at(1, 1, 0).getType());
	}

	@Test
	public void newCircuitEmptiesTheGrid() {
		tap(Tool.Block, 1, 1);
		assertTrue(simulation.changesMade());
		simulation.newCircuit();
		simulation.act(0.01f);
		assertEquals(Entity.Air, at(1, 1, 0).getType());
		assertFalse(simulation.changesMade());
	}

	@Test
	public void resizeKeepsWhatStillFits() {
		tap(Tool.Block, 1, 1);
		tap(Tool.Block, 6, 1);
		// The block at x 6 falls outside a length of 5; the one at (1,1) still fits and stays.
		simulation.resize(5, 4, 3);
		simulation.act(0.01f);
		assertEquals(5, simulation.getCircuitLength());
		assertEquals(4, simulation.getCircuitWidth());
		assertEquals(3, simulation.getCircuitHeight());
		assertEquals(Entity.Block, at(1, 1, 0).getType());
	}
}
