package onyx.cutters.summa.summa;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.comm.PortManager;
import onyx.comm.PortType;
import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.CutRotation;
import onyx.cutter.CutJobSettingManager;
import onyx.cutter.CutLayerSettingManager;
import onyx.cutter.CutterSettingManager;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutterDriver;
import onyx.cutter.ICutterSetting;
import onyx.cutter.ICutterType;
import onyx.cutter.impl.AbstractCutter;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.cutters.summa.SummaCutJobSetting;
import onyx.cutters.summa.SummaCutLayerSetting;
import onyx.cutters.summa.SummaCutterDriver;
import onyx.cutters.summa.SummaCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * Cutter model for the Summa DMPL cutters: wires a port manager, setting managers and a visual
 * proxy manager to this instance, and builds SummaCutterDriver objects from the current settings.
 */
@LanguageResourceKey("cutters/summa")
public class SummaCutter extends AbstractCutter {

    /**
     * The tools of the layer settings' tool combo. A tool's index is the number setCut sends; the
     * layer settings count indexes 2 and 3 as knives and the last one as the flex tool.
     */
    public static final DMPLTool[] SUPPORTED_TOOLS = new DMPLTool[] {
        new DMPLTool("Pen"), new DMPLTool("Marker"), new DMPLTool("Drag knife"),
        new DMPLTool("Tangential knife"), new DMPLTool("Pouncing tool"),
        new DMPLTool("Creasing wheel"), new DMPLTool("Flex tool") };

    /**
     * getSupportedPortTypes reads no fields, so it can run here before the setting managers exist.
     */
    public SummaCutter(String description, File store,
                       ICutterType cutterType) {
        super();
        this.proxyManager = new VisualProxyManager();
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        portManager = new PortManager(this, getSupportedPortTypes());
        cutterSettingManager = new CutterSettingManager(this);
        jobSettingManager = new CutJobSettingManager(this);
        layerSettingManager = new CutLayerSettingManager(this);
    }

    public static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(SummaCutter.class, key);
    }

    public ICutterSetting createCutterSetting() {
        return new SummaCutterSetting();
    }

    /** Sheet cut-off is supported, so the job panel shows its row. */
    public ICutJobSetting createCutJobSetting() {
        return new SummaCutJobSetting(true);
    }

    public ICutLayerSetting createCutLayerSetting() {
        // 400 becomes the maximum of the knife pressure spinner; a settings test checks that the
        // spinner follows this argument.
        return new SummaCutLayerSetting(SUPPORTED_TOOLS, 400);
    }

    public ICutterSetting getCutterSetting() {
        return cutterSettingManager.getCutterSettings();
    }

    /** Returns a new list each call. */
    public Collection<ICutJobSetting> getCutJobSettings() {
        // This is a shallow copy: the elements are the same setting objects the manager holds.
        return new LinkedList<ICutJobSetting>(jobSettingManager.getCutJobSettings());
    }

    public Collection<ICutLayerSetting> getCutLayerSettings() {
        // The copy keeps the manager's order and objects. The host's driver sees a manual setting
        // first, then the default layer setting itself.
        return new LinkedList<ICutLayerSetting>(layerSettingManager.getCutLayerSettings());
    }

    /** The driver gets the active port and a snapshot of the settings. */
    public ICutterDriver createDriver() {
        // The auto-cut flag and the active port are read now, so a later change needs a new
        // driver.
        return new SummaCutterDriver(portManager.getActivePort(), getCutterSetting(), getDefaultCutJobSetting(), getCutLayerSettings(), portManager.isAutoCutEnabled());
    }

    /** The three ports the driver handles. */
    public Collection<PortType> getSupportedPortTypes() {
        // CutterModelsTest checks this order: Folder, TCPIP, SUMMAUSB.
        LinkedList<PortType> ll = new LinkedList<PortType>();
        ll.add(PortType.Folder);
        ll.add(PortType.TCPIP);
        ll.add(PortType.SUMMAUSB);
        return ll;
    }

    /**
     * With NONE the driver sends no RM or LR lines, only ";:" and "@" before the cut data.
     */
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
        LinkedList<CutAlignmentMethod> ll = new LinkedList<CutAlignmentMethod>();
        ll.add(CutAlignmentMethod.AUTOMATIC);
        ll.add(CutAlignmentMethod.NONE);
        return ll;
    }

    public Collection<CutRotation> getSupportedCutRotation() {
        // These are all four rotations in the enum's order, which CutterModelsTest compares to
        // CutRotation.values().
        LinkedList<CutRotation> ll = new LinkedList<CutRotation>();
        ll.add(CutRotation.ROTATE_0);
        ll.add(CutRotation.ROTATE_90);
        ll.add(CutRotation.ROTATE_180);
        ll.add(CutRotation.ROTATE_270);
        return ll;
    }
}
