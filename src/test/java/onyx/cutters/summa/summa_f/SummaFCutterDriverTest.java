/*
 * Runs whole Summa F jobs, written in the cut-file text format, through a folder port in a
 * temporary directory and checks the command text that comes out: the order and setup of the
 * layers, registration-mark circles sized from the job's mark size, and the name of the output
 * file.
 */
package onyx.cutters.summa.summa_f;

import static onyx.cutters.summa.Jobs.MARKS;
import static onyx.cutters.summa.Jobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import onyx.comm.FolderPort;
import onyx.cutters.summa.Jobs;

class SummaFCutterDriverTest {

	@TempDir
	File dir;

	/**
	 * Builds a new cutter on each call, keeps its store in the temp folder and sets tool 2 on its
	 * default layer setting before the job runs; returns what Jobs.read gives for the first name
	 * listed in the out folder.
	 */
	private String cut(String name, String cutFile) throws Exception {
		SummaFCutter cutter = new SummaFCutter("Summa F", new File(dir, "store"), null);
		((SummaFCutLayerSetting) cutter.getDefaultCutLayerSetting()).toolSelected = 2;
		File out = new File(dir, "out");
		run(cutter, new FolderPort(out), "file " + name + "\n" + cutFile);
		return Jobs.read(out, out.list()[0]);
	}

	@Test
	void folderCutWritesTheLayersInReverseThenTheMarks() throws Exception {
		String got = cut("AB_x0123456789.pdf", "alignment AUTOMATIC\n" + MARKS
				+ "layer Default\nM 1000 2000\nL 3000 2000\n"
				+ "layer Manual/Device Settings\nM 5000 6000\nL 7000 6000\n");

		// y and x swapped, moved by the 0.197-inch mark (500); the manual layer gets no setup
		assertEquals(";OptiSCOUT;PU6500,5500;PD6500,7500;SP19;LNCut Out Knife;LC255,0,0;PU2500,1500;PD2500,3500;"
				+ "SP99;LNregmark;LC0,0,0;PU750,500;PD;AA500,500,-90AA500,500,-90AA500,500,-90AA500,500,-90",
				got.substring(0, got.indexOf("PU750,10500")));
		// Each mark circle is four arcs of -90 degrees, so sixteen AA commands means four circles.
		assertEquals(4 * 4, got.split("AA").length - 1);
		// After the last circle the head is lifted and moved back to 0,0.
		assertTrue(got.endsWith("AA10500,10500,-90PU0,0;"), got);
	}

	@Test
	void markCirclesAreCentredOnTheMarksForTheFilesMarkSize() throws Exception {
		// a 0.1-inch mark is 254 units: the circle starts half of it, 127, beside its centre
		String got = cut("JOB.pdf", "alignment AUTOMATIC\noption MarkSize 0.1\n" + MARKS + "layer\nM 0 0\nL 5 5\n");
		assertTrue(got.contains("PU381,254;PD;AA254,254,-90AA254,254,-90"), got);
	}

	@Test
	void fileNameKeepsTheTenCharactersAfterTheUnderscore() throws Exception {
		String job = "alignment AUTOMATIC\n" + MARKS + "layer\nM 0 0\nL 5 5\n";
		for (String[] c : new String[][] { { "AB_x0123456789.pdf", "0123456789.OXF" }, { "JOB.pdf", "JOB.OXF" }, { "AB_x123.pdf", "123.OXF" } }) {
			File out = new File(dir, "out");
			// Every case writes to the same folder, so deleting the expected file first means the
			// check below proves this run wrote it; the value cut returns is not used here.
			new File(out, c[1]).delete();
			cut(c[0], job);
			assertTrue(new File(out, c[1]).isFile(), c[0]);
		}
	}
}
