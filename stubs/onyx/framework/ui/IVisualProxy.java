// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.ui;

import javax.swing.JComponent;

/** A panel that shows a setting and is rebuilt or refreshed by updateProxy. */
public interface IVisualProxy {
	JComponent getComponent();

	void updateProxy(Object sourceData);
}
