/*
 * Describes a cutter model to the framework. The constructor wires up a visual proxy manager, a
 * port manager limited to the supported port types, and three setting managers that each refer
 * back to this cutter. The create methods supply this model's own setting types, and the getters
 * read through the managers. createDriver hands the active port, cutter setting, default job
 * setting, layer settings and auto-cut flag to a new driver. The capability queries report one
 * port type, one alignment method and four rotations.
 */
package onyx.cutters.summa.summa_f;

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
import onyx.framework.ui.VisualProxyManager;

public class SummaFCutter extends AbstractCutter {

    public SummaFCutter(String description, File store,
                        ICutterType cutterType) {
        super();
        this.proxyManager = new VisualProxyManager();
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        // getSupportedPortTypes reads no fields, so calling it here, before the setting managers
        // are assigned, still yields the folder-only list.
        portManager = new PortManager(this, getSupportedPortTypes());
        cutterSettingManager = new CutterSettingManager(this);
        jobSettingManager = new CutJobSettingManager(this);
        layerSettingManager = new CutLayerSettingManager(this);
    }

    public ICutterSetting createCutterSetting() {
        return new SummaFCutterSetting();
    }

    public ICutJobSetting createCutJobSetting() {
        return new SummaFCutJobSetting();
    }

    public ICutLayerSetting createCutLayerSetting() {
        return new SummaFCutLayerSetting();
    }

    /** gets this cutters setting for this device
     */
    public ICutterSetting getCutterSetting() {
	return cutterSettingManager.getCutterSettings();
    }

    public Collection<ICutJobSetting> getCutJobSettings() {
	LinkedList<ICutJobSetting> l = new LinkedList<ICutJobSetting>();
	// Copying into a new list means callers that add or remove entries leave the manager's own
	// collection unchanged.
	l.addAll(jobSettingManager.getCutJobSettings());
	return l;
    }

    public Collection<ICutLayerSetting> getCutLayerSettings() {
	LinkedList<ICutLayerSetting> l = new LinkedList<ICutLayerSetting>();
	l.addAll(layerSettingManager.getCutLayerSettings());
	return l;
    }
    
    /** return the driver for this device
     */
    public ICutterDriver createDriver() {
	// Each call reads the active port and the current settings at that moment and passes them to a
	// newly built driver.
	return new SummaFCutterDriver(portManager.getActivePort(), getCutterSetting(), getDefaultCutJobSetting(), getCutLayerSettings(), portManager.isAutoCutEnabled());
    }
    
    /** return supported port types */
    public Collection<PortType> getSupportedPortTypes() {
	LinkedList<PortType> ll = new LinkedList<PortType>();
	ll.add(PortType.Folder);
	return ll;
    }

        /** return supported alignment Methods */
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
	LinkedList<CutAlignmentMethod> ll = new LinkedList<CutAlignmentMethod>();
	ll.add(CutAlignmentMethod.AUTOMATIC);
	return ll;
    }

    /** return supported cut rotations */
    public Collection<CutRotation> getSupportedCutRotation() {
	LinkedList<CutRotation> ll = new LinkedList<CutRotation>();
	ll.add(CutRotation.ROTATE_0);         
	ll.add(CutRotation.ROTATE_90);
	ll.add(CutRotation.ROTATE_180);
	ll.add(CutRotation.ROTATE_270);
	return ll;
    }
}
