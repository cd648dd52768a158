/*
 * Holds the options for one cut job and builds the Swing panel that edits them. The options are
 * sheet cut-off, media rewind, a flex-cut override with two pressures and two lengths, and a
 * load-mode index. The options sit in plain public fields. createProxy creates an inner panel and
 * registers it with the inherited proxy manager. That panel builds its controls on the first
 * updateProxy call, and after that each listener writes user changes straight into the enclosing
 * object's fields. The cut-off and rewind checkboxes disable each other, and the flex checkbox
 * enables or disables the four flex spinners.
 */
package onyx.cutters.summa;

import com.thoughtworks.xstream.annotations.XStreamAlias;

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
 * The XStream alias, not the Java class name, is the element name XStream writes and reads for
 * this object.
 */
@LanguageResourceKey("cutters/summa")
@XStreamAlias("HPLatexCutJobSetting")
public class HPLatexCutJobSetting extends AbstractCutJobSetting
{
	/**
	 * Mirrors the cut-off checkbox; while it is true the panel disables the rewind row, and the
	 * rewind checkbox does the same in reverse.
	 */
	public boolean cutOffSheetValue;
	public boolean rewindMediaValue;
	public int fullPressure;   
	public int cutLength; 
	public int flexPressure;   
	public int flexLength; 
	public int parameterValues;
	public boolean flexCutValue;
	/**
	 * Stored as the combo index, not the item text. For example, 0 means OPOS and 2 means
	 * XY_ALIGN, so reordering the addItem calls changes what saved values mean.
	 */
	public int OPOSValue;
	/**
	 * The no-arg constructor leaves this false. It is read when the panel is first built and again
	 * in the rewind handler, so changing it later does not add or remove the cut-off row.
	 */
	public boolean supportsSheetCutOff;
	public boolean UseCutterDefault;
	
	/**
	 * initTransients runs before the defaults are assigned, so inherited transient state is ready
	 * first. The numeric defaults match the initial values given to the spinner models in the
	 * panel.
	 */
	public HPLatexCutJobSetting()
	{
		initTransients();
		this.cutOffSheetValue = false; 
		this.settingName = "Job Default";   
		this.flexCutValue = false;
		this.fullPressure =  70;
		this.flexPressure = 30;
		this.cutLength = 144;
		this.flexLength = 19; 
		this.rewindMediaValue = false;
		this.parameterValues = 1;
		this.OPOSValue = 0; 
	}
	
	/**
	 * Chains to the default constructor so every default is set, then decides whether the panel
	 * offers the sheet cut-off row.
	 */
	public HPLatexCutJobSetting(boolean supportsSheetCutOff)
	{
		this();
		this.supportsSheetCutOff = supportsSheetCutOff;
	}

	@Override
	public void initTransients()
	{
		super.initTransients();
	}

	/**
	 * Only the configuration UI property gets a live editor, registered with the proxy manager so
	 * updateProxy can later be driven on it; any other property gets an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		if (property == ICutterSetting.CONFIGURATION_UI)
			return this.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}

	/**
	 * Looks up localized text under the HPLatexCutterSetting class rather than this class, so the
	 * name, cut-off and rewind labels come from that class's resources.
	 */
	private static String getString(String key)
    {
    	return ResourceProvider.Factory.getInstance().getString(HPLatexCutterSetting.class, key);
    }

	/**
	 * Editing panel that reads and writes the enclosing setting's fields directly and keeps no
	 * copy of the values.
	 */
	private class ConfigurationProxy extends JPanel implements
			ActionListener, FocusListener,  ChangeListener, IVisualProxy {

		private static final long serialVersionUID = -8954671851452747361L;	

		public JComponent getComponent() { return this; }
				boolean constructed = false;
		
		/**
		 * True while updateProxy pushes values into the controls. stateChanged ignores spinner
		 * events during that time, so the setValue calls made while building are not taken as user
		 * edits.
		 */
		private boolean updating = false; 
		JTextField nameField;
		JCheckBox cutOffCheckBox;
		JCheckBox flexCutCheckBox; 
		JCheckBox mediaRewindCheckBox;       
		private JLabel cutOffLabel;
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;

		/**
		 * Lets focusGained select the whole name only on the first focus, so later focus changes
		 * leave the caret where the user puts it.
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


		/**
		 * Builds the controls once, guarded by constructed, then on every call copies the name,
		 * cut-off and rewind values into their controls; the data argument is not read. The flex
		 * spinners and the load-mode combo are filled only during that first build.
		 */
		@Override
		public void updateProxy(Object data) {	
			
			updating = true;
			 if (constructed == false)
			 {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(CENTER_ALIGNMENT);
	 		
				 // build the UI
	            // Setting name
				 JLabel nameLabel = new JLabel(HPLatexCutJobSetting.getString("name"));
				 nameLabel.setName("nameLabel110_name");
		        nameField = new JTextField();
		        nameField.setName("nameField105");
		        nameField.getDocument().addDocumentListener(new LabelListener());
		        nameField.addFocusListener(this);
		        JPanel namePanel = new JPanel();
		        namePanel.setName("namePanel104");
		        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
		        namePanel.add(nameLabel);
		        namePanel.add(Box.createHorizontalStrut(5));
		        namePanel.add(nameField);
		        add(namePanel);
		        
		        // add some space after the name panel
		        add(Box.createVerticalStrut(10));
				
				// Counts the label/control pairs added to settingsPanel so the grid call gets the
				// right row count: 3 when sheet cut-off is supported, 2 when it is not.
				int rowCount = 0;
				JPanel settingsPanel = new JPanel();
		        settingsPanel.setName("settingsPanel81");
				settingsPanel.setLayout(new SpringLayout());
		
				 // build the flex editors panel		      
				 JPanel flexCutPanel      = new JPanel();
				 flexCutPanel.setName("flexCutPanel");
			     flexCutPanel.setLayout(new SpringLayout());
			     flexCutPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_flex_cut_settings")));		
			     flexCutPanel.setOpaque(false);
			     this.flexCutCheckBox = new JCheckBox();
			     flexCutCheckBox.setName("flexCutCheckBox");
			     this.flexLabel = new JLabel();
			     flexLabel.setName("flexLabel");
			     flexLabel.setText(DMPL.getString("dmpl_setting_flex_cut_name"));
			     this.oposCombo = new JComboBox<>();
			     oposCombo.setName("oposCombo");
			     this.oposLabel = new JLabel();
			     oposLabel.setName("oposLabel");
			     oposLabel.setText(DMPL.getString("dmpl_setting_special_load_name"));


			     // add options to the combo box
			     oposCombo.addItem("OPOS");
			     oposCombo.addItem("XY_ADJUST");
			     oposCombo.addItem("XY_ALIGN");
			     oposCombo.addItem("X_ALIGN");
			     oposCombo.addItem("OPOS_XY");
			     oposCombo.setEditable(false); // it's not editable
			     // The selection is set before the listener is attached, so it fires no action
			     // event and leaves OPOSValue unchanged.
			     oposCombo.setSelectedIndex(OPOSValue);	
			     oposCombo.addActionListener(this);
			          
			     settingsPanel.add(oposLabel);
			     settingsPanel.add(oposCombo);
			     ++rowCount;
				
				// Cut Off Sheet?		      
				 cutOffLabel = new JLabel(
						 HPLatexCutJobSetting.getString("cut_off_media_name"));
				 cutOffLabel.setName("cutOffLabel4_cut_off_media_name");
		        // The checkbox is created even when its row is not added, so the action handler
		        // and updateProxy can always reach it.
		        cutOffCheckBox = new JCheckBox();
		        cutOffCheckBox.setName("cutOffCheckBox4");
		        cutOffCheckBox.addActionListener(this);
		        if (supportsSheetCutOff)
		        {
		        	settingsPanel.add(cutOffLabel);
		        	settingsPanel.add(cutOffCheckBox);
		        	// The initial enable state follows the saved rewind flag, because the two
		        	// options are kept from being on together.
		        	cutOffCheckBox.setEnabled(!(rewindMediaValue));
		        	cutOffLabel.setEnabled(!(rewindMediaValue));
		        	++rowCount;
		        }		        
		        
		        // Rewind Media
				 mediaRewindLabel = new JLabel(
						 HPLatexCutJobSetting.getString("rewind_media_name"));
				 mediaRewindLabel.setName("mediaRewindLabel_rewind_media_name");
		        mediaRewindCheckBox = new JCheckBox();        
		        mediaRewindCheckBox.setName("mediaRewindCheckBox");
		        mediaRewindCheckBox.addActionListener(this);		        
		        settingsPanel.add(mediaRewindLabel);
		        settingsPanel.add(mediaRewindCheckBox);
	        	mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
	        	mediaRewindLabel.setEnabled(!cutOffSheetValue);
		        ++rowCount;

		        // Flex Cut Override
		        JLabel flexOverrideLabel = new JLabel(DMPL.getString("dmpl_flex_cut_override"));
		        flexOverrideLabel.setName("fclbl_dmpl_flex_cut_override");		       
			     flexCutCheckBox = new JCheckBox();
			     flexCutCheckBox.setName("flexCutCheckBox0");
			     flexCutCheckBox.addActionListener(this); 
			     flexCutCheckBox.setSelected(flexCutValue);

			     // CUT LENGTH
			      SpinnerNumberModel cutLengthModel = new SpinnerNumberModel(144, 10, 10000, 10);     
			      cutLengthSpinner           = new JSpinner(cutLengthModel);
			      cutLengthSpinner.setName("cutLengthSpinner");
			      cutLengthSpinner.addChangeListener(this);
			      cutLengthLabel = new JLabel(DMPL.getString("dmpl_setting_cut_length_name"));		
			      cutLengthLabel.setName("cutLengthLabel_dmpl_setting_cut_length_name");
			      cutLengthSpinner.setValue(cutLength);	      

			      // FLEX LENGTH
			      SpinnerNumberModel flexLengthModel = new SpinnerNumberModel(19, 10 , 10000, 10);
			      flexLengthSpinner         = new JSpinner(flexLengthModel);
			      flexLengthSpinner.setName("flexLengthSpinner");
			      flexLengthSpinner.addChangeListener(this);
			      flexLengthLabel = new JLabel(DMPL.getString("dmpl_setting_flex_length_name"));
			      flexLengthLabel.setName("flexLengthLabel_dmpl_setting_flex_length_name");
			      flexLengthSpinner.setValue(flexLength);

			      // FLEX PRESSURE
			      SpinnerNumberModel flexPressureModel = new SpinnerNumberModel(30, 0, 600, 10);
			      flexPressureSpinner = new JSpinner(flexPressureModel);
			      flexPressureSpinner.setName("flexPressureSpinner");
			      flexPressureSpinner.addChangeListener(this);
			      flexPressureLabel = new JLabel(DMPL.getString("dmpl_setting_flex_pressure_name"));
			      flexPressureLabel.setName("flexPressureLabel_dmpl_setting_flex_pressure_name");
			      flexPressureSpinner.setValue(flexPressure);

			      // FULL PRESSURE
			      SpinnerNumberModel fullPressureModel = new SpinnerNumberModel(70, 0 , 600, 10);
			      fullPressureSpinner       = new JSpinner(fullPressureModel);
			      fullPressureSpinner.setName("fullPressureSpinner");
			      fullPressureSpinner.addChangeListener(this);
			      fullPressureLabel = new JLabel(DMPL.getString("dmpl_setting_full_pressure_name"));
			      fullPressureLabel.setName("fullPressureLabel_dmpl_setting_full_pressure_name");
			      fullPressureSpinner.setValue(fullPressure);
			   
			     
			   
			     // add stuff to flex settings panel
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
			     
			     // Ten components laid out as five rows by two columns; the add order above
			     // decides which label sits beside which control.
			     LayoutUtil.makeCompactGrid(flexCutPanel, 5, 2, 5, 5, 3, 3);
			     // rowCount must equal the pairs actually added, or the compact grid would not
			     // match the components in the panel.
			     LayoutUtil.makeCompactGrid(settingsPanel, rowCount, 2, 5, 5, 3, 3);
			     
			     settingsPanel.setOpaque(false);
			     JPanel overallPanel = new JPanel();
			     overallPanel.setName("overallPanel");
			     overallPanel.setLayout(new SpringLayout());
			     overallPanel.setOpaque(false);
			     
			     overallPanel.add(settingsPanel);
			     overallPanel.add(flexCutPanel);
			     LayoutUtil.makeCompactGrid(overallPanel, 2, 1, 5, 5, 3, 3);
			     
		
				 JPanel contentPanel = new JPanel();
				 contentPanel.setName("fp28");
				 contentPanel.setOpaque(false);
				 			 
				 contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
				 contentPanel.add(Box.createHorizontalGlue());
				 contentPanel.add(overallPanel);
				 contentPanel.add(Box.createHorizontalGlue());
				 
				// find the widest control 
			     int maxWidth = Math.max(settingsPanel.getPreferredSize().width, 
			                             nameField.getPreferredSize().width);
				// now give the settings panel and the name field that width
			     Dimension dim = settingsPanel.getPreferredSize();
			     dim.width = maxWidth;
			     settingsPanel.setSize(dim);
			     settingsPanel.setMaximumSize(dim);
			     settingsPanel.setMinimumSize(dim);
			 
			     dim = nameField.getPreferredSize();
			     dim.width = maxWidth;
			     nameField.setSize(dim);
			     nameField.setMaximumSize(dim);
			     nameField.setMinimumSize(dim);
			  
			     add(contentPanel);
			     // Applies the saved flex flag to the spinners and labels before the panel is
			     // first shown.
			     enableFlexControls();
				
				 constructed = true;
			 }

			  // setText fires the document listener, which writes the same text back into
			  // settingName.
			  nameField.setText(settingName);
			  if (cutOffCheckBox != null)
			  {
				  cutOffCheckBox.setSelected(cutOffSheetValue);
			  } 
			  
			  mediaRewindCheckBox.setSelected(rewindMediaValue);
			  updating = false;
		}
		
		
	     @Override
		public void focusGained(FocusEvent event) {
	         // Selecting all on first focus lets the user type over the default name at once.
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

			// Selecting cut-off greys out the rewind row until cut-off is cleared again.
			if ((event.getSource() == cutOffCheckBox) && (cutOffCheckBox != null))
			{
				 cutOffSheetValue = cutOffCheckBox.isSelected();
				// Can't rewind and cut off the media
				 mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				 mediaRewindLabel.setEnabled(!cutOffSheetValue);
			}

			
		    if (event.getSource() == mediaRewindCheckBox)
		    {
		    	rewindMediaValue = mediaRewindCheckBox.isSelected();
		    	// Can't rewind and cut off the media		    	
		    	this.cutOffCheckBox.setEnabled((!rewindMediaValue) && (supportsSheetCutOff));
		    	this.cutOffLabel.setEnabled((!rewindMediaValue) && (supportsSheetCutOff));
		    }


		    if (event.getSource() == flexCutCheckBox)
		    {
		       flexCutValue = flexCutCheckBox.isSelected();
		    	
		       enableFlexControls();		      
		       // read the spinner values
		       flexLength = (Integer) flexLengthSpinner.getValue();
		       flexPressure =(Integer) flexPressureSpinner.getValue();
		       cutLength = (Integer) cutLengthSpinner.getValue();
		       fullPressure = (Integer) fullPressureSpinner.getValue();

		    }
			if (event.getSource() == oposCombo)
			{
				// Stores the position in the list; for example, choosing X_ALIGN stores 3.
				OPOSValue = oposCombo.getSelectedIndex();
			}
		} 

		@Override
		public void stateChanged(ChangeEvent event) {
	          // Skips events caused by programmatic setValue calls during updateProxy; only user
	          // edits reach the fields.
	          if (updating) return;
	          if (event.getSource() == flexLengthSpinner) {
	             flexLength = (Integer) flexLengthSpinner.getValue();
	          }
	          if (event.getSource() == flexPressureSpinner) {
	              flexPressure =(Integer) flexPressureSpinner.getValue();
	           }
	          if (event.getSource() == cutLengthSpinner) {
	              cutLength = (Integer) cutLengthSpinner.getValue();
	           }
	          if (event.getSource() == fullPressureSpinner) {
	              fullPressure = (Integer) fullPressureSpinner.getValue();
	           }			
		}
		
	     private Border getTitledBorder(String name) {
             return BorderFactory.createCompoundBorder(
                 new TitledBorder(
                         BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), name),
             BorderFactory.createEmptyBorder(5, 5, 5, 5));	      
	     }
	     
	     /**
	      * Every flex spinner and its label follow flexCutValue. The override checkbox itself is
	      * not touched, so the user can always switch flex cutting back on or off.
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
	     /**
	      * Copies the name into settingName on every document change, so edits take effect without
	      * waiting for focus loss.
	      */
	     private class LabelListener implements DocumentListener 		
	     {
				public void insertUpdate(DocumentEvent e) {
					updateSetting(nameField);
				}
				public void removeUpdate(DocumentEvent e) {
					updateSetting(nameField);
				}
				public void changedUpdate(DocumentEvent e) {
					updateSetting(nameField);
				}
				private void updateSetting(JTextField field) {
					settingName = field.getText();
				}
		    }
	} // end ConfigurationProxy
}
