/*
 * Fills a table of game texts from an XML asset, mapping each element's id attribute by reflection
 * to the int value of the TextKeys field of that name; get returns the text, or "" when it is
 * missing.
 */
package app.game;

import app.game.text.TextKeys;
import com.xml.XmlDocumentLoader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The game's strings by id. An asset such as xml/EN.xml holds one &lt;text id="NAME"&gt; element
 * per TextKeys field; the element's content is the text.
 */
public final class Strings {

	private static String[] table = new String[TextKeys.COUNT];

	public static void load(String assetPath) {
		XmlDocumentLoader doc = new XmlDocumentLoader(assetPath);
		NodeList list = doc.getElementsByTag("text");
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			try {
				// An id with no matching TextKeys field, or a field value outside the table,
				// throws and is only logged, and the entry keeps whatever text it had before.
				table[TextKeys.class.getField(e.getAttribute("id")).getInt(null)] = e.getTextContent();
			} catch (Exception ex) {
				System.out.println("no string id " + e.getAttribute("id"));
			}
		}
		doc.release();
	}

	/** The text of an id; "" when the loaded file has none. */
	public static String get(int id) {
		return table[id] == null ? "" : table[id];
	}
}
