// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

/** The kind of device a cutter was set up as; the plug-ins only keep it. */
public interface ICutterType {
}
