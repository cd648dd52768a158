// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

import java.util.List;

public interface ICutLayer {
	/** The name of the layer setting this layer is cut with, or null for the current one. */
	String getCutLayerSettingName();

	List<ICutPath> getPaths();
}
