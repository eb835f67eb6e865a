/*
 * Its only state is one static table, shared by every caller and replaceable by any.
 */
package com.app.item;

import java.util.Hashtable;

/** The bag's cards and charms by String.valueOf(id). */
public final class MaterialStore {

	public static Hashtable<String, Item> items = new Hashtable<String, Item>();
}
