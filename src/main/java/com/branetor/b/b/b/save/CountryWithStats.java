/*
 * Writes a country whose "OU" attribute is always true, and appends the stats order's message
 * after the section children.
 */
package com.branetor.b.b.b.save;

import com.branetor.b.b.b.order.Order;
import com.branetor.xml.XmlNode;

public class CountryWithStats extends Country {
    public final Order stats;

    public CountryWithStats(int groupId, Order stats) {
        super(groupId, true);

        this.stats = stats;
    }

    @Override
    public XmlNode toNode() {
        XmlNode result = super.toNode();

        result.addChild(this.stats.toMessage());

        return result;
    }
}
