package brisavan.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A modifiable representation of an XML structure.
 */
public class XmlElement {
    String name;
    String value;

    /** Attributes. */
    List attributes = new ArrayList();
    /** Attribute map based on name key. */
    Map attributeMap = new HashMap();

    /** Children. */
    List children = new ArrayList();
    /**
     * Children in map. Key is the children's name and value is a list of elements
     * using that name.
     */
    Map childMap = new HashMap();

    public XmlElement(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Not a valid element name [null].");
        }

        this.name = name;
    }

    public XmlElement(String name, String value) {
        this(name);
        this.value = value;
    }

    /** Sets the attribute on this XmlElement. */
    public void setAttribute(String name, String value) {
        // Setting an existing name changes only its value, so the attribute keeps its first
        // position. attributes and attributeMap always hold the same Attribute objects: the list
        // gives order and index access, the map gives lookup by name.
        Attribute attribute = (Attribute) attributeMap.get(name);
        if (attribute == null) {
            attribute = new Attribute(name);
            attributeMap.put(name, attribute);
            attributes.add(attribute);
        }

        attribute.value = value;
    }

    /** Gets the attribute count. */
    public int getAttributeCount() {
        return attributes.size();
    }

    /** Gets the specified attribute. */
    public Attribute getAttribute(String attrName) {
        return (Attribute) attributeMap.get(attrName);
    }

    /** Gets the attribute by index. */
    public Attribute getAttribute(int attributeIndex) {
        return (Attribute) attributes.get(attributeIndex);
    }

    /** Gets the specified attribute's value. */
    public String getAttributeValue(String attrName) {
        // A missing name throws, but an attribute that exists with no value returns null.
        Attribute attribute = (Attribute) attributeMap.get(attrName);
        if (attribute == null) {
            throw new IllegalArgumentException("Attribute [" + attrName + "] not found.");
        }
        return attribute.value;
    }

    public String getAttributeValue(int attributeIndex) {
        return getAttribute(attributeIndex).value;
    }

    /** Returns whether or not the attribute exists. */
    public boolean containsAttribute(String attrName) {
        return attributeMap.containsKey(attrName);
    }

    // /////////////////////////
    // CHILDREN METHODS
    // /////////////////////////

    /** Add child element. */
    public XmlElement addChild(String name) {
        return addChild(new XmlElement(name));
    }

    /** Add child element with name and value. */
    public XmlElement addChild(String name, String value) {
        return addChild(new XmlElement(name, value));
    }

    /** Add child element with name and value. */
    public XmlElement addChild(String name, int value) {
        return addChild(name, String.valueOf(value));
    }

    /** Add child element with name and value. */
    public XmlElement addChild(String name, long value) {
        return addChild(name, String.valueOf(value));
    }

    /** Add child element with name and value. */
    public XmlElement addChild(String name, boolean value) {
        return addChild(name, String.valueOf(value));
    }

    /** Add child element. */
    public XmlElement addChild(XmlElement child) {
        // Each child goes both into children, which keeps overall order, and into the list for its
        // name in childMap. Adding the same instance twice puts it in both lists twice.
        List list = (List) childMap.get(child.name);
        if (list == null) {
            list = new ArrayList();
            childMap.put(child.name, list);
        }

        list.add(child);
        children.add(child);

        return child;
    }

    /** Gets the child count. */
    public int getChildCount() {
        return children.size();
    }

    /** Gets the child count for the specified type. */
    public int getChildCount(String elementName) {
        List list = (List) childMap.get(elementName);
        return ( list == null ) ? 0 : list.size();
    }

    /** Returns whether or not the Xml element contains the child element. */
    public boolean containsChild(String elementName) {
        if (getChildCount(elementName) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if an element contains the child the specified amount of times.
     */
    public boolean containsChildNTimes(String elementName, int number) {
        if (getChildCount(elementName) == number) {
            return true;
        }
        return false;
    }

    /** Gets the specified child. */
    public XmlElement getChild(int childIndex) {
        return (XmlElement) children.get(childIndex);
    }

    /** Get child by type. */
    public XmlElement getChild(String elementName) {
        List list = (List) childMap.get(elementName);
        if (list == null) {
            throw new IllegalArgumentException(
                    "This element does not contain a child element named ["
                    + elementName + "].");
        }
        // Exactly one child of that name is required. After removeChild empties a name's list, the
        // list stays in childMap, so list.get(0) throws IndexOutOfBoundsException instead.
        if (list.size() > 1) {
            throw new IllegalArgumentException(
                    "This element contains the child element ["
                    + elementName + "] more than once.");
        }
        return (XmlElement) list.get(0);
    }

    /** Gets the n occurance of the specified child. */
    public XmlElement getChild(String elementName, int childIndex) {
        List list = (List) childMap.get(elementName);
        if (list == null) {
            throw new IllegalArgumentException(
                    "This element does not contain a child element named ["
                    + elementName + "].");
        }
        return (XmlElement) list.get(childIndex);
    }

    /** Removes the child element from the xml element. */
    public void removeChild(XmlElement xmlElement) {
        // Throws NullPointerException if no child with this name was ever added. XmlElement does
        // not override equals, so removal is by identity and takes the first occurrence from each
        // list.
        List list = (List) childMap.get(xmlElement.name);
        list.remove(xmlElement);
        children.remove(xmlElement);
    }

    /** Returns true if value is set on this element, false otherwise. */
    public boolean hasValue() {
        if (value != null) {
            return true;
        }
        return false;
    }

    /** Gets the name. */
    public String getName() {
        return name;
    }

    /** Gets the element's value. */
    public String getValue() {
        return value;
    }

    /** Gets the integer value. Throws NumberFormatException if not valid or not set. */
    public int getIntValue() {
        return Integer.parseInt(value);
    }

    /** Gets the long value. Throws NumberFormatException if not valid or not set. */
    public long getLongValue() {
        return Long.parseLong(value);
    }

    /** Gets the boolean value; false unless the value is "true" (ignoring case). */
    public boolean getBooleanValue() {
        return Boolean.valueOf(value);
    }

    /** Sets the value. */
    public void setValue(String value) {
        this.value = value;
    }

    /** Returns overview of XMLElement tree and values. */
    @Override
    public String toString() {
        return toString(false);
    }

    public String toString(boolean withXmlBlurb) {
        StringBuffer buffer = new StringBuffer();

        if (withXmlBlurb) {
            buffer.append("<?xml version=\"1.0\"?>\n");
        }

        toString(this, buffer, 0);

        return buffer.toString();
    }

    // /////////////////////////
    // CONVERSION METHODS
    // /////////////////////////

    public static XmlElement pruneThenConvertToXmlElement(Node node) {
        // Pruning first strips the document's other top-level nodes, leaving the root as its first
        // child. It also drops whitespace text between child elements, which would otherwise give
        // every parent the value "".
        return convertToXmlElement(XmlUtil.pruneTree(node));
    }

    public static XmlElement convertToXmlElement(Node n) {
        // Node types other than element and document, such as comments, yield null, and the caller
        // skips them.
        int type = n.getNodeType();
        XmlElement element = null;

        if (type == Node.ELEMENT_NODE) {
            element = new XmlElement(n.getNodeName());

            NodeList nodes = n.getChildNodes();
            int nodeCount = nodes.getLength();
            Node child = null;
            XmlElement childElement = null;
            for (int i = 0, setValueCount = 0; i < nodeCount; i++) {
                child = nodes.item(i);

                // Each text or CDATA piece is trimmed and appended: "  a " then " b" gives "ab",
                // losing the inner space. Whitespace-only text still sets the value to "", not
                // null.
                if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                    String currentValue = element.getValue();
                    element.setValue(
                            ( currentValue == null ? "" : currentValue.trim() )
                            + child.getNodeValue().trim());
                } else {
                    childElement = convertToXmlElement(child);
                    if (childElement != null) {
                        element.addChild(childElement);
                    }
                }
            }

            // Set the attributes.
            NamedNodeMap attributes = n.getAttributes();
            int attributeCount = ( attributes == null ) ? 0 : attributes.getLength();
            Node attribute = null;
            for (int i = 0; i < attributeCount; i++) {
                attribute = attributes.item(i);
                element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
            }
        } else if (type == Node.DOCUMENT_NODE) {
            // Only the document's first child is converted; if that child is not an element, such
            // as a comment, the result is null.
            return convertToXmlElement(n.getChildNodes().item(0));
        }

        return element;
    }

    // /////////////////////////
    // HELPER METHODS
    // /////////////////////////

    private static void toString(XmlElement e, StringBuffer buffer, int depth) {
        // Output example: <a x="1">, then a tab and <b>2</b> on the next line, then </a>. A valued
        // element opens and closes on one line, and an element without a value closes on its own
        // indented line.
        tabs(buffer, depth);

        buffer.append('<').append(e.getName());

        int length = e.getAttributeCount();
        Attribute attr = null;
        for (int i = 0; i < length; i++) {
            attr = e.getAttribute(i);
            String attrValue = attr.getValue();
            buffer.append(' ').append(attr.getName())
                .append("=\"").append(attrValue == null ? null : XmlUtil.xmlFormatString(attrValue)).append("\"");
        }

        // When a value is set, the children follow it on the same line and the closing tag is not
        // indented.
        if (e.getValue() != null) {
            buffer.append('>').append(XmlUtil.xmlFormatString(e.getValue()));
        } else {
            buffer.append(">\n");
        }

        depth++;
        int childCount = e.getChildCount();
        for (int i = 0; i < childCount; i++) {
            toString(e.getChild(i), buffer, depth);
        }

        if (e.getValue() != null) {
            buffer.append("</").append(e.getName()).append(">\n");
        } else {
            tabs(buffer, --depth);
            buffer.append("</").append(e.getName()).append(">\n");
        }
    }

    /** Adds tabs. */
    private static void tabs(StringBuffer b, int depth) {
        for (int i = 0; i < depth; i++) {
            b.append('\t');
        }
    }

    public static void main(String[] args) throws Exception {
        Document d = XmlUtil.buildDocument(new File("/test.xml"));
        d = (Document) XmlUtil.pruneTree(d);

        XmlElement element = convertToXmlElement(d);
        System.out.println(XmlUtil.toString(d));
        System.out.println("\n\n\n\n");
        System.out.println(element.toString());
    }

    /**
     * Inner class: every Attribute belongs to an XmlElement instance. Changing it through setValue
     * changes the same object held by both of the element's collections.
     */
    public class Attribute {
        String name;

        /** Its string value. */
        String value;

        Attribute(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /** Sets the attribute value. */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
