// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutfile;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.List;

import onyx.cutter.ICutOption;
import onyx.cutter.ICutRegMark;

/** A job: layers of paths, registration marks, options and the texts that name it. */
public interface ICutFile {
	List<ICutOption> getCutOptions();

	/** A new list each call. */
	List<ICutLayer> getLayers();

	/** Moves the layer to index i; i equal to the number of layers means last. */
	void setLayerIndex(ICutLayer layer, int index);

	/**
	 * A copy with every point transformed: layers, paths, marks, options and alignment, but not
	 * the names, barcode, media, sizes or device.
	 */
	ICutFile createTransformedCutFile(AffineTransform transform);

	CutAlignmentMethod getAlignment();

	List<ICutRegMark> getRegistrationMarks();

	Rectangle calculateBoundingBox(boolean includeMarks);

	String getBarcode();

	String getFileName();

	void setFileName(String name);

	String getMediaName();

	void setMediaName(String name);

	String getJobName();

	void setJobName(String name);

	String getApplicationName();

	void setApplicationName(String name);

	String getDeviceName();

	void setDeviceName(String name);

	double getHeight_mm();

	void setHeight_mm(double height);

	double getWidth_mm();

	void setWidth_mm(double width);
}
