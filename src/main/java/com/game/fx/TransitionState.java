/*
 * Holds an enabled flag plus layer and mode bytes, both of which start at -1.
 */
package com.game.fx;

public final class TransitionState {
    public boolean enabled = false;
    public byte layer = -1;
    public byte mode = -1;
}
