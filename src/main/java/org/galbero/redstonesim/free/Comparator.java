package org.galbero.redstonesim.free;

/**
 * A comparator reads a rear input A and a side input B each tick and derives one output signal
 * from them.
 */
class Comparator extends RedstoneEntity implements Redstone {
	private int signalA = 0;
	private int signalB = 0;
	private int output  = 0;
	//Directions
	private Direction facing = Direction.East;
	private boolean   differenceMode  = false;
	
	/**
	 * The copy gets position, facing and mode. A new comparator starts in compare mode, so one
	 * press moves it to subtract mode. Signals and output start at zero.
	 */
	public Comparator clone(){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		Comparator clone = new Comparator(x, y, z);
		clone.face(getFacing());
		if (isSubtractorMode()){
			clone.press();
		}
		return clone;
	}
	
	public Comparator(int x, int y, int z) {
		//Set location
		super.updatePosition(x, y, z);
		//Set states
		super.setType(Entity.Comparator);
	}
	
	/**
	 * A missing neighbor zeroes that input. A present neighbor of an unlisted type leaves the old
	 * value in place.
	 */
	private void updateSignals(Redstone[][][] circuit){
		//Get signals
		Redstone inputA = getInputA(circuit);
		Redstone inputB = getInputB(circuit);
		if (inputA != null && inputB != null){
			upSignalB(inputB);
			upSignalA(inputA);
		} else {
			System.out.println("null");
			//TODO how does fuzzy blocks effect signals
			//Handle missing inputs
			if (inputA==null){
				signalA = 0;
			} else {
				upSignalA(inputA);
			}
			if (inputB==null){
				signalB = 0;
			} else {
				upSignalB(inputB);
			}
		}
	}
	
	private void upSignalA(Redstone inputA){
		//Direct sources pass their signal through
		switch (inputA.getType()){
			case Torch:
			case Wire:
			case Block:
			case RedBlock:
			case Button:
			case Pad:
			case Lever:
				signalA = inputA.getSignal();
				break;
			// A repeater feeds input A only when it faces the same way as this comparator.
			case Repeater:
				Repeater repeater = (Repeater)inputA;
				if (repeater.getFacing() == getFacing()){
					//Repeater facing the same way passes its signal
					signalA = repeater.getSignal();
				} else {
					//Not facing, ignored
				}
				break;
			case Comparator:
				Comparator comparator = (Comparator)inputA;
				if (comparator.getFacing() == getFacing())
					//Comparator facing the same way passes its signal
					signalA = comparator.getSignal();
				break;
			default:
				//TODO what about other blocks?
				break;
		}
	}
	
	private void upSignalB(Redstone inputB){
		//Direct sources pass their signal through
		switch (inputB.getType()){
			case Torch:
			case Wire:
			case Block:
			case RedBlock:
			case Button:
			case Pad:
			case Lever:
				signalB = inputB.getSignal();
				break;
			case Repeater:
			case Comparator:
				// Side repeaters and comparators must face across this one, as isFacingInputB
				// decides, not the same way.
				if (isFacingInputB(inputB)){
					signalB = inputB.getSignal();
				} else {
					//Not facing, ignored
				}
				break;
			default:
				//TODO what about other blocks?
				break;
		}
	}
	
	/**
	 * True only for the one paired facing listed for each direction. Up, Down and non-directional
	 * neighbors give false.
	 */
	private boolean isFacingInputB(Redstone redstone){
		boolean facing = false;
		Direction otherFacing = null;
		//TODO just add a method to an entity for getFacing
		if (redstone.getType() == Entity.Repeater){
			Repeater repeater = (Repeater)redstone;
			otherFacing = repeater.getFacing();
		} else if (redstone.getType() == Entity.Comparator){
			Comparator comparator = (Comparator)redstone;
			otherFacing = comparator.getFacing();
		}
		if (otherFacing!= null){
			//Rules...
			switch (this.getFacing()){
			case North:
				//East->North
				if (otherFacing == Direction.East)
					facing = true;
				break;
			case South:
				//West->South
				if (otherFacing == Direction.West)
					facing = true;
				break;
			case East:
				//South->East
				if (otherFacing == Direction.South)
					facing = true;
				break;
			case West:
				//North->West
				if (otherFacing == Direction.North)
					facing = true;
				break;
			default:
				break;
			}
		}
		return facing;
	}
	
	public boolean isSubtractorMode(){
		return differenceMode;
	}
	
	//Movement
	@Override
	public void tick(Redstone[][][] circuit){
		//tick blocks
		//TODO emit signal to next block
		
		//Update Signals
		updateSignals(circuit);
		
		//Input A, minus, output
		if (differenceMode){
			// Subtract mode clamps at zero: A=10, B=4 gives 6, and A=4, B=10 gives 0.
			output = signalA-signalB;
			if (output<0)
				output = 0;
		} else {
			// Compare mode passes A only when it is strictly above B, so A=5, B=5 gives 0.
			if (signalA > signalB){
				output = signalA;
			} else {
				output = 0;
			}
		}
	}
	
	/**
	 * Return the entity behind this comparator, based on the direction it is facing
	 * @param circuit
	 * @return the rear input, or null if out of bounds
	 */
	private Redstone getInputA(Redstone[][][] circuit) {
		// The rear cell is the reverse of the output offset in act: facing North reads y-1 and
		// emits to y+1.
		int[] location = this.getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		switch (facing) {
			case North:
				y--;
				break;
			case South:
				y++;
				break;
			case East:
				x--;
				break;
			case West:
				x++;
				break;
			default:
				break;
		}
		return Circuit.isSafe(x, y, z, circuit) ? circuit[x][y][z] : null;
	}
	/**
	 * The side cell is a quarter turn from the facing. Up and Down apply no offset.
	 */
	private Redstone getInputB(Redstone[][][] circuit) {
		int[] location = this.getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		switch (facing) {
		case North:
			x--;
			break;
		case South:
			x++;
			break;
		case East:
			y++;
			break;
		case West:
			y--;
			break;
		default:
			break;
		}
		return Circuit.isSafe(x, y, z, circuit) ? circuit[x][y][z] : null;
	}
	
	public Direction getFacing(){
		return facing;
	}
	public void face(Direction d){
		//TODO Non propigating direction...
		//TODO vertical
		facing = d;
	}
	
	/**
	 * Output is set only in tick, so these calls do not change the comparator's state.
	 */
	@Override
	public void turnOff() {
	}
	@Override
	public void turnOn(int signal) {
	}
	@Override
	public void act(Redstone[][][] circuit) {
		// Output goes to the cell ahead of the facing.
		int[] location = this.getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		switch (getFacing()){
		case North:
			y++;
			break;
		case South:
			y--;
			break;
		case East:
			x++;
			break;
		case West:
			x--;
			break;
		default:
			break;
		}
		power(x, y, z, circuit);
	}
	
	/**
	 * Emit power to the entity at x, y, z in circuit matrix
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @param circuit
	 */
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if (!Circuit.isSafe(x, y, z, circuit)){
			return;
		}
		// Only wires and blocks take the output. Other types ignore it.
		switch (circuit[x][y][z].getType()){
			case Wire:
			case Block:
				//If the entity is OFF, turn it ON
				circuit[x][y][z].turnOn(output);
				break;
			default:
				//TODO torch
				//Do nothing
				break;
		}
	}
	@Override
	public boolean isOn() {
		return (output>0) ? true : false;
	}
	@Override
	public int getSignal() {
		return output;
	}
	
	public boolean isAOn(){
		return signalA>0?true:false;
	}
	public boolean isBOn(){
		return signalB>0?true:false;
	}
	
	/**
	 * A comparator that is not resting on a block is removed from the circuit.
	 */
	@Override
	public void validate(Redstone[][][] circuit) {
		//Ensure connected to block
		if (!Circuit.IsOnTopOf(this, BLOCKS, circuit)){
			Circuit.clear(this, circuit);
		}
		//TODO powered blocks..
	}

	/**
	 * Toggles the mode, so two presses return to compare mode.
	 */
	public void press() {
		differenceMode = !differenceMode;
	}
}
