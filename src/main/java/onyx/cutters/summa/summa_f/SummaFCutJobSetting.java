/*
 * Holds a Summa F job's cut settings (speed, tool offset, tool index and vacuum mode) in public
 * fields and edits them through a Swing panel. createProxy registers a new ConfigurationProxy with
 * proxyManager. On its first updateProxy call that panel builds its widgets, and on every call it
 * copies the fields into them. User edits flow straight back into the same fields through the
 * panel's listeners, while setName goes through activeDelegate and then asks proxyManager to
 * update its proxies. The private min and max fields are read only when a panel is first built, to
 * set its spinner ranges.
 */
package onyx.cutters.summa.summa_f;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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

import onyx.cutter.impl.AbstractCutJobSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaFCutJobSetting extends AbstractCutJobSetting {

	/**
	 * Bounds for the speed spinner. speedValue must lie between them when a panel is first built,
	 * or the SpinnerNumberModel constructor throws IllegalArgumentException.
	 */
	private int speedMin;
	private int speedMax;
	public int speedValue;

	/**
	 * Offset spinner bounds. With the 0.05 step, the default range 0 to 1.5 gives 31 positions, so
	 * 0.25 steps up to 0.30.
	 */
	private double offsetMin;
	private double offsetMax;
	public double offsetValue;

	/**
	 * 1 selects reverse and 2 selects off. Any other value is shown as normal, and clicking normal
	 * stores 0.
	 */
	public int vacSelection;
	/**
	 * Index into the panel's twelve-entry tool list, so 0 is Pen and 11 is Router. The stored
	 * number depends on the list order, and a value above 11 or below -1 makes setSelectedIndex
	 * throw IllegalArgumentException when a panel updates.
	 */
	public int toolSelected;
	public boolean cuttingTool;

	/**
	 * Defaults: the name comes from the "default" resource string, speed is 30 within 1 to 100,
	 * and offset is 0.25 within 0 to 1.5.
	 */
	public SummaFCutJobSetting() {
		initTransients();
		settingName = getString("default");
		speedMin = 1;
		speedMax = 100;
		speedValue = 30;

		offsetMin = 0;
		offsetMax = 1.5;
		offsetValue = 0.25;
	}

	/**
	 * Starts from the no-argument defaults, then replaces the speed range and starting speed. For
	 * example, speedValue 50, speedMin 10 and speedMax 80 give a spinner starting at 50 that runs
	 * from 10 to 80.
	 */
	public SummaFCutJobSetting(final int addMarks, final int pressure, final int speedValue, final int speedMin, final int speedMax,
			final int offset) {
		this();
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	/**
	 * When queueActiveMethod accepts the message, this call returns at once and the queued message
	 * calls setName again. The name is stored and proxies refreshed only on a call where it
	 * returns false.
	 */
	@Override
	public void setName(final String name) {
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {

			@Override
			public void performAction() {
				setName(name);
			}

		})) {
			return;
		}
		this.settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * property and type are ignored. Each call builds a separate panel, so several panels can edit
	 * the same fields.
	 */
	@Override
	public JComponent createProxy(final UIProperty property, final UIType type) {
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	/**
	 * Looks the key up through ResourceProvider against this object's runtime class.
	 */
	private String getString(final String key) {
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	/**
	 * Editing panel bound to the enclosing setting's fields. constructed records whether the
	 * widgets exist, updating mutes spinner events while values are pushed in, and firstTime
	 * limits select-all to the first focus.
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {

		private static final long serialVersionUID = -5348316842533164373L;

		boolean constructed = false;

		JSpinner offsetSpinner;
		SpinnerNumberModel offsetModel;

		JSpinner speedSpinner;
		SpinnerNumberModel speedModel;

		JTextField nameField;

		private boolean firstTime = true;
		private boolean updating;

		private JRadioButton vacNormal;
		private JRadioButton vacReverse;

		private JRadioButton vacOff;
		private JComboBox<String> toolCombo;

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(final Object context) {
			// Raised before any widget is touched, so that the ChangeEvents from the setValue
			// calls below are ignored by stateChanged.
			updating = true;
			// Widgets are built once per panel; later calls only refresh their values.
			if (!constructed) {
				setLayout(new BorderLayout());
				setOpaque(false);

				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel107_name");

				nameField = new JTextField();
				nameField.setName("nameField102");
				// Each edit copies the text into settingName directly, bypassing setName, so there
				// is no queueing and no proxy refresh.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel nameContainer = new JPanel();
				nameContainer.setName("namePanel101");
				nameContainer.setLayout(new BoxLayout(nameContainer, BoxLayout.X_AXIS));
				nameContainer.add(nameLabel);
				nameContainer.add(Box.createHorizontalStrut(5));
				nameContainer.add(nameField);

				JLabel toolLabel = new JLabel("Tool");
				toolLabel.setName("toolLabel17");
				toolCombo = new JComboBox<String>();
				toolCombo.setName("toolCombo11");
				toolCombo.setEditable(false);
				toolCombo.addItem("Pen");
				toolCombo.addItem("Drag Knife");
				toolCombo.addItem("Cut Out Knife");
				toolCombo.addItem("Kiss Cutting Knife");
				toolCombo.addItem("Creasing Wheel");
				toolCombo.addItem("Oscillating knife");
				toolCombo.addItem("V-Cut 45");
				toolCombo.addItem("V-Cut 30");
				toolCombo.addItem("V-cut 22.5");
				toolCombo.addItem("V-Cut 15");
				toolCombo.addItem("V-Cut 0");
				toolCombo.addItem("Router");
				// The listener is attached after the initial selection, so building the combo does
				// not run actionPerformed.
				toolCombo.setSelectedIndex(toolSelected);
				toolCombo.addActionListener(this);

				JLabel offsetLabel = new JLabel(getString("offset"));
				offsetLabel.setName("offsetLabel9_offset");

				// Built from the field values at this moment. The bounds stay fixed for this panel
				// even if the min and max fields change later.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 0.05);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.setName("offsetSpinner9");

				offsetSpinner.addChangeListener(this);
				JLabel speedLabel = new JLabel(getString("speed"));
				speedLabel.setName("speedLabel26_speed");

				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.setName("speedSpinner26");

				speedSpinner.addChangeListener(this);

				// Speed and offset labels share one fixed size, the wider of the two, so the two rows
				// line up.
				Dimension labelSize = offsetLabel.getPreferredSize();
				labelSize.width = Math.max(labelSize.width, speedLabel.getPreferredSize().width);
				offsetLabel.setPreferredSize(labelSize);
				offsetLabel.setMinimumSize(labelSize);
				offsetLabel.setMaximumSize(labelSize);
				offsetLabel.setSize(labelSize);
				speedLabel.setPreferredSize(labelSize);
				speedLabel.setMinimumSize(labelSize);
				speedLabel.setMaximumSize(labelSize);
				speedLabel.setSize(labelSize);

				// Both spinners get the wider of the two sizes so their widths match.
				Dimension spinnerSize = speedSpinner.getPreferredSize();
				spinnerSize.width = Math.max(spinnerSize.width, offsetSpinner.getPreferredSize().width);
				offsetSpinner.setPreferredSize(spinnerSize);
				offsetSpinner.setMinimumSize(spinnerSize);
				offsetSpinner.setMaximumSize(spinnerSize);
				offsetSpinner.setSize(spinnerSize);
				speedSpinner.setPreferredSize(spinnerSize);
				speedSpinner.setMinimumSize(spinnerSize);
				speedSpinner.setMaximumSize(spinnerSize);
				speedSpinner.setSize(spinnerSize);

				JPanel toolPanel = new JPanel();
				toolPanel.setName("toolPanel16");
				toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
				toolPanel.add(toolLabel);
				toolPanel.add(Box.createHorizontalStrut(5));
				toolPanel.add(toolCombo);
				toolPanel.add(Box.createHorizontalGlue());

				JPanel offsetPanel = new JPanel();
				offsetPanel.setName("offsetPanel7");
				offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());

				JPanel speedPanel = new JPanel();
				speedPanel.setName("speedPanel12");
				speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());
				JPanel vacuumPanel = new JPanel();
				vacuumPanel.setName("vacuumPanel5");
				vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));

				vacuumPanel.setLayout(new SpringLayout());
				vacuumPanel.setOpaque(false);

				vacNormal = new JRadioButton(getString("vacuum_normal"));
				vacNormal.setName("vacNormal5");
				vacReverse = new JRadioButton(getString("vacuum_reverse"));
				vacReverse.setName("vacReverse3");
				vacOff = new JRadioButton(getString("vacuum_off"));
				vacOff.setName("vacOff3");

				vacuumPanel.add(vacNormal);
				vacuumPanel.add(vacReverse);
				vacuumPanel.add(vacOff);

				ButtonGroup group = new ButtonGroup();
				group.add(vacNormal);
				group.add(vacReverse);
				group.add(vacOff);

				vacNormal.addActionListener(this);
				vacReverse.addActionListener(this);
				vacOff.addActionListener(this);

				// Normal is selected as the fallback. The ButtonGroup clears it if reverse or off
				// is selected next, so exactly one button stays on.
				vacNormal.setSelected(true);

				if (vacSelection == 1)
					vacReverse.setSelected(true);
				else if (vacSelection == 2)
					vacOff.setSelected(true);

				// Arranges the three radio buttons in the panel's SpringLayout.
				LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);

				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel78");
				settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

				Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				settingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString("settings")), emptyBorder));

				// Glue above and below keeps the rows centred vertically when the panel is taller
				// than its contents.
				settingsPanel.add(Box.createVerticalGlue());
				settingsPanel.add(toolPanel);
				settingsPanel.add(offsetPanel);
				settingsPanel.add(speedPanel);
				settingsPanel.add(vacuumPanel);
				settingsPanel.add(Box.createVerticalGlue());

				add(nameContainer, BorderLayout.NORTH);
				add(settingsPanel, BorderLayout.CENTER);

				constructed = true;
			}

			// setText fires LabelListener, which writes the field's text back into settingName.
			nameField.setText(settingName);

			// Every call pushes all fields into the widgets, so the panel matches the setting
			// after outside changes such as setName.
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);
			// A changed selection fires actionPerformed, which writes the same index back.
			// setSelected on a radio button fires no ActionEvent, so vacSelection is left as it
			// is.
			toolCombo.setSelectedIndex(toolSelected);
			(vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
			updating = false;
		}

		@Override
		public void focusGained(final FocusEvent e) {
			// The first focus selects the whole name so that typing replaces the default; later
			// focus keeps the caret where the user puts it.
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		@Override
		public void focusLost(final FocusEvent e) {

		}

		@Override
		public void actionPerformed(final ActionEvent e) {

			// Figure out which cmb box is being updated
			Object source = e.getSource();

			// A tool change stores the combo index and stops. A radio click maps reverse to 1, off
			// to 2 and normal to 0.
			if (source == toolCombo) {
				toolSelected = toolCombo.getSelectedIndex();
				return;
			}
			if (source == vacNormal || source == vacReverse || source == vacOff)
				vacSelection = source == vacReverse ? 1 : source == vacOff ? 2 : 0;

		}

		@Override
		public void stateChanged(final ChangeEvent ce) {
			// Skips events caused by updateProxy's own setValue calls, so only user spins reach
			// the fields.
			if (updating)
				return;
			if (ce.getSource() == speedSpinner) {
				// The cast holds because the model was built from int values and so holds Integer;
				// the offset model was built from doubles and holds Double.
				speedValue = (Integer) speedModel.getValue();
				return;
			} else if (ce.getSource() == offsetSpinner) {
				offsetValue = (Double) offsetModel.getValue();
			}

		}

		/**
		 * Lowered etched titled border with 5 pixels of padding inside on every side, used for the
		 * vacuum group.
		 */
		private Border getTitledBorder(final String title) {
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * All three callbacks copy the whole text, so settingName follows every keystroke,
		 * including an empty string when the field is cleared.
		 */
		private class LabelListener implements DocumentListener {

			@Override
			public void insertUpdate(final DocumentEvent e) {
				settingName = nameField.getText();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				settingName = nameField.getText();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				settingName = nameField.getText();

			}
		}

	}
}
