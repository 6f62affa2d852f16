/*
 * A map spot: an Entity of kind SPOT with a region id, a name, a stationed count and a storage
 * value. It reads and writes these as SRGID, STO and STA attributes plus an SNM element after the
 * Entity's own data, and converts itself to a map Unit object. canSpot decides from a supply
 * figure whether the spot qualifies.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.order.Order;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class Location extends Entity {
    public final int regionId;
    public String spotName;
    public int stationed;
    public int storage;

    /**
     * The transportBase argument becomes the storage field.
     */
    public Location(UnitType owner, int x, int y, int groupId, int region, int initial, int transportBase, int stationed, String name) {
        super(ObjectKind.SPOT, owner, x, y, groupId, initial);
        this.regionId = region;
        this.storage = transportBase;
        this.stationed = stationed;
        this.spotName = name;
    }
    public Location(UnitType owner, XmlNode element) {
        super(ObjectKind.SPOT, owner, element);
        this.regionId = IntParser.parseIntOrZero(element.getAttribute("SRGID"));
        this.storage = IntParser.parseIntOrZero(element.getAttribute("STO"));
        this.stationed = IntParser.parseIntOrZero(element.getAttribute("STA"));
        this.spotName = element.findText("SNM");
    }

    public MapObject toAction() {
        return new com.branetor.b.b.b.save.Unit(this.kind, this.unitType, this.x, this.y, this.groupId, this.storage, this.spotName, -1, null, this.stationed, 0, 0, 0, false, false, Order.DEFAULT);
    }
    /**
     * True only for non-city spots where supply exceeds stationed by at least 4; supply 10 with 6
     * stationed gives true, with 7 stationed false.
     */
    public boolean canSpot(int supply) {
        return ((this.unitType != UnitType.CITY) && ((supply - this.stationed) >= 4));
    }

    @Override
    public void writeFields(TagWriter writer) throws Throwable {
        super.writeFields(writer);
        writer.writeAttr("SRGID", Integer.toString(this.regionId));
        writer.writeAttr("STO", Integer.toString(this.storage));
        writer.writeAttr("STA", Integer.toString(this.stationed));
    }

    @Override
    public void writeExtras(TagWriter writer) throws Throwable {
        super.writeExtras(writer);
        writer.writeElement("SNM", this.spotName);
    }
}
