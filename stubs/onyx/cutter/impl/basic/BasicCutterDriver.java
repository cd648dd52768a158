// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl.basic;

import java.util.Collection;

import onyx.comm.IPort;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutterSetting;
import onyx.cutter.impl.AbstractCutterDriver;

/** A driver made with the cutter's settings; the job setting starts as the default one. */
public abstract class BasicCutterDriver extends AbstractCutterDriver {

	protected BasicCutterDriver(IPort port, ICutterSetting cutterSetting, ICutJobSetting defaultSetting, Collection<ICutLayerSetting> layerSettings, boolean autoCut) {
		super(port);
		this.layerSettings = layerSettings;
		setJobSetting(defaultSetting);
	}

	public Collection<ICutLayerSetting> getLayerSettings() {
		return layerSettings;
	}
}
