/*
 * Holds a Summa cutter job's settings as public fields and builds a Swing panel that edits them in
 * place. createProxy registers one ConfigurationProxy with the inherited proxyManager, and its
 * first updateProxy call builds every control from the current field values. After that, action,
 * change and document listeners write each user edit straight back into the outer fields. The
 * updating flag hides the proxy's own programmatic writes from the spinner listener, and the
 * cut-off and rewind options disable each other while either is selected.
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
public class SummaCutJobSetting extends AbstractCutJobSetting {

	public boolean cutOffSheetValue;
	public boolean rewindMediaValue;
	public int fullPressure;
	public int cutLength;
	public int flexPressure;
	public int flexLength;
	public int parameterValues;
	public boolean flexCutValue; // to turn on or off flex cuts
	/**
	 * Index into the OPOS combo's item order, so 0 selects "OPOS" and 4 selects "OPOS_XY"; it is
	 * written back from getSelectedIndex.
	 */
	public int OPOSValue;
	/**
	 * When false, updateProxy leaves the cut-off row out of the grid and the rewind handler keeps
	 * that checkbox disabled.
	 */
	public boolean supportsSheetCutOff;
	private String[] OPOS_values = {"OPOS","XY_ADJUST","XY_ALIGN","X_ALIGN","OPOS_XY"};
	
	public boolean UseCutterDefault;
	
	
	/**
	 * Defaults here match the spinner models' initial values, so a new setting shows 70/144/30/19
	 * with flex cutting off.
	 */
	public SummaCutJobSetting(){
		super();
		this.initTransients();
		this.cutOffSheetValue =false;
		this.settingName = "Job Default";
		this.flexCutValue = false;
		this.fullPressure = 70;
		this.flexPressure = 30;
		this.cutLength = 144;
		this.flexLength = 19;
		this.rewindMediaValue = false;
		this.parameterValues = 1;
		this.OPOSValue = 0;
	}
	
	 /**
	  * Chains to the no-arg constructor first, so the defaults are set before the cut-off support
	  * flag, which the proxy reads only when it is built.
	  */
	 public SummaCutJobSetting(boolean supportsSheetCutOff){
    	this();
    	this.supportsSheetCutOff = supportsSheetCutOff;
    }
    	
    @Override
    public void initTransients() {
            super.initTransients();
    }

    /**
     * Only the configuration UI gets a real editor, registered with proxyManager; any other
     * property gets an empty panel.
     */
    public JComponent createProxy(UIProperty property, UIType type) {
            if(property == ICutterSetting.CONFIGURATION_UI){
                    return this.proxyManager.addProxy(new ConfigurationProxy());
            }
            return new JPanel();
    }
    
	/**
	 * Editor view bound to the enclosing setting's fields; it has no copy of its own, so every
	 * listener edits the outer instance directly.
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener,FocusListener,ChangeListener,IVisualProxy{
		
		private static final long serialVersionUID = -8673731739157438305L;
		/**
		 * Guards the one-time construction in updateProxy; later calls only refresh values.
		 */
		boolean constructed = false;
		/**
		 * True while updateProxy writes into controls, so stateChanged ignores spinner events that
		 * the proxy caused itself.
		 */
		private boolean updating = false;
		JTextField nameField;
		JCheckBox  cutOffCheckBox;
		JCheckBox flexCutCheckBox;
		JCheckBox mediaRewindCheckBox;
		private JLabel cutOffLabel;
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;
		/**
		 * Makes focusGained select the name text only on the first focus, not each time.
		 */
		boolean firstTime = true;
		private JComboBox<String> oposCombo;
		private JLabel  flexLabel;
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
		 * The first call builds the whole panel, and every call then pushes the name and the two
		 * media checkboxes into their controls. The spinners, combo and flex checkbox are set only
		 * during construction, so later calls do not refresh them.
		 */
		public void updateProxy(Object data) {
			updating = true;
			if(!constructed){
				
				
				// main panel
				this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
				this.setAlignmentX(CENTER_ALIGNMENT);
				
			// name row
				
				JLabel nameLabel = new JLabel(SummaCutJobSetting.getString("name"));
				nameLabel.setName("nameLabel116_name");
				nameField = new JTextField();
				nameField.setName("nameField111");
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				
				JPanel namePanel = new JPanel();
				namePanel.setName("namePanel110");
				namePanel.setLayout(new BoxLayout(namePanel,BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);
				add(namePanel);
				
				add(Box.createVerticalStrut(10));
				
		//Setting panel for JobTickets
				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel87");
				settingsPanel.setLayout(new SpringLayout());
				// Counts the label/control pairs added to settingsPanel, because makeCompactGrid
				// needs the exact row count: 3 rows when the cut-off row is shown (6 children),
				// otherwise 2.
				int rowCount = 0;
				
		//Flex Cut Panel
				
				JPanel flexCutPanel = new JPanel();
				flexCutPanel.setName("flexCutPanel2");
				flexCutPanel.setLayout(new SpringLayout());
				flexCutPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_flex_cut_settings")));
				flexCutPanel.setOpaque(false);
				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.setName("flexCutCheckBox5");
				
				flexLabel = new JLabel();
				flexLabel.setName("flexLabel2");
				flexLabel.setText(DMPL.getString("dmpl_setting_flex_cut_name"));
				
				oposCombo = new JComboBox<String>();
				oposCombo.setName("oposCombo2");
				
				oposLabel = new JLabel();
				oposLabel.setName("oposLabel2");
				oposLabel.setText(DMPL.getString("dmpl_setting_special_load_name"));
				
				oposCombo.addItem("OPOS");
				oposCombo.addItem("XY_ADJUST");
				oposCombo.addItem("XY_ALIGN");
				oposCombo.addItem("X_ALIGN");
				oposCombo.addItem("OPOS_XY");
				oposCombo.setEditable(false);
				// The selection is set before the listener is attached, so building the combo does
				// not fire actionPerformed.
				oposCombo.setSelectedIndex(OPOSValue);
				oposCombo.addActionListener(this);
					
				settingsPanel.add(oposLabel);
				settingsPanel.add(oposCombo);
				rowCount++;
				cutOffLabel = new JLabel(SummaCutJobSetting.getString("cut_off_media_name"));
				cutOffLabel.setName("cutOffLabel7_cut_off_media_name");
				cutOffCheckBox = new JCheckBox();
				cutOffCheckBox.setName("cutOffCheckBox7");
				cutOffCheckBox.addActionListener(this);
				
				// The cut-off controls are always created but added only when supported;
				// actionPerformed and updateProxy still touch them, so they must exist either way.
				if(supportsSheetCutOff){
					settingsPanel.add(cutOffLabel);
					settingsPanel.add(cutOffCheckBox);
					// Cut-off and rewind exclude each other: whichever is selected disables the
					// other pair.
					cutOffCheckBox.setEnabled(!(rewindMediaValue));
					cutOffLabel.setEnabled(!(rewindMediaValue));
					rowCount++;
				}
				
				
				
				//rewind media
				mediaRewindLabel = new JLabel(SummaCutJobSetting.getString("rewind_media_name"));
				mediaRewindLabel.setName("mediaRewindLabel2_rewind_media_name");
				mediaRewindCheckBox = new JCheckBox();
				mediaRewindCheckBox.setName("mediaRewindCheckBox2");
				mediaRewindCheckBox.addActionListener(this);
				settingsPanel.add(mediaRewindLabel);
				settingsPanel.add(mediaRewindCheckBox);
				mediaRewindCheckBox.setEnabled(!(cutOffSheetValue));
				mediaRewindLabel.setEnabled(!(cutOffSheetValue));
				rowCount++;
				
				// Flex cut
				
				JLabel flexOverrideLabel = new JLabel(DMPL.getString("dmpl_flex_cut_override"));
				flexOverrideLabel.setName("fclbl2_dmpl_flex_cut_override");
				// This checkbox, not the one made earlier, is the one placed in the panel and
				// listened to, so the field points here from now on.
				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.setName("flexCutCheckBox6");
				flexCutCheckBox.addActionListener(this);
				flexCutCheckBox.setSelected(flexCutValue);
					
				
				SpinnerNumberModel cutLengthModel = 
					new SpinnerNumberModel(144,10,10000,10);
				cutLengthSpinner = new JSpinner(cutLengthModel);
				cutLengthSpinner.setName("cutLengthSpinner2");
				cutLengthSpinner.addChangeListener(this);
				cutLengthLabel = new JLabel(DMPL.getString("dmpl_setting_cut_length_name"));
				cutLengthLabel.setName("cutLengthLabel2_dmpl_setting_cut_length_name");
				// Each spinner's setValue fires a change event that stateChanged drops because
				// updating is still true.
				cutLengthSpinner.setValue(cutLength);
				
				SpinnerNumberModel flexLengthModel = 
					new SpinnerNumberModel(19,10,10000,10);
				flexLengthSpinner = new JSpinner(flexLengthModel);
				flexLengthSpinner.setName("flexLengthSpinner2");
				flexLengthSpinner.addChangeListener(this);
				flexLengthLabel = new JLabel(DMPL.getString("dmpl_setting_flex_length_name"));
				flexLengthLabel.setName("flexLengthLabel2_dmpl_setting_flex_length_name");
				flexLengthSpinner.setValue(flexLength);
				
				SpinnerNumberModel flexPressureModel = 
					new SpinnerNumberModel(30,0,600,10);
				flexPressureSpinner = new JSpinner(flexPressureModel);
				flexPressureSpinner.setName("flexPressureSpinner2");
				flexPressureSpinner.addChangeListener(this);
				flexPressureLabel = new JLabel(DMPL.getString("dmpl_setting_flex_pressure_name"));
				flexPressureLabel.setName("flexPressureLabel2_dmpl_setting_flex_pressure_name");
				flexPressureSpinner.setValue(flexPressure);
				
				SpinnerNumberModel fullPressureModel = 
					new SpinnerNumberModel(70,0,600,10);
				fullPressureSpinner = new JSpinner(fullPressureModel);
				fullPressureSpinner.setName("fullPressureSpinner2");
				fullPressureSpinner.addChangeListener(this);
				fullPressureLabel = new JLabel(DMPL.getString("dmpl_setting_full_pressure_name"));
				fullPressureLabel.setName("fullPressureLabel2_dmpl_setting_full_pressure_name");
				fullPressureSpinner.setValue(fullPressure);
				
				flexCutPanel.add(flexOverrideLabel);
				flexCutPanel.add(flexCutCheckBox);
				flexCutPanel.add(fullPressureLabel);
				flexCutPanel.add(fullPressureSpinner);
				flexCutPanel.add(cutLengthLabel);
				flexCutPanel.add(cutLengthSpinner);
				flexCutPanel.add(flexPressureLabel);
				flexCutPanel.add(flexPressureSpinner);
				flexCutPanel.add(flexLengthLabel);
				flexCutPanel.add(flexLengthSpinner);
				
				// 5 rows × 2 columns must match the ten components just added in label/control
				// order.
				LayoutUtil.makeCompactGrid(flexCutPanel, 5, 2, 5, 5, 3,3);
				
				LayoutUtil.makeCompactGrid(settingsPanel, rowCount, 2, 5, 5, 3,3);
				settingsPanel.setOpaque(false);
				
				JPanel overallPanel = new JPanel();
				overallPanel.setName("overallPanel2");
				overallPanel.setLayout(new SpringLayout());
				overallPanel.setOpaque(false);
				overallPanel.add(settingsPanel);
				overallPanel.add(flexCutPanel);
				
				LayoutUtil.makeCompactGrid(overallPanel, 2, 1, 5, 5, 3,3);
				
				JPanel mainPanel = new JPanel();
				mainPanel.setName("fp34");
				mainPanel.setOpaque(false);
				mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.X_AXIS));
				mainPanel.add(Box.createHorizontalGlue());
				mainPanel.add(overallPanel);
				mainPanel.add(Box.createHorizontalGlue());
				
				// The settings grid and the name field both get the wider of their two preferred
				// widths, so they line up. For example, with 220 and 60 both become 220 wide,
				// fixed by equal min, max and size.
				int max = Math.max(settingsPanel.getPreferredSize().width, nameField.getPreferredSize().width);
				
				Dimension settingsPanelSize = settingsPanel.getPreferredSize();
				settingsPanelSize.width = max;
				settingsPanel.setSize(settingsPanelSize);
				settingsPanel.setMaximumSize(settingsPanelSize);
				settingsPanel.setMinimumSize(settingsPanelSize);
				
				Dimension nameFieldSize = nameField.getPreferredSize();
				nameFieldSize.width = max;
				nameField.setSize(nameFieldSize);
				nameField.setMaximumSize(nameFieldSize);
				nameField.setMinimumSize(nameFieldSize);
				
				this.add(mainPanel);
				
				
				
				// Has to run after the spinners and labels exist, and it greys them out unless
				// flex cutting is on.
				enableFlexControls();
				
				
				constructed = true;
				
			}
			
			// setText fires LabelListener, which writes the same text back into settingName.
			nameField.setText(settingName);
			if(cutOffCheckBox != null){
				cutOffCheckBox.setSelected(cutOffSheetValue);
			}
			// Programmatic setSelected on a checkbox does not fire ActionEvent, so the
			// mutual-disable logic in actionPerformed is not re-run here.
			mediaRewindCheckBox.setSelected(rewindMediaValue);
			updating = false;
			
		}

		public void focusGained(FocusEvent e) {
			if(firstTime){
				nameField.selectAll();
				firstTime = false;
			}

		}

		public void focusLost(FocusEvent e) {
			
		}

		/**
		 * Routes each event by source to its field. Toggling the cut-off or rewind checkbox also
		 * re-enables or disables the other option.
		 */
		public void actionPerformed(ActionEvent event) {
			
			if(event.getSource() == cutOffCheckBox && cutOffCheckBox != null){
				cutOffSheetValue = cutOffCheckBox.isSelected();
				mediaRewindCheckBox.setEnabled(!(cutOffSheetValue));
				mediaRewindLabel.setEnabled(!(cutOffSheetValue));
			}
			
			if(event.getSource() == mediaRewindCheckBox ){
				rewindMediaValue = mediaRewindCheckBox.isSelected();
				// The supportsSheetCutOff term keeps cut-off disabled after rewind is cleared when
				// the cutter can't cut sheets.
				cutOffCheckBox.setEnabled(!(rewindMediaValue) && supportsSheetCutOff);
				cutOffLabel.setEnabled(!(rewindMediaValue) && supportsSheetCutOff);
			}
			if(event.getSource() == flexCutCheckBox){
				
				// Toggling flex cutting also copies all four spinner values into the fields, so
				// they hold what is shown even if no spinner change arrived.
				flexCutValue = flexCutCheckBox.isSelected();
				enableFlexControls();
				
				flexLength = (Integer)flexLengthSpinner.getValue();
				flexPressure = (Integer)flexPressureSpinner.getValue();
				cutLength = (Integer)cutLengthSpinner.getValue();
				fullPressure = (Integer)fullPressureSpinner.getValue();
			}
			
			if(event.getSource() == oposCombo){
				OPOSValue = oposCombo.getSelectedIndex();
			}
							
		}
		
		/**
		 * Mirrors every edit of the name field into settingName on insert, removal or attribute
		 * change; it does not check the updating flag.
		 */
		private class LabelListener implements DocumentListener{

			public void insertUpdate(DocumentEvent event) {
				settingName = nameField.getText();
				
			}

			public void removeUpdate(DocumentEvent event) {
				settingName = nameField.getText();
				
			}

			public void changedUpdate(DocumentEvent event) {
				settingName = nameField.getText();
				
			}
			
		}

		/**
		 * Copies the moved spinner's Integer value into its field unless updateProxy is the one
		 * setting it.
		 */
		public void stateChanged(ChangeEvent e) {
			
			if(updating) return;
			if(e.getSource() == flexLengthSpinner){
				flexLength = (Integer)flexLengthSpinner.getValue();
			}
			if(e.getSource() == flexPressureSpinner){
				flexPressure = (Integer)flexPressureSpinner.getValue();
			}
			if(e.getSource() == cutLengthSpinner){
				cutLength = (Integer)cutLengthSpinner.getValue();
			}
			if(e.getSource() == fullPressureSpinner){
				fullPressure = (Integer)fullPressureSpinner.getValue();
			}
			
		}
		
		/**
		 * Etched, lowered titled frame with 5 pixels of inner padding around the panel's contents.
		 */
		private Border getTitledBorder(String title)
	    {
	        return BorderFactory.createCompoundBorder(new TitledBorder(
	            BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
	            BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    }
		
		/**
		 * Enables the four flex spinners and their labels only while flexCutValue is true; the
		 * override checkbox itself stays enabled.
		 */
		private void enableFlexControls() {
			
			cutLengthSpinner.setEnabled(flexCutValue);
			flexPressureSpinner.setEnabled(flexCutValue);
			flexLengthSpinner.setEnabled(flexCutValue);
			fullPressureSpinner.setEnabled(flexCutValue);
			cutLengthLabel.setEnabled(flexCutValue);
			flexPressureLabel.setEnabled(flexCutValue);
			flexLengthLabel.setEnabled(flexCutValue);
			fullPressureLabel.setEnabled(flexCutValue);
			
			
		}
    }
    
    /**
     * Looks up localized text through ResourceProvider, keyed on the SummaCutterSetting class and
     * the given name.
     */
    private static String getString(String name) {
		return ResourceProvider.Factory.getInstance()
				.getString(SummaCutterSetting.class, name);
	}
    
}
