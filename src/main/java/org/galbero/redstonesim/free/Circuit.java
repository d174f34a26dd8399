/*
 * Holds a three-dimensional grid of redstone pieces and runs its simulation, editing, undo and
 * redo, and drawing. Edits from use and add change the live grid at once. Whole-grid replacements
 * from resize, newCircuit, undo, redo and open are parked in newCircuit and only swapped in at the
 * start of the next tick call. tick adds up frame time and runs one block tick midway, then a full
 * redstone tick: validation, a tick pass and an act pass over groups in fixed order, then wires,
 * then pistons. The static helpers take the grid as a parameter instead of using the field.
 */
package org.galbero.redstonesim.free;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedList;

public class Circuit
{
   //the array of blocks
   private Redstone[][][] circuit;
   /**
    * Pending replacement grid, or null when none is waiting; tick swaps it into circuit before
    * simulating.
    */
   private Redstone[][][] newCircuit;
   
   //stacks to handle undo and redo operations
   private LinkedList<Redstone[][][]> undoStack;
   /**
    * Both lists hold whole grids and use their last element as the top. undo and redo move grids
    * between them.
    */
   private LinkedList<Redstone[][][]> redoStack;
   
   //how long it has been since the last tick
   private float timeSinceUpdate;
   
   //the time it takes to do a redstone tick
   private static final float REDSTONE_TICK_TIME = 0.1f;
   /**
    * Half the redstone tick time, so blocks and doors tick once between two redstone ticks;
    * blockTickPassed keeps that to once per redstone tick.
    */
   private static final float BLOCK_TICK_TIME = 0.05f;
   
   //whether or not to update blocks in a certain tick
   private boolean blockTickPassed;
   
   //if the circuit layout has changed since it last
   //was saved or opened
   private boolean changesMade;
   
   /**
    * Builds a 20 by 20 by 10 grid of Air. timeSinceUpdate and blockTickPassed start at their
    * defaults, 0 and false.
    */
   public Circuit()
   {
      changesMade = false;
      
      // Index 0 is x (length), 1 is y (width) and 2 is z (the layers). Array.newInstance with an
      // int array builds a full rectangular array whose cells start as null.
      int[] sizes = {20,20,10};
      circuit = (Redstone[][][]) Array.newInstance(
            Redstone.class, sizes);
      undoStack = new LinkedList<Redstone[][][]>();
      redoStack = new LinkedList<Redstone[][][]>();
      
      // Every cell must hold a piece, because every scan below calls getType on each cell without
      // a null check.
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               circuit[x][y][z] = new Air(x,y,z);
            }
         }
      }
   }
   
   public Circuit(int length, int width, int height)
   {
      undoStack = new LinkedList<Redstone[][][]>();
      redoStack = new LinkedList<Redstone[][][]>();
      
      // Any dimension of zero or below returns before a grid is built, leaving circuit null while
      // the two stacks exist.
      if(!(length>0 && width>0 && height>0))
      {
         return;
      }
      
      int[] sizes = {length,width,height};
      circuit = (Redstone[][][]) Array.newInstance(
         Redstone.class, sizes);
      
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               circuit[x][y][z] = new Air(x,y,z);
            }
         }
      }
   }
   
   /**
    * Returns true only when rotate or add reports a change; pressing a piece with the Hand always
    * returns false. For example, holding Lever and clicking a Lever rotates it, while holding
    * Lever and clicking Air places a lever.
    */
   public boolean use(Tool tool, int x, int y, int z)
   {
      boolean changed = false;
      // Coordinates outside the grid do nothing and return false.
      if(isSafe(x,y,z,circuit))
      {
         // The first branch runs when Helper.same matches the clicked piece's type to the held
         // tool.
         Redstone object = circuit[x][y][z];
         
         //rotate the block that you clicked on
         if(Helper.same(object.getType(),tool))
         {
            // changesMade is set even when rotate then returns false, for instance when a Block
            // tool clicks a Block, which has no rotation.
            changesMade = true;
            redoStack.clear();
            changed = rotate(x,y,z);
         }
         
         //insert the held block
         else if(tool != Tool.Hand)
         {
            // add clears the redo stack itself, so this branch needs no clear.
            changesMade = true;
            changed = add(tool,x,y,z);
         }
         
         //cause it to act
         else
         {
            // Only these five types respond to the Hand, and pressing changes neither changesMade
            // nor the redo stack.
            switch(object.getType())
            {
            case Repeater:
               Repeater repeater = (Repeater) object;
               repeater.press();
               break;
               
            case Comparator:
               Comparator comparator = (Comparator) object;
               comparator.press();
               break;
               
            case Button:
               Button button = (Button) object;
               button.press();
               break;
               
            case Pad:
               Pad pad = (Pad) object;
               pad.press();
               break;
               
            case Lever:
               Lever lever = (Lever) object;
               lever.press();
               break;
            default:
            }
         }
      }
      return changed;
   }
   
   /**
    * Moves object into the cell one step along direction and recursively sends the piece it
    * displaced one step further. object's old cell is never written here. The chain ends at the
    * grid edge, where nothing is placed, or at a piece that is not breakable, not pushable and not
    * an unpowered piston. In that case object is not placed either.
    */
   private void push(Redstone object, Direction direction, Redstone[][][] circuit)
   {
      Redstone next = Helper.getNextInDirection(object, direction, circuit);
      if(next!=null)
      {
         int[] position = next.getPosition();
         int x = position[0];
         int y = position[1];
         int z = position[2];
         // A piece that breaks is simply overwritten and dropped, which ends the chain.
         if(IsMemberOf(next.getType(),Redstone.BREAKS_WHEN_PUSHED))
         {
            object.updatePosition(x, y, z);
            circuit[x][y][z] = object;
         }
         else if(IsMemberOf(next.getType(),Redstone.PUSHABLE))
         {
            // The displaced piece is written nowhere yet; the recursive call places it one cell
            // further on.
            object.updatePosition(x, y, z);
            circuit[x][y][z] = object;
            push(next,direction,circuit);
         }
         else switch(next.getType())
         {
         case Piston:
         case StickyPiston:
            // An unpowered piston moves like a pushable piece. A powered one halts the chain and
            // leaves object unplaced.
            if(!next.isOn())
            {
               object.updatePosition(x, y, z);
               circuit[x][y][z] = object;
               push(next,direction,circuit);
            }
            break;
         default:
         }
      }
   }
   
   //returns true if the facing direction changed
   //false otherwise
   private boolean rotate(int x, int y, int z)
   {
      // Steps the piece to the entry after its current facing in the list of allowed facings,
      // wrapping at the end. For example, a Repeater facing East (index 1) becomes South (index
      // 2), and one facing West (index 3) wraps to index 0, North.
      boolean rotated;
      if(!isSafe(x,y,z,circuit))
      {
         rotated = false;
      }
      else
      {
         Direction currentFacing = null;
         
         //your possible rotations, where the
         //north direction is the face on the 2d plain.
         ArrayList<Direction> availableRotations;
         
         switch(circuit[x][y][z].getType())
         {
         case Button:
            // Buttons use the facings Helper reports for this cell, minus Up.
            availableRotations = Helper.getAvailableFacings(circuit[x][y][z].getPosition(), circuit);
            availableRotations.remove(Direction.Up);
            currentFacing = ((Button) circuit[x][y][z]).getFacing();
            break;
         case Lever:
            // Fall-through: Lever reads its own facing and drops into the Torch case, which reads
            // a facing only when it is still null. Repeater with Comparator, and StickyPiston with
            // Piston, share cases the same way.
            currentFacing = ((Lever) (circuit[x][y][z])).getFacing();
         case Torch:
            if(currentFacing == null)
            {
               currentFacing = ((Torch) (circuit[x][y][z])).getFacing();
            }
            availableRotations = Helper.getAvailableFacings(circuit[x][y][z].getPosition(), circuit);
            break;
         case Repeater:
            currentFacing = ((Repeater) (circuit[x][y][z])).getFacing();
         case Comparator:
            if(currentFacing == null)
            {
               currentFacing = ((Comparator) (circuit[x][y][z])).getFacing(); 
            }
            availableRotations = new ArrayList<Direction>();
            availableRotations.add(Direction.North);
            availableRotations.add(Direction.East);
            availableRotations.add(Direction.South);
            availableRotations.add(Direction.West);
            break;
         case StickyPiston:
            currentFacing = ((StickyPiston) circuit[x][y][z]).getFacing();
         case Piston:
            if(currentFacing == null)
            {
               currentFacing = ((Piston) circuit[x][y][z]).getFacing();
            }
            availableRotations = new ArrayList<Direction>();
            availableRotations.add(Direction.North);
            availableRotations.add(Direction.East);
            availableRotations.add(Direction.South);
            availableRotations.add(Direction.West);
            availableRotations.add(Direction.Up);
            availableRotations.add(Direction.Down);
            break;
         default:
            return false;
         }
         
         // If the current facing is not in the list, indexOf gives -1, the increment makes it 0,
         // and the first allowed facing is chosen.
         int index = availableRotations.indexOf(currentFacing);
         index++;
         if(index >= availableRotations.size())
         {
            index = 0;
         }
         
         // The facing is applied through a cast to the concrete class. Types without a face method
         // already returned false in the first switch.
         switch(circuit[x][y][z].getType())
         {
         case Repeater:
            ((Repeater) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case StickyPiston:
            ((StickyPiston) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case Piston:
            ((Piston) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case Lever:
            ((Lever) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case Torch:
            ((Torch) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case Comparator:
            ((Comparator) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         case Button:
            ((Button) circuit[x][y][z]).face(availableRotations.get(index));
            break;
         default:
            return false;
         }
         rotated = true;
      }
      return rotated;
   }
   
   /**
    * Places a piece for the tool and returns true once something is placed. The redo stack is
    * cleared for any in-range call, even when the tool then places nothing and the default case
    * returns false.
    */
   public boolean add(Tool tool, int x, int y, int z)
   {
      boolean added = false;
      if(isSafe(x,y,z,circuit))
      {
         // A new edit, by tap or drag, ends what redo could bring back.
         redoStack.clear();
         // pos is read only by the Button case.
         int[] pos = {x,y,z};
         switch(tool)
         {
         case Pad:
            // Pad, Wire, Repeater and Comparator go through insertDefault, which may also turn the
            // cell below into a Block.
            return insertDefault(new Pad(x,y,z));
         case Block:
            // Plain pieces overwrite the cell with no support check.
            circuit[x][y][z] = new Block(x,y,z);
            break;
         case Lamp:
            circuit[x][y][z] = new Lamp(x,y,z);
            break;
         case RedBlock:
            circuit[x][y][z] = new RedBlock(x,y,z);
            break;
         case Air:
            circuit[x][y][z] = new Air(x,y,z);
            break;
         case Wire:
            return insertDefault(new Wire(x,y,z));
         case Repeater:
            return insertDefault(new Repeater(x,y,z));
         case Torch:
            // Torch and Lever go through insertLT, which chooses between standing on a support and
            // facing a side.
            return insertLT(new Torch(x,y,z));
         case Comparator:
            return insertDefault(new Comparator(x,y,z));
         case Lever:
            return insertLT(new Lever(x,y,z));
         case Button:
            ArrayList<Direction> available = Helper.getAvailableFacings(pos,circuit);
            // The first facing Helper reports decides. If it is Up, nothing is placed and false is
            // returned.
            Direction facing = available.get(0);
            if(facing != Direction.Up)
            {
               Button button = new Button(x,y,z);
               button.face(facing);
               circuit[x][y][z] = button;
               added = true;
            }
            return added;
         case Piston:
            circuit[x][y][z] = new Piston(x,y,z);
            break;
         case StickyPiston:
            circuit[x][y][z] = new StickyPiston(x,y,z);
            break;
         case Door:
            // A door takes two cells, z and z+1, and needs support below. A block below is kept;
            // anything else below is replaced by a Block. At z 0 the floor is the support. A door
            // on the top layer, z 0 included, is refused.
            if(isSafe(x,y,z-1,circuit))
            {
               // z is already known to be in range, so this refuses the door only when z+1 is
               // outside the grid. For example, with 10 layers, z 9 gives z+1 of 10 and is
               // refused.
               if(!isSafe(x,y,z+1,circuit) || !isSafe(x,y,z,circuit))
                  return added;
               if(IsMemberOf(circuit[x][y][z-1].getType(),Redstone.BLOCKS))
               {
                  circuit[x][y][z] = new Door(x,y,z);
                  circuit[x][y][z+1] = new Door(x,y,z+1);
               }
               else
               {
                  circuit[x][y][z-1] = new Block(x,y,z-1);
                  circuit[x][y][z] = new Door(x,y,z);
                  circuit[x][y][z+1] = new Door(x,y,z+1);
               }
            }
            else
            {
               if(z - 1==-1 && isSafe(x,y,z+1,circuit))
               {
                  circuit[x][y][z] = new Door(x,y,z);
                  circuit[x][y][z+1] = new Door(x,y,z+1);
               }
               else return added;
            }
            break;
         case Glass:
            // Glass and Glowstone return true directly, which is the same result the shared added
            // = true below would give.
            circuit[x][y][z] = new Glass(x,y,z);
            return true;
         case Glowstone:
            circuit[x][y][z] = new Glowstone(x,y,z);
            return true;
         default: return added;
         }
         // Reached only by the cases that break out of the switch after placing something.
         added = true;
      }
      return added;
   }
   
   //Update the pistons (after most redstone components
   //have been updated to the correct state)
   private void updatePistons()
   {
      // Runs after the act passes, so isOn reflects this tick's power. A powered piston that
      // canPush extends by pushing a new Arm or StickyArm out of its own cell. An unpowered piston
      // with an arm of the same facing directly in front retracts it through pull.
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].isOn())
               {
                  if(circuit[x][y][z].getType()==Entity.Piston)
                  {
                     Piston piston = (Piston)circuit[x][y][z];
                     if(piston.canPush(circuit))
                     {
                        Arm arm = new Arm(x,y,z);
                        // The arm is created with the piston's coordinates, but push writes it
                        // only into the next cell, so the piston stays where it is.
                        arm.face(piston.getFacing());
                        push(arm,piston.getFacing(),circuit);
                        
                        changesMade = true;
                     }
                  }
                  else if(circuit[x][y][z].getType()==Entity.StickyPiston)
                  {
                     StickyPiston piston = (StickyPiston)circuit[x][y][z];
                     if(piston.canPush(circuit))
                     {
                        StickyArm arm = new StickyArm(x,y,z);
                        arm.face(piston.getFacing());
                        push(arm,piston.getFacing(),circuit);
                        changesMade = true;
                     }
                  }
               }
               else
               {
                  if(circuit[x][y][z].getType()==Entity.StickyPiston)
                  {
                     StickyPiston piston = (StickyPiston)circuit[x][y][z];
                     Redstone nextItem = Helper.getNextInDirection(piston, piston.getFacing(), circuit);
                     if(nextItem == null)
                     {
                        // A piston facing the grid edge has nothing in front of it to retract.
                        continue;
                     }
                     if(nextItem.getType()==Entity.StickyArm)
                     {
                        StickyArm arm = (StickyArm) nextItem;
                        // Only an arm pointing the same way as this piston is retracted; an arm
                        // facing another way is left alone.
                        if(arm.getFacing()==piston.getFacing())
                        {
                           pull(arm,circuit);
                           changesMade = true;
                        }
                     }
                  }
                  else if(circuit[x][y][z].getType()==Entity.Piston)
                  {
                     Piston piston = (Piston)circuit[x][y][z];
                     Redstone nextItem = Helper.getNextInDirection(piston, piston.getFacing(), circuit);
                     if(nextItem == null)
                     {
                        continue;
                     }
                     else if(nextItem.getType()==Entity.Arm)
                     {
                        Arm arm = (Arm) nextItem;
                        if(arm.getFacing()==piston.getFacing())
                        {
                           pull(arm,circuit);
                           changesMade = true;
                        }
                     }
                  }
               }
            }
         }
      }
   }
   
   /**
    * Replaces an arm's cell. A plain Arm becomes Air. A StickyArm looks one cell further along its
    * facing. Past the grid edge or at Air, the arm becomes Air. A pullable piece or an unpowered
    * piston moves into the arm's cell, leaving Air behind. Anything else leaves the arm in place.
    * For example, a sticky piston at (0,0,0) facing East, with its arm at (1,0,0) and a pullable
    * block at (2,0,0), ends with the block at (1,0,0) and Air at (2,0,0).
    */
   private void pull(Redstone arm, Redstone[][][] circuit)
   {
      int[] position = arm.getPosition();
      int x = position[0];
      int y = position[1];
      int z = position[2];
      if(arm.getType()==Entity.StickyArm)
      {
         Redstone pullBackThingy = Helper.getNextInDirection(arm, ((StickyArm)arm).getFacing(), circuit);
         if(pullBackThingy == null)
         {
            circuit[x][y][z] = new Air(x,y,z);
         }
         else if(IsMemberOf(pullBackThingy.getType(),Redstone.PULLABLE))
         {
            //pull the item and destroy arm
            circuit[x][y][z] = pullBackThingy;
            
            int[] oldpos = pullBackThingy.getPosition();
            // The old cell must be read and cleared before updatePosition, because getPosition
            // still returns the piece's old coordinates until then.
            circuit[oldpos[0]][oldpos[1]][oldpos[2]] = new Air(oldpos[0],oldpos[1],oldpos[2]);
            
            pullBackThingy.updatePosition(x, y, z);
         }
         else switch(pullBackThingy.getType())
         {
         case Air:
            circuit[x][y][z] = new Air(x,y,z);
            break;
         case Piston:
         case StickyPiston:
            if(!pullBackThingy.isOn())
            {
               circuit[x][y][z] = pullBackThingy;
               int[] oldpos = pullBackThingy.getPosition();
               circuit[oldpos[0]][oldpos[1]][oldpos[2]] = new Air(oldpos[0],oldpos[1],oldpos[2]);
               pullBackThingy.updatePosition(x, y, z);   
            }
            break;
         default:
         }
      }
      else if(arm.getType()==Entity.Arm)
      {
         circuit[x][y][z] = new Air(x,y,z);
      }
   }
   
   /**
    * Places a Torch or Lever by the first facing Helper reports. Up stands it on the cell below,
    * which is kept if it can hold it and otherwise becomes a Block; a side facing turns it to that
    * side with no support placed. Returns false only for the early returns.
    */
   private boolean insertLT(Redstone object)
   {
      boolean result = false;
      int[] position = object.getPosition();
      int x = position[0];
      int y = position[1];
      int z = position[2];
      ArrayList<Direction> availableFacings = Helper.getAvailableFacings(position,circuit);
      Direction facing = availableFacings.get(0);
      switch(facing)
      {
      case Up:
         // The caller has already checked z, so the cell below is out of range only at z 0, where
         // the floor is accepted.
         if(isSafe(x,y,z-1,circuit))
         {
            if(IsMemberOf(circuit[x][y][z-1].getType(),Redstone.CAN_ATTACH) || 
                  IsMemberOf(circuit[x][y][z-1].getType(),Redstone.GLASS))
            {
               circuit[x][y][z] = object;
            }
            else
            {
               // A piece below that can neither hold an attachment nor is glass is replaced by a
               // Block. For example, a torch placed at (2,2,3) over Air turns (2,2,2) into a
               // Block.
               circuit[x][y][z-1] = new Block(x,y,z-1);
               circuit[x][y][z] = object;
            }
         }
         else
         {
            if(z - 1==-1)
            {
               circuit[x][y][z] = object;
            }
            else return result;
         }
         break;
      case North:
      case South:
      case East:
      case West:
         // Only Lever and Torch are given a side facing; any other type returns false here.
         if(object.getType()==Entity.Lever)
         {
            Lever lever = (Lever) object;
            lever.face(facing);
            circuit[x][y][z] = lever;
         }
         else if(object.getType()==Entity.Torch)
         {
            Torch torch = (Torch) object;
            torch.face(facing);
            circuit[x][y][z] = torch;
         }
         else return result;
         break;
      }
      return true;
   }
   
   /**
    * Places object with support below. The cell below is kept when it is in BLOCKS, or when it is
    * Glowstone and object's type can sit on Glowstone. Otherwise that cell becomes a Block. For
    * example, a Wire at (3,4,2) over Air turns (3,4,1) into a Block. At z 0 the floor is the
    * support. Returns false only when the cell below is out of range and z is not 0.
    */
   private boolean insertDefault(Redstone object)
   {
      boolean result = false;
      int[] position = object.getPosition();
      int x = position[0];
      int y = position[1];
      int z = position[2];
      if(isSafe(x,y,z-1,circuit))
      {
         if(IsMemberOf(circuit[x][y][z-1].getType(),Redstone.BLOCKS) ||
               (IsMemberOf(object.getType(),Redstone.GLOWSTONE_CAN_HOLD) &&
               IsMemberOf(circuit[x][y][z-1].getType(),Redstone.GLOWSTONE)))
         {
            circuit[x][y][z] = object;
         }
         else
         {
            circuit[x][y][z-1] = new Block(x,y,z-1);
            circuit[x][y][z] = object;
         }
      }
      else
      {
         if(z - 1 == -1)
         {
            circuit[x][y][z] = object;
         }
         else return result;
      }
      
      return true;
   }
   
   /**
    * Resize the circuit, keeping the blocks that still
    * fit inside the new size.  The new circuit is used
    * from the next tick on.
    */
   public void resize(int length, int width, int height)
   {
      // Builds a grid of the new size and copies the overlapping corner. For example, 20 by 20 by
      // 10 resized to 10 by 30 by 10 keeps x 0 to 9 and y 0 to 19, fills y 20 to 29 with Air, and
      // drops x 10 to 19. Copied pieces keep their indices, so their stored positions still match.
      // changesMade is not touched.
      int[] sizes = {length,width,height};
      Redstone[][][] temp = (Redstone[][][]) Array.newInstance(
         Redstone.class, sizes);
      
      for(int x=0;x<temp.length;x++)
      {
         for(int y=0;y<temp[0].length;y++)
         {
            for(int z=0;z<temp[0][0].length;z++)
            {
               temp[x][y][z] = new Air(x,y,z);
            }
         }
      }
      
      for(int x=0;x<temp.length && x<circuit.length;x++)
      {
         for(int y=0;y<temp[0].length && y<circuit[0].length;y++)
         {
            for(int z=0;z<temp[0][0].length && z<circuit[0][0].length;z++)
            {
               temp[x][y][z] = circuit[x][y][z];
            }
         }
      }
      newCircuit = temp;
   }
   
   /**
    * delta accumulates in timeSinceUpdate. Because the timer is reset to 0 rather than reduced,
    * each call runs at most one redstone tick and leftover time is lost. For example, with delta
    * 0.03: 0.03, 0.06 (block tick), 0.09, 0.12 (redstone tick, reset to 0).
    */
   public void tick(float delta)
   {     
      //increment the time since last update
      timeSinceUpdate+=delta;
      if(newCircuit!=null)
      {
         // A pending grid is swapped in before any simulation, and the timer restarts, so the
         // first redstone tick on it waits a full 0.1.
         circuit = newCircuit;
         newCircuit = null;
         timeSinceUpdate = 0;
      }
      
      if(timeSinceUpdate>=BLOCK_TICK_TIME && !blockTickPassed)
      {
         tick(Redstone.BLOCKS);
         tick(Redstone.DOOR);
         blockTickPassed = true;
      }
      
      //do a redstone tick if need be
      if(timeSinceUpdate>=REDSTONE_TICK_TIME)
      {
         // Every piece validates before any ticks. All groups then tick before any group acts, and
         // the order of the groups in each pass is fixed.
         validate();

         tick(Redstone.GENERATORS);
         tick(Redstone.MECHANISMS);
         tickRepeaters();
         tick(Redstone.COMPARATORS);
         tick(Redstone.WIRES);
         
         perform(Redstone.GENERATORS);
         perform(Redstone.MECHANISMS);
         perform(Redstone.REPEATERS);
         perform(Redstone.COMPARATORS);
         // Wires act last, after every other component has acted this tick.
         performWires();
         
         updatePistons();
         
         timeSinceUpdate = 0;
         blockTickPassed = false;
         
      }
   }
   
   /**
    * After the plain repeater tick, gathers every repeater returned by getLatches of some repeater
    * and orders them with updateLatchers. That list is updated in reverse, so repeaters reached
    * deeper in the recursion update first. Then every repeater rechecks its latches, and repeaters
    * not in the list update last. For example, if getLatches of A returns B and that of B returns
    * C, the list is [B, C]: C updates, then B, and A updates in the final scan.
    */
   private void tickRepeaters()
   {
      tick(Redstone.REPEATERS);
      
      ArrayList<Repeater> latchers = new ArrayList<Repeater>();
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].getType() == Entity.Repeater)
               {
                  latchers.addAll(((Repeater)circuit[x][y][z]).getLatches(circuit));
               }
            }
         }
      }
      ArrayList<Repeater> order = new ArrayList<Repeater>();
      for(int i=0;i<latchers.size();i++)
      {
         updateLatchers(order,latchers.get(i));
      }
      // Reverse order, so a repeater is updated before the one whose latch list led to it.
      for(int i=order.size() -1;i>=0;i--)
      {
         Repeater r = order.get(i);
         r.checkLatches(circuit);
         r.update();
      }
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].getType() == Entity.Repeater)
               {
                  Repeater r = (Repeater)circuit[x][y][z];
                  // Runs on every repeater, those just updated included, before the rest are
                  // updated.
                  r.checkLatches(circuit);
               }
            }
         }
      }
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].getType() == Entity.Repeater)
               {
                  Repeater r = (Repeater)circuit[x][y][z];
                  // contains compares with equals over the whole list, so this scan costs the list
                  // length for each repeater.
                  if(!order.contains(r))
                  {
                     r.update();
                  }
               }
            }
         }
      }
   }
   
   /**
    * Appends item and then, depth first, every repeater its getLatches returns, with each one
    * appearing only once. The contains check also ends the recursion on cycles. For example, if A
    * lists B and B lists A, the list is [A, B] and the second visit to A stops.
    */
   private void updateLatchers(ArrayList<Repeater> order,Repeater item)
   {
      if(!order.contains(item))
      {
         ArrayList<Repeater> sublatches = item.getLatches(circuit);
         if(sublatches.size() > 0)
         {
            order.add(item);
            for(int i=0;i<sublatches.size();i++)
            {
               updateLatchers(order,sublatches.get(i));
            }
         }
         else
         {
            order.add(item);
         }
      }
   }
   
   /**
    * Lets each piece validate itself against
    * the rest of the circuit.
    */
   private void validate()
   {
      // Walks x, then y, then z, so pieces validate in that order and may see neighbours that have
      // already validated.
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               circuit[x][y][z].validate(circuit);
            }
         }
      }
   }
   
   /**
    * Ticks each piece whose type is in entities, in x, y, z scan order, passing the whole grid.
    */
   private void tick(Entity[] entities)
   {
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(IsMemberOf(circuit[x][y][z].getType(),entities))
               {
                  circuit[x][y][z].tick(circuit);
               }
            }
         }
      }
   }
   
   /**
    * Same scan as the array overload, matching a single type.
    */
   private void tick(Entity entity)
   {
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].getType()==entity)
               {
                  circuit[x][y][z].tick(circuit);
               }
            }
         }
      }
   }
   
   /**
    * The act pass, after all ticks, with the same scan order as tick.
    */
   private void perform(Entity[] entities)
   {
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(IsMemberOf(circuit[x][y][z].getType(),entities))
               {
                  circuit[x][y][z].act(circuit);
               }
            }
         }
      }
   }
   
   /**
    * Compares by identity. An empty array gives false.
    */
   public static boolean IsMemberOf(Entity test, Entity[] entities)
   {
      boolean found = false;
      for(Entity e:entities)
      {
         if(test == e)
         {
            found = true;
            break;
         }
      }
      return found;
   }
   
   /**
    * True when the cell below holds a type in entities, or when object is on layer 0, where the
    * floor counts as support. Any other out-of-range cell below gives false.
    */
   public static boolean IsOnTopOf(Redstone object, Entity[] entities, Redstone[][][] circuit)
   {
      boolean onTop = false;
      
      int[] position = object.getPosition();
      int x = position[0];
      int y = position[1];
      int z = position[2];
      if(isSafe(x,y,z-1,circuit))
      {
         if(IsMemberOf(circuit[x][y][z-1].getType(),entities))
         {
            onTop = true;
         }
      }
      else if(z-1==-1)
      {
         onTop = true;
      }
      
      return onTop;
   }
   
   /**
    * Sets the given Redstone object to air, and for
    * a door also the door parts directly above and below it
    * @param object - the object to clear
    */
   public static void clear(Redstone object, Redstone[][][] circuit)
   {
      // The cell becomes Air before the neighbours are checked, so the recursive call on the part
      // above sees Air below and does not come back. A column of stacked door cells is cleared in
      // full.
      int[] position = object.getPosition();
      int x = position[0];
      int y = position[1];
      int z = position[2];
      circuit[x][y][z] = new Air(x,y,z);
      if(object.getType()==Entity.Door)
      {
         if(isSafe(x,y,z+1,circuit) && circuit[x][y][z+1].getType()==Entity.Door)
         {
            clear(circuit[x][y][z+1],circuit);
         }
         if(isSafe(x,y,z-1,circuit) && circuit[x][y][z-1].getType()==Entity.Door)
         {
            clear(circuit[x][y][z-1],circuit);
         }
      }
   }
   
   /**
    * Collects the powered wires first and then lets them act. A wire powered by another wire's act
    * during this loop is not added as a seed this tick.
    */
   private void performWires()
   {
      ArrayList<Wire> seeds = new ArrayList<Wire>();
      for(int x=0;x<circuit.length;x++)
      {
         for(int y=0;y<circuit[0].length;y++)
         {
            for(int z=0;z<circuit[0][0].length;z++)
            {
               if(circuit[x][y][z].getType()==Entity.Wire)
               {
                  Wire temp = (Wire) circuit[x][y][z];
                  // Only wires with a signal above 0 act here.
                  if(temp.getSignal()>0)
                  {
                     seeds.add(temp);
                  }
               }
            }
         }
      }
      for(Wire wire:seeds)
      {
         wire.act(circuit);
      }
   }
   
   public static boolean isSafe(int x, int y, int z, Redstone[][][] circuit)
   {
      // For a 20 by 20 by 10 grid, (19,19,9) is in range and (0,0,10) is not.
      return(x>=0 && x<circuit.length && z>=0 && z<circuit[0][0].length && y>=0 && y<circuit[0].length);
   }
   
   /**
    * The frame and background are drawn on every call. Pieces, and the directionsPowered call on
    * each wire of the layer, happen only when level is a valid z.
    */
   public void render(int level, SpriteBatch spriteBatch, float alpha)
   {
      renderFrame(spriteBatch, alpha);
      renderBG(spriteBatch, alpha);
      if(level >= 0 && level < circuit[0][0].length)
      {
         for(int x=0;x<circuit.length;x++)
         {
            for(int y=0;y<circuit[0].length;y++)
            {
               if(circuit[x][y][level].getType()==Entity.Wire)
               {
                  ((Wire)circuit[x][y][level]).directionsPowered(circuit);
               }
            }
         }
         Textures.renderCircuit(circuit,level,spriteBatch);
      }
   }
   
   private void renderBG(SpriteBatch spriteBatch, float alpha)
   {
      // Each cell is 32 pixels with a 2 pixel gap on both sides of every cell, so 20 cells give
      // 20*32 + 21*2 = 682. Starting at -2 puts the first gap to the left of 0.
      int width = circuit.length * 32 + (circuit.length + 1) * 2;
      int height = circuit[0].length * 32 + (circuit[0].length + 1) * 2;
      int x = -2;
      int y = -2;
      spriteBatch.draw(Textures.getBGTexture(),x,y,width,height);
   }
   
   private void renderFrame(SpriteBatch spriteBatch, float alpha)
   {
      // Corners sit at -32 and at n*34 - 32 on each axis, 34 being the cell pitch. For 20 cells,
      // that is 648.
      int lowerLeftX = -32;
      int lowerLeftY = -32;
      
      int upperLeftX = -32;
      int upperLeftY = circuit[0].length * 34 - 32;

      int lowerRightX = circuit.length * 34 - 32;
      int lowerRightY = -32;

      int upperRightX = circuit.length * 34 - 32;
      int upperRightY = circuit[0].length * 34 - 32;
      
      Texture corner = Textures.getCornerTexture();
      
      //lower left corner
      Textures.drawRotated(corner,lowerLeftX,lowerLeftY,90f,spriteBatch);
      
      //upper left corner
      Textures.drawRotated(corner,upperLeftX,upperLeftY,0f,spriteBatch);
      
      //lower right corner
      Textures.drawRotated(corner,lowerRightX,lowerRightY,180f,spriteBatch);
      
      //upper right corner
      Textures.drawRotated(corner,upperRightX,upperRightY,-90f,spriteBatch);
      
      //sides
      Texture sideHoriz = Textures.getSideHorizTexture();
      Texture sideVert = Textures.getSideVertTexture();
      
      // Each side spans the distance between its two corners, n*34 less one corner width.
      int height = circuit[0].length * 34 - corner.getWidth();
      int width = circuit.length * 34 - corner.getWidth();
      
      Textures.drawScaledAndRotated(sideHoriz,lowerLeftX,corner.getWidth() + lowerLeftY,
            0f, sideHoriz.getWidth(),height,spriteBatch);
      
      Textures.drawScaledAndRotated(sideHoriz,upperRightX,corner.getWidth() + lowerLeftY,
            180f, sideHoriz.getWidth(),height,spriteBatch);
      
      Textures.drawScaledAndRotated(sideVert,corner.getWidth() + lowerLeftX,lowerLeftY,
            180f, width,sideVert.getHeight(),spriteBatch);
      
      Textures.drawScaledAndRotated(sideVert,corner.getWidth() + lowerLeftX,upperLeftY,
            0f, width,sideVert.getHeight(),spriteBatch);
   }
   
   public float getWidth()
   {
      // 34 pixels per cell, the 32 pixel cell plus its gap, so 20 cells give 680.
      return circuit.length * 34;
   }
   
   public float getHeight()
   {
      return circuit[0].length * 34;
   }
   
   /**
    * Length counts x, width counts y and height counts z, the layers.
    */
   public int getCircuitLength()
   {
      return circuit.length;
   }
   
   public int getCircuitWidth()
   {
      return circuit[0].length;
   }
   
   public int getCircuitHeight()
   {
      return circuit[0][0].length;
   }
   
   public boolean changesMade()
   {
      return changesMade;
   }
   
   /**
    * Marks the layout unchanged; use, add and updatePistons set the flag again.
    */
   public void saved()
   {
      changesMade = false;
   }
   
   /**
    * Schedules an empty grid of the current size for the next tick. Both undo and redo stacks are
    * kept.
    */
   public void newCircuit()
   {
      changesMade = false;
      int[] sizes = {circuit.length,circuit[0].length,circuit[0][0].length};
      Redstone[][][] temp = (Redstone[][][]) Array.newInstance(
            Redstone.class, sizes);
      
      for(int x=0;x<temp.length;x++)
      {
         for(int y=0;y<temp[0].length;y++)
         {
            for(int z=0;z<temp[0][0].length;z++)
            {
               temp[x][y][z] = new Air(x,y,z);
            }
         }
      }
      newCircuit = temp;
   }
   
   public void saveInitialForUndo()
   {
      // circuit is null only after the sized constructor was given a non-positive size and no grid
      // has been swapped in since.
      if(circuit != null)
      {
         // Stores Helper.clone of the grid rather than the live array, which add and rotate keep
         // changing in place.
         undoStack.add(Helper.clone(circuit));
      }
   }
   
   public void removeInitialForUndo()
   {
      // Does nothing on an empty stack.
      if(undoStack.size()>0)
      {
         undoStack.removeLast();
      }
   }
   
   public boolean undo()
   {
      boolean undone;
      if(undoStack != null && undoStack.size()!=0)
      {
         // The live grid goes onto the redo stack, and the undo grid appears only when the next
         // tick swaps it in.
         redoStack.add(circuit);
         newCircuit = undoStack.removeLast();
         undone = true;
      }
      else
      {
         undone = false;
      }
      return undone;
   }
   
   public boolean redo()
   {
      boolean redone;
      if(redoStack != null && redoStack.size()!=0)
      {
         // Mirror of undo: the live grid goes onto the undo stack, and the redo grid appears on
         // the next tick.
         undoStack.add(circuit);
         newCircuit = redoStack.removeLast();
         redone = true;
      }
      else
      {
         redone = false;
      }
      return redone;
   }
   
   public Redstone[][][] getCircuit()
   {
      // Callers get Helper.clone of the grid, not the live array.
      return Helper.clone(circuit);
   }
   
   public void open(Redstone[][][] open)
   {
      changesMade = false;
      // The given array becomes the grid at the next tick without being copied. Both stacks are
      // kept.
      newCircuit = open;
   }
}
