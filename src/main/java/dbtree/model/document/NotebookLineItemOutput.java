package dbtree.model.document;

import brisavan.xml.XmlElement;

import java.awt.Component;

/**
 * The result shown for a line item, which also supplies its saved XML.
 */
public interface NotebookLineItemOutput {

    /**
     * This is the resultant component.
     */
    public Component getViewComponent();

    /**
     * While it does not have to be written, as in, to a file.
     * It does need to be written from the model to be persisted.
     */
    public XmlElement getWritable();

} // End NotebookLineItemOutput
