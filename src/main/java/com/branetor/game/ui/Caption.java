/*
 * Holds fixed button and message text as arrays of lines and converts captions to and from
 * XmlNode. Each instance wraps one labels array, holding one to three entries in the constants
 * here, where empty strings fill a line's slot so text lands on a chosen line. toNode writes the
 * line count as an SZ attribute and each line as a child named SP_0, SP_1 and so on, which is the
 * layout the XmlNode constructor reads back. randomTip picks one of the tips captions using a
 * generator seeded from the clock.
 */
package com.branetor.game.ui;

import com.branetor.random.SeededRandom;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.XmlNode;

/**
 * <p>Holds the resource captions, generally for buttons.</p>
 *
 */
public class Caption
{

    /**
     * The constants are single shared instances whose public labels arrays are not copied, so
     * changing an element would change that caption everywhere it is used; copy() gives an
     * instance with its own array.
     */
    public static final Caption clearSlot = new Caption(new String[]
    {
        "Clear", "This", "Slot"
    });
    public static final Caption addPath = new Caption(new String[]
    {
        "Add", "Path"
    });
    public static final Caption deletePath = new Caption(new String[]
    {
        "Delete", "Path"
    });
    public static final Caption moveOn = new Caption(new String[]
    {
        "Move", "On!"
    });
    public static final Caption sendHome = new Caption(new String[]
    {
        "Send", "Home"
    });
    public static final Caption returnToGame = new Caption(new String[]
    {
        "Return", "To Game"
    });
    public static final Caption saveAndContinue = new Caption(new String[]
    {
        "Save &", "Cont."
    });
    public static final Caption saveAndExit = new Caption(new String[]
    {
        "Save &", "Exit"
    });
    public static final Caption exitGame = new Caption(new String[]
    {
        "Exit", "Game"
    });
    public static final Caption msgReport = new Caption(new String[]
    {
        "Msg", "Rpt"
    });
    public static final Caption statusReport = new Caption(new String[]
    {
        "Status", "Rpt"
    });
    public static final Caption prodReport = new Caption(new String[]
    {
        "Prod", "Rpt"
    });
    public static final Caption reconReport = new Caption(new String[]
    {
        "Recon", "Rpt"
    });
    public static final Caption combatReport = new Caption(new String[]
    {
        "Combat", "Rpt"
    });
    public static final Caption resignPrompt = new Caption(new String[]
    {
        "Will my opponent", "resign?"
    });
    public static final Caption secondThoughts = new Caption(new String[]
    {
        "I am now having", "second thoughts."
    });
    public static final Caption reviewNow = new Caption(new String[]
    {
        "Review", "Now"
    });
    public static final Caption reviewLater = new Caption(new String[]
    {
        "Review", "Later"
    });
    public static final Caption setName = new Caption(new String[]
    {
        "Set", "Name"
    });
    public static final Caption goToProduction = new Caption(new String[]
    {
        "Go To", "Production"
    });
    public static final Caption clearOrders = new Caption(new String[]
    {
        "Clear", "Orders"
    });
    public static final Caption makeActive = new Caption(new String[]
    {
        "Make", "Active"
    });
    public static final Caption setProductionAndClose = new Caption(new String[]
    {
        "Set Production", "And Close"
    });
    public static final Caption backToGame = new Caption(new String[]
    {
        "Back To", "Game"
    });
    public static final Caption viewOnMap = new Caption(new String[]
    {
        "View On", "Map"
    });
    public static final Caption viewUnits = new Caption(new String[]
    {
        "View", "Units"
    });
    public static final Caption doubleColumn = new Caption(new String[]
    {
        "Double", "Column"
    });
    public static final Caption tripleColumn = new Caption(new String[]
    {
        "Triple", "Column"
    });
    public static final Caption singleColumn = new Caption(new String[]
    {
        "Single", "Column"
    });
    public static final Caption resetHumanStats = new Caption(new String[]
    {
        "Reset", "Human Stats"
    });
    public static final Caption resetAiStats = new Caption(new String[]
    {
        "Reset", "A.I. Stats"
    });
    public static final Caption clearSelectedOrders = new Caption(new String[]
    {
        "Clear Selected", "Unit's Orders"
    });
    public static final Caption clearAllOrders = new Caption(new String[]
    {
        "Clear All", "Units' Orders"
    });
    public static final Caption disbandSelectedUnit = new Caption(new String[]
    {
        "Disband", "Selected Unit"
    });
    public static final Caption closeActivateUnit = new Caption(new String[]
    {
        "Close/Activate", "Selected Unit"
    });
    public static final Caption backToCityProduction = new Caption(new String[]
    {
        "Back To City", "Production"
    });

    /**
     * Empty strings fill the unused lines: here the text sits on the middle line of three, and in
     * the following three captions on the last line.
     */
    public static final Caption clearCentered = new Caption(new String[]
    {
        "", "Clear", ""
    });
    public static final Caption pathBottom = new Caption(new String[]
    {
        "", "", "Path"
    });
    public static final Caption selectBottom = new Caption(new String[]
    {
        "", "", "Select"
    });
    public static final Caption waitBottom = new Caption(new String[]
    {
        "", "", "Wait"
    });

    public static final Caption fastOrders = new Caption(new String[]
    {
        "Fast", "Ords"
    });
    public static final Caption mapOrders = new Caption(new String[]
    {
        "Map", "Ords"
    });
    public static final Caption trOrders = new Caption(new String[]
    {
        "TR", "Ords"
    });
    public static final Caption moreOrders = new Caption(new String[]
    {
        "More", "Ords"
    });
    public static final Caption gameOptions = new Caption(new String[]
    {
        "Game", "Opts"
    });

    public static final Caption path = new Caption(new String[]
    {
        "Path"
    });
    public static final Caption options = new Caption(new String[]
    {
        "Opts"
    });

    public static final Caption saveExit = new Caption(new String[]
    {
        "Save", "Exit"
    });
    public static final Caption changeName = new Caption(new String[]
    {
        "Change", "Name"
    });
    /**
     * The first line is a single space rather than empty, and the text sits on the second line.
     */
    public static final Caption all = new Caption(new String[]
    {
        " ", "All"
    });

    public static final Caption skipBottom = new Caption(new String[]
    {
        "", "", "Skip"
    });
    public static final Caption endTurn = new Caption(new String[]
    {
        "End", "Turn"
    });
    public static final Caption finalStats = new Caption(new String[]
    {
        "Final", "Stats"
    });
    public static final Caption disband = new Caption(new String[]
    {
        "Dis-", "band"
    });
    public static final Caption exit = new Caption(new String[]
    {
        "Exit"
    });
    public static final Caption novice = new Caption(new String[]
    {
        "Novice"
    });
    public static final Caption veteran = new Caption(new String[]
    {
        "Veteran"
    });
    public static final Caption cancel = new Caption(new String[]
    {
        "Cancel"
    });
    public static final Caption done = new Caption(new String[]
    {
        "Done"
    });
    public static final Caption units = new Caption(new String[]
    {
        "Units"
    });
    public static final Caption unload = new Caption(new String[]
    {
        "Unload"
    });
    public static final Caption sentry = new Caption(new String[]
    {
        "Sentry"
    });
    public static final Caption editPath = new Caption(new String[]
    {
        "Edit", "Path"
    });
    public static final Caption stop = new Caption(new String[]
    {
        "Stop!"
    });
    public static final Caption setIt = new Caption(new String[]
    {
        "Set It"
    });
    public static final Caption leave = new Caption(new String[]
    {
        "Leave"
    });
    public static final Caption stay = new Caption(new String[]
    {
        "Stay"
    });
    public static final Caption help = new Caption(new String[]
    {
        "Help"
    });
    public static final Caption back = new Caption(new String[]
    {
        "Back"
    });
    public static final Caption SELECT = new Caption(new String[]
    {
        "Select"
    });
    public static final Caption admitDefeat = new Caption(new String[]
    {
        "I admit defeat!"
    });
    public static final Caption ignore = new Caption(new String[]
    {
        "Ignore"
    });
    public static final Caption ok = new Caption(new String[]
    {
        "OK"
    });
    public static final Caption oops = new Caption(new String[]
    {
        "Oops!"
    });
    public static final Caption yes = new Caption(new String[]
    {
        "Yes"
    });
    public static final Caption no = new Caption(new String[]
    {
        "No"
    });
    public static final Caption playOn = new Caption(new String[]
    {
        "Play On!"
    });
    public static final Caption wait = new Caption(new String[]
    {
        "Wait"
    });
    public static final Caption gotIt = new Caption(new String[]
    {
        "Got It"
    });
    public static final Caption quitTutorial = new Caption(new String[]
    {
        "Quit Tut."
    });
    public static final Caption setProduction = new Caption(new String[]
    {
        "Set Production"
    });
    /**
     * Returned by Faction's title and caption methods when the faction is null, so its one-line
     * array is also read from outside this class.
     */
    public static final Caption questionMark = new Caption(new String[]
    {
        "?"
    });
    public static final Caption swipeTest = new Caption(new String[]
    {
        "Swipe Test"
    });
    public static final Caption saveOptions = new Caption(new String[]
    {
        "Save Options"
    });
    public static final Caption loadDefaults = new Caption(new String[]
    {
        "Load Defaults"
    });
    public static final Caption setGroups = new Caption(new String[]
    {
        "Set Groups"
    });
    public static final Caption setButtons = new Caption(new String[]
    {
        "Set Buttons"
    });
    public static final Caption loadSmallSet = new Caption(new String[]
    {
        "Load Small Set"
    });
    public static final Caption loadMediumSet = new Caption(new String[]
    {
        "Load Med. Set"
    });
    public static final Caption loadFullSet = new Caption(new String[]
    {
        "Load Full Set"
    });
    public static final Caption land = new Caption(new String[]
    {
        "Land"
    });
    public static final Caption sea = new Caption(new String[]
    {
        "Sea"
    });
    public static final Caption air = new Caption(new String[]
    {
        "Air"
    });
    public static final Caption blank = new Caption(new String[]
    {
        " "
    });
    public static final Caption commit = new Caption(new String[]
    {
        "Commit"
    });
    public static final Caption tutorial = new Caption(new String[]
    {
        "Tut."
    });
    /*
     * Tips
     */
    public static final Caption tipCommands = new Caption(new String[]
    {

        "Looking for more commands?", "Add more to the control panel", "via the Options Screen."
    });
    public static final Caption tipButtonScale = new Caption(new String[]
    {

        "Buttons too big or too small?", "Set the button scales", "via the Options Screen."
    });
    public static final Caption tipNewPlayer = new Caption(new String[]
    {

        "New To Empire?", "Lots of info in the", "Rules via the Help Screen."
    });
    /**
     * tips is public and not final, so randomTip chooses among whatever array it holds at the time
     * of the call; each entry here is a three-line caption.
     */
    public static Caption[] tips = new Caption[]
    {
        tipCommands,
        tipButtonScale,
        tipNewPlayer
    };

    /**
     * Seeded once, when the class is loaded, from the current time in milliseconds written as a
     * decimal string; every randomTip call draws from this one shared generator.
     */
    private static SeededRandom random = new SeededRandom(Long.toString(System.currentTimeMillis()));

    /**
     * The labels they describe. Some buttons have one, some have two, some have
     * three.
     */
    public final String[] labels;

    /**
     * Constructor of the caption from an XML node.
     *
     * @param encoding the node.
     */
    public Caption(XmlNode encoding)
    {
        int sz;

        // SZ gives the number of lines: 0 leaves labels empty and reads no children, while a
        // negative value makes the array allocation below throw NegativeArraySizeException.
        sz = IntParser.parseIntOrZero(encoding.getAttribute("SZ"));

        this.labels = new String[sz];
        for (int i = 0; i < sz; i++)
        {
            // Line i is the text of child SP_i, so a caption saved from {"Edit", "Path"} is
            // rebuilt from SP_0 and SP_1 with SZ equal to 2.
            this.labels[i] = encoding.getChild("SP_" + Integer.toString(i)).getText();
        }
    }

    /**
     * Constructor
     *
     * @param labels the lines of the caption.
     */
    public Caption(String[] labels)
    {
        // The array is kept as passed, not copied, so later changes the caller makes to it show in
        // this caption.
        this.labels = labels;
    }

    public static Caption randomTip()
    {
        // Returns one of the shared tip instances itself, not a copy.
        return tips[random.nextInt(tips.length)];
    }

    /**
     * Caption to node
     *
     * @param gate the name of the node.
     * @return the node
     */
    public XmlNode toNode(String gate)
    {
        XmlNode root;

        // The node is made with no parent and no text, so the caller decides where to attach it.
        root = new XmlNode(gate, null, null);
        // The count is stored so the XmlNode constructor can size its array before reading any
        // child.
        root.setAttribute("SZ", Integer.toString(this.labels.length));

        for (int i = 0; i < this.labels.length; i++)
        {
            // Each line becomes a child named SP_ plus its index, created with root as its parent;
            // empty lines are written too, so line positions survive a round trip.
            new XmlNode("SP_" + Integer.toString(i), root, this.labels[i]);
        }
        return root;
    }

    /**
     * Copy it, with its own label array.
     *
     * @return the copy.
     */
    public Caption copy()
    {
        String[] sr;
        int i;


        // Only the array is new; the String elements are shared, which is enough because Strings
        // cannot change.
        sr = new String[this.labels.length];
        for (i = 0; i < this.labels.length; i++)
        {
            sr[i] = this.labels[i];
        }

        return new Caption(sr);
    }
}
