/*
 * Keeps one player's running score, win and loss counts and accumulated unit statistics, and moves
 * them to and from an XmlNode. toNode writes the counters as SCO, WIN and LOSS attributes beside a
 * PNAME child and the statistics record; load reads those attributes back and adds any GPSTS
 * child's statistics into gps.
 */
package com.branetor.b.a.career;

import com.branetor.b.b.b.stats.UnitStats;
import com.branetor.game.model.UnitType;
import com.branetor.xml.XmlNode;

public class PlayerRecord
{

    public long score;
    public long wins;
    public long losses;
    public final String name;
    public final UnitStats gps;

    public PlayerRecord(String name)
    {
        this.score = 0L;
        this.wins = 0L;
        this.losses = 0L;
        this.name = name;
        // gps is final and is only added to, through setGps and load, never replaced.
        this.gps = new UnitStats(-1, UnitType.availableFor(null));
    }

    protected XmlNode toNode(String prefix)
    {
        XmlNode p;

        p = new XmlNode(prefix, null, null);

        new XmlNode("PNAME", p, this.name);
        p.setAttribute("SCO", Long.toString(this.score));
        p.setAttribute("WIN", Long.toString(this.wins));
        p.setAttribute("LOSS", Long.toString(this.losses));
        p.addChild(this.gps.toRecord());

        return p;
    }

    /**
     * Adds s into the existing totals rather than replacing them, so calling it twice counts s
     * twice.
     */
    public void setGps(UnitStats s)
    {
        this.gps.accumulate(s);
    }

    public void addScore(int s)
    {
        this.score += (long) s;
    }

    protected void load(XmlNode node)
    {
        XmlNode stats;
        UnitStats s;


        s = null;
        // Long.parseLong throws NumberFormatException when an attribute is not a number, which
        // leaves any counters already read in place; name is not read back.
        this.score = Long.parseLong(node.getAttribute("SCO"));
        this.wins = Long.parseLong(node.getAttribute("WIN"));
        this.losses = Long.parseLong(node.getAttribute("LOSS"));
        stats = node.getChild("GPSTS");
        if (stats != null)
        {
            s = UnitStats.parseStats(stats, UnitType.availableFor(null));
        }
        if (s != null)
        {
            this.gps.accumulate(s);
        }
    }

    public String getName()
    {
        return this.name;
    }

    public void addWin()
    {
        this.wins++;
    }

    public void addLoss()
    {
        this.losses++;
    }
}
