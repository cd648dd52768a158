// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.awt.Point;

/** A registration mark; marks of type "XY" are not counted as corners. */
public interface ICutRegMark {
	int x();

	int y();

	String getType();

	Point getPoint();
}
