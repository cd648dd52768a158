// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

import java.awt.Point;

public interface IPathSegment {
	Point getEndPoint();

	/** Null unless the segment is a curve. */
	Point getFirstControlPoint();

	Point getSecondControlPoint();
}
