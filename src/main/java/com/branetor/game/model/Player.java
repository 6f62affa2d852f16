/*
 * Keeps one player's setup and game progress, together with per-unit-type statistics. One
 * constructor builds a new player from arguments; the other reads a stored player back from a
 * KeyValueStore, using the attribute and child names that save writes under a CP tag. load wraps
 * that reading so that any failure gives null instead of an exception. toGameState turns the
 * player into a save-package snapshot.
 */
package com.branetor.game.model;

import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.b.b.b.stats.UnitStats;
import com.branetor.log.hang.Stopwatch;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Data that must be saved for each player.
 */
public class Player {
    public final PlayerType type;
    public final int option;
    public final int position;
    public final String name;
    public String profileName;
    public TwoToneColor colors;
    public final Handicap primaryCountry, secondaryCountry;
    /**
     * A new player starts alive with NOT_DEAD_YET; the loading constructor overwrites living and
     * deathStatus from LIV and DR.
     */
    public boolean living = true;
    public QuitReason deathStatus = QuitReason.NOT_DEAD_YET;
    public boolean linked = true;

    /**
     * Saved and loaded under RDRN.
     */
    public int drawnRandom = 0;

    /**
     * Used as a set in which each number maps to itself, so adding a duplicate leaves a single
     * entry.
     */
    public Map<Integer, Integer> dkNumbers = new HashMap<Integer, Integer>();

    public boolean won = false;

    /**
     * Decides which unit types the stats cover; saved as GTA.
     */
    final GameMode groundType;

    public final UnitStats stats;

    public Player(PlayerType type, int option, int position, String name,
                  String profileName, TwoToneColor colors,
                  Handicap primaryCountry, Handicap secondaryCountry,
                  GameMode groundType) {
        this.type = type;
        this.option = option;

        this.position = position;
        this.name = name;
        this.profileName = profileName;
        this.colors = colors;
        this.primaryCountry = primaryCountry;
        this.secondaryCountry = secondaryCountry;
        this.groundType = groundType;

        // Stats are keyed by position and limited to the unit types available for the game mode.
        this.stats = new UnitStats(this.position, UnitType
                .availableFor(this.groundType));
    }

    public Player(String index, KeyValueStore job) {
        Map<String, String> attr;
        int tr, tg, tb, br, bg, bb;

        // This load(index) is paired with the save(index) at the end, around every read for this
        // player.
        job.load(index);
        attr = job.attributes();

        this.type = PlayerType.fromCode(attr.get("T"));
        this.option = IntParser.parseIntOrZero(attr.get("OP"));
        this.position = IntParser.parseIntOrZero(attr.get("POS"));

        tr = IntParser.parseIntOrZero(attr.get("TR"));
        tg = IntParser.parseIntOrZero(attr.get("TG"));
        tb = IntParser.parseIntOrZero(attr.get("TB"));
        br = IntParser.parseIntOrZero(attr.get("BR"));
        bg = IntParser.parseIntOrZero(attr.get("BG"));
        bb = IntParser.parseIntOrZero(attr.get("BB"));
        // The six stored integers rebuild the top and bottom colour components that save writes as
        // TR..BB.
        this.colors = new TwoToneColor(tr, tg, tb, br, bg, bb);

        this.primaryCountry = Handicap.fromCode(attr.get("PHC"));
        this.secondaryCountry = Handicap.fromCode(attr.get("CHC"));
        this.won = FlagText.isTrue(attr.get("WIN"));
        this.living = FlagText.isTrue(attr.get("LIV"));
        this.linked = FlagText.isTrue(attr.get("LNKD"));
        this.deathStatus = QuitReason.fromCode(attr.get("DR"));

        this.groundType = GameMode.fromCode(attr.get("GTA"));

        this.drawnRandom =
                IntParser.parseIntOrZero(attr.get("RDRN"));

        // Entries are read only when isDirty is true after entering DKNS. The loop starts at tag
        // DKN, moves to whatever tag name readAttr returns for the current tag, stops when that is
        // null, and pairs load and save for each tag.
        job.load("DKNS");

        if (job.isDirty()) {
            Integer dknNumber;

            for (String tag = "DKN"; tag != null; tag = job.readAttr(tag)) {
                job.load(tag);

                attr = job.attributes();
                dknNumber = IntParser.parseIntOrZero(attr.get("P"));

                // Key and value are the same number, as in addDkn.
                dkNumbers.put(dknNumber, dknNumber);
                job.save(tag);
            }
        }

        job.save("DKNS");

        // UNAME and PN come after DKNS, in the order save writes them.
        this.name = job.readText("UNAME");
        this.profileName = job.readText("PN");

        Stopwatch watch = new Stopwatch();
        // The stopwatch marks the time spent loading stats.
        this.stats = UnitStats.loadStats(job, UnitType.availableFor(this.groundType));
        watch.mark("stats");

        job.save(index);
    }

    /**
     * Any Throwable from reading is printed and swallowed, so callers must handle a null player.
     */
    public static Player load(String index, KeyValueStore job) {
        Player player = null;

        try {
            player = new Player(index, job);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return player;
    }

    /**
     * Writes CP<number> with the same keys the constructor reads. The last endTag() closes CP.
     */
    public void save(int number, TagWriter mapInfo) throws Throwable {
        mapInfo.startTag("CP" + Integer.toString(number));

        mapInfo.writeAttr("T", this.type.code);
        mapInfo.writeAttr("OP", Integer.toString(this.option));
        mapInfo.writeAttr("POS", Integer.toString(this.position));
        mapInfo.writeAttr("TR", Integer.toString(this.colors.topRed));
        mapInfo.writeAttr("TG", Integer.toString(this.colors.topGreen));
        mapInfo.writeAttr("TB", Integer.toString(this.colors.topBlue));
        mapInfo.writeAttr("BR",
                Integer.toString(this.colors.bottomRed));
        mapInfo.writeAttr("BG", Integer.toString(this.colors.bottomGreen));
        mapInfo.writeAttr("BB", Integer.toString(this.colors.bottomBlue));
        mapInfo.writeAttr("PHC", this.primaryCountry.code);
        mapInfo.writeAttr("CHC", this.secondaryCountry.code);
        mapInfo.writeAttr("WIN", FlagText.toText(won));
        mapInfo.writeAttr("LIV", FlagText.toText(living));
        mapInfo.writeAttr("LNKD", FlagText.toText(linked));
        mapInfo.writeAttr("DR", deathStatus.code);
        mapInfo.writeAttr("GTA", groundType.code);
        mapInfo.writeAttr("RDRN", Integer.toString(drawnRandom));

        // Writes one DKN child per key, with P holding the number. HashMap iteration order is not
        // fixed, so entry order can change between saves; load only rebuilds a set, so the order
        // does not matter there.
        mapInfo.startTag("DKNS");

        if (dkNumbers.size() > 0) {
            for (Integer dkn : dkNumbers.keySet()) {
                int dknNumber = dkn;
                mapInfo.startTag("DKN");
                mapInfo.writeAttr("P", Integer.toString(dknNumber));
                mapInfo.endTag();
            }
        }

        mapInfo.endTag();

        mapInfo.writeElement("UNAME", name);
        mapInfo.writeElement("PN", profileName);

        // Stats are written inside CP, where the loading constructor reads them back with
        // loadStats.
        this.stats.save(mapInfo);

        mapInfo.endTag();
    }

    public void setDeathStatus(QuitReason newStatus) {
        // Clears living together with recording the reason, so the two fields stay in step.
        living = false;
        deathStatus = newStatus;
    }

    public boolean isHuman() {
        // Only P_HUMAN counts as human.
        return (type == PlayerType.P_HUMAN);
    }

    public boolean hasDkn(int dknNumber) {
        boolean result = dkNumbers.containsKey(dknNumber);

        return result;
    }

    /**
     * Creates a snapshot of this player.
     * 
     * @return the snapshot
     */
    public com.branetor.b.b.b.save.Player toGameState() {
        // Colours are copied, so later colour changes on this player do not reach the snapshot.
        // won, linked, drawnRandom, the dkn numbers, stats and game mode are not passed.
        com.branetor.b.b.b.save.Player item =
                new com.branetor.b.b.b.save.Player(this.type, this.option,
                        this.position, this.name, this.colors.copy(),
                        this.primaryCountry, this.secondaryCountry,
                        this.profileName, this.living, this.deathStatus);
        return item;
    }

    public void addDkn(int dknNumber) {
        dkNumbers.put(dknNumber, dknNumber);
    }
}
