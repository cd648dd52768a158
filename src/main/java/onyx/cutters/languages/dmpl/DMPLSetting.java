package onyx.cutters.languages.dmpl;

/** An extra DMPL option a layer setting keeps; it has nothing that is not stored. */
public class DMPLSetting {

	/**
	 * There is nothing to rebuild after loading, because the class holds no fields.
	 */
	public void initTransients() {
	}
}
