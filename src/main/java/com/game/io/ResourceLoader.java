/*
 * Only the latest stream is held, so each open must be released before the next one; otherwise the
 * earlier stream is never closed here.
 */
package com.game.io;

import android.font.loader.FontRegistry;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Opens data assets as big-endian streams and closes the one opened last.
 */
public final class ResourceLoader {
	private static DataInputStream last;

	public static DataInputStream open(String name) throws IOException {
		return last = FontRegistry.openAsset(name);
	}

	public static void release() throws IOException {
		if (last != null) {
			last.close();
			last = null;
		}
	}
}
