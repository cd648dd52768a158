// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

public enum CutRotation {
	ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
}
