/*
 * Holds notebook line items in the order they are added. Callers read them back by zero-based
 * index, which is how the persister walks them.
 */
package dbtree.model.document;

import java.util.ArrayList;
import java.util.List;

public class NotebookDocument {

	private List items = new ArrayList();

	public void addNotebookLineItem(NotebookLineItem item) {
		items.add(item);
	} // End addNotebookLineItem

	public int getNotebookLineItemCount() {
		return items.size();
	} // End getNotebookLineItemCount

	public NotebookLineItem getNotebookLineItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside zero to count minus one.
		return (NotebookLineItem) items.get(index);
	} // End getNotebookLineItem

} // End NotebookDocument
