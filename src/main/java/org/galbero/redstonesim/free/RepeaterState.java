/*
 * Names six repeater states, covering both turning and latched on and off.
 */
package org.galbero.redstonesim.free;

enum RepeaterState
{
    Turning_On, Turning_Off, On, Off, Latch_On, Latch_Off
}
