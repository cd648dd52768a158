// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import onyx.comm.PortManager;
import onyx.comm.PortType;
import onyx.core.cutter.ManualCutLayerSetting;
import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.CutRotation;
import onyx.cutter.CutJobSettingManager;
import onyx.cutter.CutLayerSettingManager;
import onyx.cutter.CutterSettingManager;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutterDriver;
import onyx.cutter.ICutterSetting;
import onyx.cutter.ICutterType;
import onyx.framework.ui.VisualProxyManager;

/** A cutter model: its settings, its port and the drivers it makes. */
public abstract class AbstractCutter {

	protected VisualProxyManager proxyManager;
	protected String description;
	protected File store;
	protected ICutterType cutterType;
	protected PortManager portManager;
	protected CutterSettingManager cutterSettingManager;
	protected CutJobSettingManager jobSettingManager;
	protected CutLayerSettingManager layerSettingManager;

	public abstract ICutterSetting createCutterSetting();

	public abstract ICutJobSetting createCutJobSetting();

	public abstract ICutLayerSetting createCutLayerSetting();

	public abstract ICutterSetting getCutterSetting();

	public abstract Collection<ICutJobSetting> getCutJobSettings();

	public abstract Collection<ICutLayerSetting> getCutLayerSettings();

	public abstract ICutterDriver createDriver();

	public abstract Collection<PortType> getSupportedPortTypes();

	public abstract Collection<CutAlignmentMethod> getSupportedAlignmentTypes();

	public abstract Collection<CutRotation> getSupportedCutRotation();

	/** The folder the cutter's settings are kept in. */
	public File getStore() {
		return store;
	}

	public PortManager getPortManager() {
		return portManager;
	}

	public ICutJobSetting getDefaultCutJobSetting() {
		return jobSettingManager.getCutJobSettings().get(0);
	}

	/** The cutter's first own layer setting: the manual one is passed over. */
	public ICutLayerSetting getDefaultCutLayerSetting() {
		for (ICutLayerSetting setting : layerSettingManager.getCutLayerSettings())
			if (!(setting instanceof ManualCutLayerSetting))
				return setting;
		return null;
	}

	public void saveSettings() throws IOException {
		cutterSettingManager.save();
		jobSettingManager.save();
		layerSettingManager.save();
	}
}
