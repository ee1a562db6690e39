/*
 * Turns a notebook document into an XML tree with one LineItem child per line item, in document
 * order. Each LineItem holds the item's input text and an output element wrapping the output's own
 * XML.
 */
package dbtree.model.document;

import brisavan.xml.XmlElement;

public class NotebookDocumentPersister {

    public XmlElement getSaveXml(NotebookDocument document) {
        XmlElement rootElement = new XmlElement("NotebookDocument");
        
        for (int i = 0, n = document.getNotebookLineItemCount(); i < n; i++) {
            NotebookLineItem item = document.getNotebookLineItem(i);
            
            XmlElement e = rootElement.addChild("LineItem");
            e.addChild("input", item.getText());
            
            NotebookLineItemOutput output = item.getNotebookLineItemOutput();
            // An item with no output gets an output element whose text is the literal word null,
            // so every LineItem still has both children.
            if (output == null) {
                e.addChild("output", "null");
            } else {
                e.addChild("output").addChild(output.getWritable());
            } // End if
        } // End for
        
        return rootElement;
    } // End getSaveXml

    public static void main(String[] args) throws Exception {

    } // End main

} // End NotebookDocumentPersister
