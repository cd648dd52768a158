// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.AffineTransform;

public class LineToSegment extends PathSegment {

	public LineToSegment(Point end) {
		super(end);
	}

	PathSegment transform(AffineTransform t) {
		return new LineToSegment(CutFileUtils.transformPoint(t, end));
	}
}
