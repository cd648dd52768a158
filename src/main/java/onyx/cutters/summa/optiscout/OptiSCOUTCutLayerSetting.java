/*
 * Holds one cut layer's settings for an OptiSCOUT cutter (name, speed, offset, vacuum mode and
 * tool index) and builds a Swing panel that edits them in place. createProxy registers a
 * ConfigurationProxy with the inherited proxyManager. Its updateProxy builds the widgets on the
 * first call and, on every call, pushes the current field values into them. Widget listeners write
 * user edits straight back into the outer public fields, with no copy in between. setName goes
 * through the active-object delegate before it changes the name and refreshes the registered
 * proxies.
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

import onyx.cutter.impl.AbstractCutLayerSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * CutLayerSettings for OptiSCOUT - Speed
 *
 */
@SuppressWarnings("serial")
@LanguageResourceKey("cutters/summa")
public class OptiSCOUTCutLayerSetting extends AbstractCutLayerSetting {

	// For Speed and offset
	private int 		speedMin;
	/**
	 * Upper bound of the speed spinner; with speedMin it forms the inclusive range that speedValue
	 * must lie in.
	 */
	private int			speedMax;
	/**
	 * Read by updateProxy to fill the speed spinner and written by stateChanged whenever the user
	 * changes that spinner.
	 */
	public  int			speedValue;
	/**
	 * Lower bound of the offset spinner; offsetMin, offsetMax and offsetValue go straight into a
	 * double SpinnerNumberModel, which needs min <= value <= max.
	 */
	private double		offsetMin;
	private double		offsetMax;
	/**
	 * Written by stateChanged from the offset spinner, so it only ever holds values the model
	 * accepted.
	 */
	public  double		offsetValue;
	
	// Vacuum selection
	public  int			vacSelection;
	
	// Tool selection
	public  int			toolSelected;
	
	// Whether a cutting tool is used
	public  boolean		cuttingTool;
	
	
	/**
	 * Constructor for default settings
	 */
	public OptiSCOUTCutLayerSetting() {
		
		// Build the basic CutLayerSetting
		initTransients();
		// The default name is looked up through getString, so it comes from the resource bundle
		// keyed by this class rather than a literal.
		settingName = getString("default");
		
		// Set bounds on speed
		speedMin = 1;
		// Defaults give a 1 to 100 speed range starting at 30.
		speedMax = 100;
		speedValue = 30;
		
		// Set bounds on offset
		offsetMin = 0.0;
		// With the 0.05 step used by the spinner, 0.0 to 1.5 gives 31 reachable offsets, and the
		// default 0.25 is the fifth step above 0.
		offsetMax = 1.5;
		offsetValue = 0.25;
	}
	
	/**
	 * Constructor with explicit speed bounds and value
	 */
	public OptiSCOUTCutLayerSetting(int cutSpecID, int layerID, int layerType, int speedMin, int speedMax, int speedValue){
		// this() runs first so the name and offset defaults are filled in; the speed fields set
		// afterwards overwrite the defaults of 1, 100 and 30.
		this();
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		// The value must lie within speedMin..speedMax, or the SpinnerNumberModel in updateProxy
		// throws IllegalArgumentException when the panel is first built.
		this.speedValue = speedValue;
	}
	
	
	/**
	 * Sets the name of this Cut Setting
	 */
	public void setName(final String name) {
		
		// When queueActiveMethod returns true, the same setName call is wrapped in a message and
		// this invocation returns at once; the assignment below runs only on a call for which it
		// returns false.
		if(activeDelegate.queueActiveMethod(new IActiveMessage(){
			public void performAction() { setName(name); } }))
			return;
		
		settingName = name;
		// Refreshes every registered proxy so each name field shows the new name; edits typed into
		// a field bypass this path (see LabelListener).
		proxyManager.updateProxies();
	}

	
	/**
	 * UI Interaction
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		// Each call creates a new panel and registers it with proxyManager; property and type do
		// not affect which panel is built.
		return proxyManager.addProxy(new ConfigurationProxy());
	}
	
	
	/**
	 * Localization support
	 * @param key the key into the string resource file bundle
	 * @return the resource string localized to the current default locale
	 */
	private String getString(String key) {
		// The lookup uses the runtime class together with the key, so the strings come from the
		// bundle named by this class's LanguageResourceKey.
		return ResourceProvider.Factory.getInstance().getString(
				this.getClass(), key);
	}
	
	
	/**
	 * The ConfigurationProxy is the panel that gets shown when
	 * the cut setting is configured by the user in the UI
	 * 
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {
		private static final long serialVersionUID = 7199329276444797283L;
		/**
		 * Set at the end of the first updateProxy so the widgets are built once; later calls only
		 * copy values into them.
		 */
		boolean constructed = false;
		JSpinner offsetSpinner;
		SpinnerNumberModel offsetModel;
		JSpinner speedSpinner;
		SpinnerNumberModel speedModel;
		JTextField nameField;
		/**
		 * Lets focusGained select the whole name only on the first focus this panel receives.
		 */
		private boolean firstTime = true;
		/**
		 * True for the whole of updateProxy, so stateChanged ignores the spinner change events
		 * that updateProxy's own setValue calls cause.
		 */
		private boolean updating = false;
		
		// Vacuum radio buttons
		private JRadioButton vacNormal;
		private JRadioButton vacReverse;
		private JRadioButton vacOff;
		
		// Tool Select combo
		private JComboBox<String> toolCombo;
		
		/**
		 * Return this Component for display/usage.
		 */
		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * Update the UI
		 */
		public void updateProxy(Object source) {
			updating = true;
			
			// Construct the view
			if (!constructed) {
				setLayout(new BorderLayout());
				setOpaque(false);
                
				// Create and add the name label and field
				JLabel nameLabel = new JLabel(getString("name"));
				nameLabel.setName("nameLabel105_name");
                nameField = new JTextField();
                nameField.setName("nameField100");
                
                // Every edit to the text copies it into settingName directly, without going
                // through setName, so other open proxies are not refreshed.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                
                JPanel namePanel = new JPanel();
                namePanel.setName("namePanel99");
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.LINE_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                
                // Create and add the tool label and combo box
                JLabel toolLabel = new JLabel("Tool");
                toolLabel.setName("toolLabel15");
                toolCombo = new JComboBox<String>();
                toolCombo.setName("toolCombo9");
                toolCombo.setEditable(false);
                // The item order defines the meaning of toolSelected: index 0 is Pen and index 15
                // is Milling Multipass, so reordering items changes what stored indexes mean.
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
            	
                // Select the tool in the combo box
                toolCombo.setSelectedIndex(toolSelected);
                toolCombo.addActionListener(this);
                
                // Offset spinner
                JLabel offsetLabel = new JLabel(getString("offset"));
                offsetLabel.setName("offsetLabel7_offset");

                // Built from doubles, so the model yields Double values, matching the cast in
                // stateChanged; it throws IllegalArgumentException if offsetValue lies outside
                // offsetMin..offsetMax.
                offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 0.05);
                offsetSpinner = new JSpinner(offsetModel);
                offsetSpinner.setName("offsetSpinner7");

                offsetSpinner.addChangeListener(this);

                // Speed spinner
                JLabel speedLabel = new JLabel(getString("speed"));
                speedLabel.setName("speedLabel24_speed");

                // Built from ints, so getValue returns Integer, which stateChanged casts to; a
                // speedValue outside speedMin..speedMax throws here.
                speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.setName("speedSpinner24");

                speedSpinner.addChangeListener(this);
                
                // Format sizes
			    Dimension preferredLabelSize = offsetLabel.getPreferredSize();
			    // Both labels get the wider label's width so the two spinners start at the same x;
			    // for example, widths of 40 and 52 pixels both become 52, and the height taken is
			    // the offset label's.
			    preferredLabelSize.width = Math.max(preferredLabelSize.width, speedLabel.getPreferredSize().width);
			    offsetLabel.setPreferredSize(preferredLabelSize);
			    offsetLabel.setMinimumSize(preferredLabelSize);
			    offsetLabel.setMaximumSize(preferredLabelSize);
			    offsetLabel.setSize(preferredLabelSize);
			    speedLabel.setPreferredSize(preferredLabelSize);
			    speedLabel.setMinimumSize(preferredLabelSize);
			    speedLabel.setMaximumSize(preferredLabelSize);
			    speedLabel.setSize(preferredLabelSize);

			    Dimension preferredSpinnerSize = speedSpinner.getPreferredSize();
			    // The same equalizing for the spinners keeps both fields one width, since
			    // BoxLayout respects the fixed minimum and maximum sizes.
			    preferredSpinnerSize.width = Math.max(preferredSpinnerSize.width,  offsetSpinner.getPreferredSize().width);
			    offsetSpinner.setPreferredSize(preferredSpinnerSize);
			    offsetSpinner.setMinimumSize(preferredSpinnerSize);
			    offsetSpinner.setMaximumSize(preferredSpinnerSize);
			    offsetSpinner.setSize(preferredSpinnerSize);
			    speedSpinner.setPreferredSize(preferredSpinnerSize);
			    speedSpinner.setMinimumSize(preferredSpinnerSize);
			    speedSpinner.setMaximumSize(preferredSpinnerSize);
			    speedSpinner.setSize(preferredSpinnerSize);

				// Create and format the tool panel
				JPanel toolPanel = new JPanel();
				toolPanel.setName("toolPanel14");
				toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.LINE_AXIS));
				toolPanel.add(toolLabel);
				toolPanel.add(Box.createHorizontalStrut(5));
				toolPanel.add(toolCombo);
				// Trailing glue takes the spare width, so each row stays packed against the left
				// edge.
				toolPanel.add(Box.createHorizontalGlue());

				// Create and format the offset panel
				JPanel offsetPanel = new JPanel();
				offsetPanel.setName("offsetPanel5");
				offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.LINE_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());

				// Create and format the speed panel
				JPanel speedPanel = new JPanel();
				speedPanel.setName("speedPanel10");
				speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.LINE_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());

                // Create the "Vacuum" panel for choosing vacuum mode
                JPanel vacuumPanel = new JPanel();
                vacuumPanel.setName("vacuumPanel3");
                vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));
                // SpringLayout is required here because LayoutUtil.makeCompactGrid arranges the
                // buttons below as 3 rows by 1 column, with 5 pixel initial offsets and 3 pixel
                // padding.
                vacuumPanel.setLayout(new SpringLayout());
                vacuumPanel.setOpaque(false);
                
                // Create and add the radio buttons
                vacNormal = new JRadioButton(getString("vacuum_normal"));
                vacNormal.setName("vacNormal3");
                vacReverse = new JRadioButton(getString("vacuum_reverse"));
                vacReverse.setName("vacReverse1");
                vacOff = new JRadioButton(getString("vacuum_off"));
                vacOff.setName("vacOff1");
                
                vacuumPanel.add(vacNormal);
                vacuumPanel.add(vacReverse);
                vacuumPanel.add(vacOff);
                
                // Group the buttons together
                ButtonGroup vacButtons = new ButtonGroup();
                // The group keeps at most one of the three buttons selected, so selecting one
                // below clears the other two.
                vacButtons.add(vacNormal);
                vacButtons.add(vacReverse);
                vacButtons.add(vacOff);
                
                // For listener notification
                vacNormal.addActionListener(this);
                vacReverse.addActionListener(this);
                vacOff.addActionListener(this);
                
                // Set the default button
                vacNormal.setSelected(true);
                
                // Select the button based on the setting
                if(vacSelection == 1)
                	vacReverse.setSelected(true);
                else if (vacSelection == 2)
                	vacOff.setSelected(true);
                
				LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);

				// Group the settings nicely
				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel76");
				settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.PAGE_AXIS));
				Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				settingsPanel.setBorder(BorderFactory.createCompoundBorder(
												BorderFactory.createTitledBorder(getString("settings")), emptyBorder));
				// Glue above and below the rows shares the spare height, keeping the rows
				// vertically centered.
				settingsPanel.add(Box.createVerticalGlue());
				settingsPanel.add(toolPanel);
				settingsPanel.add(offsetPanel);
				settingsPanel.add(speedPanel);
				settingsPanel.add(vacuumPanel);
				settingsPanel.add(Box.createVerticalGlue());
                
				
				// Add the components to the main panel
				add(namePanel, BorderLayout.NORTH);
				add(settingsPanel, BorderLayout.CENTER);

				constructed = true;
			}
			
            // Update the name, speed, offset, tool and vacuum
	    	nameField.setText(settingName);
	    	// These setValue calls fire change events, which stateChanged drops while updating is
	    	// true.
	    	speedModel.setValue(speedValue);
	    	offsetModel.setValue(offsetValue);
	    	toolCombo.setSelectedIndex(toolSelected);
	    	(vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
	    	
	    	updating = false;
		}
		
		// FocusListener
		public void 		focusGained(final FocusEvent fe) { 
			// Selecting all text on the first focus lets the user type over the default name at
			// once.
			if(firstTime){
				nameField.selectAll();
				firstTime = false;
			}
		}
		
		public void 		focusLost(final FocusEvent fe) {
		}	
		
		// ActionListener notifications for tool selection
		public void 		actionPerformed(final ActionEvent ae) {
			// Combo and radio button events arrive here; the vacuum mapping writes 1 for reverse,
			// 2 for off and 0 for normal, which updateProxy reads back.
			if(ae.getSource() == toolCombo)
				toolSelected = toolCombo.getSelectedIndex();
			else if(ae.getSource() == vacNormal || ae.getSource() == vacReverse || ae.getSource() == vacOff)
				vacSelection = ae.getSource() == vacReverse ? 1 : ae.getSource() == vacOff ? 2 : 0;
		}
		
		// Change listener for speed & offset spinners
		public void			stateChanged(final ChangeEvent ce) {
			// Only user-driven changes get through, because updateProxy holds updating true while
			// it sets the models.
			if(updating)
				return;
			
			// The casts rely on the model types fixed at construction: Integer for speed, Double
			// for offset.
			if(ce.getSource() == speedSpinner)
				speedValue = (Integer)speedModel.getValue();
			else if(ce.getSource() == offsetSpinner)
				offsetValue = (Double)offsetModel.getValue();
		}
		
		/*
		 * Convenience method to create the ubiquitous etched title border
		 */
		private Border getTitledBorder(String title) {
			// A lowered etched titled border wrapped around 5 pixels of inner padding; only the
			// vacuum panel uses it.
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		
		// The label listener
		private class LabelListener implements DocumentListener {
			/**
			 * Each event copies the whole text rather than the delta. Because setText in
			 * updateProxy replaces the text as a remove followed by an insert, settingName briefly
			 * holds the emptied text before the insert copies the full name back.
			 */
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
}
