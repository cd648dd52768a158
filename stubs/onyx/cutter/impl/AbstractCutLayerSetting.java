// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl;

import onyx.cutter.ICutLayerSetting;

public abstract class AbstractCutLayerSetting extends AbstractCutterSetting implements ICutLayerSetting {
}
