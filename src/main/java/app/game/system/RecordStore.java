/*
 * Saves and loads small records as files in the app's private directory, through one shared
 * instance. A write buffers DataOutputStream values in memory and reaches the file only in
 * endWrite, which replaces the file whole; a read streams straight from the file. Every
 * IOException is rethrown unchecked. No field names or lengths are stored, so a reader must read
 * the same types in the same order the writer wrote them.
 */
package app.game.system;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * Named records in the app's own files: a record is written whole between beginWrite and
 * endWrite and read in the same order between beginRead and endRead.
 */
public final class RecordStore {

	private static RecordStore instance;
	private String name;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	private DataInputStream in;

	public static RecordStore getInstance() {
		if (instance == null) {
			instance = new RecordStore();
		}
		return instance;
	}

	private static File file(String name) {
		return new File(MonkeyLengend_GooglePlay.instance.getFilesDir(), name);
	}

	public static boolean exists(String name) {
		return file(name).exists();
	}

	public void beginWrite(String name) {
		this.name = name;
		// Nothing touches the file yet, so a write abandoned before endWrite leaves the old record
		// as it was.
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	public void writeInt(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void writeBoolean(boolean v) {
		try {
			out.writeBoolean(v);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Replaces the record with what was written since beginWrite. */
	public void endWrite() {
		try {
			// MODE_PRIVATE opens for overwrite, so the earlier content of the record is dropped
			// here.
			FileOutputStream f = MonkeyLengend_GooglePlay.instance.openFileOutput(name, Context.MODE_PRIVATE);
			f.write(bytes.toByteArray());
			f.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		out = null;
		bytes = null;
	}

	public void beginRead(String name) {
		// A record that does not exist makes this throw; exists can be checked first.
		try {
			in = new DataInputStream(MonkeyLengend_GooglePlay.instance.openFileInput(name));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int readInt() {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean readBoolean() {
		try {
			return in.readBoolean();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void endRead() {
		try {
			in.close();
		} catch (IOException e) {
		}
		in = null;
	}
}
