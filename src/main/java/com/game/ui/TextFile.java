/*
 * Reads a whole asset into one string in the given charset.
 */
package com.game.ui;

import android.font.loader.FontRegistry;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

/** The whole text of an asset, decoded in the given charset. */
public final class TextFile {
	public String content;

	public TextFile(String fileName, String charsetName) {
		try {
			DataInputStream in = FontRegistry.openAsset(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4 KB at a time until read gives 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			content = new String(out.toByteArray(), charsetName);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
}
