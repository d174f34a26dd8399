/*
 * Models a solid block whose power is rebuilt from its six neighbours each tick. tick resets it to
 * off, then check raises the signal from facing repeaters, comparators, buttons and levers, or
 * powering wires on the same layer, a lit torch on the lower layer, or a wire, pad or upright
 * lever on the upper layer. turnOn keeps the strongest input. act then lets a strongly powered
 * block set adjacent wires to 15, so tick must run before act for the current state to be used.
 */
package org.galbero.redstonesim.free;

class Block extends RedstoneEntity implements Redstone {
	
	@Override
	public Block clone(){
		int[] position = getPosition();
		int x = position[0];
		int y = position[1];
		int z = position[2];
		return new Block(x, y, z);
	}
	
	private BlockState state;
	private int signal;
	
	public Block(){
		
	}
	
	public Block(int x, int y, int z){
		updatePosition(x, y, z);
		setType(Entity.Block);
		state = BlockState.Off;
		signal = 0;
	}
	
	@Override
	public void tick(Redstone[][][] circuit) {
		// Resetting first makes the result depend only on this tick's neighbours; without it,
		// power from an earlier tick would never fade.
		this.turnOff();
		int[] location = getPosition();
		int x = location[0];
		int y = location[1];
		int z = location[2];
		check(x, y, z+1, circuit);
		check(x-1, y, z, circuit);
		check(x+1, y, z, circuit);
		check(x, y+1, z, circuit);
		check(x, y-1, z, circuit);
		check(x, y, z-1, circuit);
	}
	
	private void check(int x, int y, int z, Redstone[][][] circuit) {
		// The neighbour's layer compared with this block's own z decides which set of sources is
		// checked.
		int z1 = this.getPosition()[2];
		if(Circuit.isSafe(x, y, z, circuit)){
			if(z == z1){
				Wire wire;
				Repeater repeater;
				Comparator comparator;
				Button button;
				Lever lever;
				switch(circuit[x][y][z].getType()){
				case Wire:
					wire = (Wire)circuit[x][y][z];
					// The wire counts only if one of the directions it powers points toward this
					// block.
					if(wire.directionsPowered(circuit).contains(Helper.getRelativeDirection(circuit[x][y][z].getPosition(), this.getPosition()))){
						if(circuit[x][y][z].isOn()){
							// A wire at 1 passes 1, a stronger wire passes one less, e.g. 9 gives
							// 8.
							if(wire.getSignal() == 1)
								turnOn(wire.getSignal());
							else
								turnOn(wire.getSignal()-1);
						}
					}
					break;
				case Repeater:
					repeater = (Repeater)circuit[x][y][z];
					// A repeater must face toward this block, then it gives full strength 15.
					if(repeater.getFacing() == Helper.getRelativeDirection(repeater.getPosition(), this.getPosition())){
						if(repeater.isOn())
							this.turnOn(15);
					}
					break;
				case Comparator:
					comparator = (Comparator)circuit[x][y][z];
					if(comparator.getFacing() == Helper.getRelativeDirection(comparator.getPosition(), this.getPosition())){
						// A comparator passes its own signal unchanged, so the block may end up
						// only weakly powered.
						if(comparator.isOn())
							this.turnOn(comparator.getSignal());
					}
					break;
				case Button:
					button = (Button)circuit[x][y][z];
					if(button.isOn()){
						// The direction is taken from this block toward the button, the reverse
						// order of the repeater test; the lever case below uses the same order.
						if(button.getFacing() == Helper.getRelativeDirection(this.getPosition(), button.getPosition())) this.turnOn(15);
					}
					break;
				case Lever:
					lever = (Lever)circuit[x][y][z];
					if(lever.isOn()){
						if(lever.getFacing() == Helper.getRelativeDirection(this.getPosition(), lever.getPosition())) this.turnOn(15);
					}
					break;
				default:
					break;
				}
			}else if(z < z1){
				if(circuit[x][y][z].getType() == Entity.Torch){
					if(circuit[x][y][z].isOn()) this.turnOn(15);
				}
			}else if(z > z1){
				switch(circuit[x][y][z].getType()){
				case Wire:
					// A wire on the upper layer gives a weak 14, never strong power.
					if(circuit[x][y][z].isOn()) this.turnOn(14);
					break;
				case Pad:
					if(circuit[x][y][z].isOn()) this.turnOn(15);
					break;
				case Lever:
					Lever lever = (Lever)circuit[x][y][z];
					// A lever standing on this block gives 15 when on.
					if(lever.isOn() && lever.getFacing() == Direction.Up) this.turnOn(15);
					break;
				}
			}
		}
	}

	@Override
	public void turnOff() {
		state = BlockState.Off;
		signal = 0;
	}

	@Override
	public void turnOn(int signal) {
		// Keeps the strongest input of the tick: after turnOn(14) then turnOn(9) the signal stays
		// 14 and the state Weakly_Powered; a later turnOn(15) makes it Strongly_Powered.
		if(signal >= this.signal){
			this.signal = signal;
			if(signal < 15) state = BlockState.Weakly_Powered;
			else state = BlockState.Strongly_Powered;
		}
	}

	@Override
	public void act(Redstone[][][] circuit) {
		if(state != BlockState.Off){
			int[] location = getPosition();
			int x = location[0];
			int y = location[1];
			int z = location[2];
			// Weakly powered blocks report on but drive nothing themselves.
			if(state == BlockState.Strongly_Powered){
				power(x+1, y, z, circuit);
				power(x-1, y, z, circuit);
				power(x, y+1, z, circuit);
				power(x, y-1, z, circuit);
				power(x, y, z+1, circuit);
				power(x, y, z-1, circuit);
			}
		}
	}

	/**
	 * Only wires are affected, and they always receive 15.
	 */
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		if(Circuit.isSafe(x, y, z, circuit))
			if(circuit[x][y][z].getType() == Entity.Wire)
				((Wire)circuit[x][y][z]).turnOn(15);
	}

	@Override
	public boolean isOn() {
		return state != BlockState.Off;
	}

	@Override
	public int getSignal() {
		return signal;
	}
	
	public BlockState getState(){
		return state;
	}

	@Override
	public void validate(Redstone[][][] circuit) {
		
	}

}
