/*
 * Holds the machine-level cutter setting, named "Default", and builds its configuration panel.
 * createProxy registers a ConfigurationProxy for the configuration UI and returns an empty panel
 * for anything else. The proxy builds, on its first updateProxy call only, a single settings panel
 * with a two-column SpringLayout grid and no controls in it. Its focus, action and change
 * listeners store nothing in the setting.
 */
package onyx.cutters.summa;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.cutter.ICutterSetting;
import onyx.cutter.impl.AbstractCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@SuppressWarnings("serial")
@LanguageResourceKey("cutters/summa")
public class P2PCutterSetting extends AbstractCutterSetting
{

    public P2PCutterSetting()
    {
        // Sets up transient state from the superclass before the name is assigned.
        initTransients();
        settingName = "Default";
    }
    
    @Override
    public void initTransients()
    {
    	super.initTransients();
        		
    }

    public JComponent createProxy(UIProperty property, UIType type)
    {
        if (property == ICutterSetting.CONFIGURATION_UI)
        {
            // The proxy is registered with the superclass's proxyManager before being returned.
            return proxyManager.addProxy(new ConfigurationProxy());
        }

        return new JPanel();
    }

    private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener,
            ChangeListener, IVisualProxy
    {

        private static final long serialVersionUID = -2941681965695590193L;
        boolean constructed = false;
        private boolean updating = false;

        boolean firstTime = true;

        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object settingUpdated)
        {
            // Raised for the duration of the update so change events fired meanwhile are ignored
            // by stateChanged.
            updating = true;
            if (!constructed)
            {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setAlignmentX(Component.LEFT_ALIGNMENT);
                JPanel settingsPanel = new JPanel();
                settingsPanel.setName("settingsPanel86");
                settingsPanel.setLayout(new SpringLayout());
                // The grid is built with 0 as its first argument and 2 as its second, on a panel
                // that holds no components yet.
                LayoutUtil.makeCompactGrid(settingsPanel, 0, 2, 5, 5, 3, 3);
                settingsPanel.setOpaque(false);
                add(settingsPanel);

                constructed = true;
            }

            updating = false;
        }

        public void focusGained(FocusEvent e)
        {
            if (firstTime)
            {
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e)
        {

        }

        public void actionPerformed(ActionEvent e)
        {

        }

        public void stateChanged(ChangeEvent e)
        {
            // Returns at once during an update; outside one, nothing further is done.
            if (updating) return;

        }

    }

}
