// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.ui;

/** The toolkit a view is built for. */
public enum UIType {
	SWING
}
