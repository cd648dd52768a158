/*
 * Holds per-layer cut settings for a cutter (tool index, knife velocity and pressure, and two
 * flags derived from the tool) and builds the Swing panel that edits them. createProxy hands the
 * framework a ConfigurationProxy when asked for the configuration UI, and an empty panel
 * otherwise. The proxy builds its controls once, on the first updateProxy call, seeding them from
 * the outer fields. After that its listeners write each user change straight back into those same
 * fields and into settingName. An updating flag on the proxy keeps events fired while controls are
 * being built from being taken as user input.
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
public class P2CCutLayerSetting extends AbstractCutLayerSetting {

    private LinkedList<DMPLSetting> settings;
    /**
     * Offered knife velocities, highest first; the velocity combo's selected index maps into this
     * array, and knifeVelocity stores the parsed value.
     */
    private String[] knifeVelocityValues = {"1000","900","800","700","600","500","400","300","200","100"};


    //public vars
    public boolean knifeTool;
    public boolean flexTool;
    /**
     * Index into supportedTools and so into the tool combo, whose items are added in the same
     * order.
     */
    public int toolSelected;
    public int knifeVelocity;
    public int knifePressure;

    //------------------------------------------------------------------------------------------------------------------
    // Private Vars
    //------------------------------------------------------------------------------------------------------------------

    private DMPLTool[] supportedTools;
    private int maxPressure;
    public boolean UseCutterDefault;

    /**
     * Defaults are velocity 400, pressure 120 and pressure ceiling 400; supportedTools stays null
     * here, yet the configuration proxy reads it.
     */
    public P2CCutLayerSetting() {
        super();
        initTransients();
        settings = new LinkedList<DMPLSetting>();
        this.settingName = "Layer Default";
        knifeTool=true;
        flexTool=false;
        toolSelected=0;
        knifeVelocity=400;
        knifePressure=120;
        maxPressure=400;

    }

    /**
     * tools fills the tool combo in array order and max becomes the spinner's upper bound; because
     * the spinner model starts at 120, a max below 120 makes the SpinnerNumberModel constructor
     * throw IllegalArgumentException when the panel is built.
     */
    public P2CCutLayerSetting(DMPLTool[] tools, int max) {
        this();
        this.supportedTools = tools;
        this.maxPressure = max;
        settings.addAll(settings);
    }

    /**
     * Initialize all transient fields such as the {@link #proxyManager} objects.
     */
    public void initTransients() {
        super.initTransients();
        // settings is still null when the no-argument constructor calls this before creating the
        // list, hence the check.
        if (settings != null) {
            for (DMPLSetting dmplSetting : settings) {
                dmplSetting.initTransients();
            }
        }
    }

    public Collection<DMPLSetting> getSettings() {
        return settings;
    }

    public JComponent createProxy(UIProperty property, UIType myUIType) {

        if (property == ICutterSetting.CONFIGURATION_UI)
            return this.proxyManager.addProxy(new ConfigurationProxy());

        return new JPanel();
    }


    /**
     * Looks strings up against SummaCutterSetting's resources rather than this class's.
     */
    private static String getString(String key) {
        return ResourceProvider.Factory.getInstance()
                .getString(SummaCutterSetting.class, key);
    }




    private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {
        private static final long serialVersionUID = -8360612135367273090L;

        /**
         * constructed makes the build in updateProxy run once; later calls only raise and clear
         * updating.
         */
        boolean constructed = false;
        private boolean updating = false;
        JTextField nameField;
        /**
         * Only the first focus on the name field selects its whole text; later focus leaves the
         * caret alone.
         */
        boolean firstTime = true;
        private JComboBox<String> toolCombo;
        private JComboBox<String> velocityCombo;
        private JSpinner knifePressureSpinner;
        private JLabel toolLabel;
        private JLabel velocityLabel;
        private JLabel knifePressureLabel;


        public JComponent getComponent() {
            return this;
        }

        @Override
        public void updateProxy(Object data) {
            updating = true;

            if (!constructed) {

                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setAlignmentX(JComponent.CENTER_ALIGNMENT);

                //add Name of the layer
                JPanel panel;
                JLabel label = new JLabel(getString("name"));
                label.setName("nameLabel113_name");
                nameField = new JTextField();
                nameField.setName("nameField108");
                nameField.getDocument().addDocumentListener(
                        new LabelListener());
                nameField.addFocusListener(this);
                panel = new JPanel();
                panel.setName("namePanel107");
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel.add(label);
                panel.add(Box.createHorizontalStrut(5));
                panel.add(nameField);
                add(panel);


                add(Box.createVerticalStrut(10));


                int i = 0;

                //add Knife Settings
                panel = new JPanel();
                panel.setName("toolPanel20");
                panel.setLayout(new SpringLayout());
                panel.setBorder(getTitledBorder(DMPL.getString("dmpl_tool_settings")));
                panel.setOpaque(false);

                toolCombo = new JComboBox<String>();
                toolCombo.setName("toolCombo15");
                toolCombo.setOpaque(false);
                toolCombo.addActionListener(this);

                // supportedTools must be non-null here, and it is assigned only by the
                // two-argument constructor; setSelectedIndex below throws IllegalArgumentException
                // if toolSelected is not a valid index.
                for( i=0;i<supportedTools.length;i++){
                    toolCombo.addItem(supportedTools[i].getToolName());
                }
                toolCombo.setSelectedIndex(toolSelected);

                toolLabel = new JLabel(DMPL.getString("dmpl_setting_tool_name"));
                toolLabel.setName("toolLabel21_dmpl_setting_tool_name");

                panel.add(toolLabel);
                panel.add(toolCombo);

                velocityCombo = new JComboBox<String>();
                velocityCombo.setName("velocityCombo0");
                velocityCombo.setOpaque(false);
                velocityCombo.addActionListener(this);

                // Adding the first item to the empty combo selects it, so if knifeVelocity matches
                // none of the values, index 0 stays selected and the read-back below turns, say,
                // 450 into 1000. Action events fired by these additions are ignored because
                // updating is true.
                for(i=0;i<knifeVelocityValues.length;i++){
                    velocityCombo.addItem(knifeVelocityValues[i]);
                    if(knifeVelocity  == Integer.parseInt(knifeVelocityValues[i])){
                        velocityCombo.setSelectedIndex(i);
                    }
                }

                velocityLabel = new JLabel(DMPL.getString("dmpl_setting_velocity_name"));
                velocityLabel.setName("velocityLabel0_dmpl_setting_velocity_name");

                panel.add(velocityLabel);
                panel.add(velocityCombo);

                // The initial 120 is replaced at once by the stored knifePressure; setValue does
                // no bounds check against 0 to maxPressure.
                SpinnerNumberModel model =
                        new SpinnerNumberModel(120, //initial value
                                0, //min
                                maxPressure, //max
                                1);               //step
                knifePressureSpinner = new JSpinner(model);
                knifePressureSpinner.setName("knifePressureSpinner0");
                knifePressureSpinner.setOpaque(false);
                knifePressureSpinner.addChangeListener(this);
                knifePressureSpinner.setValue(knifePressure);

                knifePressureLabel = new JLabel(DMPL.getString("dmpl_setting_knife_pressure_name"));
                knifePressureLabel.setName("knifePressureLabel0_dmpl_setting_knife_pressure_name");

                panel.add(knifePressureLabel);
                panel.add(knifePressureSpinner);

                // Reads both values back so the fields hold exactly what the controls now show.
                knifePressure = (Integer)knifePressureSpinner.getValue();
                knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);

                // Three rows by two columns, one row for each label and control pair added above.
                LayoutUtil.makeCompactGrid(panel, 3, 2, 5, 5, 3, 3);

                JPanel wrapperPanel = new JPanel();
                wrapperPanel.setName("fp31");
                wrapperPanel.setOpaque(false);
                wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.X_AXIS));
                wrapperPanel.add(Box.createHorizontalGlue());
                wrapperPanel.add(panel);
                wrapperPanel.add(Box.createHorizontalGlue());
                // Setting the text fires the document listener, which copies settingName back onto
                // itself.
                nameField.setText(settingName);
                add(wrapperPanel);
                // Cleared first, because enablePressureControls returns at once while updating is
                // set.
                updating = false;
                enablePressureControls();
                constructed = true;

            }
            // Later calls reach only this line, so they leave the controls as the user last set
            // them.
            updating = false;
        }

        public void focusGained(FocusEvent e){
            if(firstTime) {
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e){}

        public void actionPerformed(ActionEvent e){
            if (updating) return;
            if(e.getSource() == toolCombo){
                // A tool change recomputes knifeTool and flexTool and which controls are enabled.
                toolSelected = toolCombo.getSelectedIndex();
                enablePressureControls();
            }
            if(e.getSource() == velocityCombo)
                knifeVelocity = Integer.parseInt(knifeVelocityValues[velocityCombo.getSelectedIndex()]);
        }

        public void stateChanged(ChangeEvent e){
            if (updating) return;
            if(e.getSource() == knifePressureSpinner){
                knifePressure = (Integer)knifePressureSpinner.getValue();
            }

        }

        private Border getTitledBorder(String title){
            return BorderFactory.createCompoundBorder(
                    new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
                    BorderFactory.createEmptyBorder(5,5,5,5));
        }

        /**
         * Derives the tool flags from the selected index counted from the end of the list. With 6
         * tools, index 1 or 2 (6-1=5, 6-2=4) sets knifeTool, and index 5, the last, sets flexTool.
         * Pressure is editable only for a knife tool that is not the flex tool; velocity is
         * editable for every tool except the flex tool.
         */
        private void enablePressureControls(){
            if(updating) return;
            int count = toolCombo.getItemCount();
            knifeTool = count - toolSelected == 4 || count - toolSelected==5;
            flexTool = count == toolSelected + 1;

            knifePressureSpinner.setEnabled(knifeTool && !flexTool);
            knifePressureLabel.setEnabled(knifeTool && !flexTool);
            velocityCombo.setEnabled(!flexTool);
            velocityLabel.setEnabled(!flexTool);

        }

        /**
         * Copies the name field into settingName on every insert, removal or attribute change, so
         * the name is current without waiting for focus loss.
         */
        private class LabelListener implements DocumentListener {

            @Override
            public void insertUpdate(DocumentEvent e) {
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
