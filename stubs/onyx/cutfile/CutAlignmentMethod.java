// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

public enum CutAlignmentMethod {
	AUTOMATIC, NONE
}
