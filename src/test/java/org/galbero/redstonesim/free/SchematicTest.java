package org.galbero.redstonesim.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
	private final Context context = RuntimeEnvironment.getApplication();

	/** What a cell shows of itself: its type and the settings that save must keep. */
	static String describe(Redstone r) {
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
		AndroidHelper.save("circuit.schematic", saved, context, sdcard);
		Redstone[][][] opened = AndroidHelper.open("circuit.schematic", context, sdcard);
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
		circuit.use(Tool.Button, 3, 0, 0);
		circuit.add(Tool.Repeater, 0, 2, 0);
		for(int i = 0; i < 3; i++) circuit.use(Tool.Repeater, 0, 2, 0);
		for(int i = 0; i < 2; i++) circuit.use(Tool.Hand, 0, 2, 0);
		circuit.add(Tool.Comparator, 2, 2, 0);
		circuit.use(Tool.Hand, 2, 2, 0);
		circuit.add(Tool.Lamp, 4, 2, 0);
		circuit.add(Tool.Pad, 0, 4, 0);
		circuit.add(Tool.Door, 2, 4, 0);
		Redstone[][][] board = circuit.getCircuit();
		assertEquals("Button East", describe(board[3][0][0]));
		assertEquals("Repeater North 3", describe(board[0][2][0]));
		assertEquals("Comparator East true", describe(board[2][2][0]));
		assertEquals(Entity.Door, board[2][4][1].getType());

		assertRoundTrip(circuit, context, false);
		assertRoundTrip(circuit, context, true);
	}

	@Test
	public void aMissingOrUnreadableFileOpensAsNull() throws Exception {
		assertNull(AndroidHelper.open("never saved", context, false));
		try(FileOutputStream out = context.openFileOutput("text.schematic", 0)) {
			out.write("not a schematic".getBytes());
		}
		assertNull(AndroidHelper.open("text.schematic", context, false));
	}
}
