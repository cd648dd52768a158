// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.AffineTransform;

/** Starts a path: the tool goes up to the end point. */
public class MoveToSegment extends PathSegment {

	public MoveToSegment(Point end) {
		super(end);
	}

	PathSegment transform(AffineTransform t) {
		return new MoveToSegment(CutFileUtils.transformPoint(t, end));
	}
}
