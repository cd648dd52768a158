// Stand-in for the host program's framework class (the host is not part of this project).
package onyx.cutter;

public interface ICutJobSetting extends ICutterSetting {
}
