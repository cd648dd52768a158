// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl;

import java.util.Collection;

import onyx.comm.IPort;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutterDriver;

/** A driver's port, and the job and current layer settings the host hands it before open(). */
public abstract class AbstractCutterDriver implements ICutterDriver {

	protected IPort port;
	protected Collection<ICutLayerSetting> layerSettings;
	private ICutJobSetting jobSetting;
	private ICutLayerSetting layerSetting;

	protected AbstractCutterDriver(IPort port) {
		this.port = port;
	}

	public void setJobSetting(ICutJobSetting setting) {
		jobSetting = setting;
	}

	public void setLayerSetting(ICutLayerSetting setting) {
		layerSetting = setting;
	}

	public ICutJobSetting getJobSetting() {
		return jobSetting;
	}

	public ICutLayerSetting getLayerSetting() {
		return layerSetting;
	}

	/** The layer setting of that name among those the driver was made with, or null. */
	public ICutLayerSetting getLayerSetting(String name) {
		if (layerSettings != null)
			for (ICutLayerSetting setting : layerSettings)
				if (setting.getName().equalsIgnoreCase(name))
					return setting;
		return null;
	}
}
