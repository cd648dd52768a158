/*
 * Holds one cut layer's cutter options (a name, a selected tool index, knife velocity and
 * pressure, and whether each of those is sent) and builds a Swing panel that edits them in place.
 * createProxy hands out a ConfigurationProxy for the configuration UI property. Its updateProxy
 * builds the widgets once, filling them from the outer fields while an updating flag mutes the
 * listeners. After that, listener callbacks write each user change straight back into the outer
 * fields, and enablePressureControls shows or hides the velocity and pressure rows by where the
 * selected tool sits in the tool list. A list of DMPLSetting objects has its transient parts
 * reinitialized along with this object's.
 */
package onyx.cutters.summa;

import com.thoughtworks.xstream.annotations.XStreamAlias;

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

/**
 * <H1>Cut layer settings with a configuration proxy.</H1>
 *
 */
@LanguageResourceKey("cutters/summa")
@XStreamAlias("HPLatexCutLayerSetting")
public class HPLatexCutLayerSetting extends AbstractCutLayerSetting
{
    /** options */
    private LinkedList<DMPLSetting>          settings;

    // values for the knife velocity combo box
    private String[] knifeVelocityValues = { "1000", "900", "800", "700", "600", "500", "400", "300", "200", "100"};

    /**
     * knifeTool and flexTool are recomputed from the tool position by enablePressureControls, so
     * these constructor values only hold until the panel is first shown.
     */
    public boolean knifeTool;
    public boolean flexTool;
    /**
     * Index into supportedTools and into the tool combo, whose items are added in the same order.
     */
    public int     toolSelected;

    /**
     * Must be one of knifeVelocityValues to be kept; any other value is replaced by the combo's
     * selected entry when the panel is built.
     */
    public int     knifeVelocity;
    public int     knifePressure;

    /**
     * Supplies the tool combo items. Only the two-argument constructor sets it, and updateProxy
     * reads its length, so the panel can only be built after that constructor.
     */
    private DMPLTool[] supportedTools;
    /**
     * Upper bound of the pressure spinner. The spinner model starts at 120, so a bound below 120
     * makes SpinnerNumberModel throw IllegalArgumentException when the panel is built.
     */
    private int       maxPressure;

    /**
     * When a send flag is false its label and control are disabled, but the stored value is kept.
     */
    public boolean sendVelocity;
    public boolean sendPressure;
    
    public boolean UseCutterDefault;

    /**
     * initTransients runs while settings is still null, so only the superclass part is initialized
     * here.
     */
    public HPLatexCutLayerSetting()
    {   
        initTransients();
        
        settings = new LinkedList<DMPLSetting>();
        
        settingName = "Layer Default";

        // Initialize the values where appropriate.
        this.knifeTool = true;
        this.flexTool = false;
        this.toolSelected = 0;
        this.knifeVelocity = 400;
        this.knifePressure = 120;
        this.maxPressure = 400;
        
        this.sendVelocity = true;
        this.sendPressure = true;
    }

    public HPLatexCutLayerSetting(DMPLTool[] supportedTools, int maxPressure)
    {
        // Defaults are applied first; then the tool list is set and the 400 pressure bound is
        // overridden.
        this();
        this.supportedTools = supportedTools;
        this.maxPressure = maxPressure;
        this.settings.addAll(this.settings);
    }
    
    @Override
    public void initTransients()
    {
        super.initTransients();
        
        // init all the sub-transient components
        if (settings != null)
        {
            // Each nested setting is reinitialized together with this one.
            for (DMPLSetting setting : settings)
            {
                setting.initTransients();
            }
        }
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it affect this setting.
     */
    public Collection<DMPLSetting> getSettings()
    {
        return settings;
    }

    @SuppressWarnings("serial")
    @Override
    public JComponent createProxy(UIProperty property, UIType type)
    {
        // Only the configuration UI property gets the editing panel; any other property gets an
        // empty JPanel.
        if (property == ICutterSetting.CONFIGURATION_UI)
        {
            return proxyManager.addProxy(new ConfigurationProxy());
        }
        return new JPanel();
    }
    
    /**
     * Looks up localized text under the resource context of HPLatexCutterSetting rather than this
     * class.
     */
    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(
             HPLatexCutterSetting.class, key);
    }
    
    /**
     * Editing panel bound directly to the enclosing setting's fields; constructed and firstTime
     * are one-shot flags.
     */
    private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, 
            ChangeListener, IVisualProxy
    {
        private static final long serialVersionUID = 9088966271171516700L;
        boolean   constructed = false;
        
        JTextField nameField;
        boolean    firstTime = true;

        private JComboBox<String>    toolCombo;
        private JComboBox<String>    velocityCombo;
        private JSpinner             knifePressureSpinner;

        private JLabel               toolLabel;
        private JLabel               velocityLabel;
        private JLabel               knifePressureLabel;
        private JCheckBox            velocityCheckBox;
        private JCheckBox            pressureCheckBox;
        private JLabel               sendVelocityLabel;
        private JLabel               sendKnifePressureLabel;
        
        /**
         * True while updateProxy fills the widgets; the listener methods and
         * enablePressureControls return at once while it is set.
         */
        private boolean updating = false;
   
        
        public JComponent getComponent()
        {
            return this;
        }
        
        /**
         * Builds the widgets on the first call only. The value argument is unused, and later calls
         * just recompute visibility, so they do not reload widgets from fields changed elsewhere.
         */
        @Override
        public void updateProxy(Object value) 
        {
        	//avoid triggering events while updating to prevent 
        	//setting state more than once
        	updating = true;
            if (!constructed)
            {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setAlignmentX(0.5f);

                JLabel nameLabel = new JLabel(getString("name"));
                nameLabel.setName("nameLabel111_name");
                nameField = new JTextField();
                nameField.setName("nameField106");
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);

                JPanel namePanel = new JPanel();
                namePanel.setName("namePanel105");
                namePanel.setLayout(new BoxLayout(namePanel,
                    BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                add(namePanel);
                add(Box.createVerticalStrut(10));
                
                JPanel settingsPanel = new JPanel();
                settingsPanel.setName("toolPanel19");
                settingsPanel.setLayout(new SpringLayout());
                settingsPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_tool_settings")));
                settingsPanel.setOpaque(false);

                // add the appropriate tool select combo box
                toolCombo = new JComboBox<String>();
                toolCombo.setName("toolCombo14");
                toolCombo.setOpaque(false);
                // The listener is attached before the items and selection are set; the events
                // those steps fire are ignored because updating is true.
                toolCombo.addActionListener(this);
                for (int i = 0; i < supportedTools.length; ++i)
                {
                    toolCombo.addItem(supportedTools[i].getToolName());
                }
                // toolSelected must be a valid index for the combo, otherwise JComboBox throws
                // IllegalArgumentException.
                toolCombo.setSelectedIndex(toolSelected);

                toolLabel = new JLabel(DMPL.getString("dmpl_setting_tool_name"));
                toolLabel.setName("toolLabel20_dmpl_setting_tool_name");
                settingsPanel.add(toolLabel);
                settingsPanel.add(toolCombo);
                
                sendVelocityLabel = new JLabel(DMPL.getString("dmpl_velocity_override"));
                sendVelocityLabel.setName("sendVelocityLabel_dmpl_velocity_override");
                velocityCheckBox = new JCheckBox();
                velocityCheckBox.setName("velocityCheckBox");
                velocityCheckBox.addActionListener(this);
                velocityCheckBox.setSelected(sendVelocity);
                
                settingsPanel.add(sendVelocityLabel);
                settingsPanel.add(velocityCheckBox);

                // add the appropriate velocity select combo box
                velocityCombo = new JComboBox<String>();
                velocityCombo.setName("velocityCombo");
                velocityCombo.setOpaque(false);
                velocityCombo.addActionListener(this);
                // A DefaultComboBoxModel selects the first item added, so if knifeVelocity matches
                // no entry, index 0 ("1000") stays selected; for example, a stored 450 becomes
                // 1000 after the read-back below.
                for (int i = 0; i < knifeVelocityValues.length; ++i)
                {
                    velocityCombo.addItem(knifeVelocityValues[i]);
                    if (knifeVelocity == Integer.parseInt(knifeVelocityValues[i]))
                    {
                        velocityCombo.setSelectedIndex(i);
                    }
                }
                velocityLabel = new JLabel(DMPL.getString("dmpl_setting_velocity_name"));
                velocityLabel.setName("velocityLabel_dmpl_setting_velocity_name");

                velocityLabel.setEnabled(sendVelocity);
                velocityCombo.setEnabled(sendVelocity);

                settingsPanel.add(velocityLabel);
                settingsPanel.add(velocityCombo);

                sendKnifePressureLabel = new JLabel(DMPL.getString("dmpl_pressure_override"));
                sendKnifePressureLabel.setName("sendKnifePressureLabel_dmpl_pressure_override");
                pressureCheckBox = new JCheckBox();
                pressureCheckBox.setName("pressureCheckBox");
                pressureCheckBox.addActionListener(this);
                pressureCheckBox.setSelected(sendPressure);          
                
                settingsPanel.add(sendKnifePressureLabel);
                settingsPanel.add(pressureCheckBox);
                
                // add the appropriate pressure spinner
                SpinnerNumberModel model = new SpinnerNumberModel(120, 0, maxPressure, 1);
                // The model starts at 120 with range 0 to maxPressure and step 1; the setValue
                // below then replaces 120 with the stored pressure.
                knifePressureSpinner = new JSpinner(model);
                knifePressureSpinner.setName("knifePressureSpinner");
                knifePressureSpinner.setOpaque(false);
                knifePressureSpinner.addChangeListener(this);
                knifePressureSpinner.setValue(knifePressure);

                knifePressureLabel = new JLabel(DMPL.getString("dmpl_setting_knife_pressure_name"));
                knifePressureLabel.setName("knifePressureLabel_dmpl_setting_knife_pressure_name");
              
                knifePressureLabel.setEnabled(sendPressure);
                knifePressureSpinner.setEnabled(sendPressure);

                settingsPanel.add(knifePressureLabel);
                settingsPanel.add(knifePressureSpinner);

                // The widget values are read back so the fields match what is displayed, such as
                // an unlisted velocity replaced by the selected combo entry.
                knifePressure = (Integer)knifePressureSpinner.getValue();
                knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);

                // Ten components were added in label and control pairs, giving five rows of two;
                // adding or removing a row means changing these counts together with the add
                // calls.
                LayoutUtil.makeCompactGrid(settingsPanel,
                                           5, 2, // rows, cols
                                           5, 5, // initX, initY
                                           3, 3); // xPad, yPad

                JPanel wrapperPanel = new JPanel();
                wrapperPanel.setName("fp29");
                wrapperPanel.setOpaque(false);
                wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
                wrapperPanel.add(Box.createHorizontalGlue());
                wrapperPanel.add(settingsPanel);
                wrapperPanel.add(Box.createHorizontalGlue());

                // Setting the text fires LabelListener, which writes the same name back into
                // settingName.
                nameField.setText(settingName);
                add(wrapperPanel);
                constructed = true;
            }
            // Cleared before enablePressureControls, which does nothing while updating is true.
            updating = false;
            // the decision of which sets of settings to display needs to be made
            // anytime either the tool selected changes or the proxy is
            // updated. For this reason, the calculations are isolated
            // in a single function used here and when the
            // tool selection changes.
           enablePressureControls();
        }

        @Override
        public void focusGained(FocusEvent e) 
        {
            // The whole name is selected only on the first focus so the default can be typed over;
            // later focus keeps the caret where the user puts it.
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

        @Override
        public void actionPerformed(ActionEvent e) 
        {
        	// Events raised while updateProxy fills the widgets are ignored so the fields are not
        	// overwritten with intermediate values.
        	if (updating)
        		return;
            if (e.getSource() == toolCombo)
            {
                // Changing the tool re-derives knifeTool, flexTool and the visible rows.
                toolSelected = toolCombo.getSelectedIndex();

                // also recalc what controls to display
                enablePressureControls();
            }
            if (e.getSource() == velocityCombo)
            {
                knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
            }
            if (e.getSource() == velocityCheckBox)
            {
                // Toggling a send flag only enables or disables its row; the stored velocity or
                // pressure is left unchanged.
                sendVelocity = velocityCheckBox.isSelected();
                velocityLabel.setEnabled(sendVelocity);
                velocityCombo.setEnabled(sendVelocity);
            }
            if (e.getSource() == pressureCheckBox)
            {
                sendPressure = pressureCheckBox.isSelected();
                knifePressureLabel.setEnabled(sendPressure);
                knifePressureSpinner.setEnabled(sendPressure);
            }
        }

        @Override
        public void stateChanged(ChangeEvent e)
        {
        	if (updating)
        		return;
            if (e.getSource() == knifePressureSpinner)
            {
                // The value is an Integer because the model was built from int arguments and
                // setValue was given an autoboxed int.
                knifePressure = (Integer)knifePressureSpinner.getValue();
            }
        }

        @SuppressWarnings("serial")
        private Border getTitledBorder(String title)
        {
            // An etched, lowered titled border sits outside, with 5 pixels of empty padding inside
            // it.
            return BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)
            );
        }

        /**
         * Copies the name field's text into settingName on every insert, remove or attribute
         * change, so the name is stored without needing focus loss or Enter.
         */
        private class LabelListener implements DocumentListener
        {
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }
    
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }
    
            @Override
            public void changedUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }
        }
        
        // Decide which set of settings to show.
        private void enablePressureControls()
        {
        	if (updating)
        		return;
            // knifeTool is true only when the selected tool is fourth or fifth from the end; with
            // six tools, indexes 1 and 2 give 6-1=5 and 6-2=4. flexTool is true only for the last
            // index, such as index 5 of six, or index 0 when there is one tool. The two can never
            // both be true, since flex needs a difference of 1.
            int toolCount = toolCombo.getItemCount();

            // These are the only tools that have pressure settings.
            knifeTool = ((toolCount - toolSelected == 4) ||
                         (toolCount - toolSelected == 5));

            // the last tool in the list is the flex tool.
            // If the list contains only one tool, the last
            // tool is the first tool
            flexTool = (toolCount == (toolSelected + 1));
            
            // set the visibility of the knife pressure spinner and labels
            knifePressureSpinner.setVisible(knifeTool && !flexTool);
            knifePressureLabel.setVisible(knifeTool && !flexTool);
            // set the visibility of the velocity combo and labels
            velocityCombo.setVisible(!flexTool);
            // Velocity rows stay visible for every tool except the flex tool, while pressure rows
            // appear only for knife tools.
            velocityLabel.setVisible(!flexTool);
            
            // Rows are hidden rather than disabled, so their send flags and values are kept for
            // when a knife tool is chosen again.
            pressureCheckBox.setVisible(knifeTool && !flexTool);
            sendKnifePressureLabel.setVisible(knifeTool && !flexTool);
            
            velocityCheckBox.setVisible(!flexTool);
            sendVelocityLabel.setVisible(!flexTool);
        }

    }
   
}
