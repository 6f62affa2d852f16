package com.branetor.b.b.b.save;

import com.branetor.game.model.QuitReason;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

/**
 * The settings of a player, stored as a "CP" node.
 */
public class Player {
    /**
     * The type of player, for example {@link PlayerType#P_HUMAN}.
     */
    public final PlayerType race;
    public final int openingCost;
    public final int position;
    public final String userName;
    public final TwoToneColor colors;
    public final Handicap primaryColor;
    public final Handicap secondaryColor;
    public String playerName;
    public boolean living;
    /**
     * Written as the "DR" attribute.
     */
    public final QuitReason drawRule;

    /**
     * Constructs an instance of this class and assigns the parameter values to the members of this class.
     *
     * @param race          to be assigned to {@link #race}.
     * @param openingCost   to be assigned to {@link #openingCost}.
     * @param position      to be assigned to {@link #position}.
     * @param userName      to be assigned to {@link #userName}.
     * @param colors        to be assigned to {@link #colors}.
     * @param primaryColor  to be assigned to {@link #primaryColor}.
     * @param secondaryColor to be assigned to {@link #secondaryColor}.
     * @param playerName        to be assigned to {@link #playerName}.
     * @param living        to be assigned to {@link #living}.
     * @param drawRule      to be assigned to {@link #drawRule}.
     */
    public Player(PlayerType race, int openingCost, int position, String userName, TwoToneColor colors, Handicap primaryColor,
                  Handicap secondaryColor, String playerName, boolean living, QuitReason drawRule) {

        this.race = race;
        this.openingCost = openingCost;
        this.position = position;
        this.userName = userName;
        this.colors = colors;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.playerName = playerName;
        this.living = living;
        this.drawRule = drawRule;
    }

    /**
     * Constructs an instance of this class from the data of a "CP" XML node.
     *
     * @param group the XML node to read from.
     */
    public Player(XmlNode group) {
        // Reads the attribute and element names that toNode and save write; renaming one side
        // breaks loading of the other.
        this.race = PlayerType.fromCode(group.getAttribute("T"));
        this.openingCost = IntParser.parseIntOrZero(group.getAttribute("OP"));
        this.position = IntParser.parseIntOrZero(group.getAttribute("POS"));

        // The TR/TG/TB values form the top colour and BR/BG/BB the bottom one, in the same order
        // as the TwoToneColor fields written by toNode.
        int r1 = IntParser.parseIntOrZero(group.getAttribute("TR"));
        int g1 = IntParser.parseIntOrZero(group.getAttribute("TG"));
        int b1 = IntParser.parseIntOrZero(group.getAttribute("TB"));
        int r2 = IntParser.parseIntOrZero(group.getAttribute("BR"));
        int g2 = IntParser.parseIntOrZero(group.getAttribute("BG"));
        int b2 = IntParser.parseIntOrZero(group.getAttribute("BB"));
        this.colors = new TwoToneColor(r1, g1, b1, r2, g2, b2);

        this.primaryColor = Handicap.fromCode(group.getAttribute("PHC"));
        this.secondaryColor = Handicap.fromCode(group.getAttribute("CHC"));
        this.living = FlagText.isTrue(group.getAttribute("LIV"));
        this.drawRule = QuitReason.fromCode(group.getAttribute("DR"));

        // Names are read from child elements, not attributes, matching the CDATA children written
        // below.
        this.userName = group.findText("UNAME");
        this.playerName = group.findText("PN");
    }

    /**
     * Reads the player stored under the key "CP".
     *
     * @param easy the store to read from.
     * @return the player that has been read, or {@code null} when it could not be read.
     */
    public static Player load(KeyValueStore easy) {
        Player result;

        // The "CP" key is loaded before its value is read.
        easy.load("CP");
        try {

            result = new Player(XmlNode.parse(easy.readValue("CP")));
        }
        catch (Throwable e) {
            e.printStackTrace();

            result = null;
        }

        return result;
    }

    /**
     * Writes the same data as save; both must stay in step with the XML constructor.
     */
    public XmlNode toNode() {
        XmlNode result = new XmlNode("CP", null, null);

        result.setAttribute("T", this.race.code);
        result.setAttribute("OP", Integer.toString(this.openingCost));
        result.setAttribute("POS", Integer.toString(this.position));

        result.setAttribute("TR", Integer.toString(this.colors.topRed));
        result.setAttribute("TG", Integer.toString(this.colors.topGreen));
        result.setAttribute("TB", Integer.toString(this.colors.topBlue));
        result.setAttribute("BR", Integer.toString(this.colors.bottomRed));
        result.setAttribute("BG", Integer.toString(this.colors.bottomGreen));
        result.setAttribute("BB", Integer.toString(this.colors.bottomBlue));

        result.setAttribute("PHC", this.primaryColor.code);
        result.setAttribute("CHC", this.secondaryColor.code);
        result.setAttribute("LIV", FlagText.toText(this.living));
        result.setAttribute("DR", this.drawRule.code);

        // Constructing with the parent attaches the child, so the return value is not needed.
        new XmlNode("UNAME", result, XmlNode.cdata(this.userName));

        new XmlNode("PN", result, XmlNode.cdata(this.playerName));

        return result;
    }

    /**
     * Streams the same content as toNode: every attribute is written after startTag and before the
     * first element, and start is called last.
     */
    public void save(TagWriter writer) throws Throwable {
        writer.startTag("CP");

        writer.writeAttr("T", this.race.code);
        writer.writeAttr("OP", Integer.toString(this.openingCost));
        writer.writeAttr("POS", Integer.toString(this.position));

        writer.writeAttr("TR", Integer.toString(this.colors.topRed));
        writer.writeAttr("TG", Integer.toString(this.colors.topGreen));
        writer.writeAttr("TB", Integer.toString(this.colors.topBlue));
        writer.writeAttr("BR", Integer.toString(this.colors.bottomRed));
        writer.writeAttr("BG", Integer.toString(this.colors.bottomGreen));
        writer.writeAttr("BB", Integer.toString(this.colors.bottomBlue));

        writer.writeAttr("PHC", this.primaryColor.code);
        writer.writeAttr("CHC", this.secondaryColor.code);
        writer.writeAttr("LIV", FlagText.toText(this.living));
        writer.writeAttr("DR", this.drawRule.code);

        writer.writeElement("UNAME", this.userName);

        writer.writeElement("PN", this.playerName);

        writer.endTag();
    }

    /**
     * @return {@code true} when this player is a human player otherwise {@code false}.
     */
    public boolean isHuman() {
        return this.race == PlayerType.P_HUMAN;
    }
}
