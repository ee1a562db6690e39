package brisavan.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XmlUtilTest {

	/** An element whose content is a CDATA section keeps that content as its value. */
	@Test
	public void keepsTheValueOfACdataSection() throws Exception {
		// Outside CDATA the "<" would break the parse.
		String xml = "<?xml version=\"1.0\"?><tab><sql><![CDATA[select 1 < 2]]></sql></tab>";
		XmlElement root = XmlUtil.buildXmlElement(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The value is the section's text, without the CDATA markers.
		assertEquals("select 1 < 2", root.getChild("sql").getValue());
	}
}
