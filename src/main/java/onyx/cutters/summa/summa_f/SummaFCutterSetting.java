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

import onyx.cutter.impl.AbstractCutterSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * A SummaFCutterSetting object holds various settings for a cutter. Included is a speed.
 */
@LanguageResourceKey("cutters/summa")
public class SummaFCutterSetting extends AbstractCutterSetting {
  /** The minimum and maximum speed of the cutter **/
  private int speedMin;
  private int speedMax;
  
  /** The speed the cutter shall operate at **/
  public int speedValue;
  
  /** Minimum and maximum of the tool offset **/
  private double offsetMin;
  private double offsetMax;
  
  /** Offset to use for the tool **/
  public double offsetValue;
  
  /** Indicates which vacuummode we selected **/
  public int vacSelection;
  
  /** Indicates which tool we selected **/
  public int toolSelected;
  
  /** Indicates if we are choosen a cutting tool or a writing tool **/
  public boolean cuttingTool;
  
  /**
   * Instantiate a SummaF cutter settings object
   */
  public SummaFCutterSetting() {
    super();

    // Initialize the transient state since we are not being deserialized.
    initTransients();
    
    // Brand-spankin new setting, so must call it something
    settingName = getString("default");

    // Defaults for the speed and the offset
    speedMin = 1;
    speedMax = 100;
    speedValue = 30;
    offsetMin = 0.0;
    offsetMax = 1.5;
    offsetValue = .25;
  }
  /**
   * Creates a new SummaF settings object with the given speed range and speed
   * @param cutWidth	Unused
   * @param offset	Unused
   * @param frequency Unused
   * @param speedMin	Minimum speed
   * @param speedMax	Maximum speed
   * @param speedValue	Speed to set
   */
  public SummaFCutterSetting(int cutWidth, int offset, int frequency, int speedMin, int speedMax, int speedValue) {
      // Runs the no-argument constructor first, so the name and the offset defaults are set, then
      // the speed range and value replace its defaults. The range and value are taken as given and
      // not checked against each other.
      this();
      this.speedMin = speedMin;
      this.speedMax = speedMax;
      
      this.speedValue = speedValue;

  }
  
  public void setName(final String name) {
    // When queueActiveMethod returns true, the call was handed off to run later as the same
    // setName call, and this call stops here. Only the call that is not queued changes the field
    // and updates the proxies.
    if (activeDelegate.queueActiveMethod(new IActiveMessage() {
       public void performAction() { setName(name); }
       })) {
        return;
       }

    // Update the field
    settingName = name;
    
    // Tell the proxy
    proxyManager.updateProxies();
  }

  public JComponent createProxy(UIProperty property, UIType type) {
    // Create a new configuration proxy
    return proxyManager.addProxy(new ConfigurationProxy());
  }
  
  private String getString(String key) {
    return ResourceProvider.Factory.getInstance().getString(getClass(), key);
  }
  
  /**
   * A ConfigurationProxy is used to modify the attributes of a SummaFCutterSettings object.
   */
  private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {
    private static final long serialVersionUID = -3208434170893494744L;
    
    // Have we been constructed yet?
    boolean constructed = false;
    
    // Spinners for the tool offset
    JSpinner offsetSpinner;
    SpinnerNumberModel offsetModel = null;
    
    // Spinner for the speed
    JSpinner speedSpinner;
    SpinnerNumberModel speedModel = null;
    
    // Field to hold the name
    JTextField nameField;
    
    // First time in?
    private boolean firstTime = true;
    
    // Updating right now?
    private boolean updating = false;
    
    // JRadio Buttons for the vacuum
    private JRadioButton vacNormal, vacReverse, vacOff;
    
    // Combobox with the tools
    private JComboBox<String> toolCombo;
    
    
    /**
     * Get the JComponent represented by this panel
     * @return the JComponent
     */
    public JComponent getComponent() {
      return this;
    }
    
    
    @Override
    public void updateProxy(Object data) {
      // While this flag is set, stateChanged ignores spinner events. The model setValue calls
      // below fire change events, and without the flag they would write back into speedValue and
      // offsetValue during a refresh.
      updating = true;
      // The components are built only on the first update. Later calls only push the current name,
      // speed and offset into the existing components.
      if (!constructed) {
        setLayout(new BorderLayout());
        setOpaque(false);

        // Construct the name label and field
        JLabel nameLabel = new JLabel(getString("name"));
        nameLabel.setName("nameLabel109_name");
        nameField = new JTextField();
        nameField.setName("nameField104");
        nameField.getDocument().addDocumentListener(new LabelListener());
        nameField.addFocusListener(this);
        
        // Name panel
        JPanel namePanel = new JPanel();
        namePanel.setName("namePanel103");
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        namePanel.add(nameLabel);
        namePanel.add(Box.createHorizontalStrut(5));
        namePanel.add(nameField);
        
        // The tool panel
        JLabel toolLabel = new JLabel("Tool");
        toolLabel.setName("toolLabel19");
        
        toolCombo = new JComboBox<String>();
        toolCombo.setName("toolCombo13");
        toolCombo.setEditable(false);
        toolCombo.addItem("Pen");
        toolCombo.addItem("Drag Knife");
        toolCombo.addItem("Cut Out Knife");
        toolCombo.addItem("Kiss Cutting Knife");
        toolCombo.addItem("Creasing Wheel");
        toolCombo.addItem("Oscillating knife");
        toolCombo.addItem("POT");
        toolCombo.addItem("V-Cut 45");
        toolCombo.addItem("V-Cut 30");
        toolCombo.addItem("V-cut 22.5");
        toolCombo.addItem("V-Cut 15");
        toolCombo.addItem("V-Cut 0");
        toolCombo.addItem("Milling");
        toolCombo.addItem("Milling Multipass");
        
        // toolSelected indexes the list just above, so it must lie from 0 to 13. An index outside
        // that range makes setSelectedIndex throw. The order of the items fixes what each stored
        // index means.
        toolCombo.setSelectedIndex(toolSelected);
        // The listener is added after the initial selection, so setting the stored index does not
        // fire actionPerformed.
        toolCombo.addActionListener(this);
        
        // The offset
        JLabel offsetLabel = new JLabel(getString("offset"));
        offsetLabel.setName("offsetLabel11_offset");
        // The offset runs from 0.0 to 1.5 in steps of 0.05.
        offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 0.05);
        offsetSpinner = new JSpinner(offsetModel);
        offsetSpinner.setName("offsetSpinner11");
        offsetSpinner.addChangeListener(this);
        
        // The speed
        JLabel speedLabel = new JLabel(getString("speed"));
        speedLabel.setName("speedLabel28_speed");

        // speedValue must lie between speedMin and speedMax, or the SpinnerNumberModel constructor
        // throws. The defaults are 1 to 100, starting at 30.
        speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
        speedSpinner = new JSpinner(speedModel);
        speedSpinner.setName("speedSpinner28");
        speedSpinner.addChangeListener(this);
                
        // Give both labels the same size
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
        
        // Give both spinners the same size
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
        
        // Tool panel.
        JPanel toolPanel = new JPanel();
        toolPanel.setName("toolPanel18");
        toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
        toolPanel.add(toolLabel);
        toolPanel.add(Box.createHorizontalStrut(5));
        toolPanel.add(toolCombo);
        toolPanel.add(Box.createHorizontalGlue());
        
        // Offset panel.
        JPanel offsetPanel = new JPanel();
        offsetPanel.setName("offsetPanel9");
        offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
        offsetPanel.add(offsetLabel);
        offsetPanel.add(Box.createHorizontalStrut(5));
        offsetPanel.add(offsetSpinner);
        offsetPanel.add(Box.createHorizontalGlue());
        
        // Speed panel
        JPanel speedPanel = new JPanel();
        speedPanel.setName("speedPanel14");
        speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
        speedPanel.add(speedLabel);
        speedPanel.add(Box.createHorizontalStrut(5));
        speedPanel.add(speedSpinner);
        speedPanel.add(Box.createHorizontalGlue());
        
        // The vacuum panel
        JPanel vacuumPanel = new JPanel();
        vacuumPanel.setName("vacuumPanel7");
        vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));
        vacuumPanel.setLayout(new SpringLayout());
        vacuumPanel.setOpaque(false);
        vacNormal = new JRadioButton(getString("vacuum_normal"));
        vacNormal.setName("vacNormal7");
        vacReverse = new JRadioButton(getString("vacuum_reverse"));
        vacReverse.setName("vacReverse5");
        vacOff = new JRadioButton(getString("vacuum_off"));
        vacOff.setName("vacOff5");
        vacuumPanel.add(vacNormal);
        vacuumPanel.add(vacReverse);
        vacuumPanel.add(vacOff);
        ButtonGroup vacGroup = new ButtonGroup();
        vacGroup.add(vacNormal);
        vacGroup.add(vacReverse);
        vacGroup.add(vacOff);
        vacNormal.addActionListener(this);
        vacReverse.addActionListener(this);
        vacOff.addActionListener(this);      
        // Normal is selected first as the fallback. Any vacSelection other than 1 or 2 leaves it
        // selected, and the ButtonGroup clears it when 1 or 2 picks another button.
        vacNormal.setSelected(true);
        
        //Select the desired configuration
        if(vacSelection == 1) {
        	vacReverse.setSelected(true);
        } else if (vacSelection == 2) {
        	vacOff.setSelected(true);
        }
        //Layout the vacuum panel
        LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);
             
        // Settings panel
        JPanel settingsPanel = new JPanel();
        settingsPanel.setName("settingsPanel80");
        settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        
        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        settingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString("settings")), emptyBorder));
        settingsPanel.add(Box.createVerticalGlue());
        settingsPanel.add(toolPanel);
        settingsPanel.add(offsetPanel);
        settingsPanel.add(speedPanel);
        settingsPanel.add(vacuumPanel);
        settingsPanel.add(Box.createVerticalGlue());
        
        // Add the components
        add(namePanel, BorderLayout.NORTH);
        add(settingsPanel, BorderLayout.CENTER);
        
        // We have now been constructed
        constructed = true;
      }
      
      // Update the fields
      nameField.setText(settingName);
      // These setValue calls go through the models and are not range checked again. The "updating"
      // flag keeps their change events from being written back.
      speedModel.setValue(speedValue);
      offsetModel.setValue(offsetValue);
      toolCombo.setSelectedIndex(toolSelected);
      (vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
      
      updating = false;
    }
    
    @Override
    public void focusGained(FocusEvent event) {
      // The name text is selected on the first focus only, so later focus changes leave the caret
      // where the user put it.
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
    	if(event.getSource() == toolCombo) {
    		// The index is stored as soon as the selection changes, with no separate apply step.
    		toolSelected = toolCombo.getSelectedIndex();
    		return;
    	}
    	if (event.getSource() == vacNormal || event.getSource() == vacReverse || event.getSource() == vacOff)
    		vacSelection = event.getSource() == vacReverse ? 1 : event.getSource() == vacOff ? 2 : 0;
    }

    @Override
    public void stateChanged(ChangeEvent evt) {
      // Events fired while updateProxy pushes values into the models are ignored, so only user
      // edits reach the fields.
      if (updating)
        return;

      // Get the source, if it is right, update the field.
      if (evt.getSource() == speedSpinner) {
        // The speed model was built with int arguments, so its value is an Integer.
        speedValue = (Integer) speedModel.getValue();
      } else if (evt.getSource() == offsetSpinner) {
    	  // The offset model was built with double arguments, so its value is a Double.
    	  offsetValue = (Double) offsetModel.getValue();
      }
    }
    
    /**
     * Used internally to construct a titled border
     * @param title The title of the border
     * @return The border
     */
    private Border getTitledBorder(String title) {
      return BorderFactory.createCompoundBorder(
          new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
          BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }
    
    /** Listener for the name field of the proxy */
    private class LabelListener implements DocumentListener {
      @Override
      public void insertUpdate(DocumentEvent e) {
        // Every insert, remove or attribute change copies the whole text into settingName. This
        // happens directly and does not go through setName, so no proxy update is triggered.
        settingName = nameField.getText();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        settingName = nameField.getText();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        settingName = nameField.getText();
      }
    }
    
  }
}
