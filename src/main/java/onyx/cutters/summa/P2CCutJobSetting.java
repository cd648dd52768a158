/*
 * Holds one cut job's settings for a Summa cutter and builds the Swing panel that edits them:
 * sheet cut-off, media rewind, the flex-cut pressures and lengths, and a special-load mode index.
 * createProxy hands the framework a ConfigurationProxy for the configuration UI. That proxy builds
 * its widgets on the first updateProxy call and reuses them on later calls. Widget listeners write
 * straight into this object's public fields, so the panel and the setting share state with no
 * separate apply step. Checking cut-off or rewind disables the other, and the four flex spinners
 * are enabled only while flex-cut is on.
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

/**
 * Contains the cutjob settings for the Summa cutters.
 */
@LanguageResourceKey("cutters/summa")
public class P2CCutJobSetting extends AbstractCutJobSetting {

	/**
	 * Sheet cut-off flag; while true, the rewind checkbox is disabled.
	 */
	public boolean cutOffSheetValue;
	/**
	 * Media rewind flag; while true, the cut-off checkbox is disabled.
	 */
	public boolean rewindMediaValue;
	public int fullPressure;
    public int cutLength;
    public int flexPressure;
    public int flexLength;
    /**
     * Set to 1 by the constructor and never read or written by the panel.
     */
    public int parameterValues;
    public boolean flexCutValue;
    /**
     * Index into the special-load combo, so it must be 0 to 4: 0 is OPOS, 1 is XY_ADJUST, and so
     * on in the order the items are added.
     */
    public int OPOSValue;
    /**
     * Decides whether the cut-off row is shown at all; the panel reads it only when its widgets
     * are first built.
     */
    public boolean supportsSheetCutOff;
    public boolean UseCutterDefault;   

	/**
	 * Default job setting: flex-cut off, full pressure 70 over cut length 144, flex pressure 30
	 * over flex length 19, and OPOS mode.
	 */
	public P2CCutJobSetting() {
		super();
		initTransients();
		cutOffSheetValue = false;
		settingName = "Job Default";
        flexCutValue = false;
        fullPressure = 70;
        flexPressure = 30;
        cutLength = 144;
        flexLength = 19;
        rewindMediaValue = false;
        parameterValues = 1;
        OPOSValue = 0;
	}
	/**
	 * The default setting with sheet cut-off support chosen by the caller; it must be set before
	 * the panel is first built to affect the layout.
	 */
	public P2CCutJobSetting(boolean supportsCutOffSheet) {
		this();
		this.supportsSheetCutOff = supportsCutOffSheet;
	}
	
	@Override
	public void initTransients() {
		super.initTransients();	
	}
	
	/**
	 * Only the configuration UI property gets a real editor, which is registered with the
	 * inherited proxy manager; any other property gets an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		if (property == ICutterSetting.CONFIGURATION_UI)
			return proxyManager.addProxy(new ConfigurationProxy());
		else
			return new JPanel();
	}
	
	/**
	 * Looks up localized text through the resource provider, keyed on the SummaCutterSetting class
	 * rather than this one.
	 */
	private static String getString(String key) 
	{
	   return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}

	/**
	 * Editor panel for the outer setting; it acts as listener for its own checkboxes, combo,
	 * spinners and name field, and reads and writes the outer fields directly.
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {
		private static final long serialVersionUID = 5216233373395576126L;

		public JComponent getComponent() {
			return this;
		}
		
		JTextField nameField;
		JCheckBox cutOffCheckBox;
		JCheckBox flexCutCheckBox;
		JCheckBox mediaRewindCheckBox;
		/**
		 * True once the widget tree has been built, so later updateProxy calls only refresh
		 * values.
		 */
		boolean constructed = false;
		/**
		 * Set while updateProxy runs so that stateChanged ignores spinner events caused by the
		 * code's own setValue calls.
		 */
		private boolean updating = false;

		/**
		 * Builds the widget tree on the first call, then on every call copies the setting name and
		 * the two media flags into the widgets.
		 */
		public void updateProxy(Object object) 
		{
			updating = true;
			if (!constructed) 
			{
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(CENTER_ALIGNMENT);					
				
				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel112_name");							
				nameField = new JTextField();
				nameField.setName("nameField107");
				// Every edit of the name text is copied into settingName at once, so the name
				// needs no commit step.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JPanel namePanel = new JPanel();
				namePanel.setName("namePanel106");
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel); 
				namePanel.add(Box.createHorizontalStrut(5)); 
				namePanel.add(nameField); 						
				add(namePanel);
				add(Box.createVerticalStrut(10));
				
				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel83");
				settingsPanel.setLayout(new SpringLayout());
				// Counts the label-and-widget rows added to settingsPanel, because the compact
				// grid below needs the exact row count.
				int numSettings = 0;
				
				JPanel flexCutPanel = new JPanel();
				flexCutPanel.setName("flexCutPanel0");
				flexCutPanel.setLayout(new SpringLayout());
				flexCutPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_flex_cut_settings")));
				flexCutPanel.setOpaque(false);
				
				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.setName("flexCutCheckBox1");
				
			    JLabel flexLabel, oposLabel;
                flexLabel = new JLabel();
                flexLabel.setName("flexLabel0");				
                flexLabel.setText(DMPL.getString("dmpl_setting_flex_cut_name"));
                oposLabel = new JLabel();
                oposLabel.setName("oposLabel0");
                oposLabel.setText(DMPL.getString("dmpl_setting_special_load_name"));
                oposCombo = new JComboBox<String>();
                oposCombo.setName("oposCombo0");
				oposCombo.addItem("OPOS");
				oposCombo.addItem("XY_ADJUST");
				oposCombo.addItem("XY_ALIGN");
				oposCombo.addItem("X_ALIGN");
				oposCombo.addItem("OPOS_XY");
				oposCombo.setEditable(false);
				// The selection is set before this panel is added as an action listener, so the
				// initial value does not fire back into actionPerformed.
				oposCombo.setSelectedIndex(OPOSValue);
				oposCombo.addActionListener(this);
				settingsPanel.add(oposLabel);
				settingsPanel.add(oposCombo);
				++numSettings;
				cutOffLabel = new JLabel(getString("cut_off_media_name"));
				cutOffLabel.setName("cutOffLabel5_cut_off_media_name");

				cutOffCheckBox = new JCheckBox();
				cutOffCheckBox.setName("cutOffCheckBox5");
				cutOffCheckBox.addActionListener(this);
				// Without cut-off support the row is left out, so settingsPanel has 2 rows instead
				// of 3.
				if (supportsSheetCutOff) {
					settingsPanel.add(cutOffLabel);
					settingsPanel.add(cutOffCheckBox);
					// Applies the rule that cut-off and rewind cannot both be chosen, starting
					// from the stored values.
					cutOffCheckBox.setEnabled(!(rewindMediaValue));
					cutOffLabel.setEnabled(!(rewindMediaValue));
					++numSettings;
				}
			
				mediaRewindLabel = new JLabel(getString("rewind_media_name"));
				mediaRewindLabel.setName("mediaRewindLabel0_rewind_media_name");
				mediaRewindCheckBox  = new JCheckBox();
				mediaRewindCheckBox.setName("mediaRewindCheckBox0");
				mediaRewindCheckBox.addActionListener(this);
				settingsPanel.add(mediaRewindLabel);
				settingsPanel.add(mediaRewindCheckBox);
				mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				mediaRewindLabel.setEnabled(!cutOffSheetValue);	
				++numSettings;
								
                JLabel flexCutLabel = new JLabel("Enable Flex-Cut");
                flexCutLabel.setName("fclbl0");
                // This checkbox replaces the one created above, and it is the one placed in the
                // panel and compared against in actionPerformed.
                flexCutCheckBox = new JCheckBox();
                flexCutCheckBox.setName("flexCutCheckBox2");
				flexCutCheckBox.addActionListener(this);
				flexCutCheckBox.setSelected(flexCutValue);				 				
				
				// Model of initial value, minimum, maximum and step; the stored cutLength then
				// overrides the initial value, and the arrows move it by 10 (144 goes to 154).
				SpinnerNumberModel spinnerModel = new SpinnerNumberModel(144, 10, 10000, 10);
				cutLengthSpinner = new JSpinner(spinnerModel);
				cutLengthSpinner.setName("cutLengthSpinner0");
		    	cutLengthSpinner.addChangeListener(this);				
				cutLengthLabel = new JLabel("Cut Length");
				cutLengthLabel.setName("cutLengthLabel0");
				// Because updating is true here, the change event from this setValue is ignored
				// and cutLength is not written back.
				cutLengthSpinner.setValue(cutLength);
				
				// With the default flexLength of 19 and a step of 10, the arrows move it to 29 or
				// 9, and 9 is below the minimum.
				spinnerModel = new SpinnerNumberModel(19, 10, 10000, 10);
				flexLengthSpinner = new JSpinner(spinnerModel);
				flexLengthSpinner.setName("flexLengthSpinner0");
		    	flexLengthSpinner.addChangeListener(this);				
				flexLengthLabel = new JLabel("Flex Length");
				flexLengthLabel.setName("flexLengthLabel0");
				flexLengthSpinner.setValue(flexLength);
				
				spinnerModel = new SpinnerNumberModel(30, 0, 600, 10);				
				flexPressureSpinner = new JSpinner(spinnerModel);
				flexPressureSpinner.setName("flexPressureSpinner0");
		    	flexPressureSpinner.addChangeListener(this);				
				flexPressureLabel = new JLabel("Flex Pressure");
				flexPressureLabel.setName("flexPressureLabel0");
				flexPressureSpinner.setValue(flexPressure);
				
				spinnerModel = new SpinnerNumberModel(70, 0, 600, 10);				
				fullPressureSpinner = new JSpinner(spinnerModel);
				fullPressureSpinner.setName("fullPressureSpinner0");
		    	fullPressureSpinner.addChangeListener(this);				
				fullPressureLabel = new JLabel("Full Pressure");
				fullPressureLabel.setName("fullPressureLabel0");
				fullPressureSpinner.setValue(fullPressure);
				
				JPanel fullPressurePanel = new JPanel();
				fullPressurePanel.setName("fullPanel2");
				fullPressurePanel.setLayout(new SpringLayout());
				fullPressurePanel.setOpaque(false);
				fullPressurePanel.add(fullPressureLabel);
				fullPressurePanel.add(fullPressureSpinner);
				fullPressurePanel.add(cutLengthLabel);
				fullPressurePanel.add(cutLengthSpinner);
				// Lays out one row of four cells, label and spinner for pressure then for length,
				// with 5-pixel offsets and 3-pixel gaps.
				LayoutUtil.makeCompactGrid(fullPressurePanel, 1, 4, 5, 5, 3, 3);

				JPanel flexPressurePanel = new JPanel();
				flexPressurePanel.setName("flexPanel");
				flexPressurePanel.setLayout(new SpringLayout());
				flexPressurePanel.setOpaque(false);
				flexPressurePanel.add(flexPressureLabel);
				flexPressurePanel.add(flexPressureSpinner);
				flexPressurePanel.add(flexLengthLabel);
				flexPressurePanel.add(flexLengthSpinner);
				LayoutUtil.makeCompactGrid(flexPressurePanel, 1, 4, 5, 5, 3, 3);

				JPanel flexCheckPanel = new JPanel();
				flexCheckPanel.setName("flexCheckPanel");
				flexCheckPanel.setLayout(new SpringLayout());
				flexCheckPanel.setOpaque(false);
				flexCheckPanel.add(flexCutLabel);
				flexCheckPanel.add(flexCutCheckBox);
				LayoutUtil.makeCompactGrid(flexCheckPanel, 1, 2, 5, 5, 3, 3);
				
                flexCutPanel.add(flexCheckPanel);
				flexCutPanel.add(fullPressurePanel);
				flexCutPanel.add(flexPressurePanel);	
				// The titled flex box stacks three rows: the enable checkbox, the full-cut pair
				// and the flex-cut pair.
				LayoutUtil.makeCompactGrid(flexCutPanel, 3, 1, 5, 5, 3, 3);
				// The row count must match the number of label-and-widget pairs added, or the grid
				// layout will not line up.
				LayoutUtil.makeCompactGrid(settingsPanel, numSettings, 2, 5, 5, 3, 3);
				settingsPanel.setOpaque(false);
				     
                JPanel combiPanel = new JPanel();
                combiPanel.setName("overallPanel0");
                combiPanel.setLayout(new SpringLayout());
                combiPanel.setOpaque(false);
                combiPanel.add(settingsPanel);
                combiPanel.add(flexCutPanel);
                LayoutUtil.makeCompactGrid(combiPanel, 2, 1, 5, 5, 3, 3);

				JPanel outerPanel = new JPanel();
				outerPanel.setName("fp30");
				outerPanel.setOpaque(false);
				outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.X_AXIS));
				
				// Glue on both sides keeps the combined panel centred horizontally.
				outerPanel.add(Box.createHorizontalGlue());
				outerPanel.add(combiPanel);
				outerPanel.add(Box.createHorizontalGlue()); 
				
				// settingsPanel and the name field are pinned to the wider of their preferred
				// widths; for example, 220 and 60 pixels give both a width of 220.
				int panelWidth = Math.max(settingsPanel.getPreferredSize().width,nameField.getPreferredSize().width);
				Dimension d = settingsPanel.getPreferredSize();
				d.width = panelWidth;
				settingsPanel.setSize(d);
				settingsPanel.setMaximumSize(d);
				settingsPanel.setMinimumSize(d);
				
				d = nameField.getPreferredSize();
				d.width = panelWidth;
				nameField.setSize(d);  
				nameField.setMaximumSize(d);
				nameField.setMinimumSize(d);
				
                add(outerPanel);
                // Runs only after every spinner and label exists, so their enabled state matches
                // the stored flex-cut flag.
                enableFlexControls();
				constructed = true;
            }

			// Calling setText also fires LabelListener, which writes the same name back into
			// settingName.
			nameField.setText(settingName); 
			if (cutOffCheckBox != null)
			    cutOffCheckBox.setSelected(cutOffSheetValue);
			mediaRewindCheckBox.setSelected(rewindMediaValue);
			updating = false;
		}
		
		/**
		 * Lets the name text be selected in full only the first time the field gains focus, so
		 * later clicks keep the caret where the user puts it.
		 */
		boolean firstTime = true;

		@Override
		public void focusGained(FocusEvent e) 
		{
			if (firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		@Override
		public void focusLost(FocusEvent e) 
		{

		}
		
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;
	    private JComboBox<String> oposCombo;
        private JLabel flexLengthLabel;
        private JLabel flexPressureLabel;
        private JLabel fullPressureLabel;
        private JLabel cutLengthLabel;
        private JLabel mediaRewindLabel;
        private JLabel cutOffLabel;

		private class LabelListener implements DocumentListener
		{
			public void insertUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}
			public void removeUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}
			public void changedUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}
		}

		/**
		 * Only sources this panel registered with are handled, and each one updates its own field.
		 */
		public void actionPerformed(ActionEvent event)
		{
            if (event.getSource() == cutOffCheckBox && cutOffCheckBox != null)
            {
                cutOffSheetValue = cutOffCheckBox.isSelected();
                mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
                mediaRewindLabel.setEnabled(!cutOffSheetValue);                             
            }
            if (event.getSource() == mediaRewindCheckBox)
            {
                rewindMediaValue = mediaRewindCheckBox.isSelected();
                // Cut-off is enabled again only when rewind is off and the cutter supports sheet
                // cut-off.
                cutOffCheckBox.setEnabled(!rewindMediaValue && supportsSheetCutOff);
                cutOffLabel.setEnabled(!rewindMediaValue && supportsSheetCutOff);
                
            }
            if (event.getSource() == flexCutCheckBox)
            {
                flexCutValue = flexCutCheckBox.isSelected();
                // Toggling flex-cut also copies all four spinner values into the fields, so they
                // hold what is shown even if no spinner has changed.
                enableFlexControls();
                flexLength = (Integer) flexLengthSpinner.getValue();
                flexPressure = (Integer) flexPressureSpinner.getValue();
                cutLength = (Integer) cutLengthSpinner.getValue();
                fullPressure = (Integer) fullPressureSpinner.getValue();
            }
            // The selected index is stored, not the item text, so the order in which items are
            // added sets the meaning of each value.
            if (event.getSource() == oposCombo)
                OPOSValue = oposCombo.getSelectedIndex();
		}
		
        /**
         * Enables or disables the four spinners and their labels together, following flexCutValue.
         */
        private void enableFlexControls()
        {
            cutLengthSpinner.setEnabled(flexCutValue);
            flexPressureSpinner.setEnabled(flexCutValue);
            flexLengthSpinner.setEnabled(flexCutValue);
            fullPressureSpinner.setEnabled(flexCutValue);
            cutLengthLabel.setEnabled(flexCutValue);
            flexPressureLabel.setEnabled(flexCutValue);
            flexLengthLabel.setEnabled(flexCutValue);
            fullPressureLabel.setEnabled(flexCutValue);
        }

        @Override
        public void stateChanged(ChangeEvent event)
        {
            if (updating) return;
            
            if (event.getSource() == flexLengthSpinner)
            {
                flexLength = (Integer) flexLengthSpinner.getValue();
            }
            
            if (event.getSource() == flexPressureSpinner)
            {
                flexPressure = (Integer) flexPressureSpinner.getValue();
            }

            if (event.getSource() == cutLengthSpinner)
            {
                cutLength = (Integer) cutLengthSpinner.getValue();
            }

            if (event.getSource() == fullPressureSpinner)
            {
                fullPressure = (Integer) fullPressureSpinner.getValue();
            }            
        }
		
        /**
         * An etched, lowered titled frame with 5 pixels of empty padding inside it.
         */
        private Border getTitledBorder(String title) 
        {
          return BorderFactory.createCompoundBorder(
    		   new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title), 
        	   BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }	
	}
}
