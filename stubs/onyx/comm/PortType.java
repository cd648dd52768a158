// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

public enum PortType {
	Folder("Folder"), TCPIP("TCP/IP"), SUMMAUSB("Summa USB");

	private final String fancyName;

	PortType(String fancyName) {
		this.fancyName = fancyName;
	}

	public String toFancyString() {
		return fancyName;
	}
}
