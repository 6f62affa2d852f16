/*
 * Moves one city's AI data to and from an XML element. read pulls integer attributes off a node
 * into the stats and age fields, and write emits the same values as an ACDAT tag. Each record is
 * keyed by the group id passed to the constructor, which read takes from the GID attribute.
 */
package com.branetor.ai.orders;

import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class CityRecord {
    public final CityStats stats = new CityStats();
    public final CityAge age = new CityAge();
    public final int id;

    public CityRecord(int gid) {
        this.id = gid;
    }

    /**
     * Every value goes through parseIntOrZero. The keys map FL, EL, FS and ES to low, current,
     * high and total, the same pairing Unit.read uses.
     */
    public static CityRecord read(XmlNode node) {
        int gid = IntParser.parseIntOrZero(node.getAttribute("GID"));
        CityRecord c = new CityRecord(gid);
        c.stats.nearArmies = IntParser.parseIntOrZero(node.getAttribute("NAR"));
        c.stats.nearTroops = IntParser.parseIntOrZero(node.getAttribute("NTR"));
        c.stats.bounds.low = IntParser.parseIntOrZero(node.getAttribute("FL"));
        c.stats.bounds.current = IntParser.parseIntOrZero(node.getAttribute("EL"));
        c.stats.bounds.high = IntParser.parseIntOrZero(node.getAttribute("FS"));
        c.stats.bounds.total = IntParser.parseIntOrZero(node.getAttribute("ES"));
        c.age.turns = IntParser.parseIntOrZero(node.getAttribute("TB"));
        return c;
    }

    /**
     * The attributes come out in a different order from the one read uses, but the eight keys
     * match one to one, so a written tag reads back to the same values.
     */
    public void write(TagWriter writer) throws Throwable {
        writer.startTag("ACDAT");
        writer.writeAttr("NAR", Integer.toString(stats.nearArmies));
        writer.writeAttr("NTR", Integer.toString(stats.nearTroops));
        writer.writeAttr("FL", Integer.toString(stats.bounds.low));
        writer.writeAttr("FS", Integer.toString(stats.bounds.high));
        writer.writeAttr("EL", Integer.toString(stats.bounds.current));
        writer.writeAttr("ES", Integer.toString(stats.bounds.total));
        writer.writeAttr("TB", Integer.toString(age.turns));
        writer.writeAttr("GID", Integer.toString(id));
        writer.endTag();
    }
}
