/*
 * Edits a Summa cutter's default layer and job settings through their panels, cuts a job, saves
 * the settings to a store folder, and checks that a second cutter built on that folder reads them
 * back and writes exactly the same cut file.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.Jobs.MARKS;
import static onyx.cutters.summa.Jobs.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import onyx.comm.FolderPort;
import onyx.cutter.ICutterSetting;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIType;

class SettingsStoreTest {

	@TempDir
	File dir;

	/**
	 * The cut file name AB_x0123456789.pdf makes the host's cut land in 60123456789.plt, which is
	 * the file compared.
	 */
	private String cut(SummaCutter cutter) throws Exception {
		File out = new File(dir, "out");
		Jobs.run(cutter, new FolderPort(out), "file AB_x0123456789.pdf\nalignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 5 5\n");
		return Jobs.read(out, "60123456789.plt");
	}

	private static JComponent panel(ICutterSetting setting) {
		return setting.createProxy(ICutterSetting.CONFIGURATION_UI, UIType.SWING);
	}

	@Test
	void settingsEditedInThePanelsAreStoredAndGiveTheSameCutWhenReadBack() throws Exception {
		File store = new File(dir, "store");
		SummaCutter first = new SummaCutter("Summa", store, null);
		JComponent layerPanel = panel(first.getDefaultCutLayerSetting());
		find(layerPanel, JComboBox.class, "velocityCombo").setSelectedItem("700");
		find(layerPanel, JSpinner.class, "knifePressureSpinner").setValue(200);
		// Index 3 of the OPOS combo shows up as the X_ALIGN mode of the RM line asserted below.
		find(panel(first.getDefaultCutJobSetting()), JComboBox.class, "oposCombo").setSelectedIndex(3);
		String before = cut(first);
		// The panel edits must reach the stream: velocity 700 then force 200.
		assertTrue(before.startsWith(";:\nRM X_ALIGN,") && before.contains("\nV 700\nFP 200\n"), before);
		// Writes the settings into the store folder that the second cutter is built on.
		first.saveSettings();

		SummaCutter second = new SummaCutter("Summa", store, null);
		// A different object proves the second cutter read its setting from the store rather than
		// sharing the first one's.
		assertNotSame(first.getDefaultCutLayerSetting(), second.getDefaultCutLayerSetting());
		// Settings read back from the store must still build panels with components.
		for (ICutterSetting setting : new ICutterSetting[] { second.getCutterSetting(), second.getDefaultCutJobSetting(), second.getDefaultCutLayerSetting() })
			assertTrue(panel(setting).getComponentCount() > 0, setting.getClass().getName());
		assertEquals(before, cut(second));
	}
}
