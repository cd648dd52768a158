// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.ICutFile;
import onyx.cutfile.ICutLayer;
import onyx.cutter.ICutOption;
import onyx.cutter.ICutRegMark;

/** The host's cut file. Texts that were never set are empty. */
public class CutFile implements ICutFile {

	final List<CutLayer> layers = new ArrayList<CutLayer>();
	final List<ICutRegMark> marks = new ArrayList<ICutRegMark>();
	final List<ICutOption> options = new ArrayList<ICutOption>();
	CutAlignmentMethod alignment = CutAlignmentMethod.NONE;
	String fileName = "", barcode = "", mediaName = "", jobName = "", applicationName = "", deviceName = "";
	double height_mm, width_mm;

	public List<ICutOption> getCutOptions() {
		return new ArrayList<ICutOption>(options);
	}

	public List<ICutLayer> getLayers() {
		return new ArrayList<ICutLayer>(layers);
	}

	public void setLayerIndex(ICutLayer layer, int index) {
		layers.remove(layer);
		layers.add(Math.min(index, layers.size()), (CutLayer) layer);
	}

	public ICutFile createTransformedCutFile(AffineTransform t) {
		CutFile copy = new CutFile();
		for (CutLayer layer : layers) {
			CutLayer layerCopy = new CutLayer(layer.getCutLayerSettingName());
			for (CutPath path : layer.paths) {
				CutPath pathCopy = new CutPath();
				for (PathSegment segment : path.segments)
					pathCopy.add(segment.transform(t));
				layerCopy.add(pathCopy);
			}
			copy.layers.add(layerCopy);
		}
		for (ICutRegMark mark : marks)
			copy.marks.add(CutFileUtils.transformRegMark(t, mark));
		copy.options.addAll(options);
		copy.alignment = alignment;
		return copy;
	}

	public CutAlignmentMethod getAlignment() {
		return alignment;
	}

	public List<ICutRegMark> getRegistrationMarks() {
		return new ArrayList<ICutRegMark>(marks);
	}

	/** The box around every point of every path, and around the marks when asked. */
	public Rectangle calculateBoundingBox(boolean includeMarks) {
		Rectangle box = null;
		List<Point> points = new ArrayList<Point>();
		for (CutLayer layer : layers)
			for (CutPath path : layer.paths)
				for (PathSegment segment : path.segments) {
					points.add(segment.end);
					if (segment instanceof CubicToSegment) {
						points.add(segment.getFirstControlPoint());
						points.add(segment.getSecondControlPoint());
					}
				}
		if (includeMarks)
			for (ICutRegMark mark : marks)
				points.add(mark.getPoint());
		for (Point p : points) {
			if (box == null)
				box = new Rectangle(p);
			else
				box.add(p);
		}
		return box == null ? new Rectangle() : box;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String name) {
		fileName = name;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String name) {
		mediaName = name;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String name) {
		jobName = name;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String name) {
		applicationName = name;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String name) {
		deviceName = name;
	}

	public double getHeight_mm() {
		return height_mm;
	}

	public void setHeight_mm(double height) {
		height_mm = height;
	}

	public double getWidth_mm() {
		return width_mm;
	}

	public void setWidth_mm(double width) {
		width_mm = width;
	}
}
