/*
 * Holds one cut job's settings as public fields: sheet cutoff, media rewind, flex-cut pressures
 * and lengths, the special load mode index and the setting name. It also builds a Swing panel that
 * edits those fields in place. createProxy hands out that panel only for the configuration
 * property. The panel builds its controls on the first updateProxy call, and each later call
 * pushes the stored name and checkbox states back into the controls. Listeners on the controls
 * write every change straight into the outer object's fields. Selecting sheet cutoff disables
 * media rewind, and selecting media rewind disables sheet cutoff.
 */
package onyx.cutters.summa;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.cutter.ICutterSetting;
import onyx.cutter.impl.AbstractCutJobSetting;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class P2PCutJobSetting extends AbstractCutJobSetting {

	/**
	 * Cutoff and rewind exclude each other in the panel: selecting one disables the other's
	 * checkbox and label.
	 */
	public boolean cutOffSheetValue;
	public boolean rewindMediaValue;
	/**
	 * The panel edits these flex-cut values with spinners that step by 10; pressures are bounded 0
	 * to 600 and lengths 10 to 10000.
	 */
	public int fullPressure;
	public int cutLength;
	public int flexPressure;
	public int flexLength;
	public int parameterValues;
	public boolean flexCutValue;
	/**
	 * Index into the five-item special load combo, where 0 selects "OPOS"; it is applied with
	 * setSelectedIndex when the panel is built, so a value above 4 makes that call throw.
	 */
	public int OPOSValue;

	/**
	 * Decides whether the cutoff row is added to the panel at all; it stays false when the no-arg
	 * constructor is used.
	 */
	public boolean supportsSheetCutOff;
	public boolean UseCutterDefault;

	/**
	 * Runs the no-arg constructor for the defaults, then records cutoff support, which the panel
	 * reads when it is first built.
	 */
	public P2PCutJobSetting(boolean supportsCutOff) {
		this();

		supportsSheetCutOff = supportsCutOff;
	}

	/**
	 * Sets the defaults that the panel shows the first time it is opened: flex cut off, full
	 * pressure 70, cut length 144, flex pressure 30 and flex length 19.
	 */
	public P2PCutJobSetting() {

		initTransients();

		cutOffSheetValue = false;
		this.settingName = "Job Default";
		flexCutValue = false;
		fullPressure = 70;
		flexPressure = 30;
		cutLength = 144;
		flexLength = 19;
		rewindMediaValue = false;
		parameterValues = 1;
		OPOSValue = 0;

	}

	@Override
	public void initTransients() {

		super.initTransients();

	}// end of initTransients()

	/**
	 * For CONFIGURATION_UI, registers a new configuration panel with proxyManager and returns what
	 * addProxy gives back; any other property gets a fresh empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType preferredType) {

		if (property == ICutterSetting.CONFIGURATION_UI)
			return proxyManager.addProxy(new ConfigurationProxy());

		return new JPanel();
	}// end of createProxy(..)

	/**
	 * Looks up localized text with SummaCutterSetting's class as the resource owner, not this
	 * class.
	 */
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}

	/**
	 * Edits the outer setting's fields directly, so there is no separate apply step; closing the
	 * panel keeps every change already made.
	 */
	private class ConfigurationProxy extends JPanel
			implements ActionListener, FocusListener, ChangeListener, IVisualProxy {

		private static final long serialVersionUID = -6778424990243542987L;
		boolean constructed = false;
		/**
		 * True while updateProxy writes values into controls, so stateChanged ignores the spinner
		 * events that those writes fire.
		 */
		private boolean updating = false;
		JTextField nameField;
		JCheckBox cutOffCheckBox;
		JCheckBox flexCutCheckBox;
		JCheckBox mediaRewindCheckBox;
		private JLabel cutOffLabel;
		// Spinners
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;
		/**
		 * Only the first focus gain selects the whole name, so later clicks into the field keep
		 * the caret where the user puts it.
		 */
		boolean firstTime = true;
		private JComboBox<String> oposCombo;
		private JLabel flexLabel;
		private JLabel oposLabel;
		private JLabel cutLengthLabel;
		private JLabel flexLengthLabel;
		private JLabel flexPressureLabel;
		private JLabel fullPressureLabel;
		private JLabel mediaRewindLabel;

		public JComponent getComponent() {
			return this;
		}

		/**
		 * The first call builds the whole layout under the constructed guard; every call then
		 * refreshes the name and the two checkboxes from the fields.
		 */
		@Override
		public void updateProxy(Object dataContext) {
			updating = true;
			if (!constructed) {

				// vertical box layout
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(CENTER_ALIGNMENT);

				// start layout
				JPanel namePanel;
				Dimension dimension;

				// setting name
				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel114_name");
				nameField = new JTextField();
				nameField.setName("nameField109");
				// Each edit of the name text is copied into settingName at once.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JLabel flexCutLabel;

				namePanel = new JPanel();
				namePanel.setName("namePanel108");
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);
				add(namePanel);

				add(Box.createVerticalStrut(10));
// Here we make the settings and Flex Cut panels
				JPanel settingsPanel;

				settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel85");
				settingsPanel.setLayout(new SpringLayout());
				int rowCount = 0;

				JPanel flexCutPanel;
				flexCutPanel = new JPanel();
				flexCutPanel.setName("flexCutPanel1");
				flexCutPanel.setLayout(new SpringLayout());
				flexCutPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_flex_cut_settings")));
				flexCutPanel.setOpaque(false);
				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.setName("flexCutCheckBox3");

				flexLabel = new JLabel();
				flexLabel.setName("flexLabel1");
				flexLabel.setText(DMPL.getString("dmpl_setting_flex_cut_name"));

				// special load (OPOS) mode selection
				oposCombo = new JComboBox<String>();
				oposCombo.setName("oposCombo1");

				oposLabel = new JLabel();
				oposLabel.setName("oposLabel1");
				oposLabel.setText(DMPL.getString("dmpl_setting_special_load_name"));

				oposCombo.addItem("OPOS");
				oposCombo.addItem("XY_ADJUST");
				oposCombo.addItem("XY_ALIGN");
				oposCombo.addItem("X_ALIGN");
				oposCombo.addItem("OPOS_XY");

				oposCombo.setEditable(false);
				// The stored index is applied before this listener is attached, so the initial
				// selection is not reported back as a user change.
				oposCombo.setSelectedIndex(OPOSValue);
				oposCombo.addActionListener(this);
				settingsPanel.add(oposLabel);
				settingsPanel.add(oposCombo);
				rowCount++;

				// sheet cutoff
				cutOffLabel = new JLabel(getString("cut_off_media_name"));
				cutOffLabel.setName("cutOffLabel6_cut_off_media_name");
				cutOffCheckBox = new JCheckBox();
				cutOffCheckBox.setName("cutOffCheckBox6");
				cutOffCheckBox.addActionListener(this);

				// When cutoff is unsupported its controls are still created but never added, and
				// rowCount stays one lower so the grid matches the components present.
				if (supportsSheetCutOff) {
					settingsPanel.add(cutOffLabel);
					settingsPanel.add(cutOffCheckBox);
					// The enabled state comes from the opposite flag, so a job saved with rewind
					// on opens with cutoff greyed out.
					cutOffCheckBox.setEnabled(!(rewindMediaValue));
					cutOffLabel.setEnabled(!(rewindMediaValue));
					rowCount++;
				}

				// media rewind
				mediaRewindLabel = new JLabel(getString("rewind_media_name"));
				mediaRewindLabel.setName("mediaRewindLabel1_rewind_media_name");
				mediaRewindCheckBox = new JCheckBox();
				mediaRewindCheckBox.setName("mediaRewindCheckBox1");
				mediaRewindCheckBox.addActionListener(this);
				settingsPanel.add(mediaRewindLabel);
				settingsPanel.add(mediaRewindCheckBox);
				mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				mediaRewindLabel.setEnabled(!cutOffSheetValue);
				rowCount++;
////////////// Middle Panel
//
				JPanel fullPressurePanel;
				flexCutLabel = new JLabel("Enable Flex-Cut");
				flexCutLabel.setName("fclbl1");

				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.setName("flexCutCheckBox4");
				flexCutCheckBox.addActionListener(this);
				flexCutCheckBox.setSelected(flexCutValue);

				SpinnerNumberModel cutLengthModel = new SpinnerNumberModel(144, 10, 10000, 10);
				cutLengthSpinner = new JSpinner(cutLengthModel);
				cutLengthSpinner.setName("cutLengthSpinner1");
				cutLengthSpinner.addChangeListener(this);
				cutLengthLabel = new JLabel("Cut Length");
				cutLengthLabel.setName("cutLengthLabel1");
				// This setValue fires stateChanged, which returns early because updating is still
				// true; the same holds for the other three spinners.
				cutLengthSpinner.setValue(cutLength);

				SpinnerNumberModel flexLengthModel = new SpinnerNumberModel(19, 10, 10000, 10);
				flexLengthSpinner = new JSpinner(flexLengthModel);
				flexLengthSpinner.setName("flexLengthSpinner1");
				flexLengthSpinner.addChangeListener(this);
				flexLengthLabel = new JLabel("Flex Length");
				flexLengthLabel.setName("flexLengthLabel1");
				flexLengthSpinner.setValue(flexLength);

				SpinnerNumberModel flexPressureModel = new SpinnerNumberModel(30, 0, 600, 10);
				flexPressureSpinner = new JSpinner(flexPressureModel);
				flexPressureSpinner.setName("flexPressureSpinner1");
				flexPressureSpinner.addChangeListener(this);
				flexPressureLabel = new JLabel("Flex Pressure");
				flexPressureLabel.setName("flexPressureLabel1");
				flexPressureSpinner.setValue(flexPressure);

				SpinnerNumberModel fullPressureModel = new SpinnerNumberModel(70, 0, 600, 10);
				fullPressureSpinner = new JSpinner(fullPressureModel);
				fullPressureSpinner.setName("fullPressureSpinner1");
				fullPressureSpinner.addChangeListener(this);
				fullPressureLabel = new JLabel("Full Pressure");
				fullPressureLabel.setName("fullPressureLabel1");
				fullPressureSpinner.setValue(fullPressure);

				JPanel flexPressurePanel;
				fullPressurePanel = new JPanel();
				fullPressurePanel.setName("fullPanel3");
				fullPressurePanel.setLayout(new SpringLayout());
				fullPressurePanel.setOpaque(false);

				fullPressurePanel.add(fullPressureLabel);
				fullPressurePanel.add(fullPressureSpinner);
				fullPressurePanel.add(cutLengthLabel);
				fullPressurePanel.add(cutLengthSpinner);

				// Lays the label, spinner, label, spinner sequence out as one row of four cells.
				LayoutUtil.makeCompactGrid(fullPressurePanel, 1, 4, 5, 5, 3, 3);

				flexPressurePanel = new JPanel();
				flexPressurePanel.setName("flexPanel0");
				flexPressurePanel.setLayout(new SpringLayout());
				flexPressurePanel.setOpaque(false);
				flexPressurePanel.add(flexPressureLabel);
				flexPressurePanel.add(flexPressureSpinner);
				flexPressurePanel.add(flexLengthLabel);
				flexPressurePanel.add(flexLengthSpinner);

				LayoutUtil.makeCompactGrid(flexPressurePanel, 1, 4, 5, 5, 3, 3);

				JPanel flexCheckPanel;
				flexCheckPanel = new JPanel();
				flexCheckPanel.setName("flexCheckPanel0");
				flexCheckPanel.setLayout(new SpringLayout());
				flexCheckPanel.setOpaque(false);
				flexCheckPanel.add(flexCutLabel);
				flexCheckPanel.add(flexCutCheckBox);
				LayoutUtil.makeCompactGrid(flexCheckPanel, 1, 2, 5, 5, 3, 3);

				// put panels together
				flexCutPanel.add(flexCheckPanel);
				flexCutPanel.add(fullPressurePanel);
				flexCutPanel.add(flexPressurePanel);
				LayoutUtil.makeCompactGrid(flexCutPanel, 3, 1, 5, 5, 3, 3);

				// rowCount is 3 when cutoff is supported and 2 otherwise, matching the
				// label/control pairs added above.
				LayoutUtil.makeCompactGrid(settingsPanel, rowCount, 2, 5, 5, 3, 3);
				settingsPanel.setOpaque(false);

				// *************************************************************
				// * overall panel
				// *************************************************************
				JPanel overallPanel;

				overallPanel = new JPanel();
				overallPanel.setName("overallPanel1");
				overallPanel.setLayout(new SpringLayout());
				overallPanel.setOpaque(false);
				overallPanel.add(settingsPanel);

				// top panel
				overallPanel.add(flexCutPanel);

				LayoutUtil.makeCompactGrid(overallPanel, 2, 1, 5, 5, 3, 3);

				JPanel outerPanel;
				outerPanel = new JPanel();
				outerPanel.setName("fp32");
				outerPanel.setOpaque(false);
				outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.X_AXIS));
				outerPanel.add(Box.createHorizontalGlue());
				outerPanel.add(overallPanel);
				outerPanel.add(Box.createHorizontalGlue());

				// Pins the settings panel and the name field to the wider of their two preferred
				// widths; for example, widths of 220 and 40 both become 220 and are fixed by the
				// minimum and maximum size.
				int width = Math.max(settingsPanel.getPreferredSize().width, nameField.getPreferredSize().width);
				dimension = settingsPanel.getPreferredSize();
				dimension.width = width;
				settingsPanel.setSize(dimension);
				settingsPanel.setMaximumSize(dimension);
				settingsPanel.setMinimumSize(dimension);
				dimension = nameField.getPreferredSize();
				dimension.width = width;
				nameField.setSize(dimension);
				nameField.setMaximumSize(dimension);
				nameField.setMinimumSize(dimension);

				add(outerPanel);
				// Called after all four spinners exist, so their enabled state matches the stored
				// flexCutValue before first display.
				enableFlexControls();
				constructed = true;
			}

			// Setting the text fires LabelListener, which writes the same name back into
			// settingName.
			nameField.setText(settingName);

			// setSelected fires no ActionEvent, so the cutoff and rewind enable states set during
			// construction are not recomputed here.
			if (cutOffCheckBox != null) {
				cutOffCheckBox.setSelected(cutOffSheetValue);
			}

			mediaRewindCheckBox.setSelected(rewindMediaValue);

			updating = false;

		}

		@Override
		public void focusGained(FocusEvent event) {

			// Clears the flag after the first use, so select-all happens once per panel instance.
			if (firstTime) {

				nameField.selectAll();
				firstTime = false;
			}

		}

		@Override
		public void focusLost(FocusEvent event) {

		}

		@Override
		public void actionPerformed(ActionEvent event) {

			// Toggling cutoff stores the flag and greys out rewind while cutoff is on.
			if ((event.getSource() == cutOffCheckBox) && (cutOffCheckBox != null)) {

				cutOffSheetValue = cutOffCheckBox.isSelected();

				mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				mediaRewindLabel.setEnabled(!cutOffSheetValue);
			}

			if (event.getSource() == mediaRewindCheckBox) {

				rewindMediaValue = mediaRewindCheckBox.isSelected();

				// Cutoff is re-enabled only when rewind is off and the cutter supports cutoff.
				cutOffCheckBox.setEnabled(!rewindMediaValue && supportsSheetCutOff);
				cutOffLabel.setEnabled(!rewindMediaValue && supportsSheetCutOff);
			}

			if (event.getSource() == flexCutCheckBox) {

				// Besides storing the flag and updating the enabled states, this copies all four
				// spinner values into the fields, so they match what is shown at the moment flex
				// cut is toggled.
				flexCutValue = flexCutCheckBox.isSelected();
				enableFlexControls();

				// Update flex value
				flexLength = (int) flexLengthSpinner.getValue();
				flexPressure = (int) flexPressureSpinner.getValue();
				cutLength = (int) cutLengthSpinner.getValue();
				fullPressure = (int) fullPressureSpinner.getValue();

			}

			if (event.getSource() == oposCombo) {
				// Stores the position, not the text, so the item order above must match how
				// OPOSValue is read.
				OPOSValue = oposCombo.getSelectedIndex();
			}

		}

		@Override
		public void stateChanged(ChangeEvent event) {

			// Skips events caused by updateProxy or by construction; only user changes reach the
			// fields.
			if (updating)
				return;

			// Each spinner writes only its own field, so a change to one leaves the other three
			// values untouched.
			if (event.getSource() == flexLengthSpinner) {
				flexLength = (int) flexLengthSpinner.getValue();

			}

			if (event.getSource() == flexPressureSpinner) {
				flexPressure = (int) flexPressureSpinner.getValue();

			}

			if (event.getSource() == cutLengthSpinner) {
				cutLength = (int) cutLengthSpinner.getValue();

			}

			if (event.getSource() == fullPressureSpinner) {
				fullPressure = (int) fullPressureSpinner.getValue();

			}

		}

		/**
		 * Wraps a lowered etched titled border around a 5-pixel empty inset, so the contents do
		 * not touch the frame.
		 */
		private Border getTitledBorder(String titleString) {

			return BorderFactory.createCompoundBorder(
					new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), titleString),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * All three document events copy the full current text, so insertions, deletions and
		 * attribute changes end in the same settingName.
		 */
		private class LabelListener implements DocumentListener {

			@Override
			public void insertUpdate(DocumentEvent event) {

				settingName = nameField.getText();
			}

			@Override
			public void removeUpdate(DocumentEvent event) {

				settingName = nameField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent event) {

				settingName = nameField.getText();
			}
		}// end of LabelListener

		/**
		 * Enables or disables the four spinners and their labels together according to
		 * flexCutValue; the flex-cut checkbox itself always stays enabled so it can be turned back
		 * on.
		 */
		private void enableFlexControls() {
			cutLengthSpinner.setEnabled(flexCutValue);
			flexPressureSpinner.setEnabled(flexCutValue);
			flexLengthSpinner.setEnabled(flexCutValue);
			fullPressureSpinner.setEnabled(flexCutValue);

			this.cutLengthLabel.setEnabled(flexCutValue);
			this.flexPressureLabel.setEnabled(flexCutValue);
			this.flexLengthLabel.setEnabled(flexCutValue);
			this.fullPressureLabel.setEnabled(flexCutValue);
		}
	}
}
