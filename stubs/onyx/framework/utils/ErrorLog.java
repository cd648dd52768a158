// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.utils;

/** The host's log: errors go to standard error, debug lines too when -Donyx.debug=true. */
public class ErrorLog {

	private static final ErrorLog instance = new ErrorLog();

	public static ErrorLog getInstance() {
		return instance;
	}

	public void logDebug(String message) {
		if (Boolean.getBoolean("onyx.debug"))
			System.err.println("DEBUG " + message);
	}

	public void logError(String message) {
		System.err.println("ERROR " + message);
	}
}
