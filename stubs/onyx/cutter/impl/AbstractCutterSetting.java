// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl;

import onyx.cutter.ICutterSetting;
import onyx.framework.activeobject.ActiveDelegate;
import onyx.framework.ui.VisualProxyManager;

/** A setting's name, and the panels and thread helper that are made again after a load. */
public abstract class AbstractCutterSetting implements ICutterSetting {

	protected String settingName;
	protected transient VisualProxyManager proxyManager;
	protected transient ActiveDelegate activeDelegate;

	public void initTransients() {
		proxyManager = new VisualProxyManager();
		activeDelegate = new ActiveDelegate();
	}

	public String getName() {
		return settingName;
	}

	public void setName(String name) {
		settingName = name;
	}
}
