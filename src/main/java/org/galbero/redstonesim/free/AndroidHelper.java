/*
 * Converts between the simulator's boards and a tag-based file, and between toolbar tool names,
 * Tool values and drawable resource ids. Tool names pass through convertStringToTool into
 * getDrawableForTool, so convertToolsToDrawable turns a list of names into icon ids. open and save
 * share one cell layout: a flat Blocks array and a parallel Data array, walked with z outermost
 * and x innermost, so a cell's position is x + Width*(y + Length*z). save fills a template tag
 * read from a raw resource, and open rebuilds each Redstone object from its block id and data
 * byte, so the numeric codes on both sides have to stay paired.
 */
package org.galbero.redstonesim.free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AndroidHelper
{
	/**
	 * Matches input exactly and case-sensitively, so "Hand" or "sticky_piston" give null, and a
	 * null input throws NullPointerException from equals. Note the two-word "sticky piston" next
	 * to the one-word "redblock".
	 */
	public static Tool convertStringToTool(String input)
	{
		if(input.equals("hand"))
		{
			return Tool.Hand;
		}
		if(input.equals("torch"))
		{
			return Tool.Torch;
		}
		if(input.equals("wire"))
		{
			return Tool.Wire;
		}
		if(input.equals("air"))
		{
			return Tool.Air;
		}
		if(input.equals("lever"))
		{
			return Tool.Lever;
		}
		if(input.equals("piston"))
		{
			return Tool.Piston;
		}
		if(input.equals("sticky piston"))
		{
			return Tool.StickyPiston;
		}
		if(input.equals("pad"))
		{
			return Tool.Pad;
		}
		if(input.equals("button"))
		{
			return Tool.Button;
		}
		if(input.equals("block"))
		{
			return Tool.Block;
		}
		if(input.equals("redblock"))
		{
			return Tool.RedBlock;
		}
		if(input.equals("repeater"))
		{
			return Tool.Repeater;
		}
		if(input.equals("comparator"))
		{
			return Tool.Comparator;
		}
		if(input.equals("door"))
		{
			return Tool.Door;
		}
		if(input.equals("lamp"))
		{
			return Tool.Lamp;
		}
		if(input.equals("glass"))
		{
			return Tool.Glass;
		}
		if(input.equals("glowstone"))
		{
			return Tool.Glowstone;
		}
		return null;
	}
	/**
	 * Builds an array the same length as tools, where each slot holds the drawable for the name at
	 * that index; for example {"wire","lamp"} gives {R.drawable.wire, R.drawable.lamp}. Each name
	 * has to be one that convertStringToTool recognizes, because its result goes straight into the
	 * switch of getDrawableForTool.
	 */
	public static int[] convertToolsToDrawable(String[] tools)
	{
		int[] toolkit = new int[tools.length];
		for(int i = 0; i < tools.length;i++)
		{
			Tool t = AndroidHelper.convertStringToTool(tools[i]);
			toolkit[i] = AndroidHelper.getDrawableForTool(t);
		}
		return toolkit;
	}
	/**
	 * All seventeen names accepted by convertStringToTool have a case here; any other Tool
	 * constant gets 0, which Android never assigns as a resource id.
	 */
	private static int getDrawableForTool(Tool tool)
	{
		switch(tool)
		{
			case Hand:
			{
				return R.drawable.hand;
			}
			case Air:
			{
				return R.drawable.air;
			}
			case Wire:
			{
				return R.drawable.wire;
			}
			case Torch:
			{
				return R.drawable.torch;
			}
			case Lever:
			{
				return R.drawable.lever;
			}
			case Piston:
			{
				return R.drawable.piston;
			}
			case StickyPiston:
			{
				return R.drawable.stickypiston;
			}
			case Block:
			{
				return R.drawable.block;
			}
			case RedBlock:
			{
				return R.drawable.redblock;
			}
			case Repeater:
			{
				return R.drawable.repeater;
			}
			case Comparator:
			{
				return R.drawable.comparator;
			}
			case Lamp:
			{
				return R.drawable.lamp;
			}
			case Door:
			{
				return R.drawable.door;
			}
			case Button:
			{
				return R.drawable.button;
			}
			case Pad:
			{
				return R.drawable.pad;
			}
			case Glowstone:
			{
				return R.drawable.glowstone;
			}
			case Glass:
			{
				return R.drawable.glass;
			}
		}
		return 0;
	}
	/**
	 * Reads a saved board and returns it indexed [x][y][z], or null when the file is missing or
	 * has bad dimensions. When sdcard is false, URL is resolved among the app's private files;
	 * when true, against the external storage root. A caught IOException or
	 * IllegalArgumentException is logged, and board is returned as it stands, which is null if the
	 * failure came before allocation.
	 */
	public static Redstone[][][] open(String URL, Context c, boolean sdcard)
	{
		 Redstone[][][] board = null;
		 try
		 {
			 Tag open;
			 if(!sdcard)
			 {
				 // openFileInput takes a bare file name, and a name with a path separator makes it
				 // throw IllegalArgumentException, which the catch below handles.
				 open = Tag.readFrom(c.openFileInput(URL));
			 }
			 else
			 {

				 open = Tag.readFrom(new FileInputStream( new File(Environment.getExternalStorageDirectory(), URL)));
			 }
			 // Height is the vertical z axis, Width is x and Length is y; save writes the same
			 // three tags from board.length, board[0].length and board[0][0].length.
			 int Z = (Short)open.findTagByName("Height").getValue();
	 		 int X = (Short)open.findTagByName("Width").getValue();
	 		 int Y = (Short)open.findTagByName("Length").getValue();
	 		 byte[] blocks = (byte[])open.findTagByName("Blocks").getValue();
	 		 byte[] data = (byte[])open.findTagByName("Data").getValue();
	 		 // Multiplied as long so that a large Width*Length*Height cannot wrap around int
	 		 // before it is compared with the array lengths.
	 		 long volume = (long)X * Y * Z;
	 		 // Both arrays need at least one entry per cell; longer arrays are accepted, and their
	 		 // extra bytes are never read.
	 		 if(X <= 0 || Y <= 0 || Z <= 0 || blocks == null || data == null
	 				 || blocks.length < volume || data.length < volume)
	 		 {
	 			 Log.e("Redstone Sim", "Invalid dimensions in " + URL);
	 			 return null;
	 		 }
	 		 // index walks Blocks and Data in step. With z outermost and x innermost, cell (x,y,z)
	 		 // sits at x + X*(y + Y*z); for example, (1,2,0) on a board 4 wide and 3 long is at 1
	 		 // + 4*2 = 9.
	 		 int index = 0;
	 		 board = new Redstone[X][Y][Z];

	 		 for(int z = 0; z < Z; z++)
	 		 {
	 		 	for(int y = 0; y < Y; y++)
	 		 	{
	 		 		for(int x = 0; x < X; x++)
	 		 		{
	 		 			// The block id selects the object type, and any id without a case below
	 		 			// becomes Air through the default branch. Since Java bytes are signed,
	 		 			// stored values above 127 read as negative and also fall to Air.
	 		 			switch(blocks[index])
	 		 			{
	 		 				case 0:
	 		 				{
	 		 					board[x][y][z] = new Air(x,y,z);
	 		 					break;
	 		 				}
	 		 				case 1:
	 		 				{
	 		 					board[x][y][z] = new Block(x,y,z);
	 		 					break;
	 		 				}
	 		 				case 20:
							{
								board[x][y][z] = new Glass(x,y,z);
								break;
							}
	 		 				// The data byte holds a facing of 0..5 (Down, Up, North, South, West,
	 		 				// East), plus 8 when powered. For example, 11 gives facing 3 (South)
	 		 				// and a turnOn(14) call. A facing outside 0..5 falls back to Down.
	 		 				case 29:
	 		 				{
	 		 					board[x][y][z] = new StickyPiston(x,y,z);
	 		 					int facing;
	 		 					if(data[index] >= 8)
	 		 					{
	 		 						facing = data[index] - 8;
	 		 						board[x][y][z].turnOn(14);
	 		 					}
	 		 					else
	 		 					{
	 		 						facing = data[index];
	 		 					}
	 		 					Direction d;
	 		 					switch(facing)
								{
									case 0:
									{
										d = Direction.Down;
										break;
									}
									case 1:
									{
										d = Direction.Up;
										break;
									}
									case 2:
									{
										d = Direction.North;
										break;
									}
									case 3:
									{
										d = Direction.South;
										break;
									}
									case 4:
									{
										d = Direction.West;
										break;
									}
									case 5:
									{
										d = Direction.East;
										break;
									}
									default:
										d = Direction.Down;
										break;
								}
								((StickyPiston)board[x][y][z]).face(d);
	 		 					break;
	 		 				}
	 		 				// Uses the same encoding as the sticky piston, but a facing outside
	 		 				// 0..5 calls no face method, so the Piston keeps whatever direction it
	 		 				// starts with.
	 		 				case 33:
							{
								board[x][y][z] = new Piston(x,y,z);
								int face;
								if(data[index] >= 8)
	 		 					{
	 		 						face = data[index] - 8;
	 		 						board[x][y][z].turnOn(14);
	 		 					}
	 		 					else
	 		 					{
	 		 						face = data[index];
	 		 					}
	 		 					switch(face)
								{
									case 0:
									{
										((Piston)board[x][y][z]).face(Direction.Down);
										break;
									}
									case 1:
									{
										((Piston)board[x][y][z]).face(Direction.Up);
										break;
									}
									case 2:
									{
										((Piston)board[x][y][z]).face(Direction.North);
										break;
									}
									case 3:
									{
										((Piston)board[x][y][z]).face(Direction.South);
										break;
									}
									case 4:
									{
										((Piston)board[x][y][z]).face(Direction.West);
										break;
									}
									case 5:
									{
										((Piston)board[x][y][z]).face(Direction.East);
										break;
									}
								}
	 		 					break;
	 		 				}
	 		 				// Here 8 does not mean powered; it selects StickyArm over Arm,
	 		 				// matching save, which adds 8 only for StickyArm. Example: data 13
	 		 				// gives a StickyArm facing East (13 - 8 = 5). Unknown facings default
	 		 				// to Up.
	 		 				case 34:
							{
								boolean sticky = false;
								int face;
								Direction d;
								if(data[index] >= 8)
								{
									sticky = true;
									face = data[index] - 8;
								}
								else
								{
									face = data[index];
								}
								switch(face)
								{
									case 0:
									{
										d = Direction.Down;
										break;
									}
									case 1:
									{
										d = Direction.Up;
										break;
									}
									case 2:
									{
										d = Direction.North;
										break;
									}
									case 3:
									{
										d = Direction.South;
										break;
									}
									case 4:
									{
										d = Direction.West;
										break;
									}
									case 5:
									{
										d = Direction.East;
										break;
									}
									default:
										d = Direction.Up;
										break;
								}
								
								if(sticky)
								{
									board[x][y][z] = new StickyArm(x,y,z,d);
								}
								else
								{
									board[x][y][z] = new Arm(x,y,z,d);
								}
								break;
							}
	 		 				case 55:
	 		 				{
	 		 					board[x][y][z] = new Wire(x,y,z);
	 		 					break;
	 		 				}
	 		 				// Levers store a facing of 1..5 (East, West, South, North, Up), with 8
	 		 				// added when on, so 9..13 press the lever and anything else turns it
	 		 				// off. A data byte of exactly 8 fails the > 8 test and takes the off
	 		 				// branch, where 8 matches no facing.
	 		 				case 69:
							{
								board[x][y][z] = new Lever(x,y,z);
								if(data[index] > 8)
								{
									((Lever)board[x][y][z]).press();
								
									switch(data[index] - 8)
									{
										case 1:
										{
											((Lever)board[x][y][z]).face(Direction.East);
											break;
										}
										case 2:
										{
											((Lever)board[x][y][z]).face(Direction.West);
											break;
										}
										case 3:
										{
											((Lever)board[x][y][z]).face(Direction.South);
											break;
										}
										case 4:
										{
											((Lever)board[x][y][z]).face(Direction.North);
											break;
										}
										case 5:
										{
											((Lever)board[x][y][z]).face(Direction.Up);
											break;
										}
									}
								}
								else
								{
									board[x][y][z].turnOff();
									switch(data[index])
									{
										case 1:
										{
											((Lever)board[x][y][z]).face(Direction.East);
											break;
										}
										case 2:
										{
											((Lever)board[x][y][z]).face(Direction.West);
											break;
										}
										case 3:
										{
											((Lever)board[x][y][z]).face(Direction.South);
											break;
										}
										case 4:
										{
											((Lever)board[x][y][z]).face(Direction.North);
											break;
										}
										case 5:
										{
											((Lever)board[x][y][z]).face(Direction.Up);
											break;
										}
									}
								}
								break;
							}
	 		 				case 70:
	 		 				{
	 		 					board[x][y][z] = new Pad(x,y,z);
	 		 					break;
	 		 				}
	 		 				case 71:
	 		 				{
	 		 					board[x][y][z] = new Door(x,y,z);
	 		 					break;
	 		 				}
	 		 				// Id 75 is an unlit torch and 76 a lit one, and save picks between
	 		 				// them from isOn. Both share facing codes 1..5; a value outside that
	 		 				// range keeps the Torch's starting facing.
	 		 				case 75:
							{
								board[x][y][z] = new Torch(x,y,z);
								board[x][y][z].turnOff();
								switch(data[index])
								{
									case 1:
									{
										((Torch)board[x][y][z]).face(Direction.East);
										break;
									}
									case 2:
									{
										((Torch)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Torch)board[x][y][z]).face(Direction.South);
										break;
									}
									case 4:
									{
										((Torch)board[x][y][z]).face(Direction.North);
										break;
									}
									case 5:
									{
										((Torch)board[x][y][z]).face(Direction.Up);
										break;
									}
								}
								break;
							}
	 		 				case 76:
	 		 				{
	 		 					board[x][y][z] = new Torch(x,y,z);
	 		 					switch(data[index])
								{
									case 1:
									{
										((Torch)board[x][y][z]).face(Direction.East);
										break;
									}
									case 2:
									{
										((Torch)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Torch)board[x][y][z]).face(Direction.South);
										break;
									}
									case 4:
									{
										((Torch)board[x][y][z]).face(Direction.North);
										break;
									}
									case 5:
									{
										((Torch)board[x][y][z]).face(Direction.Up);
										break;
									}
								}
	 		 					break;
	 		 				}
	 		 				// Buttons take only the four side facings 1..4, the same set save
	 		 				// writes for them.
	 		 				case 77:
	 		 				{
	 		 					board[x][y][z] = new Button(x,y,z);
	 		 					switch(data[index])
								{
									case 1:
									{
										((Button)board[x][y][z]).face(Direction.East);
										break;
									}
									case 2:
									{
										((Button)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Button)board[x][y][z]).face(Direction.South);
										break;
									}
									case 4:
									{
										((Button)board[x][y][z]).face(Direction.North);
										break;
									}
								}
	 		 					break;
	 		 				}
	 		 				case 80:
	 		 				{
	 		 					board[x][y][z] = new Glowstone(x,y,z);
	 		 					break;
	 		 				}
	 		 				case 93:
	 		 				{
	 		 					// tens digit holds the extra delay presses, units digit the facing
	 		 					board[x][y][z] = new Repeater(x,y,z);
	 		 					// Each press() raises the delay by one step, so data 21 means two
	 		 					// presses and facing digit 1 (South), which is what save writes
	 		 					// for a South repeater with delay 3. The facing digit numbers
	 		 					// East, South, West, North as 0..3, a different scheme from
	 		 					// torches and levers.
	 		 					switch(data[index]/10)
								{
									case 1:
									{
										((Repeater)board[x][y][z]).press();
										break;
									}
									case 2:
									{
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										break;
									}
									case 3:
									{
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										break;
									}
								}
								switch(data[index]%10)
								{
									case 0:
									{
										((Repeater)board[x][y][z]).face(Direction.East);
										break;
									}
									case 1:
									{
										((Repeater)board[x][y][z]).face(Direction.South);
										break;
									}
									case 2:
									{
										((Repeater)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Repeater)board[x][y][z]).face(Direction.North);
										break;
									}
	 		 					}
								break;
	 		 				}
	 		 				// The powered repeater: after turnOn(14), it decodes exactly like id
	 		 				// 93.
	 		 				case 94:
	 		 				{
	 		 					board[x][y][z] = new Repeater(x,y,z);
	 		 					board[x][y][z].turnOn(14);
	 		 					switch(data[index]/10)
								{
									case 1:
									{
										((Repeater)board[x][y][z]).press();
										break;
									}
									case 2:
									{
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										break;
									}
									case 3:
									{
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										((Repeater)board[x][y][z]).press();
										break;
									}
								}
	 		 					switch(data[index]%10)
								{
									case 0:
									{
										((Repeater)board[x][y][z]).face(Direction.East);
										break;
									}
									case 1:
									{
										((Repeater)board[x][y][z]).face(Direction.South);
										break;
									}
									case 2:
									{
										((Repeater)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Repeater)board[x][y][z]).face(Direction.North);
										break;
									}
	 		 					}
	 		 					break;
	 		 				}
	 		 				// Lamp 123 is the lit state and 124 the unlit one, matching what save
	 		 				// writes from isOn.
	 		 				case 123:
							{
								board[x][y][z] = new Lamp(x,y,z);
								board[x][y][z].turnOn(14);
								break;
							}
	 		 				case 124:
							{
								board[x][y][z] = new Lamp(x,y,z);
								break;
							}
	 		 				// Both comparator ids decode the same way here, though save writes 125
	 		 				// when on and 126 when off. Data 0..3 gives the facing (East, South,
	 		 				// West, North), and 10..13 gives the same facings plus one press(),
	 		 				// which is how save's subtractor-mode offset of 10 is read back.
	 		 				case 125:
	 		 				case 126:
	 		 				{
	 		 					board[x][y][z] = new Comparator(x,y,z);
	 		 					switch(data[index])
								{
									case 0:
									{
										((Comparator)board[x][y][z]).face(Direction.East);
										break;
									}
									case 1:
									{
										((Comparator)board[x][y][z]).face(Direction.South);
										break;
									}
									case 2:
									{
										((Comparator)board[x][y][z]).face(Direction.West);
										break;
									}
									case 3:
									{
										((Comparator)board[x][y][z]).face(Direction.North);
										break;
									}
									case 10:
									{
										((Comparator)board[x][y][z]).face(Direction.East);
										((Comparator)board[x][y][z]).press();
										break;
									}
									case 11:
									{
										((Comparator)board[x][y][z]).face(Direction.South);
										((Comparator)board[x][y][z]).press();
										break;
									}
									case 12:
									{
										((Comparator)board[x][y][z]).face(Direction.West);
										((Comparator)board[x][y][z]).press();
										break;
									}
									case 13:
									{
										((Comparator)board[x][y][z]).face(Direction.North);
										((Comparator)board[x][y][z]).press();
										break;
									}
								}
	 		 					break;
	 		 				}
	 		 				case 127:
	 		 				{
	 		 					board[x][y][z] = new RedBlock(x,y,z);
	 		 					break;
	 		 				}
	 		 				default:
	 		 				{
	 		 					board[x][y][z] = new Air(x,y,z);
	 		 					break;
	 		 				}
	 		 			}
	 		 			// Advanced once per cell whichever case ran, keeping Blocks and Data
	 		 			// aligned with the coordinates.
	 		 			index++;
	 		 		}
	 		 	}
	 		 }
		}
		catch(FileNotFoundException e)
		{
			Log.e("Redstone Sim", "Could not find " + URL);
		}
		catch(IOException | IllegalArgumentException e)
		{
			Log.e("Redstone Sim", "Oops, IOException! D:");
		}
		return board;
	}
	/**
	 * Writes the board in the cell order open reads, and returns whether it was written. A missing
	 * template resource, an IOException or a name the private files refuse ends the save with
	 * false, logged. sdcard picks the external storage root instead of the app's private files,
	 * and URL is a name relative to that root.
	 */
	public static boolean save(String URL, Redstone[][][] board, Context c, boolean sdcard)
	{
		try
		{
			// The template tag tree is loaded from the raw resource on each save, and only the
			// five tags named below are changed before it is written out.
			Tag template = Tag.readFrom(c.getResources().openRawResource(R.raw.template));
			Tag tag = template.findTagByName("Width");
			// Dimensions are narrowed to short to match the Short values open reads. The board has
			// to be non-empty in all three dimensions, since board[0] and board[0][0] are read.
			tag.changeValue((short)board.length);
			tag = template.findTagByName("Length");
			tag.changeValue((short)board[0].length);
			tag = template.findTagByName("Height");
			tag.changeValue((short)board[0][0].length);
			// tag keeps pointing at the Blocks tag through the whole loop and receives the
			// finished array afterwards.
			tag = template.findTagByName("Blocks");
			// Both arrays start zeroed, so a cell whose case sets no data byte, such as wire or
			// air, is stored with data 0.
			byte[] blocks = new byte[board.length*board[0].length*board[0][0].length];
			byte[] data = new byte[board.length*board[0].length*board[0][0].length];
			int index = 0;
			// Uses the same z, y, x nesting as open, so a cell written at position i is read back
			// at the same (x,y,z).
			for(int z = 0;z < board[0][0].length;z++)
			{
				for(int y = 0;y < board[0].length;y++)
				{
					for(int x = 0;x < board.length;x++)
					{
						// Each case writes the block id and, where needed, a data byte, then
						// advances index itself so the next cell lands in the next slot.
						switch(board[x][y][z].getType())
						{
						case Torch:
							if(board[x][y][z].isOn())
							{
								blocks[index] = 76;
							}
							else
							{
								blocks[index] = 75;
							}
							// Torch facing codes are East 1, West 2, South 3, North 4 and Up 5,
							// the same numbers open decodes for ids 75 and 76.
							switch(((Torch)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)4;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)1;
									break;
								}
								case West:
								{
									data[index] = (byte)2;
									break;
								}
								case Up:
								{
									data[index] = (byte)5;
									break;
								}
							}
							index++;
							break;
						case Wire:
							blocks[index] = (byte)55;
							index++;
							break;
						case Block:
							blocks[index] = (byte)1;
							index++;
							break;
						case RedBlock:
							blocks[index] = (byte)127;
							index++;
							break;
						case Repeater:
							if(board[x][y][z].isOn())
							{
								blocks[index] = (byte)94;
							}
							else
							{
								blocks[index] = (byte)93;
							}
							// The data byte is 10*(delay - 1) plus a facing digit (East 0, South
							// 1, West 2, North 3). For example, a West repeater with delay 3
							// writes 22, which open turns into two presses and facing West.
							switch(((Repeater)board[x][y][z]).getFacing())
							{
								case North:
								{
									switch(((Repeater)board[x][y][z]).getDelay())
									{
										case 1:
										{
											data[index] = (byte)3;
											break;
										}
										case 2:
										{
											data[index] = (byte)13;
											break;
										}
										case 3:
										{
											data[index] = (byte)23;
											break;
										}
										case 4:
										{
											data[index] = (byte)33;
											break;
										}
									}
									break;
								}
								case South:
								{
									switch(((Repeater)board[x][y][z]).getDelay())
									{
										case 1:
										{
											data[index] = (byte)1;
											break;
										}
										case 2:
										{
											data[index] = (byte)11;
											break;
										}
										case 3:
										{
											data[index] = (byte)21;
											break;
										}
										case 4:
										{
											data[index] = (byte)31;
											break;
										}
									}
									break;
								}
								case East:
								{
									switch(((Repeater)board[x][y][z]).getDelay())
									{
										case 1:
										{
											data[index] = (byte)0;
											break;
										}
										case 2:
										{
											data[index] = (byte)10;
											break;
										}
										case 3:
										{
											data[index] = (byte)20;
											break;
										}
										case 4:
										{
											data[index] = (byte)30;
											break;
										}
									}
									break;
								}
								case West:
								{
									switch(((Repeater)board[x][y][z]).getDelay())
									{
										case 1:
										{
											data[index] = (byte)2;
											break;
										}
										case 2:
										{
											data[index] = (byte)12;
											break;
										}
										case 3:
										{
											data[index] = (byte)22;
											break;
										}
										case 4:
										{
											data[index] = (byte)32;
											break;
										}
									}
									break;
								}
							}
							index++;
							break;
						case Comparator:
							// Comparators are stored as 125 when on and 126 when off; open handles
							// both ids in one shared case.
							if(board[x][y][z].isOn())
							{
								blocks[index] = (byte)125;
							}
							else
							{
								blocks[index] = (byte)126;
							}
							// Subtractor mode adds 10 to the facing code; for example, North in
							// subtractor mode gives 13, which open decodes as North plus one
							// press().
							switch(((Comparator)board[x][y][z]).getFacing())
							{
								case North:
								{
									if(((Comparator)board[x][y][z]).isSubtractorMode())
									{
										data[index] = (byte)13;
									}
									else
									{
										data[index] = (byte)3;
									}
									break;
								}
								case South:
								{
									if(((Comparator)board[x][y][z]).isSubtractorMode())
									{
										data[index] = (byte)11;
									}
									else
									{
										data[index] = (byte)1;
									}
									break;
								}
								case East:
								{
									if(((Comparator)board[x][y][z]).isSubtractorMode())
									{
										data[index] = (byte)10;
									}
									else
									{
										data[index] = (byte)0;
									}
									break;
								}
								case West:
								{
									if(((Comparator)board[x][y][z]).isSubtractorMode())
									{
										data[index] = (byte)12;
									}
									else
									{
										data[index] = (byte)2;
									}
									break;
								}
							}
							index++;
							break;
						case Door:
							blocks[index] = (byte)71;
							// A door with another door directly below it (z - 1) gets data 8,
							// marking it as the upper cell; a door on the bottom layer or above
							// another block keeps 0. open reads id 71 without looking at this
							// byte.
							if(z - 1 >= 0)
								if(board[x][y][z-1].getType() == Entity.Door)
								{
									data[index] = (byte)8;
								}
							index++;
							break;
						case Button:
							blocks[index] = (byte)77;
							switch(((Button)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)4;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)1;
									break;
								}
								case West:
								{
									data[index] = (byte)2;
									break;
								}
							}
							index++;
							break;
						case Pad:
							blocks[index] = (byte)70;
							index++;
							break;
						case Air:
							blocks[index] = (byte)0;
							index++;
							break;
						case Lamp:
							if(board[x][y][z].isOn())
							{
								blocks[index] = (byte)123;
							}
							else
							{
								blocks[index] = (byte)124;
							}
							index++;
							break;
						case Piston:
							blocks[index] = (byte)33;
							// Piston facing codes follow the 0..5 order open decodes: Down 0, Up
							// 1, North 2, South 3, West 4, East 5.
							switch(((Piston)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)2;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)5;
									break;
								}
								case West:
								{
									data[index] = (byte)4;
									break;
								}
								case Up:
								{
									data[index] = (byte)1;
									break;
								}
								case Down:
								{
									data[index] = (byte)0;
									break;
								}
							}
							// Adding 8 after the facing marks a powered piston; for example, an on
							// piston facing East writes 5 + 8 = 13, which open reads back with
							// turnOn(14).
							if(board[x][y][z].isOn())
							{
								data[index] += (byte)8;
							}
							index++;
							break;
						case StickyPiston:
							blocks[index] = (byte)29;
							switch(((StickyPiston)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)2;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)5;
									break;
								}
								case West:
								{
									data[index] = (byte)4;
									break;
								}
								case Up:
								{
									data[index] = (byte)1;
									break;
								}
								case Down:
								{
									data[index] = (byte)0;
									break;
								}
							}
							if(board[x][y][z].isOn())
							{
								data[index] += (byte)8;
							}
							index++;
							break;
						// Arm and StickyArm share id 34 and differ only by the 8 added for
						// StickyArm, which open reads as the sticky flag rather than as power.
						case Arm:
							
							blocks[index] = (byte)34;
							switch(((Arm)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)2;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)5;
									break;
								}
								case West:
								{
									data[index] = (byte)4;
									break;
								}
								case Up:
								{
									data[index] = (byte)1;
									break;
								}
								case Down:
								{
									data[index] = (byte)0;
									break;
								}
							}
							index++;
							break;
						case StickyArm:
							blocks[index] = (byte)34;
							switch(((StickyArm)board[x][y][z]).getFacing())
							{
								case North:
								{
									data[index] = (byte)2;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)5;
									break;
								}
								case West:
								{
									data[index] = (byte)4;
									break;
								}
								case Up:
								{
									data[index] = (byte)1;
									break;
								}
								case Down:
								{
									data[index] = (byte)0;
									break;
								}
							}
							// Always added here, unlike the pistons, which add 8 only when on.
							data[index] += (byte)8;
							index++;
							break;
						case Lever:
							
							blocks[index] = (byte)69;
							// Off levers write facing codes 1..5; on levers write the same codes
							// plus 8 (9..13), which open answers with press().
							if(!board[x][y][z].isOn())
							{
								switch(((Lever)board[x][y][z]).getFacing())
								{
								case North:
								{
									data[index] = (byte)4;
									break;
								}
								case South:
								{
									data[index] = (byte)3;
									break;
								}
								case East:
								{
									data[index] = (byte)1;
									break;
								}
								case West:
								{
									data[index] = (byte)2;
									break;
								}
								case Up:
								{
									data[index] = (byte)5;
									break;
								}
								}
							}
							else
							{
								switch(((Lever)board[x][y][z]).getFacing())
								{
								case North:
								{
									data[index] = (byte)12;
									break;
								}
								case South:
								{
									data[index] = (byte)11;
									break;
								}
								case East:
								{
									data[index] = (byte)9;
									break;
								}
								case West:
								{
									data[index] = (byte)10;
									break;
								}
								case Up:
								{
									data[index] = (byte)13;
									break;
								}
								}
							}
							index++;
							break;
						case Glowstone:
							blocks[index] = (byte)80;
							index++;
							break;
						case Glass:
							blocks[index] = (byte)20;
							index++;
							break;
						}
					}
				}
			}
			// Blocks was looked up before the loop; Data is looked up only now that both arrays
			// are complete.
			tag.changeValue(blocks);
			tag = template.findTagByName("Data");
			tag.changeValue(data);
			// With sdcard false, the file goes to the app's private storage; with true, it goes
			// under the external storage root. Both write over an existing file of the same name.
			if(!sdcard)
			{
				template.writeTo(c.openFileOutput(URL, c.MODE_PRIVATE));
				Log.v("Red", "saved");
			}
			else
			{
				Log.v("Red", "saved2");
				template.writeTo(new FileOutputStream( new File(Environment.getExternalStorageDirectory(), URL)));
			}
			return true;
		}
		catch(IOException | IllegalArgumentException e)
		{
			Log.e("Redstone Sim", "Could not save " + URL, e);
		}
		catch(Resources.NotFoundException e)
		{
			Log.e("Redstone Sim", "Could not save " + URL, e);
		}
		return false;
	}
}
