/*
 * Defines the command-panel buttons as enum constants, each carrying a short code, a label, an
 * icon, a latching flag and a sub-group-header flag. Static lookups map a button to its caption,
 * its button style and its help text. initGroups fills the shared groups map with the ordered
 * member list for MAIN and for each of the five sub-group headers. updateAvailability rewrites the
 * shared enabled map from the game state, the selected unit and the map's input mode. Both maps
 * are static, so every reader sees whatever the last call to those two methods wrote.
 */
package com.branetor.commandpanel;

import com.branetor.game.ui.Caption;
import com.branetor.game.controller.MapViewState;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.ui2.InputMode;
import com.branetor.game.ui2.TextButton;
import com.branetor.game.model.Domain;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.setup.GameMode;
import com.branetor.images.ImageAsset;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public enum CommandButton {
    /**
     * MAIN and SLIDE latch but are not sub-group headers. The five constants after them are
     * headers with the "GB.." codes. MAIN together with those five headers are exactly the keys
     * that initGroups puts into groups.
     */
    MAIN("MAIN", "", null, true), SLIDE("SLIDE", "", null, true),
    ORDQ("GBOQ", "Sub - Group # 1", null, true, true), ORDT("GBOT", "Sub - Group # 2", null, true, true),
    ORDM("GBOM", "Sub - Group # 3", null, true, true), ORDR("GBOR", "Sub - Group # 4", null, true, true),
    GAME("GBGM", "Sub - Group # 5", null, true, true),
    /**
     * These use the no-argument constructor, so their code, label and icon are null and they
     * latch. Because of the null code, fromCode can never return any of them.
     */
    ORDQEXIT, ORDTEXIT, ORDMEXIT, ORDREXIT, GAMEEXIT, ALWAYS_EXPAND, HELP, TUT, BHELP,

    // maingroup
    MMLOCK("MSCR", "Select On Map", ImageAsset.GB_MAPLOCK_NORM_U),
            ZOOMU("ZU", "Zoom Up", ImageAsset.GB_ZOOM_UP_U),
            ZOOMD("ZD", "Zoom Down", ImageAsset.GB_ZOOM_DN_U),
            PROD("PROD", "Production", ImageAsset.GB_PROD_NORM_U, true),
            SURVEY("SUR", "Survey Mode", ImageAsset.GB_SURVEY_NORM_U),
            CONT("CONT", "Continue", ImageAsset.GB_CONT_NORM_U, true),
            BREAK("BRK", "Break", ImageAsset.GB_BREAK_U, true),

    // ordqgroup
    WAIT("WT", "Wait", ImageAsset.GB_WAIT_U),
            SKIP("SKP", "Skip Unit", ImageAsset.GB_SKIP_U),
            SENTRY("SEN", "Sentry Unit", ImageAsset.GB_SENTRY_U),
            CLEARORDERS("CLR", "Clear Unit Orders", ImageAsset.GB_CLEAR_U),
            HOME("HM", "Send Unit Home", ImageAsset.GB_HOME_U),
            EXPLORE("EXP", "Explore With Unit", ImageAsset.GB_EXPLORE_U),
            CENTER("CEN", "Center Unit On Screen", ImageAsset.GB_CENTER_U),

    // ordtgroup
    LOADALL("LDA", "Load Units", ImageAsset.GB_LOAD_U),
            UNLOADALL("ULA", "Unload All Units", ImageAsset.GB_UNLOADALL_U),
            LOADFULL("LDF", "Load Till Full", ImageAsset.GB_LOADFULL_U),
            UNLOADONE("ULO", "Unload One Unit", ImageAsset.GB_UNLOAD1_U),
            PREPUNLOADALL("PULA", "Prepare To Unload All Units", ImageAsset.GB_PREP_UNLOADALL_U),
            PREPUNLOADONE("PUL1", "Prepare To Unload One Unit", ImageAsset.GB_PREP_UNLOAD1_U),
            UNIT("VUNI", "View Units", ImageAsset.GB_VIEWUNITS_U),

    /**
     * ESCORT, PATHMODE, PATROL, PATROLLOC, PMAP and DIST form the ORDM list in initGroups. ACTSEN
     * is declared among them but is placed in the ORDR list instead.
     */
    ESCORT("ESC", "Naval Escort", ImageAsset.GB_ESCORT_U),
            PATHMODE("PATH", "Path Mode", ImageAsset.GB_PATH_NORM_U),
            PATROL("PTRL", "Patrol Order", ImageAsset.GB_PATROL_U),
            PATROLLOC("PLOC", "Patrol Location", ImageAsset.GB_PATROLOC_U),
            PMAP("PMAP", "Production Map", ImageAsset.GB_PRODMAP_NORM_U),
            ACTSEN("AWKSEN", "Wake Sentry Mode", ImageAsset.GB_WAKESENTRY_NORM_U),
            DIST("DIST", "Distance Mode", ImageAsset.GB_DISTANCE_NORM_U),

    /**
     * FULLREST through DISBAND, together with ACTSEN and ENDTURN, make up the ORDR list in
     * initGroups. REPORTS is declared here but is listed under MAIN.
     */
    FULLREST("REST", "Rest And Repair", ImageAsset.GB_REST_U),
            SLEEP("SLP", "Sleep Unit", ImageAsset.GB_SLEEP_U),
            MORPH("AB", "Build Airbase", ImageAsset.GB_AIRBASE_U),
            NEUTRALIZE("NEUT", "Neutralize Unit", ImageAsset.GB_NEUT_U),
            DISBAND("DISB", "Disband Unit", ImageAsset.GB_DISAND_U),
            REPORTS("RPT", "Reports", ImageAsset.GB_REPORTS_U),
            ENDTURN("END", "End Turn", ImageAsset.GB_BASE_U),

    // gamegroup
    SAVEEXIT("SVG", "Save / Exit", ImageAsset.GB_BASE_U, true),
            OPTIONS("OPTS", "Options", ImageAsset.GB_BASE_U, true),
            RESIGN("RES", "Resign", ImageAsset.GB_RESIGN_U),
            FINALS("FIN", "Final Game Statistics", ImageAsset.GB_BASE_U);

    /**
     * Static and shared by every caller. Filled and rewritten by updateAvailability, which holds
     * every panel command in it.
     */
    public static Map<CommandButton, Boolean> enabled = new HashMap<>();
    /**
     * Maps MAIN and each sub-group header to its buttons in display order. Every call to
     * initGroups replaces each list with a new Vector rather than appending to the old one.
     */
    public static Map<CommandButton, Vector<CommandButton>> groups = new HashMap<>();
    /**
     * Exact, case-sensitive key that fromCode compares against. It is null for the constants built
     * with no arguments.
     */
    public final String code;
    public final String label;
    public final ImageAsset icon;
    /**
     * True for the no-argument constants and wherever a constructor passes true. The
     * three-argument constructor always sets it false.
     */
    public final boolean latching;
    public final boolean groupHeader; // if a header of a sub-group

    /**
     * Used by the exit constants and the helper entries such as HELP and TUT. They get no code,
     * label or icon, latch, and are never group headers.
     */
    CommandButton() {
        this.code = null;
        this.label = null;
        this.icon = null;
        this.latching = true;
        this.groupHeader = false;
    }

    /**
     * Builds a button that does not latch and is not a group header, which is the form most order
     * buttons use.
     */
    CommandButton(String code, String label, ImageAsset icon) {
        this(code, label, icon, false);
    }

    CommandButton(String code, String label, ImageAsset icon, boolean latching) {
        this(code, label, icon, latching, false);
    }

    CommandButton(String code, String label, ImageAsset icon, boolean latching, boolean groupStart) {
        this.code = code;
        this.label = label;
        this.icon = icon;
        this.latching = latching;
        this.groupHeader = groupStart;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose non-null code
     * equals the argument. A null argument or an unmatched code returns null. No two codes are the
     * same, so at most one constant can match; for example "PUL1" yields PREPUNLOADONE.
     */
    public static CommandButton fromCode(String code) {
        CommandButton btn = null;

        if (code != null) {
            CommandButton button[] = CommandButton.values();
            for (int i = 0; i < button.length; i++) {
                if (button[i].code != null && code.compareTo(button[i].code) == 0) {
                    btn = button[i];
                    break;
                }
            }
        }

        return btn;
    }

    /**
     * Nine buttons map to a Caption. Every other button, and null, yields null, so callers must
     * handle a null result.
     */
    public static Caption hotkeyFor(CommandButton cb) {
        return (cb == MMLOCK) ? Caption.selectBottom
                : (cb == WAIT) ? Caption.waitBottom
                : (cb == SKIP) ? Caption.skipBottom
                : (cb == SAVEEXIT) ? Caption.saveExit
                : (cb == OPTIONS) ? Caption.options
                : (cb == FINALS) ? Caption.finalStats
                : (cb == ENDTURN) ? Caption.endTurn
                : (cb == CLEARORDERS) ? Caption.clearCentered
                : (cb == PATHMODE) ? Caption.pathBottom
                : null;
    }

    /**
     * Builds six new lists and stores them under MAIN, ORDQ, ORDT, ORDM, ORDR and GAME, replacing
     * any earlier lists. The add order is the display order, which differs in places from the
     * declaration order; for example PMAP comes before PATROLLOC. Buttons in no list, such as
     * SLIDE and the exit constants, have no entry in groups.
     */
    public static void initGroups() {
        Vector<CommandButton> items = new Vector<>();

        items.add(MMLOCK);
        items.add(REPORTS);
        items.add(PROD);
        items.add(SURVEY);
        items.add(ZOOMU);
        items.add(ZOOMD);
        items.add(CONT);
        items.add(BREAK);

        groups.put(MAIN, items);

        items = new Vector<>();

        items.add(WAIT);
        items.add(SKIP);
        items.add(SENTRY);
        items.add(CLEARORDERS);
        items.add(HOME);
        items.add(EXPLORE);
        items.add(CENTER);

        groups.put(ORDQ, items);

        items = new Vector<>();

        items.add(LOADALL);
        items.add(UNLOADALL);
        items.add(LOADFULL);
        items.add(UNLOADONE);
        items.add(PREPUNLOADALL);
        items.add(PREPUNLOADONE);
        items.add(UNIT);

        groups.put(ORDT, items);

        items = new Vector<>();

        items.add(ESCORT);
        items.add(PATHMODE);
        items.add(PATROL);
        items.add(PMAP);
        items.add(PATROLLOC);
        items.add(DIST);

        groups.put(ORDM, items);

        items = new Vector<>();

        items.add(FULLREST);
        items.add(SLEEP);
        items.add(MORPH);
        items.add(NEUTRALIZE);
        items.add(DISBAND);
        items.add(ACTSEN);
        items.add(ENDTURN);

        groups.put(ORDR, items);

        items = new Vector<>();

        items.add(SAVEEXIT);
        items.add(OPTIONS);
        items.add(RESIGN);
        items.add(FINALS);

        groups.put(GAME, items);
    }

    /**
     * Works in two phases: it first seeds any missing entries, then recomputes every existing
     * entry. In the recompute branch, every write after the reset-to-true writes false. A button
     * therefore ends enabled only if no rule below disables it, and reordering the rules does not
     * change the result. A new rule that writes true would make the outcome depend on where it
     * sits.
     */
    public static void updateAvailability(Unit selected, GameState state, MapViewState mapState) {
        // putIfAbsent leaves existing values alone, but guarantees that every panel command has a
        // key. This matters because both reset loops below visit only keys that already exist.
        for (CommandButton command : CommandPanel.allCommands)
            enabled.putIfAbsent(command, true);

        // While the counter is positive, the mode, the unit and the flags are ignored, and every
        // key is set false except BREAK. For example, a counter of 3 leaves only BREAK enabled.
        if (state.counter > 0) {
            // Only buttons already in the map are reset here. Writing to an existing key during
            // this loop does not change the map's structure, so no ConcurrentModificationException
            // is thrown; adding a new key inside the loop would risk one.
            for (CommandButton btn : enabled.keySet())
                enabled.put(btn, false);

            // BREAK is written after the reset loop, so it stays true even if it was already a key
            // that the loop set false.
            enabled.put(BREAK, true);
        } else {
            // Starts from all enabled; each check below can only turn individual buttons off.
            for (CommandButton btn : enabled.keySet())
                enabled.put(btn, true);

            // Tests state.selectedUnit rather than the selected argument. If it is non-null,
            // ENDTURN, SKIP, WAIT, PATHMODE and NEUTRALIZE are turned off.
            if (state.selectedUnit != null) {
                disableWhileProcessing();
            }

            if (state.difficulty == GameMode.BASIC) {
                enabled.put(EXPLORE, false);
            }

            // In the survey, production-map and awake/sentry modes, ENDTURN, RESIGN and PATHMODE
            // are turned off.
            if (mapState.mode == InputMode.SURVEY_MODE ||
                    mapState.mode == InputMode.PRODMAP_MODE ||
                    mapState.mode == InputMode.AWAKE_SENTRY_MODE) {
                enabled.put(ENDTURN, false);
                enabled.put(RESIGN, false);
                enabled.put(PATHMODE, false);
            }

            // Distance mode turns off eleven buttons, covering turn, save, production, map and
            // mode controls.
            if (mapState.mode == InputMode.DISTANCE_MODE) {
                enabled.put(ENDTURN, false);
                enabled.put(PROD, false);
                enabled.put(RESIGN, false);
                enabled.put(MMLOCK, false);
                enabled.put(REPORTS, false);
                enabled.put(SAVEEXIT, false);
                enabled.put(SURVEY, false);
                enabled.put(BREAK, false);
                enabled.put(ACTSEN, false);
                enabled.put(PMAP, false);
                enabled.put(PATHMODE, false);
            }

            if (mapState.mode == InputMode.VIEWCITY_MODE) {
                enabled.put(MMLOCK, false);
                enabled.put(ENDTURN, false);
                enabled.put(REPORTS, false);
                enabled.put(SAVEEXIT, false);
                enabled.put(SURVEY, false);
                enabled.put(RESIGN, false);
                enabled.put(BREAK, false);
                enabled.put(PATHMODE, false);
            }

            // Turns off the same set as VIEWCITY_MODE, plus PROD.
            if (mapState.mode == InputMode.VIEWLOC_MODE) {
                enabled.put(MMLOCK, false);
                enabled.put(ENDTURN, false);
                enabled.put(REPORTS, false);
                enabled.put(SAVEEXIT, false);
                enabled.put(SURVEY, false);
                enabled.put(RESIGN, false);
                enabled.put(BREAK, false);
                enabled.put(PROD, false);
                enabled.put(PATHMODE, false);
            }

            // Unit-specific rules run only when a unit is passed and the map is in none of the six
            // special modes. Otherwise, the else branch below turns off all unit orders and
            // PATHMODE.
            if (selected != null &&
                    mapState.mode != InputMode.SURVEY_MODE &&
                    mapState.mode != InputMode.PRODMAP_MODE &&
                    mapState.mode != InputMode.VIEWCITY_MODE &&
                    mapState.mode != InputMode.VIEWLOC_MODE &&
                    mapState.mode != InputMode.AWAKE_SENTRY_MODE &&
                    mapState.mode != InputMode.DISTANCE_MODE) {

                // A flagged state leaves no unit orders for the selected unit, and the transport
                // and capacity checks are skipped.
                if (state.flagged) {
                    enabled.put(PATHMODE, false);
                    disableUnitOrders();
                } else {
                    // A unit whose stats are not amphibious gets all seven transport buttons
                    // turned off.
                    if (!selected.tile.stats.amphibious) {
                        disableTransportOrders();
                    } else if (selected.hasChildren()) {
                        // Free capacity is remainingHealth minus the movement stat of each carried
                        // unit. With remainingHealth 6 and two children of movement 3, free
                        // becomes 0, so LOADALL and LOADFULL are turned off. With remainingHealth
                        // 7, free is 1 and loading stays on.
                        int free = selected.remainingHealth();

                        // subtract the size of each carried unit
                        for (int i = 0; i < selected.childIds.length; i++) {
                            // Ids that resolve to no unit are skipped and use up no capacity.
                            Unit child = state.getUnitById(selected.childIds[i]);
                            if (child != null)
                                free -= child.tile.stats.movement;
                        }
                        if (free <= 0) {
                            enabled.put(LOADALL, false);
                            enabled.put(LOADFULL, false);
                        }
                    } else {
                        // An amphibious unit with no children has nothing to unload or view. Its
                        // loading buttons stay on.
                        enabled.put(UNLOADALL, false);
                        enabled.put(UNLOADONE, false);
                        enabled.put(PREPUNLOADALL, false);
                        enabled.put(PREPUNLOADONE, false);
                        enabled.put(UNIT, false);
                    }

                    if (selected.tile.stats.domain != Domain.SEA)
                        enabled.put(ESCORT, false);
                    // MORPH is also covered by the broader check further down. Both write only
                    // false, so the repetition changes nothing.
                    if (selected.tile.stats.parentType == UnitType.NONE)
                        enabled.put(MORPH, false);

                    // An air unit with homeId -1 cannot sentry or sleep.
                    if (selected.tile.stats.domain == Domain.AIR && selected.homeId == -1) {
                        enabled.put(SENTRY, false);
                        enabled.put(SLEEP, false);
                    }

                    // Turns off UNIT whenever childIds is null or empty, whatever the unit's
                    // stats.
                    if (selected.childIds == null ||
                            selected.childIds.length == 0)
                        enabled.put(UNIT, false);

                    // MORPH stays enabled only in ADVANCED mode, for a unit whose parentType is
                    // not NONE, standing on a map cell with CLEAR terrain.
                    if (state.difficulty != GameMode.ADVANCED ||
                            selected.tile.stats.parentType == UnitType.NONE ||
                            state.map.cellAt(selected.getPosition()).terrain != Terrain.CLEAR)
                        enabled.put(MORPH, false);

                    // FULLREST needs both damage above zero and a home (homeId not -1).
                    if (selected.damage == 0 ||
                            selected.homeId == -1)
                        enabled.put(FULLREST, false);
                }
            } else {
                disableUnitOrders();
                enabled.put(PATHMODE, false);
            }

            // Runs when the state is not dirty or is flagged. The five buttons just below, plus
            // RESIGN and ACTSEN, are turned off in both cases.
            if (!state.dirty ||
                    state.flagged) {
                enabled.put(MMLOCK, false);
                enabled.put(PATHMODE, false);
                enabled.put(ENDTURN, false);
                enabled.put(CONT, false);
                enabled.put(PROD, false);
                // Inside this block, not flagged means the state is not dirty. In that case
                // report, save, survey and options access are removed too.
                if (!state.flagged) {
                    enabled.put(REPORTS, false);
                    enabled.put(SAVEEXIT, false);
                    enabled.put(SURVEY, false);
                    enabled.put(OPTIONS, false);
                } else {
                    // The flagged case repeats PROD and also turns off BREAK, but leaves REPORTS,
                    // SAVEEXIT, SURVEY and OPTIONS alone.
                    enabled.put(PROD, false);
                    enabled.put(BREAK, false);
                }
                enabled.put(RESIGN, false);
                enabled.put(ACTSEN, false);

                // Repeats the unit-order shutdown for a passed unit even when the mode checks
                // above let its orders through.
                if (selected != null)
                    disableUnitOrders();
            }

            // FINALS stays enabled only when the state is flagged. The flagged block above never
            // touches FINALS.
            if (!state.flagged) {
                enabled.put(FINALS, false);
            }
        }
    }

    /**
     * Ten buttons map to a ButtonStyle; SAVEEXIT, FINALS and ENDTURN share CON2. Every other
     * button yields null.
     */
    public static TextButton.ButtonStyle actionFor(CommandButton cb) {
        return (cb == MMLOCK) ? TextButton.ButtonStyle.MLOCK_NORM
                : (cb == CONT) ? TextButton.ButtonStyle.CONT_NORM
                : (cb == WAIT) ? TextButton.ButtonStyle.WAIT_CON
                : (cb == SKIP) ? TextButton.ButtonStyle.SKIP_CON
                : (cb == SAVEEXIT) ? TextButton.ButtonStyle.CON2
                : (cb == OPTIONS) ? TextButton.ButtonStyle.CON1
                : (cb == FINALS) ? TextButton.ButtonStyle.CON2
                : (cb == ENDTURN) ? TextButton.ButtonStyle.CON2
                : (cb == CLEARORDERS) ? TextButton.ButtonStyle.CLEAR_CON
                : (cb == PATHMODE) ? TextButton.ButtonStyle.PATH_NORM
                : null;
    }

    /**
     * Called when the game state holds a selected unit. It removes turn-ending, skip, wait, path
     * and neutralize actions.
     */
    private static void disableWhileProcessing() {
        enabled.put(ENDTURN, false);
        enabled.put(SKIP, false);
        enabled.put(WAIT, false);
        enabled.put(PATHMODE, false);
        enabled.put(NEUTRALIZE, false);
    }

    /**
     * Turns off exactly the seven members of the ORDT list.
     */
    private static void disableTransportOrders() {
        enabled.put(LOADALL, false);
        enabled.put(UNLOADALL, false);
        enabled.put(LOADFULL, false);
        enabled.put(UNLOADONE, false);
        enabled.put(PREPUNLOADALL, false);
        enabled.put(PREPUNLOADONE, false);
        enabled.put(UNIT, false);
    }

    /**
     * Each test checks a different button, except that ZOOMU and ZOOMD share one text, so at most
     * one branch sets the title. Buttons without a text leave title null and no dialog is created.
     * These include MAIN, SLIDE, the headers, the exit constants, ALWAYS_EXPAND, TUT, BHELP and
     * null.
     */
    public static void showHelp(CommandButton cb) {
        String title = null;
        String msg = null;

        if (cb == MMLOCK) {
            title = "Select";
            msg = "Select enables you to put the map screen into and out of Select Mode. In Select Mode, you can scroll the map to move around. Touching a unit owned by you will cause an exit of the select mode and the touched unit will become active. If a city you own is touched, the production screen for that city will be called.";
        }
        if (cb == ZOOMU || cb == ZOOMD) {
            title = "Zoom Up/Down";
            msg = "These controls change the size of the map square, allowing you to view the map on a different scale.";
        }
        if (cb == PROD) {
            title = "Production Screen";
            msg = "This button will call up the Production Screen. When it is outlined in red, that indicates a city needs your attention - either the result of capture or an alert setting.";
        }
        if (cb == SURVEY) {
            title = "Survey Mode";
            msg = "This button allows you to enter/exit survey mode. In survey mode, you can scroll the map, and if you touch a terrain square, unit or city, you can receive information on it.";
        }
        if (cb == CONT) {
            title = "Continue";
            msg = "This button is used often to let you begin processing unit orders if applicable. When it is highlighted in red, it indicates the game is waiting for you to press it to continue.";
        }
        if (cb == BREAK) {
            title = "Process Break";
            msg = "This button allows you to stop the processing of units. It is a means to stop the game from automatically moving forward.";
        }
        if (cb == HELP) {
            title = "Help Button";
            msg = "This button will take you to the help screen.";
        }
        if (cb == WAIT) {
            title = "Wait";
            msg = "This button will defer the movement of this unit for a moment, while other units close to it get a chance to move.";
        }
        if (cb == SKIP) {
            title = "Skip Unit";
            msg = "This button will prevent the unit from asking for updated orders for the current turn.";
        }
        if (cb == SENTRY) {
            title = "Sentry";
            msg = "This button will cause a unit to go into Sentry mode. While in Sentry, it will not actively request updated orders each turn.";
        }
        if (cb == SLEEP) {
            title = "Sleep";
            msg = "This button will cause a unit to go into Slep mode. Like Sentry, it will not actively request updated orders each turn, and it will also not request updated orders if spotting an enemy.";
        }
        if (cb == CLEARORDERS) {
            title = "Clear Unit Orders";
            msg = "This button will clear the unit's current orders.";
        }
        if (cb == HOME) {
            title = "Go Home";
            msg = "This button will send the unit towards the nearest friendly host unit/city.";
        }
        if (cb == EXPLORE) {
            title = "Exploration";
            msg = "This button tells the unit to explore the blank areas of the map.";
        }
        if (cb == CENTER) {
            title = "Center Unit";
            msg = "This button will center the unit on the screen.";
        }
        if (cb == LOADALL) {
            title = "Load Immediately";
            msg = "This button will tell the transporting unit to try and load all the units that are currently available for loading.";
        }
        if (cb == UNLOADALL) {
            title = "Unload All";
            msg = "This button will tell the transporting unit to activate its payload for disembarkation.";
        }
        if (cb == LOADFULL) {
            title = "Load Till Full";
            msg = "This button will tell the transporting unit to stop and wait until it is fully loaded to activate again.";
        }
        if (cb == UNLOADONE) {
            title = "Unload One";
            msg = "This button will tell the transporting unit to activate one unit in its payload for disembarkation.";
        }
        if (cb == PREPUNLOADALL) {
            title = "Prepare To Unload All";
            msg = "This button will tell the transporting unit to activate all units in its payload for disembarkation after its movement has ended.";
        }
        if (cb == PREPUNLOADONE) {
            title = "Prepare To Unload One";
            msg = "This button will tell the transporting unit to activate one unit in its payload for disembarkation after its movement has ended.";
        }
        if (cb == UNIT) {
            title = "View Transported Units";
            msg = "This button will call up the units screen for that unit's payload.";
        }
        if (cb == ESCORT) {
            title = "Escort Unit";
            msg = "The user will be prompted to click on a unit he wishes the active unit to escort. To cancel, press Escort again.";
        }
        if (cb == PATHMODE) {
            title = "Start Path Mode";
            msg = "The user will be prompted to select the origin location of the path, then the destination location. Afterwards, the user will define the path in the path screen.";
        }
        if (cb == PATROL) {
            title = "Set Up Patrol";
            msg = "The user will be prompted to enter the locations for the patrol. The final location must be the current location of the active unit. To cancel, press Patrol again.";
        }
        if (cb == PATROLLOC) {
            title = "Patrol A Location";
            msg = "The user will be prompted to select a location that he intends the active unit patrol.";
        }
        if (cb == PMAP) {
            title = "Production Map";
            msg = "Puts the map in Production Map Mode, where it can be dragged and known city production, if any, is revealed";
        }
        if (cb == ACTSEN) {
            title = "Awake/Sentry Mode";
            msg = "While in this mode, and non-sentry unit touched will be sentried, any sentried unit touched will no longer be in sentry.";
        }
        if (cb == DIST) {
            title = "Distance Mode";
            msg = "While in this mode, you can measure the distance form an origin point to another location.";
        }
        if (cb == FULLREST) {
            title = "Full Rest";
            msg = "This order will cause the unit to rest until it is fully healed.";
        }
        if (cb == MORPH) {
            title = "Make An Airbase";
            msg = "If the active unit is Infantry or Armor (Advanced Game), and on clear terrain, this order will cause the active unit to become an airbase.";
        }
        if (cb == NEUTRALIZE) {
            title = "Neutralize";
            msg = "This order will cause the active unit to become owned by the neutral player.";
        }
        if (cb == DISBAND) {
            title = "Disband Unit";
            msg = "This order will cause the active unit to be disbanded.";
        }
        if (cb == REPORTS) {
            title = "Reports";
            msg = "This button will allow access to the Various Report Screens";
        }
        if (cb == ENDTURN) {
            title = "End Turn";
            msg = "This order will end the user's turn.";
        }
        if (cb == SAVEEXIT) {
            title = "Save and/or Exit";
            msg = "The user will be given options to save or save and exit.";
        }
        if (cb == OPTIONS) {
            title = "Game Play Options";
            msg = "This button will open the Game Options Screen.";
        }
        if (cb == RESIGN) {
            title = "Resignations";
            msg = "This button will enable to user to either Resign, or ask the computer players if they have had enough.";
        }
        if (cb == FINALS) {
            title = "Final Stats";
            msg = "This button will enable to user to view the stats of individual players. Game must be completed.";
        }
        if (title != null) {
            // dispose is called as soon as the MessageDialog constructor returns.
            new MessageDialog(title, msg, ChoiceSets.sinStartFields, 0).dispose();
        }
    }

    /**
     * Turns off 22 buttons: every member of the ORDQ and ORDT lists, plus ESCORT, PATROL,
     * PATROLLOC, SLEEP, FULLREST, MORPH, NEUTRALIZE and DISBAND. PATHMODE, PMAP, DIST, ACTSEN and
     * ENDTURN are untouched, so callers turn PATHMODE off themselves where needed.
     */
    private static void disableUnitOrders() {
        enabled.put(WAIT, false);
        enabled.put(SKIP, false);
        enabled.put(SENTRY, false);
        enabled.put(CLEARORDERS, false);
        enabled.put(HOME, false);
        enabled.put(EXPLORE, false);
        enabled.put(CENTER, false);
        enabled.put(LOADALL, false);
        enabled.put(UNLOADALL, false);
        enabled.put(LOADFULL, false);
        enabled.put(UNLOADONE, false);
        enabled.put(PREPUNLOADALL, false);
        enabled.put(PREPUNLOADONE, false);
        enabled.put(UNIT, false);
        enabled.put(ESCORT, false);
        enabled.put(PATROL, false);
        enabled.put(PATROLLOC, false);
        enabled.put(SLEEP, false);
        enabled.put(FULLREST, false);
        enabled.put(MORPH, false);
        enabled.put(NEUTRALIZE, false);
        enabled.put(DISBAND, false);
    }
}
