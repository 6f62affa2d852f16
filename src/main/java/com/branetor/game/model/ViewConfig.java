/*
 * Two view flags, for air and sea, stored under the VC key and converted to and from a VC node
 * with attributes A and S.
 */
package com.branetor.game.model;

import com.branetor.util.basic.FlagText;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class ViewConfig {
    public boolean allowAir = false;
    public boolean allowSea = false;
    /**
     * a is the air flag and b the sea flag, matching A and S in the node.
     */
    public ViewConfig(boolean a, boolean b) {
        this.allowAir = a;
        this.allowSea = b;
    }

    /**
     * Reads the VC value straight from the store; parse errors print a stack trace and return
     * null.
     */
    public static ViewConfig read(KeyValueStore kv) {
        String key = "VC";
        String text = kv.readValue(key);
        ViewConfig vc = null;
        try {
            XmlNode xp = XmlNode.parse(text);
            vc = ViewConfig.fromPacket(xp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return vc;
    }

    public static ViewConfig fromPacket(XmlNode element) {
        boolean a = FlagText.isTrue(element.getAttribute("A"));
        boolean b = FlagText.isTrue(element.getAttribute("S"));
        return new ViewConfig(a, b);
    }

    public XmlNode toPacket() {
        XmlNode r = new XmlNode("VC", null, null);
        r.setAttribute("A", FlagText.toText(this.allowAir));
        r.setAttribute("S", FlagText.toText(this.allowSea));
        return r;
    }

    /**
     * Writes the same two attributes as toPacket.
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("VC");
        writer.writeAttr("A", FlagText.toText(this.allowAir));
        writer.writeAttr("S", FlagText.toText(this.allowSea));
        writer.endTag();
    }
}
