package onyx.cutters.languages.hpgl2;

import java.awt.Point;

import onyx.framework.utils.ByteString;

/** HPGL/2 commands, each a new ByteString without its terminator. */
public class HPGL2CommandBuilder {

	/**
	 * The builders never append this terminator; the caller adds it after each command, e.g. "SP1"
	 * + ";".
	 */
	public static final String Terminator = ";";

	/** SPn: selects pen n. */
	public static ByteString SelectPen(int pen) {
		return new ByteString("SP" + pen);
	}

	/** PUx,y: moves to the point with the pen up. */
	public static ByteString PenUp(int x, int y) {
		return new ByteString("PU" + x + "," + y);
	}

	/** PD: puts the pen down where it is. */
	public static ByteString PenDown() {
		return new ByteString("PD");
	}

	/** PDx,y: draws to the point. */
	public static ByteString PenDown(int x, int y) {
		// Coordinates are joined without spaces, e.g. PenDown(10, 20) gives "PD10,20".
		return new ByteString("PD" + x + "," + y);
	}

	/** AAx,y,angle: an arc around the centre x,y through the angle, from the pen's place. */
	public static ByteString ArcAbsolute(int x, int y, int angle) {
		// The angle is written as an int, so any fraction must be dropped before the call.
		return new ByteString("AA" + x + "," + y + "," + angle);
	}

	/** BZx1,y1,x2,y2,x3,y3: a cubic Bezier curve to the third point. */
	public static ByteString BezierAbsolute(Point control1, Point control2, Point end) {
		return new ByteString("BZ" + control1.x + "," + control1.y + "," + control2.x + "," + control2.y + "," + end.x + "," + end.y);
	}
}
