// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;

import onyx.cutter.ICutRegMark;

public class CutRegMark implements ICutRegMark {

	private final String type;
	private final Point point;

	public CutRegMark(String type, Point point) {
		this.type = type;
		this.point = new Point(point);
	}

	public int x() {
		return point.x;
	}

	public int y() {
		return point.y;
	}

	public String getType() {
		return type;
	}

	public Point getPoint() {
		return new Point(point);
	}
}
