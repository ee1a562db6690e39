package dbtree.model.document;

/**
 * Declares no methods; it only marks listener types for line items.
 */
public interface NotebookLineItemListener {

} // End NotebookLineItemListener
