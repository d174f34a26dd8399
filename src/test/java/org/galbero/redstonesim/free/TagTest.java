/*
 * Writes an NBT stream by hand that uses every tag type from 1 to 12 under a root compound,
 * including a list of compounds and an empty list. Tag.readFrom parses it, findTagByName pulls out
 * values by name, and writeTo writes it back. The uncompressed bytes must match the input exactly.
 */
package org.galbero.redstonesim.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/**
 * NBT files from other tools hold every tag type; Tag reads them and writes them back whole.
 */
public class TagTest {
	/**
	 * Every named tag starts with its type byte followed by a modified-UTF name.
	 */
	private static void name(DataOutputStream out, int type, String name) throws IOException {
		out.writeByte(type);
		out.writeUTF(name);
	}

	private static byte[] everyTagType() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
			// The root compound. Every tag written after it is its child until the end byte at the
			// bottom.
			name(out, 10, "Schematic");
			name(out, 1, "Byte"); out.writeByte(-3);
			name(out, 2, "Width"); out.writeShort(300);
			name(out, 3, "Int"); out.writeInt(70000);
			name(out, 4, "Long"); out.writeLong(1L << 40);
			name(out, 5, "Float"); out.writeFloat(1.5f);
			name(out, 6, "Double"); out.writeDouble(2.25);
			name(out, 8, "Materials"); out.writeUTF("Alpha");
			name(out, 11, "Ints"); out.writeInt(2); out.writeInt(1); out.writeInt(-1);
			name(out, 12, "Longs"); out.writeInt(1); out.writeLong(-5);
			// A list of one compound. List elements carry no name header, so the compound's
			// payload follows at once and ends with the end byte below.
			name(out, 9, "Entities"); out.writeByte(10); out.writeInt(1);
			name(out, 7, "Blocks"); out.writeInt(3); out.write(new byte[] {1, 55, 76});
			out.writeByte(0);
			// An empty list of ints, whose element type must survive the write because no element
			// records it.
			name(out, 9, "Empty"); out.writeByte(3); out.writeInt(0);
			out.writeByte(0);
		}
		return bytes.toByteArray();
	}

	/**
	 * Compares uncompressed bytes, since the gzip wrapping itself may differ between two writers.
	 */
	private static byte[] unzip(byte[] gzip) throws IOException {
		return new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes();
	}

	@Test
	public void readsEveryTagTypeAndWritesItBackWhole() throws IOException {
		byte[] file = everyTagType();
		Tag root = Tag.readFrom(new ByteArrayInputStream(file));
		// The value comes back as a Short, so the expected value is cast; an Integer 300 would not
		// compare equal.
		assertEquals((short)300, root.findTagByName("Width").getValue());
		assertArrayEquals(new byte[] {1, 55, 76}, (byte[])root.findTagByName("Blocks").getValue());
		assertNull(root.findTagByName("Height"));

		ByteArrayOutputStream written = new ByteArrayOutputStream();
		root.writeTo(written);
		assertArrayEquals(unzip(file), unzip(written.toByteArray()));
	}
}
