package onyx.cutters.languages.dmpl;

/** A tool of a DMPL cutter, as its layer settings list it. */
public class DMPLTool {

	private String toolName;

	public DMPLTool(String toolName) {
		this.toolName = toolName;
	}

	/**
	 * This is the name as given. A tool's number is its index in the list that holds it.
	 */
	public String getToolName() {
		return toolName;
	}
}
