// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.ui;

/** Which view of a setting or driver the host asks for; compared by identity. */
public final class UIProperty {

	private final String name;

	public UIProperty(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
