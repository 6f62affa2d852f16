/*
 * A city spot: a Location fixed to the CITY unit type that adds two unit-type fields and an
 * integer effect. It reads these from the PR, SP and EF attributes after the base spot data,
 * writes them back after the base fields, and converts itself into a Castle map object.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

public class CityLocation extends Location {
    public UnitType owner2;
    public UnitType partner;
    public int effect;

    public CityLocation(int x, int y, int groupId, int region, int initial, int transportBase, int stationed, String name, UnitType seniorPlayer, UnitType partner, int effect) {
        super(UnitType.CITY, x, y, groupId, region, initial, transportBase, stationed, name);
        this.owner2 = seniorPlayer;
        this.partner = partner;
        this.effect = effect;
    }
    public CityLocation(XmlNode element) {
        super(UnitType.CITY, element);
        this.owner2 = UnitType.fromCode(element.getAttribute("PR"));
        this.partner = UnitType.fromCode(element.getAttribute("SP"));
        this.effect = IntParser.parseIntOrZero(element.getAttribute("EF"));
    }

    @Override
    public MapObject toAction() {
        // Fills the Castle from the spot fields plus owner2, partner and effect; the remaining
        // slots get fixed null, -1 and 0 values.
        return new Castle(this.kind, this.unitType, this.x, this.y, this.groupId, this.storage, this.spotName, null, this.owner2, this.partner, -1, this.effect, 0, this.stationed);
    }

    @Override
    public void writeFields(TagWriter writer) throws Throwable {
        super.writeFields(writer);
        // owner2 and partner are dereferenced for their codes, so both must be non-null before
        // writing.
        writer.writeAttr("PR", this.owner2.code);
        writer.writeAttr("SP", this.partner.code);
        writer.writeAttr("EF", Integer.toString(this.effect));
    }

    @Override
    public void writeExtras(TagWriter writer) throws Throwable {
        // Adds no elements of its own beyond what Location writes.
        super.writeExtras(writer);
    }
}
