// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/** Keeps the panels of one setting so that a change can refresh them all. */
public class VisualProxyManager {

	private final List<IVisualProxy> proxies = new CopyOnWriteArrayList<IVisualProxy>();

	/** Keeps the proxy, has it build itself, and returns its component. */
	public JComponent addProxy(IVisualProxy proxy) {
		proxies.add(proxy);
		proxy.updateProxy(null);
		return proxy.getComponent();
	}

	public void updateProxies() {
		for (IVisualProxy proxy : proxies)
			proxy.updateProxy(null);
	}
}
