// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.framework.activeobject;

/** A call handed to an active object's own thread. */
public interface IActiveMessage {
	void performAction();
}
