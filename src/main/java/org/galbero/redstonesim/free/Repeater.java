package org.galbero.redstonesim.free;

import java.util.ArrayList;

/**
 * A Repeater is stable in Off or On and passes through Turning_On or Turning_Off for tickSetting
 * ticks. Latch_On and Latch_Off freeze the output while a powered side repeater points into it.
 */
class Repeater extends RedstoneEntity implements Redstone {
	//current facing of the repeater
	private Direction facing;
	//tick rate (tickSetting is dependant on the Repeater's setting)
	private int timer, tickSetting = 1;
	//current state of the repeater
	private RepeaterState state;

	//returns the Repeater's setting
	public int getDelay() {
		return tickSetting;
	}

	//clones the current Repeater
	@Override
	public Repeater clone() {
		int[] position = getPosition();
		int x = position[0], y = position[1], z = position[2];
		Repeater clone = new Repeater(x, y, z);
		// A new Repeater starts at delay 1, so delay - 1 presses reproduce the setting. For
		// example, a delay of 3 needs 2 presses. State and timer are not copied.
		for(int i = 1; i < getDelay(); ++i) {
			clone.press();
		}
		clone.face(getFacing());
		return clone;
	}

	//initializes a new Repeater
	public Repeater(int x, int y, int z) {
		updatePosition(x, y, z);
		facing = Direction.East;
		timer = 0;
		state = RepeaterState.Off;
		setType(Entity.Repeater);
	}

	//updates the Repeater (determines if the Repeater should be off or on)
	public void update() {
		// A transition completes only after the timer runs out. Latched and stable states are left
		// unchanged.
		if(timer <= 0) {
			switch(state) {
			case Turning_On:
				state = RepeaterState.On;
				break;
			case Turning_Off:
				state = RepeaterState.Off;
			default:
				break;
			}
		}
	}

	//returns the facing direction of the Repeater
	public Direction getFacing() {
		return facing;
	}

	//sets the facing direction of the Repeater
	public void face(Direction d) {
		facing = d;
	}

	//returns the state of the Repeater
	public RepeaterState getState() {
		return state;
	}

	//powers a Wire or Block at the given position
	private void power(int x, int y, int z, Redstone[][][] circuit) {
		// Only Wire and Block cells receive power, always at strength 15. Other cell types are
		// ignored.
		if(Circuit.isSafe(x, y, z, circuit)) {
			switch(circuit[x][y][z].getType()) {
			case Wire:
			case Block:
				circuit[x][y][z].turnOn(15);
			default:
				break;
			}
		}
	}

	//checks a redstone entity for the Redstone signal
	private void check(int x, int y, int z, Redstone[][][] circuit) {
		// A powered source turns the repeater on. Any other cell turns it off. A position rejected
		// by isSafe leaves the state unchanged.
		if(Circuit.isSafe(x, y, z, circuit)) {
			switch(circuit[x][y][z].getType()) {
			//any redstone entity
			case Torch:
			case Wire:
			case Block:
			case RedBlock:
			case Button:
			case Pad:
			case Lever:
				if(circuit[x][y][z].isOn()) {
					this.turnOn(15);
					return;
				}
				break;
			// A repeater or comparator counts as input only when it faces the same way, which is
			// what lets chains pass a signal along.
			case Repeater:
				//check that the other Repeater faces the same direction as the current Repeater
				Repeater repeater = (Repeater)circuit[x][y][z];
				if(repeater.getFacing() == this.getFacing()) {
					if(repeater.isOn()) {
						this.turnOn(15);
						return;
					}
				}
				break;
			case Comparator:
				Comparator comparator = (Comparator)circuit[x][y][z];
				if(comparator.getFacing() == this.getFacing()) {
					if(comparator.isOn()){
						this.turnOn(15);
						return;
					}
				}
				break;
				default:
					break;
			}
			this.turnOff();
		}
	}

	//returns the Repeaters that latch the current Repeater
	public ArrayList<Repeater> getLatches(Redstone[][][] circuit) {
		ArrayList<Repeater> latches = new ArrayList<Repeater>();
		int[] position = getPosition();
		int x = position[0], y = position[1], z = position[2];
		// Side neighbours lie on the axis across the facing direction. For North and South that
		// means x±1.
		switch(facing) {
		case North:		
		case South:
			if(isLatch(x + 1, y, z, circuit)) {
				latches.add((Repeater)circuit[x + 1][y][z]);
			}
			if(isLatch(x - 1, y, z, circuit)) {
				latches.add((Repeater)circuit[x - 1][y][z]);
			}
			break;
		case East:
		case West:
			if(isLatch(x, y + 1, z, circuit)) {
				latches.add((Repeater)circuit[x][y + 1][z]);
			}
			if(isLatch(x, y - 1, z, circuit)) {
				latches.add((Repeater)circuit[x][y - 1][z]);
			}
			break;
		}
		return latches;
	}
	
	private boolean isLatch(int x, int y, int z, Redstone[][][] circuit) {
		if(!Circuit.isSafe(x, y, z, circuit)) {
			return false;
		}
		// A neighbour is a latch when its relative direction from it to this repeater equals its
		// own facing.
		return (circuit[x][y][z].getType() == Entity.Repeater) &&
			   (Helper.getRelativeDirection(circuit[x][y][z].getPosition(), this.getPosition()) == ((Repeater)circuit[x][y][z]).getFacing());
	}

	public boolean isLatched() {
		return state == RepeaterState.Latch_Off ||
			   state == RepeaterState.Latch_On;
	}

	public void checkLatches(Redstone[][][] circuit) {
		int[] position = getPosition();
		int x = position[0], y = position[1], z = position[2];
		boolean latchin = false;
		// Both sides are always checked. The first powered latch locks the state, and the second
		// then just reports true.
		switch(facing) {
		case North:		
		case South:
			if(checkLatch(x + 1, y, z, circuit)) {
				latchin = true;
			}
			if(checkLatch(x - 1, y, z, circuit)) {
				latchin = true;
			}
			break;
		case East:
		case West:
			if(checkLatch(x, y + 1, z, circuit)) {
				latchin = true;
			}
			if(checkLatch(x, y - 1, z, circuit)) {
				latchin = true;
			}
			break;
		}
		// With no powered latch, the repeater unlocks to the matching stable state.
		if(!latchin) {
			if(state == RepeaterState.Latch_Off) {
				state = RepeaterState.Off;
			}
			else if(state == RepeaterState.Latch_On) {
				state = RepeaterState.On;
			}
		}
	}

	private boolean checkLatch(int x, int y, int z, Redstone[][][] circuit) {
		if(!Circuit.isSafe(x, y, z, circuit)) {
			return false;
		}
		if((circuit[x][y][z].getType() == Entity.Repeater) &&
		   (Helper.getRelativeDirection(circuit[x][y][z].getPosition(), this.getPosition()) == ((Repeater)circuit[x][y][z]).getFacing()) &&
		   (circuit[x][y][z].isOn())) {
			// Locking drops any pending transition and keeps the current output.
			switch(state) {
			case Turning_Off:
			case On:
				state = RepeaterState.Latch_On;
				return true;
			case Turning_On:
			case Off:
				state = RepeaterState.Latch_Off;
				return true;
			case Latch_On:
			case Latch_Off:
				return true;
			}
		}
		return false;
	}

	//checks the input signal when stable, otherwise counts down the timer
	@Override
	public void tick(Redstone[][][] circuit) {
		// Input is read only in the stable states. During a transition, and also while latched,
		// only the timer runs. It can reach -1, which update() still treats as expired.
		if(state == RepeaterState.Off || state == RepeaterState.On) {
			int[] location = getPosition();
			int x = location[0], y = location[1], z = location[2];
			// The input is read from the side opposite the facing direction. North reads y-1, and
			// act() powers y+1.
			switch (facing) {
				case North:
					check(x, y - 1, z, circuit);
					break;
				case East:
					check(x - 1, y, z, circuit);
					break;
				case South:
					check(x, y + 1, z, circuit);
					break;
				case West:
					check(x + 1, y, z, circuit);
					break;
			}
		}
		else if(timer >= 0) {
			--timer;
		}
	}

	//turns off the repeater
	@Override
	public void turnOff() {
		// Only a stable repeater starts a transition, so repeated calls do not restart the timer.
		if(state == RepeaterState.On) {
			state = RepeaterState.Turning_Off;
			timer = tickSetting;
		}
	}

	@Override
	//turns on the repeater
	public void turnOn(int signal) {
		if(signal > 0 && state == RepeaterState.Off) {
			state = RepeaterState.Turning_On;
			timer = tickSetting;
		}
	}

	//gives power to a Redstone entity, given the circuit the Repeater exists in
	@Override
	public void act(Redstone[][][] circuit) {
		// The output is held through the turn-off delay. This uses the same states as isOn() and
		// getSignal().
		if(state == RepeaterState.On ||
			state == RepeaterState.Turning_Off ||
			state == RepeaterState.Latch_On) {
			int[] location = getPosition();
			int x = location[0], y = location[1], z = location[2];
			switch (facing) {
				case North:
					power(x, y + 1, z, circuit);
					break;
				case East:
					power(x + 1, y, z, circuit);
					break;
				case South:
					power(x, y - 1, z, circuit);
					break;
				case West:
					power(x - 1, y, z, circuit);
			}
		}
	}

	@Override
	public boolean isOn() {
		return state == RepeaterState.On ||
			   state == RepeaterState.Turning_Off ||
			   state == RepeaterState.Latch_On;
	}

	@Override
	public int getSignal() {
		return this.state == RepeaterState.On ||
			   this.state == RepeaterState.Turning_Off ||
			this.state == RepeaterState.Latch_On ? 15 : 0;
	}

	@Override
	public void validate(Redstone[][][] circuit) {
		// The repeater is removed unless it sits on top of one of BLOCKS.
		if(!Circuit.IsOnTopOf(this, BLOCKS, circuit)) {
			Circuit.clear(this, circuit);
		}
	}

	//cycles the delay setting
	public void press() {
		// The delay cycles 1, 2, 3, 4, then back to 1.
		++tickSetting;
		if(tickSetting > 4) {
			tickSetting = 1;
		}
	}
}
