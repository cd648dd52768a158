// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

/** The job a roll server read from the cutter: its barcode and how it is turned. */
public class RollJobInfo {
	public String barcode;
	public CutRotation rotate = CutRotation.ROTATE_0;
}
