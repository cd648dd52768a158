package onyx.cutters.languages.dmpl;

import java.awt.Point;
import java.io.IOException;

import onyx.comm.IPort;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ByteString;

/**
 * Writes DMPL commands to a port, one command a line, as ASCII text. Coordinates are in 1/2540-inch
 * steps. Each method writes its command when it is called.
 */
@LanguageResourceKey("languages/dmpl")
public class DMPL {

	/**
	 * Every command goes to this port, so setPort must be called before the first command.
	 */
	private IPort port;

	public void setPort(IPort port) {
		this.port = port;
	}

	/** Strings of the DMPL settings rows (the dmpl_* keys). */
	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(DMPL.class, key);
	}

	private void write(String command) throws IOException {
		// Each command ends with a single newline, so the stream has one command a line. For
		// example, cutTo(5, 5) writes "D 5,5\n".
		port.write(new ByteString(command + "\n"));
	}

	/** <code>;:</code> opens the command interpreter. */
	public void startCommandInterpreter() throws IOException {
		write(";:");
	}

	/** <code>@</code> closes the command interpreter. */
	public void stopCommandInterpreter() throws IOException {
		// This writes the same "@" as stopCutData; the two differ only in where callers use them.
		write("@");
	}

	/**
	 * <code>;:H A EC1</code>: opens the interpreter for cut data, homes, selects absolute
	 * coordinates and the 1/2540-inch step.
	 */
	public void startCutData() throws IOException {
		write(";:H A EC1");
	}

	/** <code>@</code> ends the cut data. */
	public void stopCutData() throws IOException {
		write("@");
	}

	/**
	 * <code>RM mode,markWidth,markHeight,yDistance,xDistance,count</code>: the registration-mark
	 * pattern, the distances rounded to whole steps.
	 */
	public void setRegistrationMarks(String mode, int markWidth, int markHeight, double yDistance, double xDistance, int count) throws IOException {
		// Math.round rounds half up and returns a long, so 10000.4 is written as 10000 and 139.5
		// as 140.
		write("RM " + mode + "," + markWidth + "," + markHeight + "," + Math.round(yDistance) + "," + Math.round(xDistance) + "," + count);
	}

	/** <code>FX cutLength,flexLength,fullPressure,flexPressure</code>: flex cut. */
	public void setFlexValues(int cutLength, int flexLength, int fullPressure, int flexPressure) throws IOException {
		write("FX " + cutLength + "," + flexLength + "," + fullPressure + "," + flexPressure);
	}

	/** <code>LR</code>: the cutter loads the registration marks before it cuts. */
	public void loadRegistrationMarks() throws IOException {
		write("LR");
	}

	/** <code>U x,y</code> moves with the tool up, <code>D x,y</code> with the tool down. */
	public void moveTo(int x, int y, boolean toolDown) throws IOException {
		// There is one space after the letter and none around the comma, e.g. "U 139,139".
		write((toolDown ? "D " : "U ") + x + "," + y);
	}

	/** <code>D x,y</code> cuts a line to the point. */
	public void cutTo(int x, int y) throws IOException {
		moveTo(x, y, true);
	}

	/** <code>BZ x1,y1,x2,y2,x,y</code> cuts a cubic curve: two control points, then the end. */
	public void bezierCurveCutTo(Point control1, Point control2, Point end) throws IOException {
		write("BZ " + control1.x + "," + control1.y + "," + control2.x + "," + control2.y + "," + end.x + "," + end.y);
	}

	/** <code>V n</code>: velocity. */
	public void setVelocity(int velocity) throws IOException {
		write("V " + velocity);
	}

	/** <code>FP n</code>: the tool's force (pressure). */
	public void setForce(int force) throws IOException {
		write("FP " + force);
	}

	/** <code>P n</code> selects the tool. */
	public void setCut(int tool) throws IOException {
		write("P " + tool);
	}

	/** <code>U</code> lifts the tool where it is. */
	public void penUp() throws IOException {
		// Unlike moveTo, this carries no coordinates, so the tool stays where it is.
		write("U");
	}

	/** <code>EP</code>: end of plot. */
	public void endOfPlot() throws IOException {
		write("EP");
	}

	/** <code>CO</code>: cuts the media off behind the job. */
	public void cutOffMedia() throws IOException {
		write("CO");
	}
}
