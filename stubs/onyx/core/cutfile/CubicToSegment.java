// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.AffineTransform;

/** A cubic Bezier curve: two control points, then the end point. */
public class CubicToSegment extends PathSegment {

	private final Point control1;
	private final Point control2;

	public CubicToSegment(Point control1, Point control2, Point end) {
		super(end);
		this.control1 = new Point(control1);
		this.control2 = new Point(control2);
	}

	public Point getFirstControlPoint() {
		return new Point(control1);
	}

	public Point getSecondControlPoint() {
		return new Point(control2);
	}

	PathSegment transform(AffineTransform t) {
		return new CubicToSegment(CutFileUtils.transformPoint(t, control1), CutFileUtils.transformPoint(t, control2), CutFileUtils.transformPoint(t, end));
	}
}
