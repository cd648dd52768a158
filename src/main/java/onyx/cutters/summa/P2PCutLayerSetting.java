/*
 * Holds per-layer cut settings for a DMPL-based cutter (setting name, selected tool index, knife
 * velocity and knife pressure) and builds a Swing panel that edits them in place. createProxy
 * hands out a ConfigurationProxy for the configuration UI. Its updateProxy builds the controls
 * once, seeding them from the fields. After that, its listeners write each user change straight
 * back into the outer object's public fields. Which controls are enabled depends on where the
 * selected tool sits in the tool list, recomputed on construction and on every tool change.
 */
package onyx.cutters.summa;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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

@SuppressWarnings("serial")
@LanguageResourceKey("cutters/summa")
public class P2PCutLayerSetting extends AbstractCutLayerSetting
{

    private LinkedList<DMPLSetting> settings;
    /**
     * Velocity choices shown in the combo box, fastest first; knifeVelocity is stored as the
     * parsed integer of the chosen entry, so every entry must parse as an int.
     */
    private String[] knifeVelocityValues =
    {"1000", "900", "800", "700", "600", "500", "400", "300", "200", "100"};

    // Configuration
    public boolean knifeTool;
    public boolean flexTool;
    /**
     * Index into supportedTools and into the tool combo box, whose items are added in the same
     * order.
     */
    public int toolSelected;
    public int knifeVelocity;
    public int knifePressure;

    private DMPLTool[] supportedTools;
    /**
     * Upper bound of the knife pressure spinner; the lower bound is fixed at 0.
     */
    private int maxPressure;
    
    public boolean UseCutterDefault;
    
    public P2PCutLayerSetting()
    {
        // Runs before settings is assigned, which is why initTransients checks settings for null.
        initTransients();
        settings = new LinkedList<DMPLSetting>();
        settingName = "Layer Default";
        knifeTool = true;
        flexTool = false;
        toolSelected = 0;
        // 400 matches the "400" entry in knifeVelocityValues, so the combo box starts on that
        // entry.
        knifeVelocity = 400;
        knifePressure = 120;
        maxPressure = 400;
    }
    
  
   
    /**
     * Only this constructor sets supportedTools, which updateProxy iterates to fill the tool combo
     * box, so the proxy needs an instance built this way.
     */
    public P2PCutLayerSetting(DMPLTool[] supportedTools, int maxPressure)
    {
        // Applies all defaults first, then overrides the tool list and pressure limit.
        this();
        this.supportedTools = supportedTools;
        this.maxPressure = maxPressure;
        settings.addAll(settings);
    }

    @Override
    public void initTransients()
    {
        super.initTransients();
        if (settings != null)
        {
            // Each nested DMPLSetting has its transient state rebuilt along with this object's.
            for (DMPLSetting s : settings)
            {
                s.initTransients();
            }
        }
    }

    public Collection<DMPLSetting> getSettings()
    {
        return settings;
    }

    private static String getString(String key)
    {
        // Strings are looked up against SummaCutterSetting's resources, not this class's.
        return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
    }

    public JComponent createProxy(UIProperty property, UIType type)
    {
        // Only the configuration property gets a live editor registered with the proxy manager;
        // any other property gets an empty placeholder panel.
        if (property == ICutterSetting.CONFIGURATION_UI)
        {
            return proxyManager.addProxy(new ConfigurationProxy());
        }

        return new JPanel();
    }

    private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener,
            ChangeListener, IVisualProxy
    {

        private static final long serialVersionUID = 5236878502438395946L;
        boolean constructed = false;
        /**
         * True while updateProxy builds controls, so that the events fired by addItem,
         * setSelectedIndex and setValue are ignored by the listeners rather than written back into
         * the fields.
         */
        private boolean updating = false;
        JTextField nameField;


        /**
         * Lets focusGained select the name text only on the first focus.
         */
        boolean firstTime = true;
        private JComboBox<String> toolCombo;
        private JComboBox<String> velocityCombo;
        private JSpinner knifePressureSpinner;
        private JLabel toolLabel;
        private JLabel velocityLabel;
        private JLabel knifePressureLabel;

        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object settingUpdated)
        {
            // Construction happens only on the first call; later calls just toggle this flag and
            // change nothing.
            updating = true;

            if (!constructed)
            {
                // Layer setting name
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setAlignmentX(Component.CENTER_ALIGNMENT);
                JLabel nameLabel = new JLabel(getString("name"));
                nameLabel.setName("nameLabel115_name");
                nameField = new JTextField();
                nameField.setName("nameField110");
                // Every edit to the name field is copied into settingName at once, with no check
                // of the updating flag.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JPanel namePanel = new JPanel();
                namePanel.setName("namePanel109");
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                add(namePanel);
                add(Box.createVerticalStrut(10));

                // Tool properties
                JPanel toolPanel = new JPanel();
                toolPanel.setName("toolPanel21");
                toolPanel.setLayout(new SpringLayout());
                toolPanel.setBorder(getTitledBorder(DMPL.getString("dmpl_tool_settings")));
                toolPanel.setOpaque(false);

                // Tool selection
                toolCombo = new JComboBox<String>();
                toolCombo.setName("toolCombo16");
                toolCombo.setOpaque(false);
                toolCombo.addActionListener(this);
                for (int i = 0; i < supportedTools.length; i++)
                {
                    toolCombo.addItem(supportedTools[i].getToolName());
                }
                // Restores the stored tool choice; with updating set, the resulting action event
                // does not reach toolSelected.
                toolCombo.setSelectedIndex(toolSelected);
                toolLabel = new JLabel(DMPL.getString("dmpl_setting_tool_name"));
                toolLabel.setName("toolLabel22_dmpl_setting_tool_name");
                toolPanel.add(toolLabel);
                toolPanel.add(toolCombo);

                // Knife cutting velocity
                velocityCombo = new JComboBox<String>();
                velocityCombo.setName("velocityCombo1");
                velocityCombo.setOpaque(false);
                velocityCombo.addActionListener(this);
                for (int i = 0; i < knifeVelocityValues.length; i++)
                {
                    velocityCombo.addItem(knifeVelocityValues[i]);
                    if (knifeVelocity == Integer.parseInt(knifeVelocityValues[i]))
                    {
                        velocityCombo.setSelectedIndex(i);
                    }
                }
                velocityLabel = new JLabel(DMPL.getString("dmpl_setting_velocity_name"));
                velocityLabel.setName("velocityLabel1_dmpl_setting_velocity_name");
                toolPanel.add(velocityLabel);
                toolPanel.add(velocityCombo);

                // Knife cutting pressure
                SpinnerNumberModel pressureModel =
                        new SpinnerNumberModel(120, 0, maxPressure, 1);
                knifePressureSpinner = new JSpinner(pressureModel);
                knifePressureSpinner.setName("knifePressureSpinner1");
                knifePressureSpinner.setOpaque(false);
                knifePressureSpinner.addChangeListener(this);
                knifePressureSpinner.setValue(knifePressure);
                knifePressureLabel = new JLabel(DMPL.getString("dmpl_setting_knife_pressure_name"));
                knifePressureLabel.setName("knifePressureLabel1_dmpl_setting_knife_pressure_name");
                toolPanel.add(knifePressureLabel);
                toolPanel.add(knifePressureSpinner);

                // Update settings
                knifePressure = (Integer) knifePressureSpinner.getValue();
                knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);

                // The 3 and 2 match the three label/control pairs added to toolPanel above.
                LayoutUtil.makeCompactGrid(toolPanel, 3, 2, 5, 5, 3, 3);

                JPanel wrapperPanel = new JPanel();
                wrapperPanel.setName("fp33");
                wrapperPanel.setOpaque(false);
                wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
                wrapperPanel.add(Box.createHorizontalGlue());
                wrapperPanel.add(toolPanel);
                wrapperPanel.add(Box.createHorizontalGlue());

                // Through the document listener this also writes the same text back into
                // settingName.
                nameField.setText(settingName);
                add(wrapperPanel);

                // Sets the enabled state for the initial tool before the panel is shown.
                enablePressureControls();
                constructed = true;
            }

            updating = false;
        }

        public void focusGained(FocusEvent e)
        {
            if (firstTime)
            {
                // Selecting the whole default name on first focus lets typing replace it.
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e)
        {

        }

        public void actionPerformed(ActionEvent e)
        {
            if (updating) return;

            // Tool changes also recompute which controls are enabled.
            if (e.getSource() == toolCombo)
            {
                toolSelected = toolCombo.getSelectedIndex();
                enablePressureControls();
            }
            if (e.getSource() == velocityCombo)
            {
                knifeVelocity =
                        Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
            }
        }

        public void stateChanged(ChangeEvent e)
        {
            if (updating) return;

            if (e.getSource() == knifePressureSpinner)
            {
                knifePressure = (Integer) knifePressureSpinner.getValue();
            }
        }

        private Border getTitledBorder(String title)
        {
            return BorderFactory.createCompoundBorder(new TitledBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    title), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        // Knife tools are the fourth and fifth from the end of the list, the flex tool is the last
        private void enablePressureControls()
        {
            int count = toolCombo.getItemCount();
            // Worked example: with 6 tools, index 1 gives 6 - 1 = 5 and index 2 gives 4, so both
            // count as knife tools; index 5 gives 6 = 5 + 1, so it is the flex tool.
            knifeTool = (count - toolSelected) == 4 || (count - toolSelected) == 5;
            flexTool = count == toolSelected + 1;
            // Pressure is editable only for a knife tool that is not also the flex tool.
            knifePressureSpinner.setEnabled(knifeTool && !flexTool);
            knifePressureLabel.setEnabled(knifeTool && !flexTool);

            // Velocity is disabled only for the flex tool.
            velocityCombo.setEnabled(!flexTool);
            velocityLabel.setEnabled(!flexTool);

        }

        private class LabelListener implements DocumentListener
        {
            public void insertUpdate(DocumentEvent evt)
            {
                settingName = nameField.getText();
            }

            public void removeUpdate(DocumentEvent evt)
            {
                settingName = nameField.getText();
            }

            public void changedUpdate(DocumentEvent evt)
            {
                settingName = nameField.getText();
            }

        }
    }

}
