package onyx.cutters.summa;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import onyx.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileReader;
import onyx.cutter.ICutterDriver;
import onyx.cutter.impl.AbstractCutter;

/** Runs jobs the way the host does, and finds the controls of a settings panel. */
public class Jobs {

	/** Four corner marks of a 10000 by 10000 sheet. */
	public static final String MARKS = "mark OPOS 0 0\nmark OPOS 10000 0\nmark OPOS 0 10000\nmark OPOS 10000 10000\n";

	/** The cutter's driver on the port, handed the default settings, then open, cut and close. */
	public static ICutterDriver run(AbstractCutter cutter, IPort port, String cutFile) throws Exception {
		// The port must be active before createDriver, which takes the active port when it builds
		// the driver.
		cutter.getPortManager().setActivePort(port);
		ICutterDriver driver = cutter.createDriver();
		// The settings are handed over after creation, in the same order the host uses: job, then
		// layer.
		driver.setJobSetting(cutter.getDefaultCutJobSetting());
		driver.setLayerSetting(cutter.getDefaultCutLayerSetting());
		CutFile file = CutFileReader.parse(cutFile);
		driver.open(file);
		driver.cut(file);
		driver.close();
		return driver;
	}

	public static String read(File folder, String name) throws Exception {
		return Files.readString(new File(folder, name).toPath());
	}

	/** What the file holds once it contains the text, waiting up to five seconds. */
	public static String waitFor(Path file, String text) throws Exception {
		// This polls every 100 ms, at most 50 times (5 s). It then returns whatever the file
		// holds, so a failing assert shows the partial text. Files.readString throws if the file
		// never appeared.
		for (int i = 0; i < 50 && !(Files.exists(file) && Files.readString(file).contains(text)); i++)
			Thread.sleep(100);
		return Files.readString(file);
	}

	/** The first component of the type whose name starts with the prefix. */
	public static <T extends Component> T find(Container in, Class<T> type, String namePrefix) {
		// The search is depth-first in component order, so a match inside an earlier nested panel
		// wins over a later sibling. Unnamed components never match.
		for (Component c : in.getComponents()) {
			if (type.isInstance(c) && c.getName() != null && c.getName().startsWith(namePrefix))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, namePrefix);
				if (found != null)
					return found;
			}
		}
		// This returns null when nothing matches; a caller that needs the control then fails when
		// it uses it.
		return null;
	}
}
