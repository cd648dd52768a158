/*
 * Runs Summa jobs through SummaCutterDriver over folder and TCP ports and compares the exact DMPL
 * text written. Jobs.run plays the host's order of calls: set the port, create the driver, hand it
 * the default settings, then open, cut and close. DeviceStandIn serves a loopback socket that
 * answers with a fixed reply and records what it receives. The roll-server flags are static and
 * shared by all drivers, so stopRollServer resets them after every test.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.Jobs.MARKS;
import static onyx.cutters.summa.Jobs.read;
import static onyx.cutters.summa.Jobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import onyx.comm.FolderPort;
import onyx.comm.TCPIPPort;
import onyx.cutfile.CutRotation;
import onyx.cutfile.RollJobInfo;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.host.DeviceStandIn;

class SummaCutterDriverTest {

	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
	/**
	 * What every job with the four corner marks starts with: open the interpreter, RM with
	 * 279-step marks (0.11 inch at 2540 steps is 279.4) 10000 apart, two marks a column, LR,
	 * close, then start the cut data.
	 */
	private static final String SETUP = ";:\nRM OPOS,279,279,10000,10000,2\nLR\n@\n;:H A EC1\n";

	@TempDir
	File dir;

	private SummaCutter cutter() {
		return new SummaCutter("Summa", new File(dir, "store"), null);
	}

	private SummaCutJobSetting job(SummaCutter cutter) {
		return (SummaCutJobSetting) cutter.getDefaultCutJobSetting();
	}

	private SummaCutLayerSetting layer(SummaCutter cutter) {
		return (SummaCutLayerSetting) cutter.getDefaultCutLayerSetting();
	}

	/** Cuts to a folder and returns the file that the host's cut went to. */
	private String cut(SummaCutter cutter, String cutFile) throws Exception {
		// The cut file name AB_x0123456789.pdf sends the host's cut to 60123456789.plt.
		File out = new File(dir, "out");
		run(cutter, new FolderPort(out), "file AB_x0123456789.pdf\n" + cutFile);
		return read(out, "60123456789.plt");
	}

	@AfterEach
	void stopRollServer() {
		// Both flags are static, so a value left by one test would reach the next.
		SummaCutterDriver.rollServerEnabled.set(false);
		SummaCutterDriver.rollServerPaused.set(false);
	}

	@Test
	void folderCutWritesTheTurnedFileInFullThenTheHostsCut() throws Exception {
		File out = new File(dir, "out");
		run(cutter(), new FolderPort(out), "file AB_x0123456789.pdf\nalignment AUTOMATIC\n" + MARKS + "layer\nM 1000 2000\nL 9000 2000\n");

		String[] files = out.list();
		Arrays.sort(files);
		// A folder cut writes two files: 9-prefixed is the half-turned copy, 6-prefixed the host's
		// cut.
		assertEquals("[60123456789.plt, 90123456789.plt]", Arrays.toString(files));
		// turned a half turn about the top-left mark, moved by half the 0.11-inch mark (139)
		assertEquals(SETUP + "V 400\nFP 120\nP 0\nU\nU 9139,8139\nD 1139,8139\n@\n", read(out, "90123456789.plt"));
		// Unturned, M 1000 2000 becomes U 1139,2139 and L 9000 2000 becomes D 9139,2139; in the
		// turned file x is 10000 - 1000 + 139 = 9139 and y is 10000 - 2000 + 139 = 8139.
		assertEquals(SETUP + "V 400\nFP 120\nP 0\nU\nU 1139,2139\nD 9139,2139\n@\n", read(out, "60123456789.plt"));
	}

	@Test
	void tcpCutReachesTheCutterAndCloseReturnsAfterItsStatusReply() throws Exception {
		Path received = dir.toPath().resolve("device.txt");
		try (ServerSocket device = DeviceStandIn.serve(0, "OK", received)) {
			long start = System.currentTimeMillis();
			run(cutter(), new TCPIPPort(LOOPBACK, device.getLocalPort()), "alignment AUTOMATIC\n" + MARKS + "layer\nM 1000 2000\nL 9000 2000\n");
			long took = System.currentTimeMillis() - start;

			// close must block for the cutter's status reply, at least two seconds here, yet not
			// hang.
			assertTrue(took >= 2000 && took < 10000, "close() waited " + took + " ms");
			assertEquals(SETUP + "V 400\nFP 120\nP 0\nU\nU 1139,2139\nD 9139,2139\n@\n", Jobs.waitFor(received, "@\n"));
		}
	}

	@Test
	void rollServerReadsTheBarcodeAndRotationFromTheCuttersReply() throws Exception {
		Path received = dir.toPath().resolve("device.txt");
		// From this reply readRollServer must give the barcode 0123456789 and a half turn, the
		// same digits the turned 9-prefixed folder file uses.
		try (ServerSocket device = DeviceStandIn.serve(0, "<BC>90123456789", received)) {
			SummaCutterDriver driver = new SummaCutterDriver(new TCPIPPort(LOOPBACK, device.getLocalPort()));
			assertTrue(driver.enableRollServer());
			RollJobInfo job = driver.readRollServer();

			assertEquals("0123456789", job.barcode);
			assertEquals(CutRotation.ROTATE_180, job.rotate);
			// Enabling the roll server sends only the interpreter opening.
			assertEquals(";:\n", Jobs.waitFor(received, ";:\n"));
		}
		// A folder port has no roll server, so reading it gives null.
		assertNull(new SummaCutterDriver(new FolderPort(dir)).readRollServer());
	}

	@Test
	void openPausesAnEnabledRollServerAndCloseEnablesItAgain() throws Exception {
		Path received = dir.toPath().resolve("device.txt");
		try (ServerSocket device = DeviceStandIn.serve(0, "OK", received)) {
			SummaCutter cutter = cutter();
			TCPIPPort port = new TCPIPPort(LOOPBACK, device.getLocalPort());
			cutter.getPortManager().setActivePort(port);
			SummaCutterDriver driver = (SummaCutterDriver) cutter.createDriver();
			driver.setJobSetting(job(cutter));
			driver.setLayerSetting(layer(cutter));
			// Enabled before open so that open has a running roll server to pause.
			driver.enableRollServer();
			onyx.core.cutfile.CutFile file = onyx.core.cutfile.CutFileReader.parse("alignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 10 10\n");

			driver.open(file);
			assertFalse(SummaCutterDriver.rollServerEnabled.get());
			assertTrue(SummaCutterDriver.rollServerPaused.get());
			driver.cut(file);
			driver.close();
			assertTrue(SummaCutterDriver.rollServerEnabled.get());
			assertFalse(SummaCutterDriver.rollServerPaused.get());
			// the roll server's interpreter, then the job
			String got = Jobs.waitFor(received, "@\n");
			// Two openings: the first from enableRollServer, the second from the job; the line to
			// 10,10 ends at 10 + 139 = 149.
			assertTrue(got.startsWith(";:\n;:\nRM ") && got.endsWith("D 149,149\n@\n"), got);
		}
	}

	@Test
	void flexLayersGoLastWithToolSixAndManualLayersGetNoToolSetup() throws Exception {
		SummaCutter cutter = cutter();
		layer(cutter).flexTool = true;
		String got = cut(cutter, "alignment AUTOMATIC\n" + MARKS
				+ "layer Layer Default\nM 1000 1000\nL 2000 1000\n"
				+ "layer Manual/Device Settings\nM 3000 3000\nL 4000 3000\n");

		// The manual layer is cut first with no velocity, force or tool lines; the flex layer
		// follows with only P 6 before its path, its points moved by 139.
		assertEquals(SETUP + "U\nU 3139,3139\nD 4139,3139\nP 6\nU\nU 1139,1139\nD 2139,1139\n@\n", got);
	}

	@Test
	void velocityAndPressureAreSentOnlyWhenTheirFlagsAreOn() throws Exception {
		SummaCutter cutter = cutter();
		layer(cutter).knifeVelocity = 700;
		layer(cutter).knifePressure = 200;
		layer(cutter).toolSelected = 3;
		layer(cutter).sendVelocity = false;
		// With sendVelocity off only FP and the tool go out after the cut-data start.
		assertTrue(cut(cutter, "alignment NONE\n" + MARKS + "layer\nM 0 0\nL 5 5\n").contains("@\n;:H A EC1\nFP 200\nP 3\nU\n"));
		layer(cutter).sendVelocity = true;
		layer(cutter).sendPressure = false;
		// With sendPressure off only V and the tool go out.
		assertTrue(cut(cutter, "alignment NONE\n" + MARKS + "layer\nM 0 0\nL 5 5\n").contains("@\n;:H A EC1\nV 700\nP 3\nU\n"));
	}

	@Test
	void jobSettingsReachTheStream() throws Exception {
		SummaCutter cutter = cutter();
		SummaCutJobSetting job = job(cutter);
		job.OPOSValue = 2;
		job.flexCutValue = true;
		job.cutLength = 150;
		job.flexLength = 20;
		job.fullPressure = 80;
		job.flexPressure = 40;
		job.cutOffSheetValue = true;
		String file = "alignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 5 5\n";
		String got = cut(cutter, file);
		// OPOS value 2 gives the XY_ALIGN mode, and FX carries cut length, flex length, full and
		// flex pressure between RM and LR.
		assertTrue(got.startsWith(";:\nRM XY_ALIGN,279,279,10000,10000,2\nFX 150,20,80,40\nLR\n@\n"), got);
		// With cut-off on, the job ends with EP then CO instead of @.
		assertTrue(got.endsWith("D 144,144\nEP\nCO\n"), got);

		job.supportsSheetCutOff = false;
		// Without sheet cut-off support the cut-off flag is ignored and the job ends with @.
		assertTrue(cut(cutter, file).endsWith("D 144,144\n@\n"));

		job.cutOffSheetValue = false;
		job.rewindMediaValue = true;
		// Rewind adds U 0,0 before the closing @.
		assertTrue(cut(cutter, file).endsWith("D 144,144\nU 0,0\n@\n"));
	}

	@Test
	void withoutJobAndLayerSettingsTheFileIsCutWithTheDefaultsAndNoToolSetup() throws Exception {
		SummaCutter cutter = cutter();
		File out = new File(dir, "out");
		cutter.getPortManager().setActivePort(new FolderPort(out));
		// No job or layer setting is handed to this driver.
		onyx.cutter.ICutterDriver driver = cutter.createDriver();
		onyx.core.cutfile.CutFile file = onyx.core.cutfile.CutFileReader.parse("file JOB.pdf\nalignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 5 5\n");
		driver.open(file);
		driver.cut(file);
		driver.close();
		// file JOB.pdf gives 6JOB.plt; with no settings the path is written without V, FP or P
		// lines.
		assertEquals(SETUP + "U\nU 139,139\nD 144,144\n@\n", read(out, "6JOB.plt"));
	}

	@Test
	void aLayerNamingAnUnknownSettingIsCutWithTheCurrentLayerSetting() throws Exception {
		String file = "alignment NONE\n" + MARKS + "layer Gone\nM 0 0\nL 5 5\n";
		// With alignment NONE the first block is an empty ;: @ pair with no RM or LR.
		String expected = ";:\n@\n;:H A EC1\nV 400\nFP 120\nP 0\nU\nU 139,139\nD 144,144\n@\n";
		// the host's driver, whose list starts with the manual setting
		assertEquals(expected, cut(cutter(), file));
		// a driver made on a port alone has no list
		SummaCutter cutter = cutter();
		File out = new File(dir, "alone");
		// Built on a port alone, with no cutter settings or layer list.
		SummaCutterDriver driver = new SummaCutterDriver(new FolderPort(out));
		driver.setJobSetting(job(cutter));
		driver.setLayerSetting(layer(cutter));
		onyx.core.cutfile.CutFile cutFile = onyx.core.cutfile.CutFileReader.parse("file JOB.pdf\n" + file);
		driver.open(cutFile);
		driver.cut(cutFile);
		driver.close();
		assertEquals(expected, read(out, "6JOB.plt"));
	}

	@Test
	void alignmentNoneSendsNoRegistrationMarks() throws Exception {
		assertEquals(";:\n@\n;:H A EC1\nV 400\nFP 120\nP 0\nU\nU 139,139\nD 144,144\n@\n",
				cut(cutter(), "alignment NONE\n" + MARKS + "layer\nM 0 0\nL 5 5\n"));
	}

	@Test
	void markDistancesUseTheNearestMarkBelowInTheColumnOnlyPastFourMarks() throws Exception {
		String path = "layer\nM 0 0\nL 5 5\n";
		String six = "alignment AUTOMATIC\n" + MARKS + "mark OPOS 0 3000\nmark OPOS 10000 3000\n" + path;
		// Six marks give a count of 3 and a y distance of 3000, the nearest mark below the
		// top-left one in its column.
		assertTrue(cut(cutter(), six).startsWith(";:\nRM OPOS,279,279,3000,10000,3\n"));
		// turned a half turn, the column's marks lie 7000 and 10000 below the top-left one
		assertTrue(read(new File(dir, "out"), "90123456789.plt").startsWith(";:\nRM OPOS,279,279,7000,10000,3\n"));
		String unevenFour = "alignment AUTOMATIC\nmark OPOS 0 0\nmark OPOS 10000 0\nmark OPOS 0 3000\nmark OPOS 10 10000\n" + path;
		// With exactly four marks the distances stay 10000 and 10000 even though one mark sits at
		// 3000.
		assertTrue(cut(cutter(), unevenFour).startsWith(";:\nRM OPOS,279,279,10000,10000,2\n"));
		String withXY = "alignment AUTOMATIC\n" + MARKS + "mark XY 0 3000\nmark XY 10000 3000\n" + path;
		// XY marks do not count, so the two extra marks leave the four-mark result.
		assertTrue(cut(cutter(), withXY).startsWith(";:\nRM OPOS,279,279,10000,10000,2\n"));
	}

	@Test
	void folderFileNamesFollowTheSummaRules() throws Exception {
		String[][] cases = {
				{ "file JOB.pdf\n", "[6JOB.plt, 9JOB.plt]" },
				// past 11 characters both names keep the prefix and the next 10 characters
				{ "file AB_x0123456789012.pdf\n", "[60123456789.plt, 90123456789.plt]" },
				{ "barcode 0123456789\n", "[.plt, 90123456789.plt]" } };
		for (String[] c : cases) {
			// The expected listing's hashCode gives each case its own folder so files of earlier
			// cases do not mix in.
			File out = new File(dir, "names" + c[1].hashCode());
			run(cutter(), new FolderPort(out), c[0] + "alignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 5 5\n");
			String[] files = out.list();
			Arrays.sort(files);
			assertEquals(c[1], Arrays.toString(files), c[0]);
		}
	}
}
