/*
 * Provides the Summa cutter-level setting, which only sets its name to "Default" and supplies a
 * configuration panel. The panel is built once, on the first updateProxy call, and holds an empty
 * grid panel. No controls are added to it, and its focus and change handlers change no setting.
 */
package onyx.cutters.summa;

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
public class SummaCutterSetting extends AbstractCutterSetting {

	public SummaCutterSetting(){
		initTransients();
		
		settingName = "Default";
		
	}
	
	public void initTransients() {
		super.initTransients();
	}
	
	/**
	 * Only the configuration UI gets a registered proxy. Any other property gets an unregistered
	 * empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType forType) {
		if (property == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		} else
			return new JPanel();
	}
	
	private class ConfigurationProxy extends JPanel implements FocusListener, ChangeListener, IVisualProxy  {
	
		private static final long serialVersionUID = 8592297847009073079L;
		boolean constructed = false;
		private boolean updating = false;

		boolean firstTime = true;
		
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object sourceData) {
			// constructed makes the layout run once. updating brackets construction so
			// stateChanged ignores events raised while building.
			updating = true;
			if (!constructed) {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(JPanel.LEFT_ALIGNMENT);
				
				
				JPanel settingsPanel = new JPanel();
				settingsPanel.setName("settingsPanel88");
				settingsPanel.setLayout(new SpringLayout());
				// Called before any child is added, with a row count of 0.
				LayoutUtil.makeCompactGrid(settingsPanel, 0, 2, 5, 5, 3, 3);
				settingsPanel.setOpaque(false);
				
				add(settingsPanel);
				
				constructed = true;
			}
			updating = false;
			
		}

		@Override
		public void focusGained(FocusEvent event) {
			if (firstTime) {
				firstTime = false;
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			
		}

		@Override
		public void stateChanged(ChangeEvent event) {
			if (updating)
				return;	

		}		
	}	

}
