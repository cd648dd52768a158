/*
 * Checks that two cutter models build drivers of their own class from their current settings, and
 * report the ports, alignment methods and rotations they support. Each cutter gets its own store
 * folder under the JUnit temp directory and a FolderPort as its active port before createDriver is
 * called, because SummaCutter.createDriver hands portManager.getActivePort() to the driver.
 */
package onyx.cutters.summa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import onyx.comm.FolderPort;
import onyx.comm.PortType;
import onyx.core.cutter.ManualCutLayerSetting;
import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.CutRotation;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.cutters.summa.summa_f.SummaFCutter;
import onyx.cutters.summa.summa_f.SummaFCutterDriver;

class CutterModelsTest {

	@TempDir
	File dir;

	@Test
	void cuttersMakeTheirDriversWithTheirSettingsAndTellWhatTheySupport() {
		SummaCutter summa = new SummaCutter("Summa", new File(dir, "summa"), null);
		summa.getPortManager().setActivePort(new FolderPort(dir));
		SummaCutterDriver summaDriver = assertInstanceOf(SummaCutterDriver.class, summa.createDriver());
		// List.copyOf gives positional access to whatever collection the driver keeps; its first
		// entry is a manual layer setting and the default layer setting comes second.
		List<?> layers = List.copyOf(summaDriver.layerSettingsList);
		assertInstanceOf(ManualCutLayerSetting.class, layers.get(0));
		// assertSame: the driver holds the very default layer object, though getCutLayerSettings
		// copies the list itself.
		assertSame(summa.getDefaultCutLayerSetting(), layers.get(1));
		// SummaCutter.createCutJobSetting passes true, so this flag is set on the default job
		// setting.
		assertTrue(((SummaCutJobSetting) summa.getDefaultCutJobSetting()).supportsSheetCutOff);
		assertEquals(List.of(PortType.Folder, PortType.TCPIP, PortType.SUMMAUSB), summa.getSupportedPortTypes());
		assertEquals(List.of(CutAlignmentMethod.AUTOMATIC, CutAlignmentMethod.NONE), summa.getSupportedAlignmentTypes());
		// The list must equal every CutRotation constant in declaration order.
		assertEquals(List.of(CutRotation.values()), summa.getSupportedCutRotation());

		SummaFCutter summaF = new SummaFCutter("Summa F", new File(dir, "summa-f"), null);
		summaF.getPortManager().setActivePort(new FolderPort(dir));
		SummaFCutterDriver summaFDriver = assertInstanceOf(SummaFCutterDriver.class, summaF.createDriver());
		assertSame(summaF.getDefaultCutJobSetting(), summaFDriver.getJobSetting());
		assertEquals(summaF.getCutLayerSettings(), List.copyOf(summaFDriver.getLayerSettings()));
		// The Summa F model offers only the folder port and only automatic alignment.
		assertEquals(List.of(PortType.Folder), summaF.getSupportedPortTypes());
		assertEquals(List.of(CutAlignmentMethod.AUTOMATIC), summaF.getSupportedAlignmentTypes());
		assertEquals(List.of(CutRotation.values()), summaF.getSupportedCutRotation());
	}
}
