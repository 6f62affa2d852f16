package com.branetor.b.b.b.save;

import com.branetor.xml.XmlNode;

/**
 * A title written as "CTT"; the code and importance are attributes, and both names are CDATA
 * children.
 */
public class TitleInfo {
    public final String code;

    public final String longName;
    public final String fullName;

    public final int importance;

    public TitleInfo(String code, String longName, String fullName, int importance) {
        this.code = code;
        this.longName = longName;
        this.fullName = fullName;
        this.importance = importance;
    }

    /**
     * Creates a XML from the contents of this object.
     *
     * @return the node that contains the data for all attributes of this object.
     */
    public XmlNode toNode() {
        XmlNode result = new XmlNode("CTT", null, null);

        result.setAttribute("C", this.code);
        result.setAttribute("IS", Integer.toString(this.importance));

        // The names are children rather than attributes, so their text is wrapped as CDATA.
        new XmlNode("LNM", result, XmlNode.cdata(this.longName));
        new XmlNode("FNM", result, XmlNode.cdata(this.fullName));

        return result;
    }
}
