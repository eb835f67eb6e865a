/*
 * Its only state is one static table, shared by every caller and replaceable by any.
 */
package com.app.item;

import java.util.Hashtable;

/** The bag's gems by String.valueOf(id). */
public final class GemStore {

	public static Hashtable<String, Item> items = new Hashtable<String, Item>();
}
