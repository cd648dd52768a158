// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

import java.util.List;

public interface ICutPath {
	List<IPathSegment> getPathSegments();

	/** The same path with every curve turned into line segments. */
	List<IPathSegment> getPathSegmentsFlattened();
}
