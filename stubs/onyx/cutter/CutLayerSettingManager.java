// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import onyx.core.cutter.ManualCutLayerSetting;
import onyx.cutter.impl.AbstractCutter;

/**
 * A cutter's layer settings: the stored ones, or the one the cutter creates. The list it hands
 * out starts with the host's manual setting, which is not stored.
 */
public class CutLayerSettingManager {

	private static final String FILE = "layer-settings.xml";
	private final AbstractCutter cutter;
	private final List<ICutLayerSetting> settings;
	private final ManualCutLayerSetting manual = new ManualCutLayerSetting();

	public CutLayerSettingManager(AbstractCutter cutter) {
		this.cutter = cutter;
		settings = SettingsStore.load(cutter.getStore(), FILE, () -> new LinkedList<ICutLayerSetting>(List.of(cutter.createCutLayerSetting())));
	}

	public List<ICutLayerSetting> getCutLayerSettings() {
		List<ICutLayerSetting> all = new LinkedList<ICutLayerSetting>(settings);
		all.add(0, manual);
		return all;
	}

	public void save() throws IOException {
		SettingsStore.save(cutter.getStore(), FILE, settings);
	}
}
