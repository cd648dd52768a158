// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutter;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.cutter.impl.AbstractCutLayerSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/** The host's layer setting that leaves the tool to the cutter's own panel; it has no options. */
public class ManualCutLayerSetting extends AbstractCutLayerSetting {

	public ManualCutLayerSetting() {
		initTransients();
		settingName = "Manual/Device Settings";
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
