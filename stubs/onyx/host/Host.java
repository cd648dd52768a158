// Host stand-in: starts the plug-ins the way the host program does (the host program is not part
// of this project). It runs a cut, reads the roll server, or shows the settings window.
package onyx.host;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import onyx.comm.FolderPort;
import onyx.comm.IPort;
import onyx.comm.TCPIPPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileReader;
import onyx.cutfile.RollJobInfo;
import onyx.cutter.ICutterDriver;
import onyx.cutter.ICutterSetting;
import onyx.cutter.impl.AbstractCutter;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.cutters.summa.HPLatexCutJobSetting;
import onyx.cutters.summa.HPLatexCutLayerSetting;
import onyx.cutters.summa.HPLatexCutterSetting;
import onyx.cutters.summa.P2CCutJobSetting;
import onyx.cutters.summa.P2CCutLayerSetting;
import onyx.cutters.summa.P2CCutterSetting;
import onyx.cutters.summa.P2PCutJobSetting;
import onyx.cutters.summa.P2PCutLayerSetting;
import onyx.cutters.summa.P2PCutterSetting;
import onyx.cutters.summa.SummaCutterDriver;
import onyx.cutters.summa.optiscout.OptiSCOUTCutJobSetting;
import onyx.cutters.summa.optiscout.OptiSCOUTCutLayerSetting;
import onyx.cutters.summa.optiscout.OptiSCOUTCutterSetting;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.cutters.summa.summa_f.SummaFCutter;
import onyx.framework.ui.UIType;

public class Host {

	private static final String USAGE = "usage: cut <summa|summa-f> <cut file> <folder | host:port> [0|90|180|270]\n"
			+ "       roll <host:port>\n"
			+ "       settings";

	public static void main(String[] args) throws Exception {
		String command = args.length > 0 ? args[0] : "";
		if (command.equals("cut") && (args.length == 4 || args.length == 5))
			cut(args);
		else if (command.equals("roll") && args.length == 2)
			roll(args[1]);
		else if (command.equals("settings") && args.length == 1)
			settings();
		else {
			System.err.println(USAGE);
			System.exit(2);
		}
	}

	/** The cutter with its stored settings, kept in a folder per cutter under the working directory. */
	public static AbstractCutter createCutter(String kind) {
		File store = new File("store", kind);
		if (kind.equals("summa"))
			return new SummaCutter("Summa", store, null);
		if (kind.equals("summa-f"))
			return new SummaFCutter("Summa F", store, null);
		throw new IllegalArgumentException("no cutter named " + kind + "\n" + USAGE);
	}

	/** host:port is a TCP/IP port, anything else a folder. */
	static IPort port(String target) {
		Matcher m = Pattern.compile("([^/\\\\]+):(\\d+)").matcher(target);
		if (m.matches())
			return new TCPIPPort(m.group(1), Integer.parseInt(m.group(2)));
		return new FolderPort(new File(target));
	}

	static void cut(String[] args) throws Exception {
		AbstractCutter cutter = createCutter(args[1]);
		CutFile file = CutFileReader.read(Path.of(args[2]));
		IPort port = port(args[3]);
		cutter.getPortManager().setActivePort(port);
		ICutterDriver driver = cutter.createDriver();
		driver.setJobSetting(cutter.getDefaultCutJobSetting());
		driver.setLayerSetting(cutter.getDefaultCutLayerSetting());
		driver.setRotation(ICutterDriver.Rotate.valueOf("ROTATE_" + (args.length > 4 ? args[4] : "0")));
		driver.open(file);
		driver.cut(file);
		driver.close();
		if (port instanceof FolderPort)
			for (File written : ((FolderPort) port).getFilesWritten())
				System.out.println("wrote " + written.getPath() + " (" + written.length() + " bytes)");
		else
			System.out.println("sent " + ((TCPIPPort) port).getBytesSent() + " bytes to " + args[3]);
	}

	static void roll(String target) {
		SummaCutterDriver driver = new SummaCutterDriver(port(target));
		driver.enableRollServer();
		RollJobInfo job = driver.readRollServer();
		driver.disableRollServer();
		if (job == null)
			System.out.println("no roll job came from " + target);
		else
			System.out.println("roll job: barcode " + job.barcode + ", rotation " + job.rotate);
	}

	/** One window, a tab for each settings class's panel; closing it saves the two cutters' settings. */
	static void settings() throws Exception {
		AbstractCutter summa = createCutter("summa");
		AbstractCutter summaF = createCutter("summa-f");
		DMPLTool[] tools = SummaCutter.SUPPORTED_TOOLS;
		Map<String, ICutterSetting> tabs = new LinkedHashMap<String, ICutterSetting>();
		for (AbstractCutter cutter : new AbstractCutter[] { summa, summaF }) {
			String name = cutter == summa ? "Summa" : "Summa F";
			tabs.put(name + " cutter", cutter.getCutterSetting());
			tabs.put(name + " job", cutter.getDefaultCutJobSetting());
			tabs.put(name + " layer", cutter.getDefaultCutLayerSetting());
		}
		tabs.put("P2C cutter", new P2CCutterSetting());
		tabs.put("P2C job", new P2CCutJobSetting(true));
		tabs.put("P2C layer", new P2CCutLayerSetting(tools, 400));
		tabs.put("P2P cutter", new P2PCutterSetting());
		tabs.put("P2P job", new P2PCutJobSetting(true));
		tabs.put("P2P layer", new P2PCutLayerSetting(tools, 400));
		tabs.put("HP Latex cutter", new HPLatexCutterSetting());
		tabs.put("HP Latex job", new HPLatexCutJobSetting(true));
		tabs.put("HP Latex layer", new HPLatexCutLayerSetting(tools, 400));
		tabs.put("OptiSCOUT cutter", new OptiSCOUTCutterSetting());
		tabs.put("OptiSCOUT job", new OptiSCOUTCutJobSetting());
		tabs.put("OptiSCOUT layer", new OptiSCOUTCutLayerSetting());
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Cutter settings");
			JTabbedPane pane = new JTabbedPane(JTabbedPane.LEFT);
			for (Map.Entry<String, ICutterSetting> tab : tabs.entrySet()) {
				JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT)); // keeps the panel at its own size
				holder.add(tab.getValue().createProxy(ICutterSetting.CONFIGURATION_UI, UIType.SWING));
				pane.addTab(tab.getKey(), new JScrollPane(holder));
			}
			frame.add(pane);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					try {
						summa.saveSettings();
						summaF.saveSettings();
						System.out.println("saved the settings in " + new File("store").getAbsolutePath());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			frame.pack();
			frame.setSize(Math.max(frame.getWidth(), 900), Math.max(frame.getHeight(), 650));
			frame.setVisible(true);
		});
	}
}
