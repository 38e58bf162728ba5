/*
 * Flattens an XML reply into a single map. parseXml2Map parses the string with dom4j and then
 * walks the tree from the root. getNodes visits every element depth first, adding entries by the
 * rules above, so nesting is lost. When two nodes give the same key, the later one in document
 * order wins.
 */
package dandelion.com.oray.dandelion.utils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * Parses the XML replies of the older API into flat maps: a node with a "name" attribute
 * (&lt;data name="vpnid"&gt;...&lt;/data&gt;) gives the entry vpnid, any other node without
 * children gives an entry under its own name (code, message ...).
 */
public class Xml2Map {

    /**
     * XMLId names the reply; gives null when the reply is no XML (as Xml2List does).
     */
    public static HashMap<String, String> parseXml2Map(String xmlStr, String XMLId) {
        HashMap<String, String> map = new HashMap<>();
        try {
            SAXReader saxReader = new SAXReader();
            // 不解析外部实体
            saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = saxReader.read(new ByteArrayInputStream(xmlStr.getBytes(StandardCharsets.UTF_8)));
            getNodes(document.getRootElement(), map);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null string or malformed XML, gives null rather than an
            // empty map, so callers must check for null before reading entries.
            return null;
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void getNodes(Element node, HashMap<String, String> map) {
        List<Element> elements = node.elements();
        Attribute name = node.attribute("name");
        // A named node records its trimmed text even if it has children. For
        // &lt;root&gt;&lt;code&gt;0&lt;/code&gt;&lt;data
        // name="vpnid"&gt;7&lt;/data&gt;&lt;/root&gt;, the map is {code=0, vpnid=7}, and the root
        // itself adds nothing because it has children.
        if (name != null) {
            map.put(name.getValue(), node.getTextTrim());
        } else if (elements.isEmpty()) {
            map.put(node.getName(), node.getTextTrim());
        }
        // The walk goes on into children even after a named node has been recorded, so a named
        // parent and its leaves all add entries.
        for (Element e : elements) {
            getNodes(e, map);
        }
    }
}
