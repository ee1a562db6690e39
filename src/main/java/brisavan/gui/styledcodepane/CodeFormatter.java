package brisavan.gui.styledcodepane;

/**
 * Styles the text of a StyledCodePane after its StyledCodeModel.
 */
public interface CodeFormatter {

	/**
	 * Applies the styles of the pane's model to the pane's text.
	 */
	public void formatCode(StyledCodePane styledCodePane);

}
