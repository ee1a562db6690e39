package dbtree.model.document;

import static org.junit.Assert.assertEquals;

import brisavan.xml.XmlElement;

import org.junit.Test;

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
			assertEquals("null", e.getChild("output").getValue());
		}
	}
}
