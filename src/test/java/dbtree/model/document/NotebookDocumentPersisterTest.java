package dbtree.model.document;

import static org.junit.Assert.assertEquals;

import brisavan.xml.XmlElement;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Saves NotebookDocuments through NotebookDocumentPersister and reads the resulting XML. One test
 * checks that each line item becomes a LineItem element, in order, holding its text under input.
 * The other checks that an item's output element holds whatever that output's getWritable returns.
 */
public class NotebookDocumentPersisterTest {

	@Test
	public void getSaveXmlHoldsEveryLineItem() {
		NotebookDocument document = new NotebookDocument();
		String[] texts = {"select 1", "use dbtree_test"};
		for (int i = 0; i < texts.length; i++) {
			NotebookLineItem item = new NotebookLineItem();
			item.setText(texts[i]);
			document.addNotebookLineItem(item);
		}
		XmlElement root = new NotebookDocumentPersister().getSaveXml(document);
		assertEquals(2, root.getChildCount("LineItem"));
		for (int i = 0; i < texts.length; i++) {
			XmlElement e = root.getChild("LineItem", i);
			assertEquals(texts[i], e.getChild("input").getValue());
			// An item that was never given an output saves the text "null".
			assertEquals("null", e.getChild("output").getValue());
		}
	}

	@Test
	public void getSaveXmlHoldsAnItemsOutput() {
		NotebookDocument document = new NotebookDocument();
		NotebookLineItem item = new NotebookLineItem();
		item.setText("select 42");
		// A stub output: only its writable element matters for saving.
		item.setNotebookLineItemOutput(new NotebookLineItemOutput() {
			public Component getViewComponent() {
				return new JLabel("42");
			}

			public XmlElement getWritable() {
				return new XmlElement("result", "42");
			}
		});
		document.addNotebookLineItem(item);
		XmlElement output = new NotebookDocumentPersister().getSaveXml(document).getChild("LineItem").getChild("output");
		// The output's element is nested inside the item's output element, not put in its place.
		assertEquals("42", output.getChild("result").getValue());
	}
}
