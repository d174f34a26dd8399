/*
 * The three torch states; a torch reports itself on only in On.
 */
package org.galbero.redstonesim.free;

enum TorchState
{
    On, Off, Burned_Out
}
