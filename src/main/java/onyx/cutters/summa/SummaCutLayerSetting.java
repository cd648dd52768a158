/*
 * Holds one Summa cut layer's tool, velocity and knife-pressure choices in public fields, and
 * builds a Swing configuration panel that edits those fields directly. The panel is built once, on
 * the first updateProxy call. Its listeners write each widget change straight back into the outer
 * object's fields. The chosen tool's position in the tool list decides which velocity and pressure
 * controls are shown.
 */
package onyx.cutters.summa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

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
import onyx.cutter.impl.AbstractCutLayerSetting;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaCutLayerSetting extends AbstractCutLayerSetting {

	/**
	 * Per-layer DMPL settings. initTransients runs before this list exists, so it has to tolerate
	 * null here.
	 */
	private LinkedList<DMPLSetting> settings;

	/**
	 * Velocity choices offered in the combo, highest first. The selected index maps back to its
	 * number through this array, so knifeVelocity only ever takes one of these ten values once the
	 * panel has been built.
	 */
	private String[] knifeVelocityValues = new String[] { "1000", "900", "800",
			"700", "600", "500", "400", "300", "200", "100" };

	public boolean knifeTool;
	public boolean flexTool;
	/**
	 * Index into supportedTools, which is also the index in toolCombo because the combo is filled
	 * in array order.
	 */
	public int toolSelected;
	public int knifeVelocity;
	public int knifePressure;

	private DMPLTool[] supportedTools;
	/**
	 * Upper bound of the pressure spinner. The no-arg constructor sets 400, and the two-argument
	 * constructor replaces it.
	 */
	private int maxPressure;

	/**
	 * These two flags enable or disable the velocity and pressure controls. They are set from the
	 * checkboxes next to those controls.
	 */
	public boolean sendVelocity;
	public boolean sendPressure;
	
	public boolean UseCutterDefault;

	/**
	 * Defaults: tool 0, velocity 400 (present in knifeVelocityValues), pressure 120, and both
	 * overrides on. supportedTools stays null here, so this instance needs the two-argument
	 * constructor before its panel is built.
	 */
	public SummaCutLayerSetting(){
		initTransients();
		settings = new LinkedList<DMPLSetting>();
		settingName = "Layer Default";	
		knifeTool = true;
		flexTool = false;
		toolSelected = 0;
		knifeVelocity = 400;
		knifePressure = 120;
		maxPressure = 400;
		sendVelocity = true;
		sendPressure = true;
	}
	
	public SummaCutLayerSetting(DMPLTool[] tools, int maxPressure){

		this();
		
		this.supportedTools = tools;
		this.maxPressure = maxPressure;
		
		settings.addAll(settings);

	}

	/**
	 * Re-initialises the superclass transients and then those of every stored DMPLSetting. When
	 * the constructor calls this, settings is still null, so the null check skips that loop.
	 */
	public void initTransients() {
		super.initTransients();

		if (settings != null)
			for (DMPLSetting ds : settings)
				ds.initTransients();
	}

	public Collection<DMPLSetting> getSettings() {
		return settings;
	}

	/**
	 * Only the configuration UI gets a real panel, and it is registered with proxyManager. Any
	 * other property gets a plain empty JPanel that is not registered.
	 */
	public JComponent createProxy(UIProperty property, UIType forType) {
		if (property == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		} else
			return new JPanel();
	}

	/**
	 * Looks up localized text against the SummaCutterSetting class, so this layer setting uses
	 * that class's resources.
	 */
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}
	
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy  {
	
		private static final long serialVersionUID = 3708403726151202644L;
		/**
		 * constructed makes the widget tree get built only once. updating suppresses listener
		 * callbacks while the widgets are filled with stored values.
		 */
		boolean constructed = false;
		private boolean updating = false;

		JTextField nameField;
		boolean firstTime = true;

		private JComboBox<String> toolCombo;
		private JComboBox<String> velocityCombo;
		private JSpinner knifePressureSpinner;
		private JLabel toolLabel;
		private JLabel velocityLabel;
		private JLabel knifePressureLabel;
		private JCheckBox velocityCheckBox;
		private JCheckBox pressureCheckBox;
		private JLabel sendVelocityLabel;
		private JLabel sendKnifePressureLabel;
		
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object sourceData) {
			// Listeners are attached before items and values are set, so the setup below fires
			// action and change events. This flag makes those handlers return early instead of
			// overwriting the stored fields.
			updating = true;
			if (!constructed) {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(JPanel.CENTER_ALIGNMENT);

				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel117_name");
				nameField = new JTextField();
				nameField.setName("nameField112");
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel namePanel = new JPanel();
				namePanel.setName("namePanel111");
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);
				add(namePanel);
				add(Box.createVerticalStrut(10));
				
				
				JPanel toolPanel = new JPanel();
				toolPanel.setName("toolPanel22");
				toolPanel.setLayout(new SpringLayout());
				toolPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_tool_settings")));
				toolPanel.setOpaque(false);
				
				toolCombo = new JComboBox<String>();
				toolCombo.setName("toolCombo17");
				toolCombo.setOpaque(false);
				toolCombo.addActionListener(this);
				
				// Reads supportedTools, so it must be non-null at this point. toolSelected must be
				// a valid index for the setSelectedIndex call that follows.
				for(int i = 0; i < supportedTools.length;i++)
				{
					toolCombo.addItem(supportedTools[i].getToolName());
				}
				
				toolCombo.setSelectedIndex(toolSelected);
				

				toolLabel = new JLabel(DMPL.getString("dmpl_setting_tool_name"));
				toolLabel.setName("toolLabel23_dmpl_setting_tool_name");


				toolPanel.add(toolLabel);
				toolPanel.add(toolCombo);
				
				
				sendVelocityLabel = new JLabel(DMPL.getString("dmpl_velocity_override"));
				sendVelocityLabel.setName("sendVelocityLabel0_dmpl_velocity_override");
				velocityCheckBox = new JCheckBox();
				velocityCheckBox.setName("velocityCheckBox0");
				velocityCheckBox.addActionListener(this);
				velocityCheckBox.setSelected(sendVelocity);
				
				toolPanel.add(sendVelocityLabel);
				toolPanel.add(velocityCheckBox);
				


				velocityCombo = new JComboBox<String>();
				velocityCombo.setName("velocityCombo2");
				velocityCombo.setOpaque(false);
				velocityCombo.addActionListener(this);
				
				
				// Selects the entry equal to knifeVelocity. If none matches, the combo keeps the
				// first item added, so a stored 450 reads back as 1000 at the assignment below.
				for(int i = 0; i < knifeVelocityValues.length;i++){
					velocityCombo.addItem(knifeVelocityValues[i]);
					if(knifeVelocity == Integer.parseInt(knifeVelocityValues[i])){
						velocityCombo.setSelectedIndex(i);
					}
				}

				velocityLabel = new JLabel(DMPL.getString("dmpl_setting_velocity_name"));
				velocityLabel.setName("velocityLabel2_dmpl_setting_velocity_name");

				velocityLabel.setEnabled(sendVelocity);
				velocityCombo.setEnabled(sendVelocity);
				

				toolPanel.add(velocityLabel);
				toolPanel.add(velocityCombo);
				
				
				
				sendKnifePressureLabel = new JLabel(DMPL.getString("dmpl_pressure_override"));
				sendKnifePressureLabel.setName("sendKnifePressureLabel0_dmpl_pressure_override");
				
				pressureCheckBox = new JCheckBox();
				pressureCheckBox.setName("pressureCheckBox0");
				pressureCheckBox.addActionListener(this);
				pressureCheckBox.setSelected(sendPressure);
				
				toolPanel.add(sendKnifePressureLabel);
				toolPanel.add(pressureCheckBox);
				
				
				// The model starts at 120 within 0 to maxPressure and is then set to the stored
				// knifePressure.
				SpinnerNumberModel pressureModel = new SpinnerNumberModel(120, 0, maxPressure, 1);
				knifePressureSpinner = new JSpinner(pressureModel);
				knifePressureSpinner.setName("knifePressureSpinner2");
				knifePressureSpinner.setOpaque(false);
				knifePressureSpinner.addChangeListener(this);
				knifePressureSpinner.setValue(knifePressure);

				knifePressureLabel = new JLabel(DMPL.getString("dmpl_setting_knife_pressure_name"));
				knifePressureLabel.setName("knifePressureLabel2_dmpl_setting_knife_pressure_name");
				
				
				knifePressureLabel.setEnabled(sendPressure);
				knifePressureSpinner.setEnabled(sendPressure);
				
				toolPanel.add(knifePressureLabel);
				toolPanel.add(knifePressureSpinner);
				

				
				// Reads the widgets back so the fields agree with what the panel shows, for
				// example an unmatched velocity becoming 1000.
				knifePressure = (Integer)knifePressureSpinner.getValue();
				knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);

				// The 5 and 2 match the five label/control pairs added to toolPanel above.
				LayoutUtil.makeCompactGrid(toolPanel, 5, 2, 5, 5, 3, 3);

				
				JPanel wrapperPanel = new JPanel();
				wrapperPanel.setName("fp35");
				wrapperPanel.setOpaque(false);
				wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
				wrapperPanel.add(Box.createHorizontalGlue());
				wrapperPanel.add(toolPanel);
				wrapperPanel.add(Box.createHorizontalGlue());

				// Setting the text fires LabelListener, which writes the same value back to
				// settingName.
				nameField.setText(settingName);
				add(wrapperPanel);

				constructed = true;
			}
			updating = false;
			
			// Runs after updating is cleared, because enablePressureControls returns immediately
			// while the flag is set.
			enablePressureControls();
		}

		@Override
		public void focusGained(FocusEvent event) {
			// On the first focus only, the whole name is selected, so typing replaces the default
			// name.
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
			if (updating)
				return;
			
			// Each source is tested separately. Choosing a tool stores its index and recomputes
			// which controls are visible.
			if (event.getSource() == toolCombo) {
				toolSelected = toolCombo.getSelectedIndex();
				enablePressureControls();
			}
			
			if (event.getSource() == velocityCombo) {
				// Maps the combo index back through knifeVelocityValues, for example index 6 gives
				// 400.
				knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
			}

			// A checkbox only enables or disables its paired label and control. The stored
			// velocity or pressure value is kept either way.
			if (event.getSource() == velocityCheckBox) {
				sendVelocity = velocityCheckBox.isSelected();
				velocityLabel.setEnabled(sendVelocity);
				velocityCombo.setEnabled(sendVelocity);
			}
			
			if (event.getSource() == pressureCheckBox) {
				sendPressure = pressureCheckBox.isSelected();
				knifePressureLabel.setEnabled(sendPressure);
				knifePressureSpinner.setEnabled(sendPressure);
			}
			
		}

		@Override
		public void stateChanged(ChangeEvent event) {
			if (updating)
				return;	

			if (event.getSource() == knifePressureSpinner) {
				knifePressure = (Integer)knifePressureSpinner.getValue();
			}
			
		}
		
		private Border getTitledBorder(String title) {
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED), title), BorderFactory
					.createEmptyBorder(5, 5, 5, 5));
		}
		
		// Knife tools sit four or five entries from the end of the tool list; the last entry is the flex tool
		private void enablePressureControls(){
			if (updating)
				return;
			
			int count = toolCombo.getItemCount();
					
			// With 7 tools: index 2 or 3 (7-2=5, 7-3=4) is a knife, and index 6 (7=6+1) is flex.
			// When there are 3 or more tools, the two flags cannot both be true.
			knifeTool =  count - toolSelected == 4 || count - toolSelected == 5; 
			flexTool = count == toolSelected + 1 ;
			// Pressure controls appear only for knife tools. Velocity controls are hidden only for
			// the flex tool.
			knifePressureSpinner.setVisible(knifeTool && !flexTool);
			knifePressureLabel.setVisible(knifeTool && !flexTool);
			
			velocityCombo.setVisible(!flexTool);
			velocityLabel.setVisible(!flexTool);
			pressureCheckBox.setVisible(knifeTool && !flexTool);
			sendKnifePressureLabel.setVisible(knifeTool && !flexTool);
			velocityCheckBox.setVisible(!flexTool);
			sendVelocityLabel.setVisible(!flexTool);

		}

		/**
		 * Every insert, removal or attribute change copies the whole field text into settingName,
		 * so the name is kept current without a separate commit step.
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
		}
	}

}
