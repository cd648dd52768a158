// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.exceptions;

public class CutterException extends Exception {
	private static final long serialVersionUID = 1L;
}
