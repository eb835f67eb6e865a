/*
 * Loads every data table from one text asset by reflection. init splits the file into sections
 * headed by "@name", and put turns each section into a short[][] or a String[][] and stores it in
 * the public static field of exactly that name. init must run before any table is read, because
 * the fields stay null until then.
 */
package com.app.item;

import android.font.loader.FontRegistry;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The game's data tables, read from the asset data/cards.txt by init(). Rows are table indexes;
 * a row the file does not give is null.
 */
public final class CardTable {

	public static short[][] itemInfo, itemStats, gearInfo, gearStats, gearSuits, skillInfo, skillStats;
	public static short[][] recipeGear, recipeItems, values, rewardRows, unitInfo;
	public static short[][] primaryIds, secondaryIds, baseCards, extraCards;
	public static short[][] statTable, levelTable, effectTable, frameTable, offsetTable;
	/** Suit effects by code: code, max value, stored code, min value. */
	public static short[][] suitEffects;
	public static String[][] itemText, gearText, skillText, texts;

	public static void init() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(FontRegistry.openAsset("data/cards.txt"), "UTF-8"));
			String name = null;
			Vector<String> rows = new Vector<String>();
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("@")) {
					put(name, rows);
					name = line.substring(1).trim();
					rows.clear();
				} else if (line.indexOf(':') > 0 && !line.startsWith("#")) {
					rows.add(line);
				}
			}
			// Flushes the last section, which no later @ line closes.
			put(name, rows);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sets the table called name from its "row: cells" lines. */
	private static void put(String name, Vector<String> rows) {
		if (name == null) {
			return;
		}
		int size = 0;
		for (String r : rows) {
			// Rows may come in any order or with gaps: rows 0 and 3 alone give size 4, with rows 1
			// and 2 left null.
			size = Math.max(size, Integer.parseInt(r.substring(0, r.indexOf(':')).trim()) + 1);
		}
		// Tables named ending in Text, or named texts, keep strings split on semicolons. All
		// others parse comma-separated shorts.
		boolean text = name.endsWith("Text") || name.equals("texts");
		String[][] t = new String[size][];
		short[][] n = new short[size][];
		for (String r : rows) {
			int i = Integer.parseInt(r.substring(0, r.indexOf(':')).trim());
			String[] cells = r.substring(r.indexOf(':') + 1).trim().split(text ? "\\s*;\\s*" : "\\s*,\\s*", -1);
			t[i] = cells;
			// A line such as "5:" yields one empty cell and so a zero-length row, unlike a missing
			// row, which stays null.
			n[i] = new short[cells[0].length() == 0 ? 0 : cells.length];
			for (int j = 0; !text && j < n[i].length; j++) {
				n[i][j] = Short.parseShort(cells[j]);
			}
		}
		try {
			// A section name with no matching public field, or one of the wrong type, stops
			// loading with an exception naming the table.
			CardTable.class.getField(name).set(null, text ? t : n);
		} catch (Exception e) {
			throw new RuntimeException("no table " + name, e);
		}
	}

	/** The first row whose column col holds key, searched in values; -1 when none. */
	public static int findIndex(int key, int col) {
		for (int i = 0; i < values.length; i++) {
			// Missing rows and rows too short for col are skipped rather than failing.
			if (values[i] != null && values[i].length > col && values[i][col] == key) {
				return i;
			}
		}
		return -1;
	}

	/** Column col of the suit effect with this code: 1 max value, 2 stored code, 3 min value. */
	public static short suitEffectValue(short code, int col) {
		for (int i = 0; i < suitEffects.length; i++) {
			if (suitEffects[i][0] == code) {
				return suitEffects[i][col];
			}
		}
		// An unknown code gives 0, the same as a stored 0.
		return 0;
	}
}
