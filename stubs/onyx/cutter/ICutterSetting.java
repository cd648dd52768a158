// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import javax.swing.JComponent;

import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public interface ICutterSetting {
	/** The settings' configuration panel. */
	UIProperty CONFIGURATION_UI = new UIProperty("configuration");

	String getName();

	void setName(String name);

	JComponent createProxy(UIProperty property, UIType type);

	/** Makes again what is not stored; the host calls it after every load. */
	void initTransients();
}
