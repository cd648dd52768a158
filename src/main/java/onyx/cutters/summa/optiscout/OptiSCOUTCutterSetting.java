/*
 * Holds one cutter setting: a name, a tool index, an offset and a speed, each kept within its own
 * bounds, and a vacuum mode (0 normal, 1 reverse, 2 off). It also builds a Swing panel that edits
 * these values. createProxy registers a new ConfigurationProxy with proxyManager. Each updateProxy
 * call builds the widgets if they do not exist yet, then copies the current fields into them.
 * Widget listeners write every edit straight back into the outer fields. setName goes through
 * activeDelegate first and only sets the name and refreshes all proxies when the message is not
 * queued.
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

import onyx.cutter.impl.AbstractCutterSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class OptiSCOUTCutterSetting extends AbstractCutterSetting
{
	/**
	 * Speed bounds and value; the speed spinner is built from these three, so speedValue must lie
	 * within speedMin..speedMax.
	 */
	private int speedMin;

	private int speedMax;

	public int speedValue;

	/**
	 * Offset bounds and value for the offset spinner, which steps by 0.05.
	 */
	private double offsetMin;

	private double offsetMax;

	public double offsetValue;

	/**
	 * Index into the tool combo list, and vacuum mode; both default to 0, which is Pen with normal
	 * vacuum.
	 */
	public int vacSelection, toolSelected;

    public boolean cuttingTool;

    public OptiSCOUTCutterSetting()
    {
        initTransients();

        // Looked up under the key "default" relative to this class, through getString.
        settingName = getString("default");

        // Defaults: speed 30 within 1..100, offset 0.25 within 0..1.5.
        speedMin = 1;
        speedMax = 100;
        speedValue = 30;

        offsetMin = 0;
        offsetMax = 1.5;
        offsetValue = 0.25;

    }

    /*
    * Starts from the defaults and replaces the vacuum and tool choices and the speed range and
    * value; the first argument is not used.
    * */

    public OptiSCOUTCutterSetting(int tool, int vacSelection, int toolSelected, int speedMin, int speedMax, int speedValue)
    {

        //default constructor to first set all default values
        this();

        // Stored without checks; a speed value outside the new range makes the speed model
        // constructor throw IllegalArgumentException on the first updateProxy.
        this.vacSelection = vacSelection;
        this.toolSelected = toolSelected;
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.speedValue = speedValue;

    }

	public void setName(final String name)
	{
		// The message wraps a repeat of this same call. When queueActiveMethod returns true, this
		// call stops here. When it returns false, the name is stored and all proxies are
		// refreshed.
		if( activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
                OptiSCOUTCutterSetting.this.setName(name);
			}
		}))
		{
			return;
		}

		settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * Ignores property and type; every call registers and returns a fresh panel.
	 */
	@Override public JComponent createProxy(UIProperty property, UIType type)
	{
        return proxyManager.addProxy(new ConfigurationProxy());
	}
	
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}

	/**
	 * Edits the outer instance's fields directly; there is no copy, so a change is live as soon as
	 * a listener fires.
	 */
	private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy
	{
		private static final long serialVersionUID = 5882596445519852831L;

        /**
         * Makes sure updateProxy builds the widgets only once; later calls only refresh their
         * values.
         */
        boolean constructed = false;

		JSpinner offsetSpinner;
        SpinnerNumberModel offsetModel;

        JSpinner speedSpinner;
        SpinnerNumberModel speedModel;

        JTextField nameField;

        /**
         * Makes sure only the first focus gain of the name field selects all its text.
         */
        private boolean firstTime = true;

        /**
         * True while updateProxy pushes values into the spinners, so stateChanged does not treat
         * those events as user edits.
         */
        private boolean updating;

        private JRadioButton vacNormal;
        private JRadioButton vacReverse;
        private JRadioButton vacOff;
        
        private JComboBox<String> toolCombo;

		@Override
        public JComponent getComponent()
		{
			return this;
		}
	
		@Override
        public void updateProxy(Object value)
		{
            updating = true;
            	
        	// First call only: the name row goes at the top and the settings panel fills the
        	// centre.
        	if(!constructed)
        	{
        		setLayout(new BorderLayout());
        		setOpaque(false);
        	
        		JLabel nameLabel = new JLabel(getString("name"));
        		nameLabel.setName("nameLabel106_name");
        			
        		nameField = new JTextField();
        		nameField.setName("nameField101");
        		nameField.getDocument().addDocumentListener(new LabelListener());
        		nameField.addFocusListener(this);
        	
        		JPanel namePanel = new JPanel();
        		namePanel.setName("namePanel100");
        		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
        		namePanel.add(nameLabel); namePanel.add(Box.createHorizontalStrut(5)); namePanel.add(nameField);


        		//Tool combo-box

        		JLabel toolLabel = new JLabel("Tool");
        		toolLabel.setName("toolLabel16");

        		toolCombo = new JComboBox<String>();
        		toolCombo.setName("toolCombo10");
                toolCombo.setEditable(false);
        		// The order of these items defines the index stored in toolSelected, from 0 for
        		// Pen to 11 for Router.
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

        		// Set before the listener is added, so this first selection is not written back.
        		// An index below -1 or above 11 throws IllegalArgumentException.
        		toolCombo.setSelectedIndex(toolSelected);
        		toolCombo.addActionListener(this);

                // Offset


        		JLabel offsetLabel = new JLabel(getString("offset"));
        		offsetLabel.setName("offsetLabel8_offset");
        		// The constructor throws IllegalArgumentException unless offsetMin <= offsetValue
        		// <= offsetMax. Because it is built from doubles, the model holds Double values.
        		offsetModel = new SpinnerNumberModel(offsetValue,offsetMin,offsetMax,0.05);
        		offsetSpinner = new JSpinner(offsetModel); offsetSpinner.setName("offsetSpinner8");
        		offsetSpinner.addChangeListener(this);

                // Speed
        		JLabel speedLabel = new JLabel(getString("speed"));
        		speedLabel.setName("speedLabel25_speed");
        		// Built from ints, so getValue returns Integer, which is what stateChanged casts
        		// to.
        		speedModel = new SpinnerNumberModel(speedValue,speedMin,speedMax,1);
        		speedSpinner = new JSpinner(speedModel); speedSpinner.setName("speedSpinner25");
        		speedSpinner.addChangeListener(this);
        		
        		//make the labels have equal widths, and the spinners also
        		Dimension dimension = offsetLabel.getPreferredSize();
        		dimension.width = Math.max(dimension.width, speedLabel.getPreferredSize().width);
        		offsetLabel.setPreferredSize(dimension);
        		offsetLabel.setMinimumSize(dimension);
        		offsetLabel.setMaximumSize(dimension);
        		offsetLabel.setSize(dimension);
        		
        		speedLabel.setPreferredSize(dimension);
        		speedLabel.setMinimumSize(dimension);
        		speedLabel.setMaximumSize(dimension);
        		speedLabel.setSize(dimension);
        		
        		// The spinners get the same treatment, using the speed spinner's height.
        		dimension = speedSpinner.getPreferredSize();
        		dimension.width = Math.max(dimension.width, offsetSpinner.getPreferredSize().width);
                offsetSpinner.setPreferredSize(dimension);
                offsetSpinner.setMinimumSize(dimension);
                offsetSpinner.setMaximumSize(dimension);
                offsetSpinner.setSize(dimension);
        		
                speedSpinner.setPreferredSize(dimension);
                speedSpinner.setMinimumSize(dimension);
                speedSpinner.setMaximumSize(dimension);
                speedSpinner.setSize(dimension);

                //Tool panel
                JPanel toolPanel = new JPanel();
                toolPanel.setName("toolPanel15");
                toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));
                // The trailing glue pushes the controls to the left edge of each row.
                toolPanel.add(toolLabel); toolPanel.add(Box.createHorizontalStrut(5)); toolPanel.add(toolCombo); toolPanel.add(Box.createHorizontalGlue());

                JPanel offsetPanel = new JPanel();
                offsetPanel.setName("offsetPanel6");
                offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
                offsetPanel.add(offsetLabel); offsetPanel.add(Box.createHorizontalStrut(5)); offsetPanel.add(offsetSpinner); offsetPanel.add(Box.createHorizontalGlue());

                JPanel speedPanel = new JPanel();
                speedPanel.setName("speedPanel11");
                speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
                speedPanel.add(speedLabel); speedPanel.add(Box.createHorizontalStrut(5)); speedPanel.add(speedSpinner); speedPanel.add(Box.createHorizontalGlue());

                JPanel vacuumPanel = new JPanel();
                vacuumPanel.setName("vacuumPanel4");

                vacuumPanel.setBorder(getTitledBorder(getString("vacuum")));
                vacuumPanel.setLayout(new SpringLayout());
                vacuumPanel.setOpaque(false);

                vacNormal = new JRadioButton(getString("vacuum_normal"));
                vacNormal.setName("vacNormal4");
                vacReverse = new JRadioButton(getString("vacuum_reverse"));
                vacReverse.setName("vacReverse2");
                vacOff = new JRadioButton(getString("vacuum_off"));
                vacOff.setName("vacOff2");

                vacuumPanel.add(vacNormal);
                vacuumPanel.add(vacReverse);
                vacuumPanel.add(vacOff);

                // The group keeps the three buttons exclusive. setSelected does not fire
                // ActionEvents, so the preset below leaves vacSelection untouched.
                ButtonGroup group = new ButtonGroup();
                group.add(vacNormal);
                group.add(vacReverse);
                group.add(vacOff);

                vacNormal.addActionListener(this);
                vacReverse.addActionListener(this);
                vacOff.addActionListener(this);

                // Normal is selected first as a fallback, so any vacSelection other than 1 or 2
                // shows Normal.
                vacNormal.setSelected(true);

                if(vacSelection == 1) vacReverse.setSelected(true);
                else if(vacSelection == 2) vacOff.setSelected(true);

                LayoutUtil.makeCompactGrid(vacuumPanel, 3, 1, 5, 5, 3, 3);


                JPanel settingsPanel = new JPanel();
                settingsPanel.setName("settingsPanel77");
                settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

                Border border = BorderFactory.createEmptyBorder(5,5,5,5);
                settingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString("settings")), border));

                // Glue at both ends keeps the rows vertically centred when the panel is taller
                // than they need.
                settingsPanel.add(Box.createVerticalGlue());
                settingsPanel.add(toolPanel);
                settingsPanel.add(offsetPanel);
                settingsPanel.add(speedPanel);
                settingsPanel.add(vacuumPanel);
                settingsPanel.add(Box.createVerticalGlue());

        		add(namePanel, BorderLayout.NORTH);
        		add(settingsPanel, BorderLayout.CENTER);

        		constructed = true;
        	}
        	       	
            // Runs on every call, including the first. setText fires LabelListener, which writes
            // the same text back into settingName.
            nameField.setText(settingName);
            speedModel.setValue(speedValue);
            offsetModel.setValue(offsetValue);
            // Not covered by the updating flag; any action event this fires writes the same index
            // back to toolSelected.
            toolCombo.setSelectedIndex(toolSelected);
            (vacSelection == 1 ? vacReverse : vacSelection == 2 ? vacOff : vacNormal).setSelected(true);
         
            // Cleared only after every widget holds the field values, including the vacuum button
            // chosen on the line above.
            updating = false;

		}
		
		@Override public void focusGained(FocusEvent e)
        {
            // The focus listener is only on nameField, so this always concerns the name field.
            if(firstTime)
            {
                nameField.selectAll();
                firstTime = false;
            }
        }

		@Override public void focusLost(FocusEvent e)
        {
        }

		@Override public void actionPerformed(ActionEvent e)
		{
			// The combo returns early so that its source is not also tested against the radio
			// buttons.
			if( e.getSource() == toolCombo )
			{
				toolSelected = toolCombo.getSelectedIndex();
				return;
			}
			// This is the inverse of the mapping updateProxy uses: Reverse is 1, Off is 2 and
			// Normal is 0.
			if( e.getSource() == vacNormal || e.getSource() == vacReverse || e.getSource() == vacOff )
				vacSelection = e.getSource() == vacReverse ? 1 : e.getSource() == vacOff ? 2 : 0;
		}

		@Override public void stateChanged(ChangeEvent e)
		{
            if( updating )
                return;

			if( e.getSource() == speedSpinner )
			{
				// The cast relies on the model having been built from int arguments.
				speedValue = (Integer)speedModel.getValue();
                return;
			}

			if( e.getSource() == offsetSpinner )
			{
				// The Object is cast through Double and unboxed; this relies on the model having
				// been built from double arguments.
				offsetValue = (double)offsetModel.getValue();
			}

		}

        /**
         * Each handler copies the whole field text, so settingName follows every keystroke without
         * a proxy refresh. While setText runs, removeUpdate can briefly store an empty name before
         * insertUpdate restores it.
         */
        private class LabelListener implements DocumentListener
		{
            @Override
            public void insertUpdate(DocumentEvent e)
            {
                OptiSCOUTCutterSetting.this.settingName = nameField.getText();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                OptiSCOUTCutterSetting.this.settingName = nameField.getText();
            }
            
			@Override public void changedUpdate(DocumentEvent e){ OptiSCOUTCutterSetting.this.settingName = nameField.getText();}
		}
        /**
         * Used for the vacuum panel: a lowered etched line with a title, plus a 5-pixel inset
         * inside it.
         */
        private Border getTitledBorder(String title)
        {
            return BorderFactory.createCompoundBorder(
                    new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
       };
}
