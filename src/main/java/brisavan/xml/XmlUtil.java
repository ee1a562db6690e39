/*
 * Parses XML into DOM documents and turns them into XmlElement trees, with helpers for pruning,
 * printing, searching and escaping DOM nodes. Each buildXmlElement overload goes through
 * buildDocument, which parses with a validating builder and closes the stream, then passes the
 * Document to XmlElement for pruning and conversion. Pruning edits the tree in place: pruneTree
 * applies pruneNode to a node and then recurses into the children that remain. Both printers
 * recurse down the tree, passing a StringBuffer and a depth used for tab indentation.
 */
package brisavan.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides utility methods for working with XML documents and information.
 */
public class XmlUtil {
    /** Data member associated with the SAX validation. */
    public static final ErrorHandler ERROR_HANDLER = new ErrorHandler() {
        // Validation errors and warnings are dropped silently, so a document that does not match
        // its DTD is still returned; only fatal errors print a stack trace.
        public void error(SAXParseException exception) {}

        public void fatalError(SAXParseException exception) {
            exception.printStackTrace();
        }

        public void warning(SAXParseException exception) {}
    };

    /**
     * Builds an XmlElement from the document object of the file path passed in as
     * an argument.
     */
    public static XmlElement buildXmlElement(String filepath) throws IOException,
            SAXException,
            ParserConfigurationException {
        // The parsed document is pruned before conversion. Elements that have child elements lose
        // their text nodes, and text-only elements keep one text node.
        return XmlElement.pruneThenConvertToXmlElement(buildDocument(filepath));
    }

    public static XmlElement buildXmlElement(File file) throws IOException,
            SAXException,
            ParserConfigurationException {
        return XmlElement.pruneThenConvertToXmlElement(buildDocument(file));
    }

    public static XmlElement buildXmlElement(InputStream inputStream) throws IOException,
            SAXException,
            ParserConfigurationException {
        return XmlElement.pruneThenConvertToXmlElement(buildDocument(inputStream));
    }

    /**
     * Builds the xml document from the file at the given path.
     */
    public static Document buildDocument(String filepath) throws IOException,
            SAXException,
            ParserConfigurationException {
        // The FileInputStream opened here is closed by buildDocument(InputStream), even when
        // parsing fails. A missing file throws FileNotFoundException before parsing starts.
        return buildDocument(new FileInputStream(filepath));
    }

    public static Document buildDocument(File file) throws IOException,
            SAXException,
            ParserConfigurationException {
        return buildDocument(new FileInputStream(file));
    }

    /** Builds document from input stream. This closes the input stream. */
    public static Document buildDocument(InputStream inputStream) throws IOException,
            SAXException,
            ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Validation is on while both external entity features are off, so no external general or
        // parameter entities are read.
        builderFactory.setValidating(true);
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        builder.setErrorHandler(ERROR_HANDLER);

        Document d;
        try {
            d = builder.parse(inputStream);
        } finally {
            // Closing in finally releases the stream whether parse returns or throws, so callers
            // cannot reuse the stream afterward.
            inputStream.close();
        }

        return d;
    }

    /**
     * prunes the tree. That is, it removes non-element nested nodes if nested
     * elements exist and removes all but one whitepaced text nodes that do exist
     * if solely text nodes exist.
     */
    public static Node pruneTree(Node node) {
        // The node is pruned before its child list is read, so the loop visits only the children
        // that survived. Pruning a child changes only that child's subtree, so length stays valid
        // for the whole loop.
        pruneNode(node);

        NodeList list = node.getChildNodes();
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            pruneTree(list.item(i));
        }

        return node;
    }

    public static Node pruneNode(Node node) {
        NodeList list = node.getChildNodes();
        int nodeCount = list.getLength();
        // Leaf nodes, such as text, comments or empty elements, are returned unchanged.
        if (nodeCount == 0) {
            return node;
        }
        boolean containsElements = false;
        for (int i = 0; i < nodeCount; i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                containsElements = true;
                break;
            }
        }
        // When any element child exists, every non-element child is removed, including whitespace
        // text and comments. DOM NodeLists are live, so a removal shifts the next child into slot
        // i; i-- re-reads that slot, and the loop condition re-reads getLength. For [text,
        // element, comment], the text goes at 0, the element stays at 0, and the comment goes at
        // 1, leaving [element].
        if (containsElements) {
            Node child = null;
            for (int i = 0; i < list.getLength(); i++) {
                child = list.item(i);
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    node.removeChild(child);
                    i--;
                }
            }

            return node;
        } else {
            Node child = null;
            int textNodeCount = 0;
            // With no element child, only text and CDATA are kept, and only the first of those;
            // the post-increment lets the first match compare as zero. For [text "a", comment,
            // text "b"], "a" stays, the comment goes, and "b" goes because the count is already 1.
            for (int i = 0; i < list.getLength(); i++) {
                child = list.item(i);
                if (child.getNodeType() != Node.TEXT_NODE && child.getNodeType() != Node.CDATA_SECTION_NODE) {
                    node.removeChild(child);
                    i--;
                } else {
                    // Only allow one child text node.
                    if (textNodeCount++ > 0) {
                        node.removeChild(child);
                        i--;
                    }
                }
            }

            return node;
        }
    }

    /**
     * Returns a string representation of the node in-depth.
     */
    public static String toStringInDepth(Node node,
            boolean typeNumber,
            boolean nodeName,
            boolean printNodeValue) {
        StringBuffer buffer = new StringBuffer();

        toStringInDepth(node, buffer, typeNumber, nodeName, printNodeValue, 0);

        return buffer.toString();
    }

    /**
     * Appends one line per node with the selected type, name and value,
     * indented by depth.
     */
    private static void toStringInDepth(Node node,
            StringBuffer buffer,
            boolean typeNumber,
            boolean nodeName,
            boolean printNodeValue,
            int depth) {
        // Each node prints as one line of the form [type  name  value], showing only the selected
        // parts. With all three selected, an element named root prints [1  root  null], because
        // DOM elements have a null node value.
        tabs(buffer, depth);

        buffer.append('[');
        if (typeNumber) {
            buffer.append(node.getNodeType()).append("  ");
        }
        if (nodeName) {
            buffer.append(node.getNodeName()).append("  ");
        }
        if (printNodeValue) {
            buffer.append(node.getNodeValue());
        }
        buffer.append("]\n");

        depth++;

        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            toStringInDepth(list.item(i),
                    buffer,
                    typeNumber,
                    nodeName,
                    printNodeValue,
                    depth);
        }
    }

    /** Adds tabs. */
    private static void tabs(StringBuffer b, int depth) {
        for (int i = 0; i < depth; i++) {
            b.append('\t');
        }
    }

    /**
     * Returns XML representation of the node.
     */
    public static String toString(Node node) {
        StringBuffer buffer = new StringBuffer();

        toString(node, buffer, 0);

        return buffer.toString();
    }

    /**
     * Appends the XML representation of the node to the buffer.
     */
    private static void toString(Node node, StringBuffer buffer, int depth) {
        int nodeType = node.getNodeType();

        // Text and CDATA are appended with no indentation or line break, so a value element prints
        // on one line as <a>text</a>. A null value appends nothing.
        if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
            String nodeValue = node.getNodeValue();
            if (nodeValue == null) {
                nodeValue = "";
            }
            buffer.append(nodeValue);
        } else if (nodeType == Node.COMMENT_NODE) {
            tabs(buffer, depth);

            buffer.append("/*").append(node.getNodeValue()).append("*/\n");
        } else if (nodeType == Node.ELEMENT_NODE) {
            tabs(buffer, depth);

            buffer.append('<').append(node.getNodeName());

            NamedNodeMap attrs = node.getAttributes();
            int length = attrs.getLength();
            Node attr = null;
            for (int i = 0; i < length; i++) {
                attr = attrs.item(i);
                buffer.append(' ').append(attr.getNodeName())
                    .append("=\"").append(attr.getNodeValue()).append("\"");
            }

            // A value element keeps its text and closing tag on the line of its opening tag. Any
            // other element starts a new line for its indented children.
            if (isValueNode(node)) {
                buffer.append('>');
            } else {
                buffer.append(">\n");
            }
        } else if (nodeType == Node.DOCUMENT_NODE) {
            tabs(buffer, depth);
            buffer.append("[DOCUMENT]\n");
        }

        // Children of every node type, the document node included, are printed one level deeper.
        // Node types not matched above print nothing themselves, but their children are still
        // visited.
        depth++;
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            toString(list.item(i), buffer, depth);
        }

        if (nodeType == Node.ELEMENT_NODE) {
            if (isValueNode(node)) {
                buffer.append("</").append(node.getNodeName()).append(">\n");
            } else {
                // Decrementing depth returns to the element's own indentation, so its closing tag
                // lines up with its opening tag.
                tabs(buffer, --depth);
                buffer.append("</").append(node.getNodeName()).append(">\n");
            }
        } else if (nodeType == Node.DOCUMENT_NODE) {
            tabs(buffer, --depth);
            buffer.append("[/DOCUMENT]");
        }
    }

    public static boolean isValueNode(Node node) {
        // True for an element with no children or with exactly one text or CDATA child, as in <a/>
        // or <a>x</a>. <a><b/></a> and every non-element node give false. After pruneNode, a
        // text-only element has at most one such child.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            NodeList list = node.getChildNodes();
            if (list.getLength() == 0 ||
                    ( list.getLength() == 1 &&
                    ( list.item(0).getNodeType() == Node.TEXT_NODE || list.item(0).getNodeType() == Node.CDATA_SECTION_NODE ) )) {
                return true;
            }
        }

        return false;
    }

    /** CAREFUL: Children only, does not check super parent!. */
    public static Node findNode(Node parent, String name) {
        // Returns the first direct child that is an element with exactly this name, skipping other
        // node types, or null when none matches.
        NodeList list = parent.getChildNodes();
        int length = list.getLength();
        Node node = null;
        for (int i = 0; i < length; i++) {
            node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE &&
                    node.getNodeName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /** Escapes the XML special characters in the string. */
    public static String xmlFormatString(String str) {
        int length = str.length();
        // The buffer starts with a fifth more room than the input to allow for entities; 10 chars
        // give capacity 12, and the buffer grows as needed. A null str throws NullPointerException
        // at length().
        StringBuffer b = new StringBuffer(length + ( length / 5 ));

        char c;
        for (int i = 0; i < length; i++) {
            c = str.charAt(i);
            // Each of the five characters with predefined XML entities is replaced, so a<b&'c'
            // becomes a&lt;b&amp;&apos;c&apos;. All other characters pass through unchanged.
            if (c == '<') {
                b.append("&lt;");
            } else if (c == '>') {
                b.append("&gt;");
            } else if (c == '&') {
                b.append("&amp;");
            } else if (c == '\'') {
                b.append("&apos;");
            } else if (c == '\"') {
                b.append("&quot;");
            } else {
                b.append(c);
            }
        }

        return b.toString();
    }

    // TEST
    public static void main(String[] args) throws Exception {
        // Times 1000 full parse-and-convert runs of one file and prints the elapsed milliseconds.
        long t = System.currentTimeMillis();
        for(int i = 0; i < 1000; i++) {
            XmlUtil.buildXmlElement(new File("/Documents and Settings/Sample User/dbtool.xml"));
        }
        System.out.println("time: " + (System.currentTimeMillis() - t));
    }
}
