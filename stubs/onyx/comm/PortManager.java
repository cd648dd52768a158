// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.comm;

import java.util.ArrayList;
import java.util.Collection;

import onyx.cutter.impl.AbstractCutter;

/** Holds the port a cutter's drivers are made with; the host chooses it. */
public class PortManager {

	private final AbstractCutter cutter;
	private final Collection<PortType> supported;
	private IPort activePort;

	public PortManager(AbstractCutter cutter, Collection<PortType> supported) {
		this.cutter = cutter;
		this.supported = new ArrayList<PortType>(supported);
	}

	public IPort getActivePort() {
		return activePort;
	}

	/** Refuses a port of a type the cutter does not support. */
	public void setActivePort(IPort port) {
		if (!supported.contains(port.type()))
			throw new IllegalArgumentException(port.type().toFancyString() + " is not a port of " + cutter.getClass().getSimpleName());
		activePort = port;
	}

	/** The stand-in host has no auto cut. */
	public boolean isAutoCutEnabled() {
		return false;
	}
}
