// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

import java.io.IOException;

import javax.swing.JComponent;

import onyx.cutfile.ICutFile;
import onyx.cutfile.ICutLayer;
import onyx.cutfile.ICutPath;
import onyx.cutter.exceptions.CutterException;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Turns a cut file into commands on a port. The host hands it the job and layer settings, then
 * calls open, cut(ICutFile) and close.
 */
public interface ICutterDriver {

	enum Rotate {
		ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
	}

	enum SupportedFeature {
		MULTILAYERSETTINGS, CUTLAYER, CUTFILE, LAYEROPTIONS, JOBOPTIONS, DEVICEOPTIONS, ROLLSERVER, CURVES
	}

	void setJobSetting(ICutJobSetting setting);

	void setLayerSetting(ICutLayerSetting setting);

	void setRotation(Rotate rotation);

	void open(ICutFile cutFile) throws IOException, CutterException, InterruptedException;

	void cut(ICutPath cutPath) throws IOException, CutterException, InterruptedException;

	void cut(ICutLayer cutLayer) throws IOException, CutterException, InterruptedException;

	void cut(ICutFile cutFile) throws IOException, CutterException, InterruptedException;

	void close() throws IOException, CutterException, InterruptedException;

	boolean hasUI();

	boolean driverSupports(SupportedFeature feature);

	JComponent createProxy(UIProperty property, UIType type);
}
