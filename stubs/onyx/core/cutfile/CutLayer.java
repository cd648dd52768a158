// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.util.ArrayList;
import java.util.List;

import onyx.cutfile.ICutLayer;
import onyx.cutfile.ICutPath;

public class CutLayer implements ICutLayer {

	private final String settingName;
	final List<CutPath> paths = new ArrayList<CutPath>();

	/** settingName: the layer setting it is cut with, or null for the current one. */
	public CutLayer(String settingName) {
		this.settingName = settingName;
	}

	public String getCutLayerSettingName() {
		return settingName;
	}

	public List<ICutPath> getPaths() {
		return new ArrayList<ICutPath>(paths);
	}

	public void add(CutPath path) {
		paths.add(path);
	}
}
