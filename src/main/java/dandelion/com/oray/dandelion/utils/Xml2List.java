/*
 * Parses an XML string with dom4j and walks every element depth-first. Each walk fills one of two
 * static maps with the reply's category, action, code and message texts, plus a list of records
 * built from named child elements. parseXml2List picks the walker by XMLId and returns that static
 * map itself, so results of earlier calls stay in it until the clear methods run. Each record is
 * built across sibling elements in a pending static field: a fixed first element creates it and a
 * fixed last element adds it to the list. All of this state is shared by every caller.
 */
package dandelion.com.oray.dandelion.utils;

import dandelion.com.oray.dandelion.bean.ForwardMember;
import dandelion.com.oray.dandelion.bean.ResourceMember;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Xml2List {
    /**
     * Holds the forward record being built. It stays set between calls if a networkid element is
     * never followed by an istransmit one.
     */
    private static ForwardMember mForwardMember;
    /**
     * Keeps finished forward records across calls. forwardListMap holds this same list object
     * under KEY_FORWARD_LIST.
     */
    private static ArrayList forwardMemberList = new ArrayList();
    private static HashMap forwardListMap =  new HashMap();
    /**
     * Keeps finished resource records across calls. resourceMap holds this same list object under
     * KEY_RESOURCE_LIST.
     */
    private static ArrayList<ResourceMember> resourceList = new ArrayList<ResourceMember>();
    private static HashMap resourceMap =  new HashMap();
    private static ResourceMember mRsMember;

    /**
     * Returns the shared map for FORWARDMEMBER_LIST_XML or NETWORK_RESOURCE_XML. It returns null
     * for any other XMLId, or when reading or walking the XML throws. A walk that fails part way
     * keeps whatever it already stored in the static state.
     */
    public static Map parseXml2List(String xmlStr, String XMLId){
        Map map = null;
        try {
            SAXReader saxReader = new SAXReader();
            // 不解析外部实体
            saxReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so nothing the document names
                    // outside itself is fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            // getBytes encodes with the platform default charset before the parser decodes the
            // bytes.
            Document document = saxReader.read(new ByteArrayInputStream(xmlStr.getBytes()));
            Element root = document.getRootElement();
            switch (XMLId) {
                case "FORWARDMEMBER_LIST_XML":
                    getForwardMemberListNodes(root);
                    map = forwardListMap;
                    break;
                case "NETWORK_RESOURCE_XML":
                    getResourceMemberListNodes(root);
                    map = resourceMap;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Empties only the list. forwardListMap holds the same list object, so its KEY_FORWARD_LIST
     * entry becomes empty too, while its other keys remain.
     */
    public static void clearForwardMemberList(){
        if (forwardMemberList!=null) {
            forwardMemberList.clear();
        }
    }

    public static void clearResourceList(){
        if (resourceList!=null) {
            resourceList.clear();
        }
    }
    /**
     * Resets both maps and both lists, but leaves the pending mForwardMember and mRsMember as they
     * are.
     */
    public static void clearAllMap() {
        if (forwardListMap!=null) {
            forwardListMap.clear();
        }
        if (forwardMemberList!=null) {
            forwardMemberList.clear();
        }
        if (resourceMap!=null) {
            resourceMap.clear();
        }
        if (resourceList!=null) {
            resourceList.clear();
        }

    }

    @SuppressWarnings("unchecked")
    private static void getResourceMemberListNodes(Element node) {
        // 获取属性
        List<Attribute> list = node.attributes();
        // These header texts are stored at whatever depth the elements sit. A later element with
        // the same name overwrites the earlier value.
        if (node.getName().equals("category")){
            resourceMap.put("category",node.getTextTrim());
        }else if(node.getName().equals("action")) {
            resourceMap.put("action", node.getTextTrim());
        }else if (node.getName().equals("code")){
            resourceMap.put("code",node.getTextTrim());
        }else if (node.getName().equals("message")){
            resourceMap.put("message",node.getTextTrim());
        }

        // Every attribute is tested, but only a column element with a name attribute matches. For
        // example, <column name="port">80</column> sets the pending record's port to the trimmed
        // text 80.
        for (Attribute attribute : list) {
            if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("resourceid")) {
                // Only the resourceid column creates a record, so it must come first. Any other
                // column met with no pending record throws NullPointerException, which
                // parseXml2List catches before it returns null.
                if (mRsMember == null){
                    mRsMember = new ResourceMember();
                }
                mRsMember.setResourceid(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("userid")) {
                mRsMember.setUserid(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("networdid")) {
                mRsMember.setNetwordid(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("clientid")) {
                mRsMember.setClientid(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("devicetype")) {
                mRsMember.setDevicetype(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("sn")) {
                mRsMember.setSn(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("name")) {
                mRsMember.setName(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("type")) {
                mRsMember.setType(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("ip")) {
                mRsMember.setIp(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("port")) {
                mRsMember.setPort(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("createtime")) {
                mRsMember.setCreatetime(node.getTextTrim());
            } else if (node.getName().equals("column") && attribute.getName().equals("name") && attribute.getValue().equals("memo")) {
                // memo closes the record. The record is added unless an equal one is already
                // listed, the pending field is cleared so the next resourceid starts fresh, and
                // the list is stored again under its key.
                mRsMember.setMemo(node.getTextTrim());
                if (!resourceList.contains(mRsMember)) {
                    resourceList.add(mRsMember);
                }
                mRsMember = null;
                resourceMap.put("KEY_RESOURCE_LIST",resourceList);
            }
        }

        // 同样的方式遍历所有子节点
        List<Element> elements = node.elements();
        // Children are visited in document order, so the order of columns decides which record
        // each value lands in.
        for (Element e : elements) {
            getResourceMemberListNodes(e);
        }
    }

    /**
     * Works the same way for forward lists. data elements named networkid, source, target and
     * istransmit fill a ForwardMember; networkid must come first and istransmit last. A direct
     * call fills forwardListMap without returning it.
     */
    @SuppressWarnings("unchecked")
    public static void getForwardMemberListNodes(Element node) {
        List<Attribute> list = node.attributes();

        if (node.getName().equals("category")){
            forwardListMap.put("category",node.getTextTrim());
        }else if(node.getName().equals("action")) {
            forwardListMap.put("action", node.getTextTrim());
        }else if (node.getName().equals("code")){
            forwardListMap.put("code",node.getTextTrim());
        }else if (node.getName().equals("message")){
            forwardListMap.put("message",node.getTextTrim());
        }
        for (Attribute attribute : list) {
            if (node.getName().equals("data")&&attribute.getName().equals("name")&&attribute.getValue().equals("networkid")) {
                if (mForwardMember == null){
                    mForwardMember = new ForwardMember();
                }
                mForwardMember.setNetworkId(node.getTextTrim());

            }else if(node.getName().equals("data")&&attribute.getName().equals("name")&&attribute.getValue().equals("source")) {
                mForwardMember.setSourceId(node.getTextTrim());
            }else if(node.getName().equals("data")&&attribute.getName().equals("name")&&attribute.getValue().equals("target")) {
                mForwardMember.setTargetId(node.getTextTrim());
            }else if(node.getName().equals("data")&&attribute.getName().equals("name")&&attribute.getValue().equals("istransmit")) {
                mForwardMember.setIsTransmit(node.getTextTrim());
                // Duplicates are found with ForwardMember.equals.
                if (!forwardMemberList.contains(mForwardMember)) {
                    forwardMemberList.add(mForwardMember);
                }
                mForwardMember = null;
                forwardListMap.put("KEY_FORWARD_LIST",forwardMemberList);
            }
        }




        List<Element> elements = node.elements();
        for (Element e : elements) {
            getForwardMemberListNodes(e);
        }

    }

}
