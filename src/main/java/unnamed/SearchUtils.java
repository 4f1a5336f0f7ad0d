/*
 * NFD splits accented letters into a base letter plus marks, and \p{M} removes the marks: "Côte"
 * becomes "cote".
 */
package unnamed;

import java.text.Normalizer;
import java.util.Locale;

public class SearchUtils {

	/**
	 * The text in lower case with its accents dropped, so that searches ignore both.
	 */
	public static String normalize(CharSequence text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
