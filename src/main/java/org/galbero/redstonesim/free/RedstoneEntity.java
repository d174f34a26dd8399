/*
 * Base class holding an entity's type and grid position. updatePosition replaces the stored
 * coordinate array, and getPosition returns that same array rather than a copy.
 */
package org.galbero.redstonesim.free;

public class RedstoneEntity {
    private int[] location;
    private Entity type;
    
    public Entity getType() {
    	return type;
    }
    
    public void setType(Entity ent) {
    	this.type = ent;
    }
    
    public void updatePosition(int x, int y, int z) {
    	location = new int[3];
    	location[0] = x;
    	location[1] = y;
    	location[2] = z;
    }
    
    public int[] getPosition() {
    	return this.location;
    }
}
