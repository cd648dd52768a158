// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

public class LayoutUtil {

	/**
	 * Lays the container's first rows*cols components out as a grid under its SpringLayout, row by
	 * row: each column is as wide as its widest cell and each row as tall as its tallest, with the
	 * given padding between them. The container ends at the grid's far edge.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		int cells = Math.min(rows * cols, parent.getComponentCount());
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int i = c; i < cells; i += cols)
				width = Spring.max(width, layout.getConstraints(parent.getComponent(i)).getWidth());
			for (int i = c; i < cells; i += cols) {
				SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
				cell.setX(x);
				cell.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int i = r * cols; i < Math.min(cells, (r + 1) * cols); i++)
				height = Spring.max(height, layout.getConstraints(parent.getComponent(i)).getHeight());
			for (int i = r * cols; i < Math.min(cells, (r + 1) * cols); i++) {
				SpringLayout.Constraints cell = layout.getConstraints(parent.getComponent(i));
				cell.setY(y);
				cell.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints whole = layout.getConstraints(parent);
		whole.setConstraint(SpringLayout.EAST, x);
		whole.setConstraint(SpringLayout.SOUTH, y);
	}
}
