// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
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
		Rectangle box = file.createTransformedCutFile(t).calculateBoundingBox(true);
		t.preConcatenate(AffineTransform.getTranslateInstance(-box.x, -box.y));
		return t;
	}

	/** The mark with the smallest x+y, in the file's own coordinates. */
	public static ICutRegMark getTopLeftMark(ICutFile file) {
		return corner(file, m -> -(m.x() + m.y()));
	}

	public static ICutRegMark getTopLeftMark(ICutFile file, Rotate rotation) {
		return getTopLeftMark(placed(file, rotation));
	}

	/** The mark with the largest x-y. */
	public static ICutRegMark getTopRightMark(ICutFile file) {
		return corner(file, m -> m.x() - m.y());
	}

	public static ICutRegMark getTopRightMark(ICutFile file, Rotate rotation) {
		return getTopRightMark(placed(file, rotation));
	}

	/** The mark with the largest y-x, after the rotate transform. */
	public static ICutRegMark getBottomLeftMark(ICutFile file, Rotate rotation) {
		return corner(placed(file, rotation), m -> m.y() - m.x());
	}

	public static Point transformPoint(AffineTransform t, Point p) {
		Point out = new Point();
		t.transform(p, out);
		return out;
	}

	public static ICutRegMark transformRegMark(AffineTransform t, ICutRegMark mark) {
		return new CutRegMark(mark.getType(), transformPoint(t, mark.getPoint()));
	}

	private static ICutFile placed(ICutFile file, Rotate rotation) {
		return file.createTransformedCutFile(calculateRotateTransform(rotation, file));
	}

	/** The mark that scores highest, or null when the file has no corner marks. */
	private static ICutRegMark corner(ICutFile file, ToIntFunction<ICutRegMark> score) {
		ICutRegMark best = null;
		for (ICutRegMark mark : file.getRegistrationMarks())
			if (!mark.getType().equals("XY") && (best == null || score.applyAsInt(mark) > score.applyAsInt(best)))
				best = mark;
		return best;
	}
}
