/*
 * Holds one cutter job's settings (name, speed, offset, tool index and vacuum mode) and builds a
 * Swing panel that edits those same fields in place. createProxy registers a new panel with
 * proxyManager, and each updateProxy call on that panel copies the stored values into its
 * controls. User edits flow back the other way: listeners write straight into the outer fields.
 * The panel is built lazily on its first refresh, and an updating flag keeps programmatic spinner
 * changes from being echoed back.
 */
package onyx.cutters.summa.optiscout;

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

// Data model for cutter settings

public class OptiSCOUTCutJobSetting extends AbstractCutJobSetting {
	/**
	 * Bounds handed to the speed SpinnerNumberModel. speedValue must stay within
	 * speedMin..speedMax, or building that model throws IllegalArgumentException.
	 */
	private int speedMin;
	private int speedMax;
	public int speedValue;
	private double offsetMin;
	private double offsetMax;
	public double offsetValue;
	/**
	 * Vacuum mode as read and written by the panel: 0 is normal, 1 is reverse, 2 is off. Any other
	 * value shows as normal.
	 */
	public int vacSelection;
	/**
	 * Index into the twelve-entry tool combo, from 0 (Pen) to 11 (Router). An index outside -1..11
	 * makes setSelectedIndex throw IllegalArgumentException.
	 */
	public int toolSelected;
	public boolean cuttingTool;

	/**
	 * Defaults are a speed range of 1..100 starting at 30 and an offset range of 0.0..1.5 starting
	 * at 0.25. The int fields left unset stay 0, so vacuum starts as normal and the tool as Pen,
	 * while cuttingTool stays false.
	 */
	public OptiSCOUTCutJobSetting() {
		initTransients();
		settingName = getString("default");
		speedMin = 1;
		speedMax = 100;
		speedValue = 30;
		offsetMin = 0.0;
		offsetMax = 1.5;
		offsetValue = 0.25;
	}

	/**
	 * Overrides only the vacuum, tool and speed fields; the offset keeps its defaults. Any nonzero
	 * cuttingTool becomes true, and the arguments are not checked against their ranges.
	 */
	public OptiSCOUTCutJobSetting(int vacSelection, int toolSelected, int cuttingTool, int speedMin, int speedMax, int speedValue) {
		this();			// runs the default constructor so that the localized strings are loaded
		this.vacSelection = vacSelection;
		this.toolSelected = toolSelected;
		this.cuttingTool = cuttingTool != 0;
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	/**
	 * When queueActiveMethod returns true, the call has been queued as a message that invokes
	 * setName again later, so this pass returns at once. Only when it returns false is the name
	 * stored and the proxies refreshed.
	 */
	public void setName(final String name) {
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setName(name);
			}
		})) {
			return;
		}
		settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * Ignores property and type. Every call creates and registers a fresh panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	// Model proxy

	private class ConfigurationProxy extends JPanel implements ActionListener,
			FocusListener, ChangeListener, IVisualProxy {
		private static final long serialVersionUID = 3453507344470954638L;

		/**
		 * Guards the one-time construction of the child components in updateProxy.
		 */
		boolean constructed = false;
		JSpinner offsetSpinner;
		SpinnerNumberModel offsetModel;
		JSpinner speedSpinner;
		SpinnerNumberModel speedModel;
		JTextField nameField;
		/**
		 * Limits the select-all on focus to the first time the name field gains focus in this
		 * panel.
		 */
		private boolean firstTime = true;
		/**
		 * True while updateProxy pushes stored values into the spinners, so that stateChanged
		 * ignores the change events this raises.
		 */
		private boolean updating;
		private JRadioButton vacNormal;
		private JRadioButton vacReverse;
		private JRadioButton vacOff;
		private JComboBox<String> toolCombo;
		
		
		public JComponent getComponent() {
			return this;
		}

		/**
		 * The data argument is not used. The stored fields are the only source of the values
		 * shown.
		 */
		public void updateProxy(Object data) {
			updating = true;
			if (!constructed) {
				setLayout(new BorderLayout());
				setOpaque(false);

				// Name panel

				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel104_name");
				nameField = new JTextField();
				nameField.setName("nameField99");
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel namePanel = new JPanel();
				namePanel.setName("namePanel98");
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));	// added for space between title and textbox
				namePanel.add(nameField);

				// Settings

				JLabel toolLabel = new JLabel("Tool");				//TODO: localize
				toolLabel.setName("toolLabel14");
				toolCombo = new JComboBox<String>();
				toolCombo.setName("toolCombo8");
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
				// The selection is set before the listener is added, so building the combo does
				// not trigger actionPerformed.
				toolCombo.setSelectedIndex(toolSelected);
				toolCombo.addActionListener(this);

				JLabel offsetLabel = new JLabel(getString("offset"));
				offsetLabel.setName("offsetLabel6_offset"); 
				// Passing double arguments gives a model that holds Double values, which matches
				// the cast in stateChanged.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin,
						offsetMax, 0.05);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.setName("offsetSpinner6");
				offsetSpinner.addChangeListener(this);

				JLabel speedLabel = new JLabel(getString("speed"));
				speedLabel.setName("speedLabel23_speed");
				// The int arguments are boxed, so this model holds Integer values, as the cast in
				// stateChanged expects.
				speedModel = new SpinnerNumberModel(speedValue, speedMin,
						speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.setName("speedSpinner23");
				
				
				speedSpinner.addChangeListener(this);

				// Both labels are sized to the wider one, and setting the minimum and maximum
				// sizes too keeps BoxLayout from stretching them. This lines up the two spinners;
				// the spinners below are equalized the same way.
				Dimension labelDimension = offsetLabel.getPreferredSize();
				labelDimension.width = Math.max(labelDimension.width, speedLabel.getPreferredSize().width);

				offsetLabel.setPreferredSize(labelDimension);
				offsetLabel.setMinimumSize(labelDimension);
				offsetLabel.setMaximumSize(labelDimension);
				offsetLabel.setSize(labelDimension);

				speedLabel.setPreferredSize(labelDimension);
				speedLabel.setMinimumSize(labelDimension);
				speedLabel.setMaximumSize(labelDimension);
				speedLabel.setSize(labelDimension);

				Dimension spinnerDimension = speedSpinner.getPreferredSize();
				spinnerDimension.width = Math.max(spinnerDimension.width,
						offsetSpinner.getPreferredSize().width);

				offsetSpinner.setPreferredSize(spinnerDimension);
				offsetSpinner.setMinimumSize(spinnerDimension);
				offsetSpinner.setMaximumSize(spinnerDimension);
				offsetSpinner.setSize(spinnerDimension);

				speedSpinner.setPreferredSize(spinnerDimension);
				speedSpinner.setMinimumSize(spinnerDimension);
				speedSpinner.setMaximumSize(spinnerDimension);
				speedSpinner.setSize(spinnerDimension);

				JPanel toolPanel = new JPanel();
				toolPanel.setName("toolPanel13");
				toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
				toolPanel.add(toolLabel);
				toolPanel.add(Box.createHorizontalStrut(5));
				toolPanel.add(toolCombo);
				toolPanel.add(Box.createHorizontalGlue());

				JPanel offsetPanel = new JPanel();
				offsetPanel.setName("offsetPanel4");
				offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());

				JPanel speedPanel = new JPanel();
				speedPanel.setName("speedPanel9");
				speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());

				JPanel vacuumPanel = new JPanel();
				vacuumPanel.setName("vacuumPanel2");
				vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));
				vacuumPanel.setLayout(new SpringLayout());
				vacuumPanel.setOpaque(false);

				vacNormal = new JRadioButton(getString("vacuum_normal"));
				vacNormal.setName("vacNormal2");
				vacReverse = new JRadioButton(getString("vacuum_reverse"));
				vacReverse.setName("vacReverse0");
				vacOff = new JRadioButton(getString("vacuum_off"));
				vacOff.setName("vacOff0");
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
				// Normal is selected first as the fallback. A later setSelected in the same
				// ButtonGroup replaces it for values 1 and 2.
				vacNormal.setSelected(true);
				if(vacSelection == 1) vacReverse.setSelected(true);
				else if(vacSelection == 2) vacOff.setSelected(true);

				LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);

				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel75");
				settingsPanel.setLayout(new BoxLayout(settingsPanel,
						BoxLayout.Y_AXIS));
				Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				settingsPanel.setBorder(BorderFactory.createCompoundBorder(
										BorderFactory.createTitledBorder(getString("settings")), emptyBorder));
				// Glue at both ends keeps the rows together and centred vertically when the panel
				// is taller than they need.
				settingsPanel.add(Box.createVerticalGlue());
				settingsPanel.add(toolPanel);
				settingsPanel.add(offsetPanel);
				settingsPanel.add(speedPanel);
				settingsPanel.add(vacuumPanel);
				settingsPanel.add(Box.createVerticalGlue());
				

				// Construction of actual panel layout

				add(namePanel, BorderLayout.NORTH);
				add(settingsPanel, BorderLayout.CENTER);

				constructed = true;
			}
			// This refreshes the name, speed, offset, tool and vacuum choices from the stored values.
			nameField.setText(settingName);
			// These setValue calls fire change events that stateChanged drops, because updating is
			// still true.
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);
			// A changed index fires actionPerformed, which has no updating check, but it only
			// stores the same index back.
			toolCombo.setSelectedIndex(toolSelected);
			(vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
			updating = false;
		}

		public void focusGained(FocusEvent event) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent event) {
		}

		/**
		 * Writes straight into the outer fields, mapping reverse to 1, off to 2 and normal to 0.
		 * Unlike setName, it makes no proxy refresh call.
		 */
		public void actionPerformed(ActionEvent e) {		
			if(e.getSource() == toolCombo){
				toolSelected = toolCombo.getSelectedIndex();
			}
			if(e.getSource() == vacNormal || e.getSource() == vacReverse || e.getSource() == vacOff)
				vacSelection = e.getSource() == vacReverse ? 1 : e.getSource() == vacOff ? 2 : 0;
		}

		/**
		 * The casts rely on the model types fixed at construction: Integer for speed and Double
		 * for offset.
		 */
		public void stateChanged(ChangeEvent event) {
			if (updating)
				return;
			if (event.getSource() == speedSpinner)
				speedValue = (Integer) speedModel.getValue();
			else if (event.getSource() == offsetSpinner)
				offsetValue = (Double) offsetModel.getValue();
			
		}

		/**
		 * Wraps a lowered etched titled border around 5-pixel inner padding.
		 */
		private Border getTitledBorder(String title) {
			return BorderFactory.createCompoundBorder(
					new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
							title),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * Each of the three document events copies the whole text into settingName, so the name
		 * follows every keystroke. Unlike setName, this path skips the active-message queue and
		 * the proxy refresh.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}

			public void removeUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}

			public void changedUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
		}
	}

	/**
	 * Looks up the key for this class through the shared ResourceProvider instance.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
}
