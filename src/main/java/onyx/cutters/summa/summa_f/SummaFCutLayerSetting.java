/*
 * Holds a Summa F layer's cut settings (speed, tool offset, tool index and vacuum mode) in public
 * fields and edits them in a Swing panel. The panel offers a sixteen-entry tool list, so a stored
 * tool index means a different tool than the same number in the job setting. Each createProxy call
 * registers a fresh ConfigurationProxy with proxyManager. That panel builds its widgets on the
 * first updateProxy and copies the fields into them on every call. Its listeners write user edits
 * straight back, while setName is routed through activeDelegate before proxyManager updates the
 * proxies.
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

import onyx.cutter.impl.AbstractCutLayerSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaFCutLayerSetting extends AbstractCutLayerSetting {
	
	/**
	 * Speed spinner bounds. If speedValue lies outside them when a panel is first built, the
	 * SpinnerNumberModel constructor throws IllegalArgumentException.
	 */
	private int speedMin;
	private int speedMax;
	public int speedValue;
	
	/**
	 * Offset spinner bounds. With the 0.05 step, 0 to 1.5 gives 31 positions, and one click up
	 * from 0.25 gives 0.30.
	 */
	private double offsetMin;
	private double offsetMax;
	public double offsetValue;
	
	/**
	 * 1 shows reverse and 2 shows off. Every other value shows normal, and a click on normal
	 * stores 0.
	 */
	public int vacSelection;
	/**
	 * Index into the panel's sixteen-entry tool list: 3 is Cut Out Knife Multipass and 15 is
	 * Milling Multipass. Values above 15 or below -1 make setSelectedIndex throw
	 * IllegalArgumentException during an update.
	 */
	public int toolSelected;
	public boolean cuttingTool;

	/**
	 * Defaults: the resource string "default" as the name, speed 30 within 1 to 100, and offset
	 * 0.25 within 0 to 1.5.
	 */
	public SummaFCutLayerSetting() {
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
	 * Builds the defaults first, then overrides the speed range and starting speed. For example,
	 * speedValue 20, speedMin 5 and speedMax 60 yield a spinner at 20 bounded by 5 and 60.
	 */
	public SummaFCutLayerSetting(final int addMarks, final int pressure, final int speedValue, final int speedMin, final int speedMax, final int offset) {
		this();
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	/**
	 * A true result from queueActiveMethod means the message was taken and will call setName
	 * again, so this call ends there. Only a false result stores the name and refreshes the
	 * proxies.
	 */
	@Override
	public void setName(final String name) {
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {

			@Override
			public void performAction() {
				setName(name);
			}
		}))
			return;
		this.settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * Ignores property and type and makes a new panel on every call, so more than one panel may
	 * edit these fields.
	 */
	@Override
	public JComponent createProxy(final UIProperty property, final UIType type) {
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	/**
	 * Resolves the key through ResourceProvider using this object's runtime class.
	 */
	private String getString(final String key) {
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	/**
	 * Editing panel for the enclosing layer setting. constructed guards the one-time widget build,
	 * updating mutes spinner feedback during refreshes, and firstTime limits select-all to the
	 * first focus.
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {

		private static final long serialVersionUID = -7976824872296754974L;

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
			// Set before any widget changes, so that stateChanged ignores the ChangeEvents caused
			// by the setValue calls below.
			updating = true;
			// The widget tree is created only once per panel; repeat calls just reload values.
			if (!constructed) {
				setLayout(new BorderLayout());
				setOpaque(false);

				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel108_name");
				
				nameField = new JTextField();
				nameField.setName("nameField103");
				// Every document change writes the text into settingName without going through
				// setName, so nothing is queued and no proxy is refreshed.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel nameContainer = new JPanel();
				nameContainer.setName("namePanel102");
				nameContainer.setLayout(new BoxLayout(nameContainer, BoxLayout.X_AXIS));
				nameContainer.add(nameLabel);
				nameContainer.add(Box.createHorizontalStrut(5));
				nameContainer.add(nameField);


				JLabel toolLabel = new JLabel("Tool");
				toolLabel.setName("toolLabel18");
				toolCombo = new JComboBox<String>();
				toolCombo.setName("toolCombo12");
				toolCombo.setEditable(false);
				toolCombo.addItem("Pen");
				toolCombo.addItem("Drag Knife");
				toolCombo.addItem("Cut Out Knife");
				toolCombo.addItem("Cut Out Knife Multipass");
				toolCombo.addItem("Kiss Cutting Knife");
				toolCombo.addItem("Creasing Wheel");
				toolCombo.addItem("Oscillating knife");
				toolCombo.addItem("POT");
				toolCombo.addItem("Rotary knife");
				toolCombo.addItem("V-Cut 45");
				toolCombo.addItem("V-Cut 30");
				toolCombo.addItem("V-cut 22.5");
				toolCombo.addItem("V-Cut 15");
				toolCombo.addItem("V-Cut 0");
				toolCombo.addItem("Milling");
				toolCombo.addItem("Milling Multipass");
				// The selection is set before the listener is added, so construction does not pass
				// through actionPerformed.
				toolCombo.setSelectedIndex(toolSelected);
				toolCombo.addActionListener(this);

				
				
				JLabel offsetLabel = new JLabel(getString("offset"));
				offsetLabel.setName("offsetLabel10_offset");
				
				// The bounds are taken from the fields now and do not follow later changes to the
				// min and max fields.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 0.05);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.setName("offsetSpinner10");
				
				offsetSpinner.addChangeListener(this);
				JLabel speedLabel = new JLabel(getString("speed"));
				speedLabel.setName("speedLabel27_speed");
				
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.setName("speedSpinner27");
				
				speedSpinner.addChangeListener(this);
				
				// Both labels get one fixed size, the wider of the two, so the rows align.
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
				
				// Both spinners take the wider of the two sizes.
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
				toolPanel.setName("toolPanel17");
				toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
				toolPanel.add(toolLabel);
				toolPanel.add(Box.createHorizontalStrut(5));
				toolPanel.add(toolCombo);
				toolPanel.add(Box.createHorizontalGlue());
				
				JPanel offsetPanel = new JPanel();
				offsetPanel.setName("offsetPanel8");
				offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());
				
				JPanel speedPanel = new JPanel();
				speedPanel.setName("speedPanel13");
				speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());

				JPanel vacuumPanel = new JPanel();
				vacuumPanel.setName("vacuumPanel6");
				vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));

				vacuumPanel.setLayout(new SpringLayout());
				vacuumPanel.setOpaque(false);

				vacNormal = new JRadioButton(getString("vacuum_normal"));
				vacNormal.setName("vacNormal6");
				vacReverse = new JRadioButton(getString("vacuum_reverse"));
				vacReverse.setName("vacReverse4");
				vacOff = new JRadioButton(getString("vacuum_off"));
				vacOff.setName("vacOff4");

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
				
				
				// Normal is the fallback. The ButtonGroup deselects it when reverse or off is
				// chosen just below, leaving one selected button.
				vacNormal.setSelected(true);
				
				if(vacSelection == 1) vacReverse.setSelected(true);
				else if(vacSelection == 2)vacOff.setSelected(true);

				// Lays the three radio buttons out in the SpringLayout installed above.
				LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);
				
				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel79");
				settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

				Border emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
				settingsPanel.setBorder(BorderFactory
						.createCompoundBorder(BorderFactory.createTitledBorder(getString("settings")), 
								emptyBorder));

				// The glue at both ends keeps the rows vertically centred in a taller panel.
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

			// setText triggers LabelListener, which copies the resulting text back into
			// settingName.
			nameField.setText(settingName);

			// All fields are pushed into the widgets on every call, so an outside change such as
			// setName shows up here.
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);
			// A changed index fires actionPerformed, which writes the same index back. Radio
			// setSelected fires no ActionEvent, so vacSelection is left unchanged.
			toolCombo.setSelectedIndex(toolSelected);
			(vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
			updating = false;
		}

		@Override
		public void focusGained(final FocusEvent e) {
			// Only the first focus selects all the text, letting the user type over the default
			// name once.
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

			// A combo event stores the new index and returns. A radio event maps reverse to 1, off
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
			// Drops events produced by updateProxy's own setValue calls, so only user changes
			// update the fields.
			if (updating)
				return;
			if (ce.getSource() == speedSpinner) {
				// speedModel was created from int values and holds Integer, and offsetModel from
				// doubles holds Double, so each cast matches its model.
				speedValue = (Integer) speedModel.getValue();
				return;
			} else if (ce.getSource() == offsetSpinner) {
				offsetValue = (Double) offsetModel.getValue();
			}
		}

		/**
		 * Lowered etched titled border with a 5-pixel inner margin, used for the vacuum group.
		 */
		private Border getTitledBorder(final String title) {
			return BorderFactory.createCompoundBorder(
					new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * Each callback copies the full text, so settingName tracks every keystroke and becomes an
		 * empty string when the field is cleared.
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
