package com.branetor.game.session;

import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.commandpanel.CommandPanel;
import com.branetor.game.ui2.GameMode;
import com.branetor.game.ui2.IconSize;
import com.branetor.images.ScaleLevel;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.XmlNode;

public class GameSettings {
    public boolean autoScroll = true;
    public boolean autoEndTurn = true;
    public boolean noPromptMoves = false;
    public boolean noPromptEnd = false;

    /**
     * Volumes start at 50; load stores whatever integer it parses, with no range check.
     */
    public int masterSoundVolume = 50;
    public int musicVolume = 50;
    public int buttonSoundVolume = 50;
    public int moveVolume = 50;
    public int combatVolume = 50;
    public int warVolume = 50;
    public int interfaceVolume = 50;

    public boolean autoShowVisible = true;
    public boolean highlightActive = true;
    public boolean zoomBySelection = false;
    public ScaleLevel rallySaveCode = ScaleLevel.SNONE;
    public ScaleLevel chatSaveCode = ScaleLevel.SNONE;
    public ScaleLevel pathSaveCode = ScaleLevel.SNONE;
    public ZoomLevel zoomLevel = ZoomLevel.ZMID;
    public IconSize dataSaveStyle = IconSize.SNONE;
    /**
     * Both modes start as NEVER; load replaces the whole object only when an RBO child exists.
     */
    public RallyOptions rallyOptions = new RallyOptions(RevealMode.NEVER, RevealMode.NEVER);

    public boolean showLegend = true;
    public boolean showSidePanel = true;
    public boolean showAdvancedPanel = true;

    public GameMode panelStyle = GameMode.SINGLE;
    public boolean onlyEnemyTurns = false;
    public CommandPanel cameraPanel = new CommandPanel(1);

    /**
     * Most flags and numbers are overwritten whether or not their attribute is present: a missing
     * "AS" gives autoScroll false, not the default true, and a missing "MASV" gives a master
     * volume of 0.
     */
    public static GameSettings load(XmlNode node) {
        GameSettings settings = new GameSettings();
        settings.autoScroll = FlagText.isTrue(node.getAttribute("AS"));
        settings.autoEndTurn = FlagText.isTrue(node.getAttribute("AE"));
        settings.noPromptMoves = FlagText.isTrue(node.getAttribute("NPM"));
        settings.noPromptEnd = FlagText.isTrue(node.getAttribute("NPE"));
        settings.autoShowVisible = FlagText.isTrue(node.getAttribute("ASV"));
        // HLA is the one flag checked for presence first, so a node without it keeps
        // highlightActive at its default true.
        if (node.getAttribute("HLA") != null) {
            settings.highlightActive = FlagText.isTrue(node.getAttribute("HLA"));
        }

        // parseIntOrZero returns 0 for a missing or non-numeric value, after printing the parse
        // exception's stack trace.
        settings.masterSoundVolume = IntParser.parseIntOrZero(node.getAttribute("MASV"));
        settings.musicVolume = IntParser.parseIntOrZero(node.getAttribute("MUSV"));
        settings.buttonSoundVolume = IntParser.parseIntOrZero(node.getAttribute("BUTV"));
        settings.moveVolume = IntParser.parseIntOrZero(node.getAttribute("MOVV"));
        settings.combatVolume = IntParser.parseIntOrZero(node.getAttribute("COMV"));
        settings.warVolume = IntParser.parseIntOrZero(node.getAttribute("WARV"));
        settings.interfaceVolume = IntParser.parseIntOrZero(node.getAttribute("INTV"));
        settings.rallySaveCode = ScaleLevel.fromSize(IntParser.parseIntOrZero(node.getAttribute("RSC")));
        settings.chatSaveCode = ScaleLevel.fromSize(IntParser.parseIntOrZero(node.getAttribute("CSC")));
        settings.pathSaveCode = ScaleLevel.fromSize(IntParser.parseIntOrZero(node.getAttribute("PSC")));
        settings.zoomLevel = ZoomLevel.fromPixels(IntParser.parseIntOrZero(node.getAttribute("DZA")));
        settings.dataSaveStyle = IconSize.fromPixels(IntParser.parseIntOrZero(node.getAttribute("DSS")));
        settings.zoomBySelection = FlagText.isTrue(node.getAttribute("ZBS"));
        settings.panelStyle = GameMode.fromCode(node.getAttribute("PSA"));
        settings.onlyEnemyTurns = FlagText.isTrue(node.getAttribute("ONET"));
        settings.showLegend = FlagText.isTrue(node.getAttribute("LP"));
        settings.showSidePanel = FlagText.isTrue(node.getAttribute("SP"));
        settings.showAdvancedPanel = FlagText.isTrue(node.getAttribute("AP"));
        // Absent RBO or CPANEL children leave the field-initializer defaults in place.
        XmlNode rallyNode = node.getChild("RBO");
        if (rallyNode != null) {
            settings.rallyOptions = RallyOptions.load(rallyNode);
        }

        XmlNode panelNode = node.getChild("CPANEL");
        if (panelNode != null) {
            settings.cameraPanel = new CommandPanel(panelNode);
        }

        return settings;
    }

    public XmlNode toDocument() {
        // Each attribute name here must match the one load reads, or on reload that setting falls
        // back to false, 0, or whatever the from-method returns.
        XmlNode node = new XmlNode("ECO", null, null);
        node.setAttribute("AS", FlagText.toText(this.autoScroll));
        node.setAttribute("AE", FlagText.toText(this.autoEndTurn));
        node.setAttribute("NPM", FlagText.toText(this.noPromptMoves));
        node.setAttribute("NPE", FlagText.toText(this.noPromptEnd));
        node.setAttribute("ASV", FlagText.toText(this.autoShowVisible));
        node.setAttribute("HLA", FlagText.toText(this.highlightActive));
        node.setAttribute("MASV", Integer.toString(this.masterSoundVolume));
        node.setAttribute("MUSV", Integer.toString(this.musicVolume));
        node.setAttribute("BUTV", Integer.toString(this.buttonSoundVolume));
        node.setAttribute("MOVV", Integer.toString(this.moveVolume));
        node.setAttribute("COMV", Integer.toString(this.combatVolume));
        node.setAttribute("WARV", Integer.toString(this.warVolume));
        node.setAttribute("INTV", Integer.toString(this.interfaceVolume));
        node.setAttribute("RSC", Integer.toString(this.rallySaveCode.size));
        node.setAttribute("CSC", Integer.toString(this.chatSaveCode.size));
        node.setAttribute("PSC", Integer.toString(this.pathSaveCode.size));
        node.setAttribute("DZA", Integer.toString(this.zoomLevel.pixels));
        node.setAttribute("DSS", Integer.toString(this.dataSaveStyle.pixels));
        node.setAttribute("ZBS", FlagText.toText(this.zoomBySelection));
        node.setAttribute("PSA", this.panelStyle.code);
        node.setAttribute("LP", FlagText.toText(this.showLegend));
        node.setAttribute("SP", FlagText.toText(this.showSidePanel));
        node.setAttribute("AP", FlagText.toText(this.showAdvancedPanel));
        node.setAttribute("ONET", FlagText.toText(this.onlyEnemyTurns));
        node.addChild(this.rallyOptions.toDocument());
        node.addChild(this.cameraPanel.serialize());
        return node;
    }
}
