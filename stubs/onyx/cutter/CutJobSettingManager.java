// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import onyx.cutter.impl.AbstractCutter;

/** A cutter's job settings: the stored ones, or the one the cutter creates. */
public class CutJobSettingManager {

	private static final String FILE = "job-settings.xml";
	private final AbstractCutter cutter;
	private final List<ICutJobSetting> settings;

	public CutJobSettingManager(AbstractCutter cutter) {
		this.cutter = cutter;
		settings = SettingsStore.load(cutter.getStore(), FILE, () -> new LinkedList<ICutJobSetting>(List.of(cutter.createCutJobSetting())));
	}

	public List<ICutJobSetting> getCutJobSettings() {
		return settings;
	}

	public void save() throws IOException {
		SettingsStore.save(cutter.getStore(), FILE, settings);
	}
}
