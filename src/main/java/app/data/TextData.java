package app.data;

/**
 * Fixed texts of the key-only screens.
 */
public final class TextData {

	/** Soft-key labels: [0] confirm at the bottom left, [1] back at the bottom right. */
	public static String[] softKeys = { "Yes", "No" };
	/** Texts whose length the loading screens' animations restart from; none are shown. */
	public static String text = "", tipText = "";
}
