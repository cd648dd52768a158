// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.activeobject;

import javax.swing.SwingUtilities;

/** Runs a setting's changes on the Swing event thread, the thread its panels live on. */
public class ActiveDelegate {

	/**
	 * Returns false on the event thread, where the caller goes on itself; elsewhere queues the
	 * message onto that thread and returns true.
	 */
	public boolean queueActiveMethod(IActiveMessage message) {
		if (SwingUtilities.isEventDispatchThread())
			return false;
		SwingUtilities.invokeLater(message::performAction);
		return true;
	}
}
