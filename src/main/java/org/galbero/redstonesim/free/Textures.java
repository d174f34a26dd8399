/*
 * Loads every sprite the simulator draws from internal PNG files into static fields, then renders
 * a three-dimensional grid of Redstone cells as a flat top-down view through a SpriteBatch.
 * Initialize must run before any drawing, and dispose releases the same textures afterwards.
 * renderCircuit walks each column downward from a chosen level and passes each visible cell to
 * render. render picks a per-type drawer, then lays a translucent air cover over the result so
 * lower levels look washed out. Shadows come from renderShadow, which looks up to three cells
 * above a cell for shadow-casting types. Every helper that changes the shared batch alpha saves
 * the old value first and puts it back.
 */
package org.galbero.redstonesim.free;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

/**
 * Holds only static state, so one set of textures is shared by every caller in the process and no
 * instance is ever built.
 */
public class Textures 
{
	/**
	 * These fields stay null until Initialize assigns them, so any render or dispose call made
	 * earlier throws a NullPointerException at the first texture it touches.
	 */
	private static Texture AIR;
	private static Texture BG;
	private static Texture BLOCK;
	private static Texture BUTTON_OFF;
	private static Texture BUTTON_ON;
	private static Texture COMPARATOR_OFF;
	private static Texture COMPARATOR_ON;
	private static Texture CORNER;
	private static Texture DELAY_1;
	private static Texture DELAY_2;
	private static Texture DELAY_3;
	private static Texture DELAY_4;
	private static Texture DOOR_OFF;
	private static Texture DOOR_ON;
	private static Texture GLASS;
	private static Texture GLOWSTONE;
	private static Texture HEAD_BOTTOM;
	private static Texture HEAD_SIDE;
	private static Texture HEAD_TOP;
	private static Texture INPUT_A_OFF;
	private static Texture INPUT_A_ON;
	private static Texture INPUT_B_OFF;
	private static Texture INPUT_B_ON;
	private static Texture LAMP_OFF;
	private static Texture LAMP_ON;
	private static Texture LATCH;
	private static Texture LEVER_OFF;
	private static Texture LEVER_ON;
	private static Texture PAD_OFF;
	private static Texture PAD_ON;
	private static Texture PISTON_BOTTOM;
	private static Texture PISTON_SIDE_OFF;
	private static Texture PISTON_SIDE_ON;
	private static Texture PISTON_TOP;
	private static Texture REDSTONE_BLOCK;
	private static Texture REPEATER_OFF;
	private static Texture REPEATER_ON;
	private static Texture SHADOW;
	private static Texture SIDE_HORIZONTAL;
	private static Texture SIDE_VERTICAL;
	private static Texture STICKY_HEAD_BOTTOM;
	private static Texture STICKY_HEAD_SIDE;
	private static Texture STICKY_HEAD_TOP;
	private static Texture STICKY_PISTON_BOTTOM;
	private static Texture STICKY_PISTON_SIDE_OFF;
	private static Texture STICKY_PISTON_SIDE_ON;
	private static Texture STICKY_PISTON_TOP;
	private static Texture SUBTRACTOR_OFF;
	private static Texture SUBTRACTOR_ON;
	private static Texture TORCH_OFF;
	private static Texture TORCH_ON;
	private static Texture WALL_ATTACHMENT;
	private static Texture WIRE_OFF_HORIZ;
	private static Texture WIRE_OFF_VERT;
	private static Texture WIRE_ON_HORIZ;
	private static Texture WIRE_ON_VERT;
	
	/**
	 * These types darken the cells beneath them; renderShadow checks the cells above a position
	 * against this list through Circuit.IsMemberOf.
	 */
	private static Entity[] CASTS_SHADOW = new Entity[] {
		Entity.Block, Entity.Piston, Entity.StickyPiston, Entity.Lamp, Entity.Glowstone, Entity.Glass
	};
	
	/**
	 * Creates each texture from files under data/textures. A libGDX Texture uploads to the GPU
	 * when it is constructed, so this needs a live graphics context.
	 */
	public static void Initialize()
	{
		LoadWireTextures();
		LoadTorchLeverTextures();
		LoadBlockTextures();
		LoadInputTextures();
		LoadComparatorTextures();
		LoadRepeaterTextures();
		LoadPistonTextures();
		LoadMiscTextures();
	}
	
	/**
	 * Loads the textures returned by getBGTexture, getCornerTexture and the two side getters, plus
	 * the SHADOW overlay that renderShadow draws.
	 */
	private static void LoadMiscTextures()
	{
		BG      				    = new Texture(Gdx.files.internal("data/textures/bg.png"));
		CORNER						= new Texture(Gdx.files.internal("data/textures/edge.png"));
		SIDE_HORIZONTAL        		= new Texture(Gdx.files.internal("data/textures/side_horiz.png"));
		SIDE_VERTICAL				= new Texture(Gdx.files.internal("data/textures/side_vert.png"));
		SHADOW                      = new Texture(Gdx.files.internal("data/textures/shadow.png"));
	}
	
	/**
	 * The vertical pair draws North and South wire segments and the horizontal pair East and West
	 * ones, in both renderWire and renderRepeater.
	 */
	private static void LoadWireTextures()
	{
		WIRE_ON_VERT                = new Texture(Gdx.files.internal("data/textures/wire_on.png"));
		WIRE_OFF_VERT               = new Texture(Gdx.files.internal("data/textures/wire_off.png"));
		WIRE_ON_HORIZ               = new Texture(Gdx.files.internal("data/textures/wire_on_horiz.png"));
		WIRE_OFF_HORIZ              = new Texture(Gdx.files.internal("data/textures/wire_off_horiz.png"));
	}
	
	/**
	 * Torches and levers share WALL_ATTACHMENT, which is drawn rotated beneath them when they face
	 * a horizontal direction.
	 */
	private static void LoadTorchLeverTextures()
	{
		WALL_ATTACHMENT             = new Texture(Gdx.files.internal("data/textures/attachment.png"));
	    TORCH_ON                    = new Texture(Gdx.files.internal("data/textures/torch_on.png"));
	    TORCH_OFF                   = new Texture(Gdx.files.internal("data/textures/torch_off.png"));
	    LEVER_ON                    = new Texture(Gdx.files.internal("data/textures/lever_on.png"));
	    LEVER_OFF                   = new Texture(Gdx.files.internal("data/textures/lever_off.png"));
	}
	
	/**
	 * AIR is used beyond air cells: renderBG draws it opaque under every visited cell, and
	 * renderCover draws it translucent over every rendered entity.
	 */
	private static void LoadBlockTextures()
	{
		REDSTONE_BLOCK              = new Texture(Gdx.files.internal("data/textures/redstone_block.png"));
		BLOCK                       = new Texture(Gdx.files.internal("data/textures/block.png"));
		AIR                         = new Texture(Gdx.files.internal("data/textures/air.png"));
	    GLASS                       = new Texture(Gdx.files.internal("data/textures/glass.png"));
	    GLOWSTONE                   = new Texture(Gdx.files.internal("data/textures/glowstone.png"));
	    LAMP_ON                     = new Texture(Gdx.files.internal("data/textures/lamp_on.png"));
	    LAMP_OFF                    = new Texture(Gdx.files.internal("data/textures/lamp_off.png"));
	    DOOR_ON                     = new Texture(Gdx.files.internal("data/textures/door_on.png"));
	    DOOR_OFF                    = new Texture(Gdx.files.internal("data/textures/door_off.png"));
	}
	
	private static void LoadInputTextures()
	{
		BUTTON_ON                   = new Texture(Gdx.files.internal("data/textures/button_on.png"));
		BUTTON_OFF                  = new Texture(Gdx.files.internal("data/textures/button_off.png"));
		PAD_ON                      = new Texture(Gdx.files.internal("data/textures/pad_on.png"));
		PAD_OFF                     = new Texture(Gdx.files.internal("data/textures/pad_off.png"));
	}
	
	/**
	 * The subtractor pair replaces the comparator body in subtractor mode, while the input
	 * overlays are drawn over either body with the same rotation.
	 */
	private static void LoadComparatorTextures()
	{
		INPUT_A_OFF				    = new Texture(Gdx.files.internal("data/textures/inputa_off.png"));
		INPUT_A_ON				    = new Texture(Gdx.files.internal("data/textures/inputa_on.png"));
		INPUT_B_OFF                 = new Texture(Gdx.files.internal("data/textures/inputb_off.png"));
		INPUT_B_ON                  = new Texture(Gdx.files.internal("data/textures/inputb_on.png"));
		COMPARATOR_OFF              = new Texture(Gdx.files.internal("data/textures/comparator_off.png"));
		COMPARATOR_ON               = new Texture(Gdx.files.internal("data/textures/comparator_on.png"));
		SUBTRACTOR_OFF              = new Texture(Gdx.files.internal("data/textures/subtractor_off.png"));
		SUBTRACTOR_ON               = new Texture(Gdx.files.internal("data/textures/subtractor_on.png"));
	}
	
	/**
	 * DELAY_1 to DELAY_4 mark a repeater's delay setting, and LATCH is laid unrotated over latched
	 * repeaters.
	 */
	private static void LoadRepeaterTextures()
	{
		REPEATER_OFF                = new Texture(Gdx.files.internal("data/textures/repeater_off.png"));
	    REPEATER_ON                 = new Texture(Gdx.files.internal("data/textures/repeater_on.png"));
	    DELAY_1                     = new Texture(Gdx.files.internal("data/textures/delay_1.png"));
	    DELAY_2                     = new Texture(Gdx.files.internal("data/textures/delay_2.png"));
	    DELAY_3                     = new Texture(Gdx.files.internal("data/textures/delay_3.png"));
	    DELAY_4                     = new Texture(Gdx.files.internal("data/textures/delay_4.png"));
	    LATCH                       = new Texture(Gdx.files.internal("data/textures/latch.png"));
	}
	
	/**
	 * The head textures loaded here also serve arms, and they serve pistons that face Up while
	 * unpowered.
	 */
	private static void LoadPistonTextures()
	{
		PISTON_BOTTOM               = new Texture(Gdx.files.internal("data/textures/piston_bottom.png"));
	    PISTON_TOP                  = new Texture(Gdx.files.internal("data/textures/piston_inner_top.png"));
	    PISTON_SIDE_ON              = new Texture(Gdx.files.internal("data/textures/piston_side_on.png"));
	    PISTON_SIDE_OFF             = new Texture(Gdx.files.internal("data/textures/piston_side_off.png"));
	    STICKY_PISTON_BOTTOM        = new Texture(Gdx.files.internal("data/textures/sticky_piston_bottom.png"));
	    STICKY_PISTON_TOP           = new Texture(Gdx.files.internal("data/textures/sticky_piston_inner_top.png"));
	    STICKY_PISTON_SIDE_ON       = new Texture(Gdx.files.internal("data/textures/sticky_piston_side_on.png"));
	    STICKY_PISTON_SIDE_OFF      = new Texture(Gdx.files.internal("data/textures/sticky_piston_side_off.png"));
	    HEAD_SIDE                   = new Texture(Gdx.files.internal("data/textures/head_side.png"));
	    HEAD_TOP                    = new Texture(Gdx.files.internal("data/textures/head_top.png"));
	    HEAD_BOTTOM                 = new Texture(Gdx.files.internal("data/textures/head_bottom.png"));
	    STICKY_HEAD_TOP             = new Texture(Gdx.files.internal("data/textures/sticky_top.png"));
	    STICKY_HEAD_BOTTOM          = new Texture(Gdx.files.internal("data/textures/sticky_head_bottom.png"));
	    STICKY_HEAD_SIDE            = new Texture(Gdx.files.internal("data/textures/sticky_head_side.png"));
	}
	
	/**
	 * Draws the air texture at full opacity, whatever alpha is active, so each visited cell starts
	 * from an opaque backdrop. It then puts back the batch alpha that was in force before.
	 */
	private static void renderBG(Redstone object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		float savedAlpha = spriteBatch.getColor().a;
		setAlpha(spriteBatch, 1.0f);
		
		spriteBatch.draw(AIR, x, y);
		
		setAlpha(spriteBatch, savedAlpha);
	}
	
	/**
	 * The first index of circuit is x, the second y and the third the level. For each x,y column
	 * the loop steps from startingLevel down toward 0, draws the cells that Circuit.isSafe accepts
	 * and stops at the first non-air cell, so anything beneath it stays hidden. startingLevel must
	 * be a valid level index, because the shadow calls read circuit[x][y][startingLevel] without
	 * any check.
	 */
	public static void renderCircuit(Redstone[][][] circuit, int startingLevel, SpriteBatch spriteBatch)
	{
		float alpha;

		for (int x = 0; x < circuit.length; ++x)
		{
			// The y bound comes from circuit[0] alone, so every x row is expected to have the same
			// y length.
			for (int y = 0; y < circuit[0].length; ++y)
			{
				for (int z = startingLevel; z >= 0; --z)
				{
					// The cover alpha grows by a third per level: the starting level gets 0, one
					// level below gets 1/3 and two levels below get 2/3.
					alpha   = calculateAlpha(startingLevel - z);

					// Three levels down the alpha reaches about 1.0, which is a fully opaque
					// cover. The walk stops there and draws only the shadow of the top cell. The
					// 0.98 threshold still catches a float result just under 1.
					if (alpha >= 0.98f)
					{
						renderShadow(circuit[x][y][startingLevel], circuit, spriteBatch);
						// This break, and the two further down, leave the level loop rather than a
						// switch, so they end all work on the current column.
						break;
					}

					// A cell that Circuit.isSafe rejects draws nothing, and the walk moves on to
					// the next level down.
					if (Circuit.isSafe(x,y,z, circuit))
					{
						// Each level repaints the opaque backdrop over the same screen square, so
						// only the last cell reached in the column, plus anything renderAbove
						// adds, stays visible.
						renderBG(circuit[x][y][z], spriteBatch, 1.0f);
						
						// Air and any type without a case fall to default and draw nothing here,
						// so an air cell keeps only its backdrop.
						switch(circuit[x][y][z].getType())
						{
						case Torch:
						case Wire:
						case RedBlock:
						case Repeater:
						case Comparator:
						case Door:
						case Button:
						case Pad:
						case Lamp:
						case Piston:
						case StickyPiston:
						case Arm:
						case StickyArm:
						case Lever:
							render(circuit[x][y][z], spriteBatch, alpha);
							break;
						case Block:
						case Glowstone:
						case Glass:
							// A solid block also shows what rests on it: the cell one level up, if
							// Circuit.isSafe accepts it, goes to renderAbove with the same alpha
							// as the block.
							render(circuit[x][y][z], spriteBatch, alpha);

							if (Circuit.isSafe(x, y, z + 1, circuit))
							{
								Redstone above = circuit[x][y][z + 1];
								renderAbove(above, spriteBatch, alpha);
							}
							break;
						default:
							break;
						}
						
						// The first non-air cell ends the column: its own shadow is drawn and no
						// deeper level is visited.
						if (circuit[x][y][z].getType() != Entity.Air)
						{
							renderShadow(circuit[x][y][z], circuit, spriteBatch);
							break;
						}

						// A column that is air all the way down to level 0 takes its shadow from
						// the starting-level cell instead.
						if (z == 0)
						{
							renderShadow(circuit[x][y][startingLevel], circuit, spriteBatch);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Takes the nearest of the three cells directly above the object's position whose type is in
	 * CASTS_SHADOW, and draws the shadow on the object's screen square with alpha (1 − depth/3)/2.
	 * For example, a caster one level up gives (1 − 1/3)/2 = 1/3, two levels up gives 1/6 and
	 * three levels up gives 0. If nothing casts a shadow, depth stays -1 and nothing is drawn.
	 */
	private static void renderShadow(Redstone object, Redstone[][][] circuit, SpriteBatch spriteBatch)
	{
		int[] position = object.getPosition();
		
		float xpos = getX(position);
		float ypos = getY(position);
		
		int x = position[0];
		int y = position[1];
		int z = position[2];
		
		int depth = -1;

		for (int i = 1; i <= 3; ++i)
		{
			if(Circuit.isSafe(x, y, z + i, circuit))
			{
				// Cells that Circuit.isSafe rejects are passed over, so the search still reaches
				// higher levels beyond them.
				if(Circuit.IsMemberOf(circuit[x][y][z + i].getType(),CASTS_SHADOW))
				{
					depth = i;
					break;
				}
			}
		}

		if(depth != -1)
		{
			float savedAlpha = spriteBatch.getColor().a;
			float alpha = (1.0f - calculateAlpha(depth)) / 2.0f;

			setAlpha(spriteBatch, alpha);

			spriteBatch.draw(SHADOW, xpos, ypos);
			setAlpha(spriteBatch, savedAlpha);
		}
	}
	
	/**
	 * Lays the air texture over an entity that was just drawn. Alpha 0 leaves the entity fully
	 * visible, while 1/3 and 2/3 wash it further toward the air texture. The previous batch alpha
	 * is restored afterwards.
	 */
	private static void renderCover(Redstone redstone, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = redstone.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		float savedAlpha = spriteBatch.getColor().a;
		
		setAlpha(spriteBatch,alpha);
		
		spriteBatch.draw(AIR, x, y);
		
		setAlpha(spriteBatch, savedAlpha);
	}
	
	/**
	 * Only wires, and torches or levers facing Up, are drawn for the cell above a solid block;
	 * wall-mounted torches and levers and all other types are left out. Each one goes through
	 * render, so it gets the same cover alpha as the block beneath it.
	 */
	private static void renderAbove(Redstone above, SpriteBatch spriteBatch, float alpha)
	{
		switch(above.getType())
		{
		case Torch:
			Torch torch = (Torch) above;
			
			if(torch.getFacing() == Direction.Up)
			{
				render(above, spriteBatch, alpha);
			}
			break;
		case Wire:
			render(above, spriteBatch, alpha);
			break;
		case Lever:
			Lever lever = (Lever) above;
			
			if(lever.getFacing() == Direction.Up)
			{
				render(above, spriteBatch, alpha);
			}
			break;
		default:
			break;
		}
	}
	
	// Each level below the viewed one fades by a further third
	private static float calculateAlpha(int depth)
	{
		return depth * (1.0f / 3.0f);
	}
	
	/**
	 * Changes only the alpha channel and keeps the red, green and blue of the current tint.
	 */
	private static void setAlpha(SpriteBatch batch, float alpha)
	{
		Color c = batch.getColor();
		batch.setColor(c.r, c.g, c.b, alpha);
	}
	
	/**
	 * Casts the object to the class that matches getType, so the runtime class must agree with the
	 * type the object reports, or the cast throws ClassCastException. A null object draws nothing,
	 * not even the cover. Every non-null object gets the air cover afterwards, including types
	 * that have no case here. The per-type drawers use whatever batch colour is current.
	 */
	public static void render(Redstone object, SpriteBatch spriteBatch, float alpha)
	{
		if(object != null)
		{
			switch(object.getType())
			{
			case Torch:
				renderTorch((Torch)object, spriteBatch, alpha);
				break;
			case Wire:
				renderWire((Wire)object, spriteBatch, alpha);
				break;
			case Block:
				renderBlock((Block)object, spriteBatch, alpha);
				break;
			case RedBlock:
				renderRedstoneBlock((RedBlock)object, spriteBatch, alpha);
				break;
			case Repeater:
				renderRepeater((Repeater)object, spriteBatch, alpha);
				break;
			case Comparator:
				renderComparator((Comparator)object, spriteBatch, alpha);
				break;
			case Door:
				renderDoor((Door)object, spriteBatch, alpha);
				break;
			case Button:
				renderButton((Button)object, spriteBatch, alpha);
				break;
			case Pad:
				renderPad((Pad)object, spriteBatch, alpha);
				break;
			case Air:
				renderAir((Air)object, spriteBatch, alpha);
				break;
			case Lamp:
				renderLamp((Lamp)object, spriteBatch, alpha);
				break;
			case Piston:
				renderPiston((Piston)object, spriteBatch, alpha);
				break;
			case StickyPiston:
				renderStickyPiston((StickyPiston)object, spriteBatch, alpha);
				break;
			case Arm:
				renderArm((Arm)object, spriteBatch, alpha);
				break;
			case StickyArm:
				renderStickyArm((StickyArm)object, spriteBatch, alpha);
				break;
			case Lever:
				renderLever((Lever)object, spriteBatch, alpha);
				break;
			case Glowstone:
				renderGlowstone((Glowstone)object, spriteBatch, alpha);
				break;
			case Glass:
				renderGlass((Glass)object, spriteBatch, alpha);
				break;
			default:
				break;
			}
			
			renderCover(object, spriteBatch, alpha);
		}
	}
	
	/**
	 * Maps grid to screen at 34 units per cell, so x index 3 starts at 102. The level index is
	 * ignored, so every level of a column shares one square.
	 */
	private static float getX(int[] position)
	{
		return position[0] * 34;
	}
	
	private static float getY(int[] position)
	{
		return position[1] * 34;
	}

	private static void renderGlass(Glass object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		spriteBatch.draw(GLASS, x, y);
	}
	
	private static void renderGlowstone(Glowstone object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);
		
		spriteBatch.draw(GLOWSTONE, x, y);
	}
	
	/**
	 * Draws a single texture. Horizontal facings use the side texture for the power state, rotated
	 * 0° for North, 180° for South, -90° for East and 90° for West. Up shows STICKY_PISTON_TOP
	 * when on and STICKY_HEAD_TOP when off, Down shows STICKY_PISTON_BOTTOM, and both vertical
	 * cases stay unrotated.
	 */
	private static void renderStickyPiston(StickyPiston object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);
		
		float rotation = 0.0f;
		
		Texture topTexture = STICKY_PISTON_TOP;
		Texture sideTexture;
		
		if(object.isOn())
		{
			sideTexture = STICKY_PISTON_SIDE_ON;
		}
		else
		{
			sideTexture = STICKY_PISTON_SIDE_OFF;
		}

		switch(object.getFacing())
		{
		case North:
			rotation = 0.0f;
			break;
		case South:
			rotation = 180.0f;
			break;
		case East:
			rotation = -90.0f;
			break;
		case West:
			rotation = 90.0f;
			break;
		case Up:
			if(object.isOn())
			{
				sideTexture = STICKY_PISTON_TOP;
			}
			else
			{
				sideTexture = STICKY_HEAD_TOP;
			}
				
			break;
		case Down:
			sideTexture = STICKY_PISTON_BOTTOM;
			break;
		default:
			break;
		}

		drawRotated(sideTexture, x, y, rotation, spriteBatch);
	}
	
	/**
	 * Makes the same choices as renderStickyPiston with the plain piston textures, so a piston
	 * facing Up and switched off shows HEAD_TOP.
	 */
	private static void renderPiston(Piston object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);
		
		float rotation = 0.0f;
		
		Texture topTexture    = PISTON_TOP;
		Texture sideTexture;
		
		if(object.isOn())
		{
			sideTexture   = PISTON_SIDE_ON;
		}
		else
		{
			sideTexture   = PISTON_SIDE_OFF;
		}

		switch(object.getFacing())
		{
		case North:
			rotation = 0.0f;
			break;
		case South:
			rotation = 180.0f;
			break;
		case East:
			rotation = -90.0f;
			break;
		case West:
			rotation = 90.0f;
			break;
		case Up:
			if(object.isOn())
			{
				sideTexture = PISTON_TOP;
			}
			else
			{
				sideTexture = HEAD_TOP;
			}
				
			break;
		case Down:
			sideTexture = PISTON_BOTTOM;
			break;
		default:
			break;
		}

		drawRotated(sideTexture, x, y, rotation, spriteBatch);
	}
	
	/**
	 * Horizontal facings draw the sticky side texture rotated the same way as the piston; Up and
	 * Down draw the top or bottom texture unrotated. Any other facing keeps the initial HEAD_SIDE
	 * at 0°.
	 */
	private static void renderStickyArm(StickyArm object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;
		Texture texture = HEAD_SIDE;

		switch(object.getFacing())
		{
		case North:
			texture = STICKY_HEAD_SIDE;
			rotation = 0.0f;
			break;
		case South:
			texture = STICKY_HEAD_SIDE;
			rotation = 180.0f;
			break;
		case East:
			texture = STICKY_HEAD_SIDE;
			rotation = -90.0f;
			break;
		case West:
			texture = STICKY_HEAD_SIDE;
			rotation = 90.0f;
			break;
		case Up:
			texture = STICKY_HEAD_TOP;
			break;
		case Down:
			texture = STICKY_HEAD_BOTTOM;
			break;
		default:
			break;
		}

		drawRotated(texture, x, y, rotation, spriteBatch);
	}
	
	/**
	 * Follows the same layout as renderStickyArm with the plain HEAD textures.
	 */
	private static void renderArm(Arm object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;
		Texture texture = HEAD_SIDE;

		switch(object.getFacing())
		{
		case North:
			texture = HEAD_SIDE;
			rotation = 0.0f;
			break;
		case South:
			texture = HEAD_SIDE;
			rotation = 180.0f;
			break;
		case East:
			texture = HEAD_SIDE;
			rotation = -90.0f;
			break;
		case West:
			texture = HEAD_SIDE;
			rotation = 90.0f;
			break;
		case Up:
			texture = HEAD_TOP;
			break;
		case Down:
			texture = HEAD_BOTTOM;
			break;
		default:
			break;
		}

		drawRotated(texture, x, y, rotation, spriteBatch);
	}
	
	/**
	 * A lever facing a horizontal direction hangs on a wall, so the attachment is drawn first,
	 * rotated toward that side; Up, Down and any other facing skip it. The lever itself is then
	 * drawn unrotated on top, in its on or off texture according to isOn.
	 */
	private static void renderLever(Lever object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;
		boolean needsAttachment = true;

		switch(object.getFacing())
		{
		case North:
			rotation = 0.0f;
			break;
		case South:
			rotation = 180.0f;
			break;
		case East:
			rotation = -90.0f;
			break;
		case West:
			rotation = 90.0f;
			break;
		default:
			needsAttachment = false;
			break;
		}

		if(needsAttachment)
		{
			drawRotated(WALL_ATTACHMENT, x, y, rotation, spriteBatch);
		}

		Texture texture = LEVER_OFF;

		if(object.isOn())
		{
			texture = LEVER_ON;
		}

		spriteBatch.draw(texture, x, y);
	}
	
	/**
	 * Uses the same layering as renderLever with the torch textures: a rotated wall attachment for
	 * horizontal facings, then the unrotated torch.
	 */
	private static void renderTorch(Torch object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;
		boolean needsAttachment = true;

		switch(object.getFacing())
		{
		case North:
			rotation = 0.0f;
			break;
		case South:
			rotation = 180.0f;
			break;
		case East:
			rotation = -90.0f;
			break;
		case West:
			rotation = 90.0f;
			break;
		default:
			needsAttachment = false;
			break;
		}

		if(needsAttachment)
		{
			drawRotated(WALL_ATTACHMENT, x, y, rotation, spriteBatch);
		}

		Texture texture = TORCH_OFF;

		if(object.isOn())
		{
			texture = TORCH_ON;
		}

		spriteBatch.draw(texture, x, y);
	}
	
	private static void renderLamp(Lamp object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		Texture texture = LAMP_OFF;

		if(object.isOn())
		{
			texture = LAMP_ON;
		}

		spriteBatch.draw(texture, x, y);
	}
	
	private static void renderDoor(Door object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		Texture texture = DOOR_OFF;

		if(object.isOn())
		{
			texture = DOOR_ON;
		}

		spriteBatch.draw(texture, x, y);
	}
	
	/**
	 * Builds the repeater in layers, in this order: the wire strip on both sides, the rotated
	 * body, the rotated delay marker, then the unrotated latch mark.
	 */
	private static void renderRepeater(Repeater object, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = object.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;
		// wireTexture stays null while the repeater is off and faces Up, Down or any other
		// non-horizontal way, and then no wire layer is drawn.
		Texture wireTexture = null;

		switch(object.getFacing())
		{
		case North:
			rotation = 0.0f;

			if(!object.isOn())
			{
				wireTexture = WIRE_OFF_VERT;
			}
			else
			{
				wireTexture = WIRE_ON_VERT;
			}
			break;
		case South:
			rotation = 180.0f;

			if(!object.isOn())
			{
				wireTexture = WIRE_OFF_VERT;
			}
			else
			{
				wireTexture = WIRE_ON_VERT;
			}
			break;
		case East:
			rotation = -90.0f;

			if(!object.isOn())
			{
				wireTexture = WIRE_OFF_HORIZ;
			}
			else
			{
				wireTexture = WIRE_ON_HORIZ;
			}
			break;
		case West:
			rotation = 90.0f;
			
			if(!object.isOn())
			{
				wireTexture = WIRE_OFF_HORIZ;
			}
			else
			{
				wireTexture = WIRE_ON_HORIZ;
			}
			break;
		default:
			break;
		}

		Texture texture = REPEATER_OFF;

		if(object.isOn())
		{
			texture = REPEATER_ON;

			// When powered, the wire is picked again from the rotation alone, with a ±1° window
			// around 0 and 180 because the angles are floats. North and South (0, 180) get the
			// vertical strip, and East and West (-90, 90) get the horizontal one. A powered
			// repeater with no horizontal facing keeps rotation 0 and so gets the vertical strip.
			if(rotation < 181.0f && rotation > 179.0f || rotation > -1.0f && rotation < 1.0f)
			{
				wireTexture = WIRE_ON_VERT;
			}
			else
			{
				wireTexture = WIRE_ON_HORIZ;
			}
		}

		if(wireTexture != null)
		{
			// Drawing the strip once as it is and once turned 180° about the cell centre puts a
			// copy on each of the two opposite sides of the cell.
			drawRotated(wireTexture, x, y, 0.0f, spriteBatch);
			drawRotated(wireTexture, x, y, 180.0f, spriteBatch);
		}

		drawRotated(texture, x, y, rotation, spriteBatch);

		Texture delay = DELAY_1;

		// Delays 1 to 4 pick their own marker, and any other value keeps DELAY_1.
		switch(object.getDelay())
		{
		case 1:
			delay = DELAY_1;
			break;
		case 2:
			delay = DELAY_2;
			break;
		case 3:
			delay = DELAY_3;
			break;
		case 4:
			delay = DELAY_4;
			break;
		default:
			break;
		}

		drawRotated(delay, x, y, rotation, spriteBatch);

		if(object.isLatched())
		{
			spriteBatch.draw(LATCH, x, y);
		}
	}
	
	/**
	 * Draws the body and then inputs A and B, all with the facing's rotation; Up, Down and any
	 * other facing draw at 0°. The mode picks the subtractor or comparator body and isOn lights
	 * it, while each input is lit by its own isAOn or isBOn.
	 */
	private static void renderComparator(Comparator comparator, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = comparator.getPosition();

		float x = getX(position);
		float y = getY(position);

		float rotation = 0.0f;

		switch(comparator.getFacing())
		{
		case North:
			rotation = 0.0f;
			break;
		case South:
			rotation = 180.0f;
			break;
		case East:
			rotation = -90.0f;
			break;
		case West:
			rotation = 90.0f;
			break;
		default:
			break;
		}

		Texture texture = COMPARATOR_OFF;
		Texture texture1;

		if(!comparator.isSubtractorMode())
		{
			texture1 = COMPARATOR_OFF;

			if(comparator.isOn())
			{
				texture1 = COMPARATOR_ON;
			}
		}
		else
		{
			texture1 = SUBTRACTOR_OFF;

			if(comparator.isOn())
			{
				texture1 = SUBTRACTOR_ON;
			}
		}

		drawRotated(texture1, x, y, rotation, spriteBatch);

		Texture inputA = INPUT_A_OFF;

		if(comparator.isAOn())
		{
			inputA = INPUT_A_ON;
		}

		Texture inputB = INPUT_B_OFF;

		if(comparator.isBOn())
		{
			inputB = INPUT_B_ON;
		}

		drawRotated(inputA, x, y, rotation, spriteBatch);
		drawRotated(inputB, x, y, rotation, spriteBatch);
	}
	
	/**
	 * Draws only for horizontal facings; a button facing any other way draws nothing here,
	 * although render still lays the cover over it.
	 */
	private static void renderButton(Button button, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = button.getPosition();

		float x = getX(position);
		float y = getY(position);

		Texture texture = BUTTON_OFF;

		if(button.isOn())
		{
			texture = BUTTON_ON;
		}

		switch(button.getFacing())
		{
		case North:
			drawRotated(texture, x, y, 0.0f, spriteBatch);
			break;
		case South:
			drawRotated(texture, x, y, 180.0f, spriteBatch);
			break;
		case East:
			drawRotated(texture, x, y, -90.0f, spriteBatch);
			break;
		case West:
			drawRotated(texture, x, y, 90.0f, spriteBatch);
			break;
		default:
			break;
		}
	}
	
	private static void renderPad(Pad pad, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = pad.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		Texture padTexture = PAD_OFF;
		
		if(pad.isOn())
		{
			padTexture = PAD_ON;
		}
		
		spriteBatch.draw(padTexture,x,y);
	}
	
	private static void renderAir(Air air, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = air.getPosition();       

		float x = getX(position);
		float y = getY(position);

		spriteBatch.draw(AIR, x, y);
	}
	
	private static void renderRedstoneBlock(RedBlock block, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = block.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		spriteBatch.draw(REDSTONE_BLOCK, x, y);
	}
	
	private static void renderBlock(Block block, SpriteBatch spriteBatch, float alpha)
	{
		int[] position = block.getPosition();
		
		float x = getX(position);
		float y = getY(position);
		
		spriteBatch.draw(BLOCK, x, y);
	}
	
	/**
	 * Draws one segment for each direction that getDirectionsPowered lists, all lit or all unlit
	 * according to isOn; an empty list draws nothing. North and East use the textures as they are,
	 * South mirrors the vertical strip top to bottom, and West mirrors the horizontal strip left
	 * to right.
	 */
	private static void renderWire(Wire wire, SpriteBatch spriteBatch, float alpha)
	{
		ArrayList<Direction> directions = wire.getDirectionsPowered();
		int[] position  = wire.getPosition();

		float x = getX(position);
		float y = getY(position);

		Texture wireTextureHoriz = WIRE_OFF_HORIZ;
		Texture wireTextureVert  = WIRE_OFF_VERT;

		if (wire.isOn())
		{
			wireTextureHoriz = WIRE_ON_HORIZ;
			wireTextureVert  = WIRE_ON_VERT;
		}

		for (Direction direction : directions)
		{
			switch (direction)
			{
			case North:
				spriteBatch.draw(wireTextureVert, x, y);
				break;
			case South:
				drawFlipped(wireTextureVert, x, y, false, true, spriteBatch);
				break;
			case East:
				spriteBatch.draw(wireTextureHoriz, x, y);
				break;
			case West:
				// A negative width mirrors the texture about x, so the start moves right by one
				// texture width to keep the strip in the cell: with width w drawn at x, it spans
				// from x + w back to x.
				spriteBatch.draw(wireTextureHoriz, x + wireTextureHoriz.getWidth(), y, -wireTextureHoriz.getWidth(), wireTextureHoriz.getHeight());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rotates about the texture centre at native size, so the image turns in place within its cell
	 * square. The origin uses integer division, so an odd width such as 33 gives an origin of
	 * 16.0, half a pixel off centre.
	 */
	public static void drawRotated(Texture texture, float x, float y, float rotation, SpriteBatch spriteBatch)
	{
		int width = texture.getWidth();
		int height = texture.getHeight();		

		float originX = width / 2;
		float originY = height / 2;

		spriteBatch.draw(texture, x, y, originX, originY, width, height, 1.0f, 1.0f, rotation, 0, 0, width, height, false, false);
	}
	
	/**
	 * Stretches the whole texture to width by height and rotates it about the centre of that
	 * scaled rectangle; width 68 and height 34, for example, rotate about (34, 17) relative to x,
	 * y.
	 */
	public static void drawScaledAndRotated(Texture texture, float x, float y, float rotation, float width, float height, SpriteBatch spriteBatch)
	{
		float originX = width / 2.0f;
		float originY = height / 2.0f;

		spriteBatch.draw(texture, x, y, originX, originY, width, height, 1.0f, 1.0f, rotation, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
	}
	
	/**
	 * Frees the GPU memory of every texture that Initialize loaded; call it after the last draw.
	 * The fields still refer to the released textures afterwards, so any later render would draw
	 * from disposed textures.
	 */
	public static void dispose()
	{
		AIR.dispose();
		BG.dispose();
		BLOCK.dispose();
		BUTTON_OFF.dispose();
		BUTTON_ON.dispose();
		COMPARATOR_OFF.dispose();
		COMPARATOR_ON.dispose();
		CORNER.dispose();
		DELAY_1.dispose();
		DELAY_2.dispose();
		DELAY_3.dispose();
		DELAY_4.dispose();
		DOOR_OFF.dispose();
		DOOR_ON.dispose();
		GLASS.dispose();
		GLOWSTONE.dispose();
		HEAD_BOTTOM.dispose();
		HEAD_SIDE.dispose();
		HEAD_TOP.dispose();
		INPUT_A_OFF.dispose();
		INPUT_A_ON.dispose();
		INPUT_B_OFF.dispose();
		INPUT_B_ON.dispose();
		LAMP_OFF.dispose();
		LAMP_ON.dispose();
		LATCH.dispose();
		LEVER_OFF.dispose();
		LEVER_ON.dispose();
		PAD_OFF.dispose();
		PAD_ON.dispose();
		PISTON_BOTTOM.dispose();
		PISTON_SIDE_OFF.dispose();
		PISTON_SIDE_ON.dispose();
		PISTON_TOP.dispose();
		REDSTONE_BLOCK.dispose();
		REPEATER_OFF.dispose();
		REPEATER_ON.dispose();
		SHADOW.dispose();
		SIDE_HORIZONTAL.dispose();
		SIDE_VERTICAL.dispose();
		STICKY_HEAD_BOTTOM.dispose();
		STICKY_HEAD_SIDE.dispose();
		STICKY_HEAD_TOP.dispose();
		STICKY_PISTON_BOTTOM.dispose();
		STICKY_PISTON_SIDE_OFF.dispose();
		STICKY_PISTON_SIDE_ON.dispose();
		STICKY_PISTON_TOP.dispose();
		SUBTRACTOR_OFF.dispose();
		SUBTRACTOR_ON.dispose();
		TORCH_OFF.dispose();
		TORCH_ON.dispose();
		WALL_ATTACHMENT.dispose();
		WIRE_OFF_HORIZ.dispose();
		WIRE_ON_HORIZ.dispose();
		WIRE_OFF_VERT.dispose();
		WIRE_ON_VERT.dispose();
	}
	
	/**
	 * Returns null until Initialize has run.
	 */
	public static Texture getBGTexture()
	{
		return BG;
	}
	
	public static Texture getCornerTexture()
	{
		return CORNER;
	}
	
	/**
	 * Draws at native size with no rotation and mirrors across the chosen axes, so the flipped
	 * image stays in the same cell square.
	 */
	public static void drawFlipped(Texture texture, float x, float y, boolean flippedX, boolean flippedY, SpriteBatch spriteBatch)
	{
		int width = texture.getWidth();
		int height = texture.getHeight();		

		float originX = width / 2;
		float originY = height / 2;

		spriteBatch.draw(texture, x, y, originX, originY, width, height, 1.0f, 1.0f, 0.0f, 0, 0, width, height, flippedX, flippedY);
	}
	
	public static Texture getSideHorizTexture()
	{
		return SIDE_HORIZONTAL;
	}
	
	public static Texture getSideVertTexture()
	{
		return SIDE_VERTICAL;
	}
}
