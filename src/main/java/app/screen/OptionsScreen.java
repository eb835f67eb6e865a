/*
 * Shows the options panel over the menu background. It has music and sound volume sliders and two
 * toggle sliders for vibration and the path hint. load builds every control fresh and sets each
 * slider from the current settings. Touches write the changes back to MainGame and the sound
 * manager. The back button saves the config and requests pending state 2.
 */
package app.screen;

import app.game.MainGame;
import app.game.actor.ActorConstants;
import app.game.sound.GameConstants;
import com.game.ui.Button;
import com.game.ui.Group;
import com.game.ui.RichElement;
import com.game.ui.Slider;
import mr.engine.graphics.Graphics;

public final class OptionsScreen implements Screen {
	Button			backButton;
	Group			backPanel;
	Slider				musicSlider;
	Slider				soundSlider;
	Slider				vibrateSlider;
	RichElement		musicLabel;
	RichElement		soundLabel;
	RichElement		vibrateLabel;
	Slider				helpSlider;
	RichElement		helpLabel;

	@Override
	public final void onTouch(final int x, final int y, final byte action) {
		// The back button acts only on release. Sliders are checked only when the back button did
		// not fire.
		if (this.backButton.onTouch(x, y, action) && action == 1) {
			MainGame.saveConfig();
			MainGame.setPendingState(2);
		} else {
			if (this.musicSlider.onTouch(x, y, action)) {
				// The float cast keeps the ratio fractional. For example, if max were 10, a value
				// of 5 gives 0.5 rather than the integer result 0.
				MainGame.soundManager
				        .setMusicVolume((float) this.musicSlider.value / this.musicSlider.max);
			}
			if (this.soundSlider.onTouch(x, y, action)) {
				MainGame.soundManager
				        .setSoundVolume((float) this.soundSlider.value / this.soundSlider.max);
				// A sample is played after each sound change, so the new level can be heard.
				MainGame.soundManager.play(GameConstants.SOUND_SLIDER);
			}
			if (this.vibrateSlider.onTouch(x, y, action)) {
				// On these toggle sliders value 0 means on. Turning vibration on gives a 300
				// vibration as feedback.
				if (this.vibrateSlider.value == 0) {
					MainGame.vibrateOn = true;
					MainGame.vibrate(300);
				} else {
					MainGame.vibrateOn = false;
				}
			}
			if (this.helpSlider.onTouch(x, y, action)) {
				if (this.helpSlider.value == 0) {
					MainGame.pathEnabled = true;
					// Enabling the path sets its style and puts its origin at the screen centre,
					// 400 by 240.
					MainGame.instance.setPathStyle(ActorConstants.PATH_STYLE);
					MainGame.instance.setPathOrigin(400, 240);
				} else {
					MainGame.pathEnabled = false;
				}
			}
		}
	}

	@Override
	public final void render(final Graphics graphics) {
		MenuScreen.drawMenu(graphics);
		// The full-screen translucent fill dims the menu background behind the panel.
		graphics.fillRect(0, 0, 800, 480, 2130706432);
		this.backPanel.onDraw(graphics);
		this.backButton.onDraw(graphics);
	}

	@Override
	public final void update() {
		// The shared menu particles keep moving while this screen is shown.
		MenuScreen.updateParticles();
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void load() {
		this.backButton = new Button(0, 22);
		this.backButton.setClickSound(GameConstants.SOUND_CLICK);
		this.backButton.animateBoundsDuration(800, this.backButton.bounds.getTop(), this.backButton.bounds.getWidth(), this.backButton.bounds.getHeight(), 8);
		this.backPanel = new Group(0, 0, 800, 480, 1);
		this.musicLabel = new RichElement(9, 1);
		this.soundLabel = new RichElement(9, 3);
		this.vibrateLabel = new RichElement(9, 2);
		this.helpLabel = new RichElement(9, 4);
		this.musicSlider = new Slider(9, 5, 6, 9);
		this.musicSlider.setClickSound(GameConstants.SOUND_CLICK);
		this.soundSlider = new Slider(9, 7, 8, 10);
		this.soundSlider.setClickSound(GameConstants.SOUND_CLICK);
		this.vibrateSlider = new Slider(9, 11, 13, 12);
		this.vibrateSlider.setClickSound(GameConstants.SOUND_CLICK);
		this.helpSlider = new Slider(9, 14, 16, 15);
		this.helpSlider.setClickSound(GameConstants.SOUND_CLICK);
		// This is the reverse of the touch mapping. If max were 10, a volume of 0.5 would set the
		// slider to 5, with the fraction truncated.
		this.musicSlider.setValue((int) (GameConstants.getInstance().musicVolume * this.musicSlider.max));
		this.soundSlider.setValue((int) (GameConstants.getInstance().soundVolume * this.soundSlider.max));
		// Toggles are moved to 1, meaning off, only when the setting is off, so a new slider
		// starts at 0.
		if (!MainGame.vibrateOn) {
			this.vibrateSlider.setValue(1);
		}
		if (!MainGame.pathEnabled) {
			this.helpSlider.setValue(1);
		}
		this.backPanel.add(this.musicLabel);
		this.backPanel.add(this.soundLabel);
		this.backPanel.add(this.vibrateLabel);
		this.backPanel.add(this.helpLabel);
		this.backPanel.add(this.musicSlider);
		this.backPanel.add(this.soundSlider);
		this.backPanel.add(this.vibrateSlider);
		this.backPanel.add(this.helpSlider);
		// The panel gets an x of 800 with its top and size unchanged, so it moves horizontally
		// like the back button.
		this.backPanel.animateBoundsDuration(800, this.backPanel.bounds.getTop(), this.backPanel.bounds.getWidth(), this.backPanel.bounds.getHeight(), 5);
	}
}
