/*
 * Entry point that creates the game once, shows it and sets up input on each start, forwards pause
 * to the game, and on destroy notifies the platform and then drops both static references.
 */
package app.game;

import app.game.input.InputState;

import mr.midlet.MonkeyLengendAd.MidletBase;
import mr.ui.lcdui.Display;

public class GameMidlet extends MidletBase {

    public static MainGame game;
    public static GameMidlet instance;

    static {
        GameMidlet.game = null;
        GameMidlet.instance = null;
    }

    public GameMidlet() {
        super();
        GameMidlet.instance = this;
    }

    @Override
    public final void start() {
        // The game survives repeated start calls, so resuming reuses it; only destroy clears it.
        if (GameMidlet.game == null) {
            GameMidlet.game = new MainGame();
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.game);
        InputState.initialize();
    }

    @Override
    public final void pause() {
        GameMidlet.game.onPause();
    }

    @Override
    public final void destroy() {
        GameMidlet.instance.notifyDestroyed();
        GameMidlet.instance = null;
        GameMidlet.game = null;
    }

}
