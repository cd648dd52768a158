// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter.impl;

import onyx.cutter.ICutJobSetting;

public abstract class AbstractCutJobSetting extends AbstractCutterSetting implements ICutJobSetting {
}
