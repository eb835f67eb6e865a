/*
 * Draws shapes, text and images in J2ME style onto a Canvas that wraps one Bitmap. Colour,
 * gradient, tint, clip and transform are kept as fields; each draw call saves the canvas, applies
 * the clip then the matrix, draws and restores, so the canvas stack is always back to level after
 * every call. The clip and its push stack are static and shared by every instance. reset starts a
 * frame from the full 800x480 clip, no transform and default paint.
 */
package mr.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import java.util.ArrayList;

/**
 * J2ME-style Graphics over an Android Canvas on the 800x480 logical screen. The clip and the
 * transforms are kept here and applied to each draw, so restore() never underflows the Canvas
 * and setClip replaces the clip as in J2ME.
 */
public final class Graphics {

	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	/** The current clip, x/y/w/h. */
	public static short[] clipBounds = { 0, 0, 800, 480 };
	/**
	 * Holds earlier clip arrays; applyClip always makes a new array, so a pushed one never changes
	 * later.
	 */
	private static final ArrayList<short[]> clipStack = new ArrayList<short[]>();

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ArrayList<Matrix> transforms = new ArrayList<Matrix>();
	private Matrix matrix = new Matrix();
	private int color = 0xFF000000;
	private Shader gradient;
	private ColorFilter tint, colorMatrix;

	public Graphics(Bitmap bitmap) {
		this.canvas = new Canvas(bitmap);
		paint.setAntiAlias(true);
	}

	// ---- colour and paint ----

	public void setColor(int rgb) {
		// Alpha is always forced opaque here; translucent fills go through fillAlphaRect.
		color = 0xFF000000 | rgb;
	}

	public int getColor() {
		return color & 0xFFFFFF;
	}

	/**
	 * Stored only. fill puts it on every solid-colour fillRect, drawRect and drawLine until
	 * clearGradient runs; fillAlphaRect and drawString drop it.
	 */
	public void setGradient(int x0, int y0, int x1, int y1, int[] colors, float[] stops) {
		gradient = new LinearGradient(x0, y0, x1, y1, colors, stops, Shader.TileMode.CLAMP);
	}

	public void applyGradient() {
		paint.setShader(gradient);
	}

	public void clearGradient() {
		gradient = null;
		paint.setShader(null);
	}

	public void clearShader() {
		clearGradient();
	}

	public void resetPaint() {
		clearGradient();
		tint = null;
		colorMatrix = null;
		paint.setAlpha(255);
	}

	public void setTint(float r, float g, float b) {
		// Each component is cast to int and kept to its low 8 bits. (255, 128, 0) gives
		// 0xFFFF8000, which keeps red, halves green and removes blue of drawn images.
		tint = new LightingColorFilter(0xFF000000 | ((int) r & 255) << 16 | ((int) g & 255) << 8 | ((int) b & 255), 0);
	}

	public void clearTint() {
		tint = null;
	}

	public void setColorMatrix(float[] m) {
		// Takes precedence over the tint in imagePaint; only one filter is applied to images.
		colorMatrix = new ColorMatrixColorFilter(m);
	}

	public void clearColorMatrix() {
		colorMatrix = null;
	}

	// ---- clip ----

	public void setClip(int x, int y, int w, int h) {
		// Replaces the clip without pushing it, so a later restoreClip returns to whatever was
		// pushed before.
		applyClip(x, y, w, h);
	}

	public static void applyClip(int x, int y, int w, int h) {
		// Values are narrowed to short, which covers the 800x480 screen.
		clipBounds = new short[] { (short) x, (short) y, (short) w, (short) h };
	}

	public static short[] getClip() {
		// A copy, so callers cannot change the live clip through it.
		return clipBounds.clone();
	}

	/** Pushes the clip and narrows it to the rectangle; restoreClip pops it. */
	public static void clipRect(int x, int y, int w, int h) {
		clipStack.add(clipBounds);
		// Intersects with the current clip: clip (0, 0, 800, 480) with clipRect(700, 400, 200,
		// 200) gives (700, 400, 100, 80). A rect outside the clip gives zero width or height, and
		// nothing draws.
		int x0 = Math.max(x, clipBounds[0]), y0 = Math.max(y, clipBounds[1]);
		int x1 = Math.min(x + w, clipBounds[0] + clipBounds[2]), y1 = Math.min(y + h, clipBounds[1] + clipBounds[3]);
		applyClip(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
	}

	public void restoreClip() {
		// An empty stack leaves the clip as it is.
		if (!clipStack.isEmpty()) {
			clipBounds = clipStack.remove(clipStack.size() - 1);
		}
	}

	// ---- transforms ----

	public void rotate(float deg, int px, int py) {
		// A copy of the matrix is saved before each change so restore can go back one step.
		// preRotate applies the new rotation to coordinates before the earlier transforms.
		transforms.add(new Matrix(matrix));
		matrix.preRotate(deg, px, py);
	}

	public void scale(float sx, float sy, int px, int py) {
		transforms.add(new Matrix(matrix));
		matrix.preScale(sx, sy, px, py);
	}

	/** Undoes the last rotate or scale; more restores than saves leave the plain state. */
	public void restore() {
		matrix = transforms.isEmpty() ? new Matrix() : transforms.remove(transforms.size() - 1);
	}

	public void resetTransform() {
		transforms.clear();
		matrix = new Matrix();
	}

	/** Starts a frame: no transform, the whole screen as the clip. */
	public void reset() {
		resetTransform();
		// The clip stack is static, so this also drops clips pushed through other instances.
		clipStack.clear();
		applyClip(0, 0, 800, 480);
		resetPaint();
	}

	private void begin() {
		canvas.save();
		// The clip is applied before the matrix, so it stays in screen pixels whatever the
		// transform.
		canvas.clipRect(clipBounds[0], clipBounds[1], clipBounds[0] + clipBounds[2], clipBounds[1] + clipBounds[3]);
		canvas.concat(matrix);
	}

	private Paint fill(int argb) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(argb);
		paint.setShader(gradient);
		// Shapes never take the tint or colour matrix; those apply only to images through
		// imagePaint.
		paint.setColorFilter(null);
		return paint;
	}

	// ---- shapes ----

	public void fillRect(int x, int y, int w, int h) {
		begin();
		canvas.drawRect(x, y, x + w, y + h, fill(color));
		canvas.restore();
	}

	public void fillRect(int x, int y, int w, int h, int argb) {
		fillAlphaRect(x, y, w, h, argb);
	}

	public void fillAlphaRect(int x, int y, int w, int h, int argb) {
		begin();
		Paint p = fill(argb);
		// The gradient is dropped so the given ARGB, alpha included, is what fills.
		p.setShader(null);
		canvas.drawRect(x, y, x + w, y + h, p);
		canvas.restore();
	}

	public void drawRect(int x, int y, int w, int h) {
		begin();
		Paint p = fill(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		// Half-pixel offsets put the 1 px stroke on pixel centres, covering w + 1 by h + 1 pixels
		// as in J2ME.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, p);
		canvas.restore();
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		begin();
		Paint p = fill(color);
		p.setStrokeWidth(1);
		canvas.drawLine(x1, y1, x2, y2, p);
		canvas.restore();
	}

	/** Text in the system font at a J2ME anchor; y is the top unless BOTTOM is given. */
	public void drawString(String s, int x, int y, int anchor, int argb, float size) {
		begin();
		Paint p = fill(argb);
		p.setTextSize(size);
		p.setShader(null);
		float w = p.measureText(s);
		Paint.FontMetrics fm = p.getFontMetrics();
		float h = fm.descent - fm.ascent;
		float left = x - ((anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0);
		// With ascent -18 and descent 5, h is 23, so VCENTER at y 100 puts the top at 88.5 and the
		// baseline at 106.5.
		float top = y - ((anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0);
		canvas.drawText(s, left, top - fm.ascent, p);
		canvas.restore();
	}

	// ---- images ----

	private Paint imagePaint() {
		ColorFilter f = colorMatrix != null ? colorMatrix : tint;
		imagePaint.setColorFilter(f);
		return imagePaint;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null || img.getBitmap() == null) {
			return;
		}
		int w = img.getWidth(), h = img.getHeight();
		// Anchor 3 with a 64x32 image at (100, 100) puts the top-left at (68, 84); LEFT and TOP
		// leave it at (x, y).
		x -= (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
		y -= (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
		begin();
		canvas.drawBitmap(img.getBitmap(), x, y, imagePaint());
		canvas.restore();
	}

	/** Draws a region with a MIDP Sprite transform (0..7). */
	public void drawRegion(Image img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
		if (img == null || img.getBitmap() == null || sw <= 0 || sh <= 0) {
			return;
		}
		// Transforms 4 to 7 turn the region a quarter turn, so its drawn width and height swap.
		boolean swap = (transform & 4) != 0;
		int w = swap ? sh : sw, h = swap ? sw : sh;
		dx -= (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
		dy -= (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
		Matrix m = new Matrix();
		switch (transform) {
		case 2: m.setScale(-1, 1); m.postTranslate(sw, 0); break; // MIRROR
		case 1: m.setScale(1, -1); m.postTranslate(0, sh); break; // MIRROR_ROT180
		case 3: m.setRotate(180); m.postTranslate(sw, sh); break; // ROT180
		// Rotating 90 maps (x, y) to (-y, x); adding sh gives (sh - y, x), so the sw by sh region
		// fills a box sh wide and sw high from the origin.
		case 5: m.setRotate(90); m.postTranslate(sh, 0); break; // ROT90
		case 6: m.setRotate(270); m.postTranslate(0, sw); break; // ROT270
		case 4: m.setValues(new float[] { 0, 1, 0, 1, 0, 0, 0, 0, 1 }); break; // MIRROR_ROT270
		case 7: m.setValues(new float[] { 0, -1, sh, -1, 0, sw, 0, 0, 1 }); break; // MIRROR_ROT90
		default: break;
		}
		// The region's drawn box now starts at the anchored (dx, dy).
		m.postTranslate(dx, dy);
		begin();
		// Limits the draw to the destination box as well as the current clip.
		canvas.clipRect(new RectF(dx, dy, dx + w, dy + h));
		canvas.concat(m);
		// The source region is first copied to (0, 0, sw, sh), and m then turns it and moves it
		// into place.
		canvas.drawBitmap(img.getBitmap(), new Rect(sx, sy, sx + sw, sy + sh), new Rect(0, 0, sw, sh), imagePaint());
		canvas.restore();
	}
}
