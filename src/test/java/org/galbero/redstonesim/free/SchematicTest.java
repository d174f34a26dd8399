/*
 * Checks AndroidHelper.save and open against circuits built with Circuit.add, use and tick. A cell
 * is compared through describe, which reduces it to its type plus the facing, state, delay or mode
 * each piece keeps, so two cells count as equal when their strings match. assertRoundTrip saves a
 * circuit, opens it again and compares every cell, once in app storage and once with the SD card
 * flag. The last two tests show failed writes returning false, and missing or non-schematic files
 * opening as null.
 */
package org.galbero.redstonesim.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Save and open of schematic files through AndroidHelper, as the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchematicTest {
	/**
	 * The Robolectric application supplies the storage behind both the app-storage and the SD card
	 * paths.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** What a cell shows of itself: its type and the settings that save must keep. */
	static String describe(Redstone r) {
		// Each case casts to the class that goes with its type. Types without settings fall to
		// default and are compared by name alone.
		switch(r.getType()) {
		case Torch: return "Torch " + ((Torch)r).getFacing();
		case Lever: return "Lever " + ((Lever)r).getFacing() + " " + r.isOn();
		case Button: return "Button " + ((Button)r).getFacing();
		case Repeater: return "Repeater " + ((Repeater)r).getFacing() + " " + ((Repeater)r).getDelay();
		case Comparator: return "Comparator " + ((Comparator)r).getFacing() + " " + ((Comparator)r).isSubtractorMode();
		case Piston: return "Piston " + ((Piston)r).getFacing() + " " + r.isOn();
		case StickyPiston: return "StickyPiston " + ((StickyPiston)r).getFacing() + " " + r.isOn();
		case Arm: return "Arm " + ((Arm)r).getFacing();
		case StickyArm: return "StickyArm " + ((StickyArm)r).getFacing();
		default: return r.getType().toString();
		}
	}

	/** Saves the circuit as the app does, opens it again and compares every cell. */
	static void assertRoundTrip(Circuit circuit, Context context, boolean sdcard) {
		Redstone[][][] saved = circuit.getCircuit();
		// The save must succeed before the open, and both use the same name and the same location
		// flag.
		assertTrue(AndroidHelper.save("circuit.schematic", saved, context, sdcard));
		Redstone[][][] opened = AndroidHelper.open("circuit.schematic", context, sdcard);
		// The loops use the saved dimensions, so an opened board smaller than the saved one fails
		// with an index error.
		for(int x = 0; x < saved.length; x++) {
			for(int y = 0; y < saved[0].length; y++) {
				for(int z = 0; z < saved[0][0].length; z++) {
					assertEquals("cell " + x + "," + y + "," + z, describe(saved[x][y][z]), describe(opened[x][y][z]));
				}
			}
		}
	}

	@Test
	public void savedCircuitOpensTheSameInAppStorageAndOnTheSdCard() {
		Circuit circuit = new Circuit(6, 5, 3);
		circuit.add(Tool.Wire, 0, 0, 0);
		circuit.add(Tool.Block, 2, 0, 0);
		circuit.add(Tool.RedBlock, 4, 0, 0);
		circuit.add(Tool.Button, 3, 0, 0);
		// Use on a placed button turns it; the assert below pins the result as East.
		circuit.use(Tool.Button, 3, 0, 0);
		circuit.add(Tool.Repeater, 0, 2, 0);
		// Three turns set the facing to North, and the two hand presses that follow make the delay
		// read as 3.
		for(int i = 0; i < 3; i++) circuit.use(Tool.Repeater, 0, 2, 0);
		for(int i = 0; i < 2; i++) circuit.use(Tool.Hand, 0, 2, 0);
		circuit.add(Tool.Comparator, 2, 2, 0);
		// The hand switches the comparator's mode, read below as true.
		circuit.use(Tool.Hand, 2, 2, 0);
		circuit.add(Tool.Lamp, 4, 2, 0);
		circuit.add(Tool.Pad, 0, 4, 0);
		circuit.add(Tool.Door, 2, 4, 0);
		Redstone[][][] board = circuit.getCircuit();
		assertEquals("Button East", describe(board[3][0][0]));
		assertEquals("Repeater North 3", describe(board[0][2][0]));
		assertEquals("Comparator East true", describe(board[2][2][0]));
		// A door added at z 0 also fills the cell above it.
		assertEquals(Entity.Door, board[2][4][1].getType());

		assertRoundTrip(circuit, context, false);
		// The same circuit again, this time with the SD card flag set.
		assertRoundTrip(circuit, context, true);
	}

	@Test
	public void torchesLeversPistonsArmsGlassAndGlowstoneOpenAsSaved() {
		Circuit circuit = new Circuit(8, 8, 3);
		// A torch on each side of a block and one standing on it; levers likewise, some pressed.
		for(int x : new int[] {1, 5}) {
			Tool tool = x == 1 ? Tool.Torch : Tool.Lever;
			circuit.add(Tool.Block, x, 1, 0);
			circuit.add(tool, x, 2, 0);
			circuit.add(tool, x, 0, 0);
			circuit.add(tool, x + 1, 1, 0);
			circuit.add(tool, x - 1, 1, 0);
			circuit.add(tool, x, 1, 1);
		}
		// Presses three of the levers, so the saved pressed state differs from cell to cell.
		circuit.use(Tool.Hand, 5, 2, 0);
		circuit.use(Tool.Hand, 6, 1, 0);
		circuit.use(Tool.Hand, 5, 1, 1);
		// Pistons and sticky pistons in every facing.
		for(int x = 0; x < 6; x++) {
			circuit.add(Tool.Piston, x, 4, 0);
			circuit.add(Tool.StickyPiston, x, 6, 0);
			for(int turn = 0; turn < x; turn++) {
				circuit.use(Tool.Piston, x, 4, 0);
				circuit.use(Tool.StickyPiston, x, 6, 0);
			}
		}
		// A piston facing North and a sticky piston facing Up, each pushed out by a redstone block.
		circuit.add(Tool.Piston, 7, 2, 0);
		// Five turns face this piston North, and the block behind it at y 1 pushes its arm out to
		// (7,3,0).
		for(int turn = 0; turn < 5; turn++) circuit.use(Tool.Piston, 7, 2, 0);
		circuit.add(Tool.RedBlock, 7, 1, 0);
		circuit.add(Tool.StickyPiston, 7, 5, 0);
		// Three turns face this one Up; the block beside it pushes its arm to (7,5,1).
		for(int turn = 0; turn < 3; turn++) circuit.use(Tool.StickyPiston, 7, 5, 0);
		circuit.add(Tool.RedBlock, 6, 5, 0);
		circuit.add(Tool.Glass, 3, 3, 0);
		circuit.add(Tool.Glowstone, 4, 3, 0);
		// Three ticks give the pistons time to extend before the asserts.
		for(int tick = 0; tick < 3; tick++) circuit.tick(0.1f);
		Redstone[][][] board = circuit.getCircuit();
		assertEquals("Arm North", describe(board[7][3][0]));
		assertEquals("StickyArm Up", describe(board[7][5][1]));
		// The torch east of the block at (1,1,0).
		assertEquals("Torch East", describe(board[2][1][0]));
		// The lever west of the block at (5,1,0), which was never pressed.
		assertEquals("Lever West false", describe(board[4][1][0]));

		assertRoundTrip(circuit, context, false);
	}

	@Test
	public void aSaveThatCannotBeWrittenSaysSo() {
		Redstone[][][] board = new Circuit(2, 2, 1).getCircuit();
		// A path inside a folder that does not exist cannot be written in either location.
		assertFalse(AndroidHelper.save("no folder/circuit.schematic", board, context, true));
		assertFalse(AndroidHelper.save("no folder/circuit.schematic", board, context, false));
	}

	@Test
	public void aMissingOrUnreadableFileOpensAsNull() throws Exception {
		// All three failure cases, a missing name, a missing folder and text that is not a
		// schematic, come back as null.
		assertNull(AndroidHelper.open("never saved", context, false));
		assertNull(AndroidHelper.open("no folder/circuit.schematic", context, false));
		// Mode 0 writes a private file into app storage, where open looks when the SD card flag is
		// false.
		try(FileOutputStream out = context.openFileOutput("text.schematic", 0)) {
			out.write("not a schematic".getBytes());
		}
		assertNull(AndroidHelper.open("text.schematic", context, false));
	}
}
