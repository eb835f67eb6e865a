/*
 * Holds global debug switches and counters, plus a trace printer and an on-screen readout of FPS
 * and memory. Every boolean switch starts false except renderEnabled, so trace output and the FPS
 * overlay appear only when their flags are set.
 */
package app.game;

import mr.ui.lcdui.Font;
import mr.engine.graphics.Graphics;

public final class Debug {

    public static boolean showFps;
    public static boolean traceEnabled;
    public static boolean logEnabled;
    public static long frameTime;
    public static boolean renderEnabled;
    public static boolean showBounds;
    public static boolean showGrid;
    public static boolean showInfo;
    public static boolean cheatMode;
    public static boolean autoTest;
    /** The forge's run takes 2 ticks instead of 60 or 70. */
    public static boolean fastAnimation;
    public static int actorCount;
    public static Font font;
    public static int textX;
    public static int textY;
    public static int fontSize;
    public static int textColor;

    static {
        Debug.showFps = false;
        Debug.traceEnabled = false;
        Debug.logEnabled = false;
        Debug.frameTime = 0L;
        Debug.renderEnabled = true;
        Debug.showBounds = false;
        Debug.showGrid = false;
        Debug.showInfo = false;
        Debug.cheatMode = false;
        Debug.autoTest = false;
        Debug.actorCount = 0;
        Debug.font = Font.getFont(8);
        Debug.textX = 0;
        Debug.textY = 0;
        Debug.fontSize = 6;
        Debug.textColor = 0;
    }

    public static void noop() {
    }

    public static void trace(final String s) {
        if (traceEnabled) {
            System.out.print("Trace > ");
            System.out.println(s);
        }
    }

    public static void drawFps(final Graphics g) {
        if (showFps) {
            // FPS is 1000 divided by the last frame interval in milliseconds, so a 40 ms interval
            // shows 25.0; because the division is in float, an interval of 0 prints Infinity
            // instead of throwing. Memory figures are shifted right by 10 to give kilobytes.
            Utils.drawString(g, "FPS:" + String.valueOf(1000.0f / (MainGame.nextFrame - MainGame.prevFrame)) + "  TM" + (Runtime.getRuntime().totalMemory() >> 10) + "K FM:" + new StringBuilder(String.valueOf(Runtime.getRuntime().freeMemory() >> 10)).append(" K").toString(), 0, 0, 0, 16711680, 0);
        }
    }

    /**
     * Only counts up; the running total is printed only when tracing is on.
     */
    public static void incrementActorCount() {
        Debug.actorCount++;
        if (traceEnabled) {
            trace(" ++ _active_actors_count " + Debug.actorCount);
        }
    }

}
