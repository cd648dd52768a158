/*
 * Sets a default name for cutter-level settings and builds a configuration panel for them.
 * createProxy returns a ConfigurationProxy registered with proxyManager for the configuration UI
 * and an empty panel for any other property. The proxy lays out a single settings panel the first
 * time updateProxy runs. Its listener methods return early while updating is set and otherwise do
 * nothing.
 */
package onyx.cutters.summa;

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

@LanguageResourceKey("cutters/summa")
public class P2CCutterSetting extends AbstractCutterSetting {

    public P2CCutterSetting() {
        super();
        initTransients();
        this.settingName = "Default";
    }


    /**
     * Initialize all transient fields such as the {@link #proxyManager} objects.
     */
    public void initTransients() {
        super.initTransients();
    }


    public JComponent createProxy(UIProperty property, UIType myUIType) {

        if (property == ICutterSetting.CONFIGURATION_UI)
            return this.proxyManager.addProxy(new ConfigurationProxy());

        return new JPanel();
    }



    private class ConfigurationProxy extends JPanel implements ActionListener, FocusListener, ChangeListener, IVisualProxy {
        private static final long serialVersionUID = -9103633855844686058L;

        boolean constructed = false;
        private boolean updating = false;
        boolean firstTime = true;

        public JComponent getComponent() {
            return this;
        }

        /**
         * constructed limits the build to the first call; updating stays raised for its duration
         * so listener methods return early.
         */
        public void updateProxy(Object event) {
            updating = true;

            if (!constructed) {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setAlignmentX(JComponent.LEFT_ALIGNMENT);

                JPanel panel = new JPanel();
                panel.setName("settingsPanel84");
                panel.setLayout(new SpringLayout());
                // Called with zero rows and two columns while the panel is still empty.
                LayoutUtil.makeCompactGrid(panel, 0, 2, 5, 5, 3, 3);
                panel.setOpaque(false);



                add(panel);

                constructed = true;
            }
            updating = false;
        }

        public void focusGained(FocusEvent e){
            if(firstTime) {
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e){}

        public void actionPerformed(ActionEvent e){
            if (updating) return;

        }

        public void stateChanged(ChangeEvent e){
            if (updating) return;


        }

    }



}
