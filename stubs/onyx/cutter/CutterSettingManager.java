// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.io.IOException;

import onyx.cutter.impl.AbstractCutter;

/** A cutter's device setting: the stored one, or a new one the cutter creates. */
public class CutterSettingManager {

	private static final String FILE = "cutter-setting.xml";
	private final AbstractCutter cutter;
	private final ICutterSetting setting;

	public CutterSettingManager(AbstractCutter cutter) {
		this.cutter = cutter;
		setting = SettingsStore.load(cutter.getStore(), FILE, cutter::createCutterSetting);
	}

	public ICutterSetting getCutterSettings() {
		return setting;
	}

	public void save() throws IOException {
		SettingsStore.save(cutter.getStore(), FILE, setting);
	}
}
