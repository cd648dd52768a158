// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import onyx.cutter.ICutOption;

public class CutOption implements ICutOption {

	private final String name;
	private final String value;

	public CutOption(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getOptionName() {
		return name;
	}

	public String getOptionValue() {
		return value;
	}
}
