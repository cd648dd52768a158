// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.AffineTransform;

import onyx.cutfile.IPathSegment;

/** A segment's points; the getters return copies. */
public abstract class PathSegment implements IPathSegment {

	protected final Point end;

	protected PathSegment(Point end) {
		this.end = new Point(end);
	}

	public Point getEndPoint() {
		return new Point(end);
	}

	public Point getFirstControlPoint() {
		return null;
	}

	public Point getSecondControlPoint() {
		return null;
	}

	/** The same segment with every point transformed. */
	abstract PathSegment transform(AffineTransform t);
}
