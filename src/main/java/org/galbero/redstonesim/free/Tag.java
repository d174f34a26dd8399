package org.galbero.redstonesim.free;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A named binary tag (NBT) with the tags below it, as schematic files store them gzip-compressed.
 * A list or compound holds its tags in an ArrayList; every other type holds its plain value
 * (Byte, Short, Integer, Long, Float, Double, byte[], String, int[], long[]).
 */
public class Tag {
	private static final byte END = 0, LIST = 9, COMPOUND = 10;

	private final byte type;
	private final String name;
	private Object value;
	// The type of a list's elements, kept so that an empty list is written back as it was read.
	private byte elementType;

	private Tag(byte type, String name, DataInputStream in) throws IOException {
		this.type = type;
		this.name = name;
		this.value = readPayload(in);
	}

	/**
	 * Reads a gzip-compressed NBT stream whose root is a named compound, and closes the stream.
	 */
	public static Tag readFrom(InputStream stream) throws IOException {
		try(DataInputStream in = new DataInputStream(new GZIPInputStream(stream))) {
			byte type = in.readByte();
			if(type != COMPOUND) {
				throw new IOException("NBT root is not a compound");
			}
			return new Tag(type, in.readUTF(), in);
		}
	}

	private Object readPayload(DataInputStream in) throws IOException {
		switch(type) {
		case 1: return in.readByte();
		case 2: return in.readShort();
		case 3: return in.readInt();
		case 4: return in.readLong();
		case 5: return in.readFloat();
		case 6: return in.readDouble();
		case 7:
			byte[] bytes = new byte[length(in)];
			in.readFully(bytes);
			return bytes;
		case 8: return in.readUTF();
		case LIST:
			elementType = in.readByte();
			ArrayList<Tag> elements = new ArrayList<Tag>();
			for(int i = length(in); i > 0; i--) {
				elements.add(new Tag(elementType, null, in));
			}
			return elements;
		case COMPOUND:
			ArrayList<Tag> children = new ArrayList<Tag>();
			for(byte child = in.readByte(); child != END; child = in.readByte()) {
				children.add(new Tag(child, in.readUTF(), in));
			}
			return children;
		case 11:
			int[] ints = new int[length(in)];
			for(int i = 0; i < ints.length; i++) ints[i] = in.readInt();
			return ints;
		case 12:
			long[] longs = new long[length(in)];
			for(int i = 0; i < longs.length; i++) longs[i] = in.readLong();
			return longs;
		default:
			throw new IOException("Unknown NBT tag type " + type);
		}
	}

	private static int length(DataInputStream in) throws IOException {
		int length = in.readInt();
		if(length < 0) {
			throw new IOException("Negative NBT length");
		}
		return length;
	}

	/**
	 * Returns this tag, or the first tag below it with the given name, or null.
	 */
	public Tag findTagByName(String name) {
		if(name.equals(this.name)) {
			return this;
		}
		if(type == LIST || type == COMPOUND) {
			for(Tag child : children()) {
				Tag found = child.findTagByName(name);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Tag> children() {
		return (ArrayList<Tag>)value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The new value must be of the type this tag holds, as getValue describes.
	 */
	public void changeValue(Object value) {
		this.value = value;
	}

	/**
	 * Writes this tag as the gzip-compressed root of an NBT stream, then finishes and closes it.
	 */
	public void writeTo(OutputStream stream) throws IOException {
		try(DataOutputStream out = new DataOutputStream(new GZIPOutputStream(stream))) {
			out.writeByte(type);
			out.writeUTF(name);
			writePayload(out);
		}
	}

	private void writePayload(DataOutputStream out) throws IOException {
		switch(type) {
		case 1: out.writeByte((Byte)value); break;
		case 2: out.writeShort((Short)value); break;
		case 3: out.writeInt((Integer)value); break;
		case 4: out.writeLong((Long)value); break;
		case 5: out.writeFloat((Float)value); break;
		case 6: out.writeDouble((Double)value); break;
		case 7:
			out.writeInt(((byte[])value).length);
			out.write((byte[])value);
			break;
		case 8: out.writeUTF((String)value); break;
		case LIST:
			out.writeByte(elementType);
			out.writeInt(children().size());
			for(Tag element : children()) {
				element.writePayload(out);
			}
			break;
		case COMPOUND:
			for(Tag child : children()) {
				out.writeByte(child.type);
				out.writeUTF(child.name);
				child.writePayload(out);
			}
			out.writeByte(END);
			break;
		case 11:
			out.writeInt(((int[])value).length);
			for(int i : (int[])value) out.writeInt(i);
			break;
		case 12:
			out.writeInt(((long[])value).length);
			for(long l : (long[])value) out.writeLong(l);
			break;
		}
	}
}
