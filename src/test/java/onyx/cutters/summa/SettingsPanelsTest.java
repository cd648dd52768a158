/*
 * Builds each Summa-family setting's Swing configuration panel through createProxy and drives its
 * controls, checking that edits reach the setting and that setting changes reach the panel.
 * Controls are found by Jobs.find from a component name prefix such as "nameField" or "toolCombo",
 * so renaming a component breaks these tests. Values are read back through getField on the
 * concrete class, so the checked fields must be public.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.Jobs.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import onyx.cutter.ICutterSetting;
import onyx.cutters.summa.optiscout.OptiSCOUTCutJobSetting;
import onyx.cutters.summa.optiscout.OptiSCOUTCutLayerSetting;
import onyx.cutters.summa.optiscout.OptiSCOUTCutterSetting;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.cutters.summa.summa_f.SummaFCutJobSetting;
import onyx.cutters.summa.summa_f.SummaFCutLayerSetting;
import onyx.cutters.summa.summa_f.SummaFCutterSetting;
import onyx.framework.ui.UIType;

class SettingsPanelsTest {

	/**
	 * Every test asks for the configuration UI in Swing; a setting with nothing to show still
	 * returns a component.
	 */
	private static JComponent panel(ICutterSetting setting) {
		return setting.createProxy(ICutterSetting.CONFIGURATION_UI, UIType.SWING);
	}

	/**
	 * The four DMPL layer settings share SummaCutter.SUPPORTED_TOOLS and take the maximum pressure
	 * that bounds their pressure spinner.
	 */
	private static List<ICutterSetting> dmplLayerSettings(int maxPressure) {
		return List.of(new SummaCutLayerSetting(SummaCutter.SUPPORTED_TOOLS, maxPressure), new P2CCutLayerSetting(SummaCutter.SUPPORTED_TOOLS, maxPressure),
				new P2PCutLayerSetting(SummaCutter.SUPPORTED_TOOLS, maxPressure), new HPLatexCutLayerSetting(SummaCutter.SUPPORTED_TOOLS, maxPressure));
	}

	/**
	 * true means sheet cut-off is supported, as SummaCutter.createCutJobSetting passes, so the
	 * cut-off check box is on these panels.
	 */
	private static List<ICutterSetting> dmplJobSettings() {
		return List.of(new SummaCutJobSetting(true), new P2CCutJobSetting(true), new P2PCutJobSetting(true), new HPLatexCutJobSetting(true));
	}

	/**
	 * The OptiSCOUT and Summa F settings, made with no arguments; these are the panels with
	 * offset, speed and vacuum controls and a name that can be set from outside the Swing thread.
	 */
	private static List<ICutterSetting> activeSettings() {
		return List.of(new OptiSCOUTCutterSetting(), new OptiSCOUTCutJobSetting(), new OptiSCOUTCutLayerSetting(),
				new SummaFCutterSetting(), new SummaFCutJobSetting(), new SummaFCutLayerSetting());
	}

	@Test
	void everySettingsPanelBuildsAndItsNameFieldRenamesTheSetting() {
		// Copied into an ArrayList because List.of results cannot be added to.
		List<ICutterSetting> all = new java.util.ArrayList<ICutterSetting>(dmplLayerSettings(400));
		all.addAll(dmplJobSettings());
		all.addAll(activeSettings());
		// HPLatexCutterSetting's panel has no controls, so for it find returns null and only the
		// non-null check applies.
		all.addAll(List.of(new SummaCutterSetting(), new P2CCutterSetting(), new P2PCutterSetting(), new HPLatexCutterSetting()));
		for (ICutterSetting setting : all) {
			JComponent panel = panel(setting);
			assertNotNull(panel, setting.getClass().getName());
			JTextField name = find(panel, JTextField.class, "nameField");
			if (name != null) {
				assertEquals(setting.getName(), name.getText());
				// The setting's name must change as soon as the field's text does, since the
				// assertion follows at once with no wait.
				name.setText("Edited");
				assertEquals("Edited", setting.getName(), setting.getClass().getName());
			}
		}
	}

	@Test
	void setNameOffTheSwingThreadIsAppliedOnItAndRefreshesThePanel() throws Exception {
		// setName here runs on the test thread, not on the event dispatch thread.
		for (ICutterSetting setting : activeSettings()) {
			JTextField name = find(panel(setting), JTextField.class, "nameField");
			AtomicBoolean onSwingThread = new AtomicBoolean();
			// The listener records whether the field's text was inserted on the event dispatch
			// thread.
			name.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
				public void insertUpdate(javax.swing.event.DocumentEvent e) {
					onSwingThread.set(SwingUtilities.isEventDispatchThread());
				}

				public void removeUpdate(javax.swing.event.DocumentEvent e) {
				}

				public void changedUpdate(javax.swing.event.DocumentEvent e) {
				}
			});
			setting.setName("Renamed");
			// An empty invokeAndWait returns only after every event queued before it has run,
			// including the panel update the setting queued.
			SwingUtilities.invokeAndWait(() -> {
			});
			assertEquals("Renamed", setting.getName());
			assertEquals("Renamed", name.getText());
			assertTrue(onSwingThread.get(), setting.getClass().getName());
		}
	}

	@Test
	void toolChoiceSetsKnifeAndFlexFromTheToolsPlaceInTheList() throws Exception {
		for (ICutterSetting setting : dmplLayerSettings(400)) {
			JComboBox<?> tools = find(panel(setting), JComboBox.class, "toolCombo");
			// Each row is tool index, expected knife flag, expected flex flag: 0 (Pen) neither, 2
			// (Drag knife) and 3 (Tangential knife) knives, 6 (Flex tool) flex.
			for (int[] c : new int[][] { { 0, 0, 0 }, { 2, 1, 0 }, { 3, 1, 0 }, { 6, 0, 1 } }) {
				tools.setSelectedIndex(c[0]);
				String what = setting.getClass().getSimpleName() + " tool " + c[0];
				// toolSelected must store the combo's index unchanged, the number that setCut
				// later sends.
				assertEquals(c[0], setting.getClass().getField("toolSelected").getInt(setting), what);
				assertEquals(c[1] == 1, setting.getClass().getField("knifeTool").getBoolean(setting), what);
				assertEquals(c[2] == 1, setting.getClass().getField("flexTool").getBoolean(setting), what);
			}
		}
	}

	@Test
	void cutOffAndRewindDisableEachOtherAndFlexSpinnersFollowTheirCheckBox() throws Exception {
		for (ICutterSetting setting : dmplJobSettings()) {
			JComponent panel = panel(setting);
			String what = setting.getClass().getSimpleName();
			JCheckBox cutOff = find(panel, JCheckBox.class, "cutOffCheckBox");
			JCheckBox rewind = find(panel, JCheckBox.class, "mediaRewindCheckBox");
			// Ticking cut-off disables rewind; the second click clears it and enables rewind again
			// before rewind is clicked.
			cutOff.doClick();
			assertFalse(rewind.isEnabled(), what);
			assertTrue(setting.getClass().getField("cutOffSheetValue").getBoolean(setting), what);
			cutOff.doClick();
			rewind.doClick();
			assertFalse(cutOff.isEnabled(), what);
			assertTrue(setting.getClass().getField("rewindMediaValue").getBoolean(setting), what);

			JSpinner cutLength = find(panel, JSpinner.class, "cutLengthSpinner");
			// The flex spinners start disabled while flex cut is off.
			assertFalse(cutLength.isEnabled(), what);
			find(panel, JCheckBox.class, "flexCutCheckBox").doClick();
			assertTrue(cutLength.isEnabled(), what);
			assertTrue(setting.getClass().getField("flexCutValue").getBoolean(setting), what);
			cutLength.setValue(200);
			assertEquals(200, setting.getClass().getField("cutLength").getInt(setting), what);
			// a panel built while rewind is on starts with cut-off disabled
			assertFalse(find(panel(setting), JCheckBox.class, "cutOffCheckBox").isEnabled(), what);
		}
	}

	@Test
	void thePressureSpinnerGoesUpToTheCuttersMaximumPressure() {
		// 600 rather than the model's 400 shows the maximum comes from the constructor argument.
		for (ICutterSetting setting : dmplLayerSettings(600)) {
			JSpinner pressure = find(panel(setting), JSpinner.class, "knifePressureSpinner");
			assertEquals(600, ((SpinnerNumberModel) pressure.getModel()).getMaximum(), setting.getClass().getSimpleName());
		}
	}

	@Test
	void offsetSpeedAndVacuumAreShownAndEditedInThePanels() throws Exception {
		for (ICutterSetting setting : activeSettings()) {
			JComponent panel = panel(setting);
			String what = setting.getClass().getSimpleName();
			assertNotNull(find(panel, JSpinner.class, "offsetSpinner"), what);
			find(panel, JSpinner.class, "speedSpinner").setValue(50);
			assertEquals(50, setting.getClass().getField("speedValue").getInt(setting), what);
			String[] buttons = { "vacNormal", "vacReverse", "vacOff" };
			// The indexes in the button array equal the expected vacSelection values; clicking 2,
			// 1, 0 makes each click move the selection away from the previous one.
			for (int i : new int[] { 2, 1, 0 }) {
				find(panel, JRadioButton.class, buttons[i]).doClick();
				assertEquals(i, setting.getClass().getField("vacSelection").getInt(setting), what + " " + buttons[i]);
			}
		}
	}

	@Test
	void settingsMadeWithTheirValuesShowThemInThePanel() {
		// Each setting is made with a speed of 50 among its arguments; the OptiSCOUT ones also
		// with tool 3 and vacuum off, as the checks below expect.
		for (ICutterSetting setting : List.of(new SummaFCutJobSetting(0, 0, 50, 1, 100, 0), new SummaFCutLayerSetting(0, 0, 50, 1, 100, 0),
				new OptiSCOUTCutJobSetting(2, 3, 1, 1, 100, 50), new OptiSCOUTCutterSetting(0, 2, 3, 1, 100, 50))) {
			JComponent panel = panel(setting);
			String what = setting.getClass().getSimpleName();
			assertEquals(50, find(panel, JSpinner.class, "speedSpinner").getValue(), what);
			if (what.startsWith("OptiSCOUT")) {
				assertEquals(3, find(panel, JComboBox.class, "toolCombo").getSelectedIndex(), what);
				assertTrue(find(panel, JRadioButton.class, "vacOff").isSelected(), what);
			}
		}
	}
}
