/*
 * Measures text through an Android Paint whose text size is fixed when getFont builds the Font.
 */
package mr.ui.lcdui;

import android.graphics.Paint;

/**
 * J2ME-style Font over an Android Paint: SIZE_SMALL 8, SIZE_MEDIUM 0, SIZE_LARGE 16.
 */
public final class Font {

	private final Paint paint = new Paint();

	private Font(float textSize) {
		paint.setTextSize(textSize);
	}

	public static Font getFont(int size) {
		// Size code 8 gives 16 pixels, 16 gives 26, and any other code, 0 included, gives 20.
		return new Font(size == 8 ? 16 : size == 16 ? 26 : 20);
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// The ascent is negative, so an ascent of -15 and a descent of 4 give a height of 19 and a
		// baseline of 15.
		return fm.descent - fm.ascent;
	}

	public int getBaseline() {
		return -paint.getFontMetricsInt().ascent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}
