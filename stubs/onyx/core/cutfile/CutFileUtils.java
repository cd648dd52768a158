// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import onyx.cutfile.ICutFile;
import onyx.cutter.ICutRegMark;
import onyx.cutter.ICutterDriver.Rotate;

/**
 * Placing a cut file on the cutter. Coordinates have x to the right and y down; "XY" marks are
 * not corners.
 */
public class CutFileUtils {

	/**
	 * A new transform that turns by the rotation, then moves the turned file's bounding box (marks
	 * included) to start at 0,0.
	 */
	public static AffineTransform calculateRotateTransform(Rotate rotation, ICutFile file) {
		AffineTransform t = AffineTransform.getQuadrantRotateInstance(rotation.ordinal());
		// a quarter turn maps the box's corners onto the turned file's box exactly
		Rectangle box = t.createTransformedShape(file.calculateBoundingBox(true)).getBounds();
		t.preConcatenate(AffineTransform.getTranslateInstance(-box.x, -box.y));
		return t;
	}

	/** The mark with the smallest x+y, in the file's own coordinates. */
	public static ICutRegMark getTopLeftMark(ICutFile file) {
		return corner(file.getRegistrationMarks(), m -> -(m.x() + m.y()));
	}

	public static ICutRegMark getTopLeftMark(ICutFile file, Rotate rotation) {
		return corner(placedMarks(file, rotation), m -> -(m.x() + m.y()));
	}

	/** The mark with the largest x-y. */
	public static ICutRegMark getTopRightMark(ICutFile file) {
		return corner(file.getRegistrationMarks(), m -> m.x() - m.y());
	}

	public static ICutRegMark getTopRightMark(ICutFile file, Rotate rotation) {
		return corner(placedMarks(file, rotation), m -> m.x() - m.y());
	}

	/** The mark with the largest y-x, after the rotate transform. */
	public static ICutRegMark getBottomLeftMark(ICutFile file, Rotate rotation) {
		return corner(placedMarks(file, rotation), m -> m.y() - m.x());
	}

	public static Point transformPoint(AffineTransform t, Point p) {
		Point out = new Point();
		t.transform(p, out);
		return out;
	}

	public static ICutRegMark transformRegMark(AffineTransform t, ICutRegMark mark) {
		return new CutRegMark(mark.getType(), transformPoint(t, mark.getPoint()));
	}

	/** The file's marks after the rotate transform. */
	private static List<ICutRegMark> placedMarks(ICutFile file, Rotate rotation) {
		AffineTransform t = calculateRotateTransform(rotation, file);
		List<ICutRegMark> marks = new ArrayList<ICutRegMark>();
		for (ICutRegMark mark : file.getRegistrationMarks())
			marks.add(transformRegMark(t, mark));
		return marks;
	}

	/** The mark that scores highest, or null when the file has no corner marks. */
	private static ICutRegMark corner(List<ICutRegMark> marks, ToIntFunction<ICutRegMark> score) {
		ICutRegMark best = null;
		for (ICutRegMark mark : marks)
			if (!mark.getType().equals("XY") && (best == null || score.applyAsInt(mark) > score.applyAsInt(best)))
				best = mark;
		return best;
	}
}
