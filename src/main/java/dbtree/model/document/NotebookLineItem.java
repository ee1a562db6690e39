/*
 * Holds one notebook entry: the text given as input and the output produced for it.
 */
package dbtree.model.document;

import java.util.ArrayList;
import java.util.List;

public class NotebookLineItem {
	private String text;
	/**
	 * Null means no output has been set yet; the persister writes such an item with an output of
	 * null.
	 */
	private NotebookLineItemOutput output = null;
	private List listeners = new ArrayList();

	public String getText() {
		return text;
	} // End getText

	public NotebookLineItemOutput getNotebookLineItemOutput() {
		return output;
	} // End getNotebookLineItemOutput

	public void setText(String text) {
		this.text = text;
	} // End setText

	public void setNotebookLineItemOutput(NotebookLineItemOutput output) {
		this.output = output;
	} // End setNotebookLineItemOutput

	public void addNotebookLineItemListener(NotebookLineItemListener listener) {
	} // End addNotebookLineItemListener

} // End NotebookLineItem
