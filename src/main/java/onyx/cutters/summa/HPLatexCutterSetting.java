package onyx.cutters.summa;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.cutter.ICutterSetting;
import onyx.cutter.impl.AbstractCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Cutter-wide setting of the HP Latex cutters; its job and layer settings read their strings under
 * this class. Its configuration panel holds no controls.
 */
@LanguageResourceKey("cutters/summa")
public class HPLatexCutterSetting extends AbstractCutterSetting {

	/**
	 * The transient state is set up before the name. Every new setting starts named "Default".
	 */
	public HPLatexCutterSetting(){
		initTransients();
		settingName = "Default";
	}

	/**
	 * Only the configuration UI is added to the proxy manager. Any other property gets a new empty
	 * panel on each call, whatever forType is.
	 */
	public JComponent createProxy(UIProperty property, UIType forType) {
		if (property == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		} else
			return new JPanel();
	}

	private static class ConfigurationProxy extends JPanel implements IVisualProxy {

		private static final long serialVersionUID = 1L;

		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object sourceData) {
		}
	}
}
