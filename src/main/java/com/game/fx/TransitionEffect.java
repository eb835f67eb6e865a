/*
 * Draws a full-screen grid of squares in color 0 that either shrink or grow over 20 frames. start
 * sets bits in activeMask and picks the effect, and render draws one frame per call while bit 2 is
 * set. Type 0 shrinks each cell's square toward its centre and clears bit 2 when it is done; type
 * 1 grows the squares from the centre and leaves the bit set.
 */
package com.game.fx;

import mr.engine.graphics.Graphics;

public final class TransitionEffect {
    private static int frame = 0;
    public static int activeMask;
    public static byte effectType;

    public static void render(Graphics graphics) {
        graphics.setClip(0, 0, 800, 480);
        if (TransitionEffect.isActive()) {
            switch (effectType) {
                case 0: {
                    if (TransitionEffect.drawStep(graphics, false)) {
                        activeMask &= ~2;
                    }
                    break;
                }
                case 1: {
                    TransitionEffect.drawStep(graphics, true);
                    break;
                }
            }
        }
    }

    public static void start(short effectFlag, byte effectMode) {
        activeMask |= effectFlag;
        TransitionEffect.effectType = effectMode;
        if (TransitionEffect.isActive()) {
            // Restarts the frame count only when bit 2 ends up set.
            frame = 0;
        }
    }

    private static boolean isActive() {
        return (activeMask & 2) != 0;
    }

    private static final boolean drawStep(Graphics graphics, boolean melt) {
        graphics.setColor(0);
        int x;
        int y;
        int width;
        int height;
        if (melt) {
            x = 20 - frame;
            y = 16 - frame;
            width = frame * 2;
            height = frame * 2;
            // Done at frame 20, once the square centred at (20, 16) has reached the cell's left
            // and top edges.
            if (x <= 0 && y <= 0) {
                return true;
            }
        } else {
            x = frame;
            y = frame;
            width = 40 - frame * 2;
            height = 32 - frame * 2;
            // Done at frame 20, when the width 40 - 2 * frame reaches 0; the height already
            // reached 0 at frame 16.
            if (width <= 0 && height <= 0) {
                return true;
            }
        }
        // 20 x 15 grid of 40 x 32 cells covering the 800 x 480 screen
        for (int r = 0; r < 15; ++r) {
            for (int t = 0; t < 20; ++t) {
                graphics.fillRect(t * 40 + x, r * 32 + y, width, height);
            }
        }
        ++frame;
        graphics.setClip(0, 0, 800, 480);
        return false;
    }
}
