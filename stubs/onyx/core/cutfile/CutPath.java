// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import onyx.cutfile.ICutPath;
import onyx.cutfile.IPathSegment;

public class CutPath implements ICutPath {

	/** How far, in cutter units, a flattened curve may stray from the curve. */
	private static final double FLATNESS = 2.0;
	final List<PathSegment> segments = new ArrayList<PathSegment>();

	public void add(PathSegment segment) {
		segments.add(segment);
	}

	public List<IPathSegment> getPathSegments() {
		return new ArrayList<IPathSegment>(segments);
	}

	public List<IPathSegment> getPathSegmentsFlattened() {
		Path2D.Double shape = new Path2D.Double();
		for (PathSegment s : segments) {
			if (s instanceof MoveToSegment)
				shape.moveTo(s.end.x, s.end.y);
			else if (s instanceof CubicToSegment) {
				Point c1 = s.getFirstControlPoint(), c2 = s.getSecondControlPoint();
				shape.curveTo(c1.x, c1.y, c2.x, c2.y, s.end.x, s.end.y);
			} else
				shape.lineTo(s.end.x, s.end.y);
		}
		List<IPathSegment> flat = new ArrayList<IPathSegment>();
		double[] c = new double[6];
		for (PathIterator i = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS); !i.isDone(); i.next()) {
			int type = i.currentSegment(c);
			Point p = new Point((int) Math.round(c[0]), (int) Math.round(c[1]));
			flat.add(type == PathIterator.SEG_MOVETO ? new MoveToSegment(p) : new LineToSegment(p));
		}
		return flat;
	}
}
