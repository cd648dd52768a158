// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.utils;

public class DefaultParser {

	/** Reads a number written with a point or a comma as its decimal mark. */
	public static double parseDouble(String text) {
		return Double.parseDouble(text.trim().replace(',', '.'));
	}
}
