/*
 * Maps every image the game draws to a file path and offers lookups that turn game state into the
 * right entry. Each constant stores two paths, and getPath picks one using a platform check made
 * once at class load. Tile images get a "32" infix on Android and a "96" infix elsewhere, while
 * all other images keep one path. Helpers choose an image from an overlay index, a city size, a
 * unit type with owner and damage flags, or a file name. Terrain tiles are looked up through a
 * static map that stays empty until initTerrainTiles fills it, so that method must run before any
 * call to terrainTile.
 */
package com.branetor.images;

import com.branetor.app.core.platform.Platform;
import com.branetor.game.model.Terrain;
import com.branetor.game.model.UnitType;
import com.branetor.game.ui2.GameMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Enumeration of all image assets used in the game. Tile images exist in a
 * "32" and a "96" variant; which one is used depends on whether the game runs
 * on Android.
 */
public enum ImageAsset {
    /**
     * Entries up to the first tile group use the single-path constructor, so their file is the
     * same on every platform. Only the entries built from a prefix and a suffix differ by
     * platform.
     */
    F_BASIC_BACKGROUND("/f_basic_bg.png"),
    F_TF_BG("/f_tf_bg.png"),
    F_TFS_BG("/f_tfs_bg.png"),
    F_RB_BG("/f_rb_bg.png"),

    /**
     * Paired images whose names differ only in the final _U or _P, like many pairs below. Nothing
     * in this enum links the members of a pair, so each one is picked by its own constant.
     */
    IB_SARGE_U("/ib_sarge_u.png"),
    IB_SARGE_P("/ib_sarge_p.png"),

    TAB_READY("/tab_ready.png"),
    PRB_1("/prb_1.png"),
    TAB_1("/tab_1.png"),
    TAB_2("/tab_2.png"),
    TAB_3("/tab_3.png"),
    TAB_4("/tab_4.png"),
    TAB_5("/tab_5.png"),
    TAB_6("/tab_6.png"),
    TAB_UNIT_U("/tab_unit_u.png"),
    TAB_UNIT_P("/tab_unit_p.png"),
    PTAB_1("/ptab_1.png"),
    PTAB_2("/ptab_2.png"),

    /**
     * The digits in these names are part of the file names only; getPath does no parsing and
     * returns the stored string.
     */
    FB_BASE_P("/fb_base_p.png"),
    FB_BASE_U("/fb_base_u.png"),
    OP_BASE_P("/op_base_p.png"),
    OP_BASE_U("/op_base_u.png"),
    FB_SLOTBASE_P("/fb_slotbase_p.png"),
    FB_SLOTBASE_U("/fb_slotbase_u.png"),
    B_9632R_U("/b_9632_rbase_u.png"),
    B_9632_U("/b_9632_base_u.png"),
    B_9632_P("/b_9632_base_p.png"),
    B_6432_U("/b_6432_base_u.png"),
    B_6432_P("/b_6432_base_p.png"),
    B_4832_U("/b_4832_base_u.png"),
    B_4832_P("/b_4832_base_p.png"),

    /**
     * Button images come in sets that differ only in the last suffix of the name and file. Some
     * sets have plain, NEED and NORM variants, and each is a separate constant with its own path.
     */
    GB_BASE_U("/gb_base_u.png"),
    GB_BASE_P("/gb_base_p.png"),
    GB_BASE_D("/gb_base_d.png"),
    GB_BASEG_U("/gb_baseg_u.png"),
    GB_BASEG_P("/gb_baseg_p.png"),
    GB_BASEG_DBL_U("/gb_baseg_dbl_u.png"),
    GB_BASEG_DBL_P("/gb_baseg_dbl_p.png"),
    GB_BASEY_U("/gb_basey_u.png"),
    GB_BASEY_P("/gb_basey_p.png"),
    GB_AIRBASE_D("/gb_airbase_d.png"),
    GB_AIRBASE_P("/gb_airbase_p.png"),
    GB_AIRBASE_U("/gb_airbase_u.png"),
    GB_BREAK_D("/gb_break_d.png"),
    GB_BREAK_P("/gb_break_p.png"),
    GB_BREAK_U("/gb_break_u.png"),
    GB_CENTER_D("/gb_center_d.png"),
    GB_CENTER_P("/gb_center_p.png"),
    GB_CENTER_U("/gb_center_u.png"),
    GB_CLEAR_D("/gb_clear_d.png"),
    GB_CLEAR_P("/gb_clear_p.png"),
    GB_CLEAR_U("/gb_clear_u.png"),
    GB_CONT_D("/gb_cont_d.png"),
    GB_CONT_NEED_P("/gb_cont_need_p.png"),
    GB_CONT_NEED_U("/gb_cont_need_u.png"),
    GB_CONT_NORM_P("/gb_cont_norm_p.png"),
    GB_CONT_NORM_U("/gb_cont_norm_u.png"),
    GB_DISAND_D("/gb_disband_d.png"),
    GB_DISAND_P("/gb_disband_p.png"),
    GB_DISAND_U("/gb_disband_u.png"),
    GB_DISTANCE_D("/gb_distance_d.png"),
    GB_DISTANCE_NORM_P("/gb_distance_norm_p.png"),
    GB_DISTANCE_NORM_U("/gb_distance_norm_u.png"),
    GB_DISTANCE_NEED_P("/gb_distance_need_p.png"),
    GB_DISTANCE_NEED_U("/gb_distance_need_u.png"),
    GB_ESCORT_D("/gb_escort_d.png"),
    GB_ESCORT_P("/gb_escort_p.png"),
    GB_ESCORT_U("/gb_escort_u.png"),
    GB_EXPLORE_D("/gb_explore_d.png"),
    GB_EXPLORE_P("/gb_explore_p.png"),
    GB_EXPLORE_U("/gb_explore_u.png"),
    GB_HOME_D("/gb_home_d.png"),
    GB_HOME_P("/gb_home_p.png"),
    GB_HOME_U("/gb_home_u.png"),
    GB_LOADFULL_D("/gb_loadfull_d.png"),
    GB_LOADFULL_P("/gb_loadfull_p.png"),
    GB_LOADFULL_U("/gb_loadfull_u.png"),
    GB_LOAD_D("/gb_load_d.png"),
    GB_LOAD_P("/gb_load_p.png"),
    GB_LOAD_U("/gb_load_u.png"),
    GB_MAPLOCK_D("/gb_maplock_d.png"),
    GB_MAPLOCK_NEED_P("/gb_maplock_need_p.png"),
    GB_MAPLOCK_NEED_U("/gb_maplock_need_u.png"),
    GB_MAPLOCK_NORM_P("/gb_maplock_norm_p.png"),
    GB_MAPLOCK_NORM_U("/gb_maplock_norm_u.png"),
    GB_NEUT_D("/gb_neut_d.png"),
    GB_NEUT_P("/gb_neut_p.png"),
    GB_NEUT_U("/gb_neut_u.png"),
    GB_PATH_D("/gb_path_d.png"),
    GB_PATH_NEED_P("/gb_path_need_p.png"),
    GB_PATH_NEED_U("/gb_path_need_u.png"),
    GB_PATH_NORM_P("/gb_path_norm_p.png"),
    GB_PATH_NORM_U("/gb_path_norm_u.png"),
    GB_PATROLOC_D("/gb_patrolloc_d.png"),
    GB_PATROLOC_P("/gb_patrolloc_p.png"),
    GB_PATROLOC_U("/gb_patrolloc_u.png"),
    GB_PATROL_D("/gb_patrol_d.png"),
    GB_PATROL_P("/gb_patrol_p.png"),
    GB_PATROL_U("/gb_patrol_u.png"),
    GB_PREP_UNLOAD1_D("/gb_prep_unload1_d.png"),
    GB_PREP_UNLOAD1_P("/gb_prep_unload1_p.png"),
    GB_PREP_UNLOAD1_U("/gb_prep_unload1_u.png"),
    GB_PREP_UNLOADALL_D("/gb_prep_unloadall_d.png"),
    GB_PREP_UNLOADALL_P("/gb_prep_unloadall_p.png"),
    GB_PREP_UNLOADALL_U("/gb_prep_unloadall_u.png"),
    GB_PRODMAP_D("/gb_prodmap_d.png"),
    GB_PRODMAP_NORM_U("/gb_prodmap_norm_u.png"),
    GB_PRODMAP_NORM_P("/gb_prodmap_norm_p.png"),
    GB_PRODMAP_NEED_U("/gb_prodmap_need_u.png"),
    GB_PRODMAP_NEED_P("/gb_prodmap_need_p.png"),
    GB_REPORTS_D("/gb_reports_d.png"),
    GB_REPORTS_P("/gb_reports_p.png"),
    GB_REPORTS_U("/gb_reports_u.png"),
    GB_RESIGN_D("/gb_resign_d.png"),
    GB_RESIGN_P("/gb_resign_p.png"),
    GB_RESIGN_U("/gb_resign_u.png"),
    GB_REST_D("/gb_rest_d.png"),
    GB_REST_P("/gb_rest_p.png"),
    GB_REST_U("/gb_rest_u.png"),
    GB_SENTRY_D("/gb_sentry_d.png"),
    GB_SENTRY_P("/gb_sentry_p.png"),
    GB_SENTRY_U("/gb_sentry_u.png"),
    GB_SKIP_D("/gb_skip_d.png"),
    GB_SKIP_P("/gb_skip_p.png"),
    GB_SKIP_U("/gb_skip_u.png"),
    GB_SLEEP_D("/gb_sleep_d.png"),
    GB_SLEEP_P("/gb_sleep_p.png"),
    GB_SLEEP_U("/gb_sleep_u.png"),
    GB_SURVEY_D("/gb_survey_d.png"),
    GB_SURVEY_NEED_P("/gb_survey_need_p.png"),
    GB_SURVEY_NEED_U("/gb_survey_need_u.png"),
    GB_SURVEY_NORM_P("/gb_survey_norm_p.png"),
    GB_SURVEY_NORM_U("/gb_survey_norm_u.png"),
    GB_UNLOAD1_D("/gb_unload1_d.png"),
    GB_UNLOAD1_P("/gb_unload1_p.png"),
    GB_UNLOAD1_U("/gb_unload1_u.png"),
    GB_UNLOADALL_D("/gb_unloadall_d.png"),
    GB_UNLOADALL_P("/gb_unloadall_p.png"),
    GB_UNLOADALL_U("/gb_unloadall_u.png"),
    GB_VIEWUNITS_D("/gb_viewunits_d.png"),
    GB_VIEWUNITS_P("/gb_viewunits_p.png"),
    GB_VIEWUNITS_U("/gb_viewunits_u.png"),
    GB_WAIT_D("/gb_wait_d.png"),
    GB_WAIT_P("/gb_wait_p.png"),
    GB_WAIT_U("/gb_wait_u.png"),
    GB_WAKESENTRY_D("/gb_wakesentry_d.png"),
    GB_WAKESENTRY_NORM_P("/gb_wakesentry_norm_p.png"),
    GB_WAKESENTRY_NORM_U("/gb_wakesentry_norm_u.png"),
    GB_WAKESENTRY_NEED_P("/gb_wakesentry_need_p.png"),
    GB_WAKESENTRY_NEED_U("/gb_wakesentry_need_u.png"),

    /**
     * Like the other two-argument tile groups below, blank tiles resolve to names such as
     * /t_32_blank00.png on Android and /t_96_blank00.png elsewhere. initTerrainTiles lists these
     * sixteen in this order, so tile number n for Terrain.BLANK is T_BLANKnn.
     */
    T_BLANK00("/t_", "_blank00.png"),
    T_BLANK01("/t_", "_blank01.png"),
    T_BLANK02("/t_", "_blank02.png"),
    T_BLANK03("/t_", "_blank03.png"),
    T_BLANK04("/t_", "_blank04.png"),
    T_BLANK05("/t_", "_blank05.png"),
    T_BLANK06("/t_", "_blank06.png"),
    T_BLANK07("/t_", "_blank07.png"),
    T_BLANK08("/t_", "_blank08.png"),
    T_BLANK09("/t_", "_blank09.png"),
    T_BLANK10("/t_", "_blank10.png"),
    T_BLANK11("/t_", "_blank11.png"),
    T_BLANK12("/t_", "_blank12.png"),
    T_BLANK13("/t_", "_blank13.png"),
    T_BLANK14("/t_", "_blank14.png"),
    T_BLANK15("/t_", "_blank15.png"),

    /**
     * Only two clear tiles exist, so terrainTile(Terrain.CLEAR, n) accepts n of 0 or 1; a larger n
     * makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    T_CLEAR00("/t_", "_clear00.png"),
    T_CLEAR01("/t_", "_clear01.png"),

    /**
     * City tiles use the single-path constructor, so unlike the other terrain tiles they load the
     * same file on every platform. cityForSize picks 00 to 07 for normal cities and 08 to 15 for
     * depleted ones, and initTerrainTiles also lists all sixteen under Terrain.CITY.
     */
    T_CITY00("/t_city00.png"),
    T_CITY01("/t_city01.png"),
    T_CITY02("/t_city02.png"),
    T_CITY03("/t_city03.png"),
    T_CITY04("/t_city04.png"),
    T_CITY05("/t_city05.png"),
    T_CITY06("/t_city06.png"),
    T_CITY07("/t_city07.png"),
    T_CITY08("/t_city08.png"),
    T_CITY09("/t_city09.png"),
    T_CITY10("/t_city10.png"),
    T_CITY11("/t_city11.png"),
    T_CITY12("/t_city12.png"),
    T_CITY13("/t_city13.png"),
    T_CITY14("/t_city14.png"),
    T_CITY15("/t_city15.png"),

    /**
     * Thirty-two sea tiles numbered 00 to 31; initTerrainTiles keeps them in this order, so the
     * list index equals the number in the name.
     */
    T_SEA00("/t_", "_sea00.png"),
    T_SEA01("/t_", "_sea01.png"),
    T_SEA02("/t_", "_sea02.png"),
    T_SEA03("/t_", "_sea03.png"),
    T_SEA04("/t_", "_sea04.png"),
    T_SEA05("/t_", "_sea05.png"),
    T_SEA06("/t_", "_sea06.png"),
    T_SEA07("/t_", "_sea07.png"),
    T_SEA08("/t_", "_sea08.png"),
    T_SEA09("/t_", "_sea09.png"),
    T_SEA10("/t_", "_sea10.png"),
    T_SEA11("/t_", "_sea11.png"),
    T_SEA12("/t_", "_sea12.png"),
    T_SEA13("/t_", "_sea13.png"),
    T_SEA14("/t_", "_sea14.png"),
    T_SEA15("/t_", "_sea15.png"),
    T_SEA16("/t_", "_sea16.png"),
    T_SEA17("/t_", "_sea17.png"),
    T_SEA18("/t_", "_sea18.png"),
    T_SEA19("/t_", "_sea19.png"),
    T_SEA20("/t_", "_sea20.png"),
    T_SEA21("/t_", "_sea21.png"),
    T_SEA22("/t_", "_sea22.png"),
    T_SEA23("/t_", "_sea23.png"),
    T_SEA24("/t_", "_sea24.png"),
    T_SEA25("/t_", "_sea25.png"),
    T_SEA26("/t_", "_sea26.png"),
    T_SEA27("/t_", "_sea27.png"),
    T_SEA28("/t_", "_sea28.png"),
    T_SEA29("/t_", "_sea29.png"),
    T_SEA30("/t_", "_sea30.png"),
    T_SEA31("/t_", "_sea31.png"),

    /**
     * Desert tiles are registered under Terrain.ROUGH, so terrainTile(Terrain.ROUGH, 5) returns
     * T_DESERT05.
     */
    T_DESERT00("/t_", "_desert00.png"),
    T_DESERT01("/t_", "_desert01.png"),
    T_DESERT02("/t_", "_desert02.png"),
    T_DESERT03("/t_", "_desert03.png"),
    T_DESERT04("/t_", "_desert04.png"),
    T_DESERT05("/t_", "_desert05.png"),
    T_DESERT06("/t_", "_desert06.png"),
    T_DESERT07("/t_", "_desert07.png"),
    T_DESERT08("/t_", "_desert08.png"),
    T_DESERT09("/t_", "_desert09.png"),
    T_DESERT10("/t_", "_desert10.png"),
    T_DESERT11("/t_", "_desert11.png"),
    T_DESERT12("/t_", "_desert12.png"),
    T_DESERT13("/t_", "_desert13.png"),
    T_DESERT14("/t_", "_desert14.png"),
    T_DESERT15("/t_", "_desert15.png"),
    T_DESERT16("/t_", "_desert16.png"),
    T_DESERT17("/t_", "_desert17.png"),
    T_DESERT18("/t_", "_desert18.png"),
    T_DESERT19("/t_", "_desert19.png"),
    T_DESERT20("/t_", "_desert20.png"),
    T_DESERT21("/t_", "_desert21.png"),
    T_DESERT22("/t_", "_desert22.png"),
    T_DESERT23("/t_", "_desert23.png"),
    T_DESERT24("/t_", "_desert24.png"),
    T_DESERT25("/t_", "_desert25.png"),
    T_DESERT26("/t_", "_desert26.png"),
    T_DESERT27("/t_", "_desert27.png"),
    T_DESERT28("/t_", "_desert28.png"),
    T_DESERT29("/t_", "_desert29.png"),
    T_DESERT30("/t_", "_desert30.png"),
    T_DESERT31("/t_", "_desert31.png"),

    /**
     * Thirty-two forest tiles, listed under Terrain.FOREST with index equal to the number in the
     * name.
     */
    T_FOREST00("/t_", "_forest00.png"),
    T_FOREST01("/t_", "_forest01.png"),
    T_FOREST02("/t_", "_forest02.png"),
    T_FOREST03("/t_", "_forest03.png"),
    T_FOREST04("/t_", "_forest04.png"),
    T_FOREST05("/t_", "_forest05.png"),
    T_FOREST06("/t_", "_forest06.png"),
    T_FOREST07("/t_", "_forest07.png"),
    T_FOREST08("/t_", "_forest08.png"),
    T_FOREST09("/t_", "_forest09.png"),
    T_FOREST10("/t_", "_forest10.png"),
    T_FOREST11("/t_", "_forest11.png"),
    T_FOREST12("/t_", "_forest12.png"),
    T_FOREST13("/t_", "_forest13.png"),
    T_FOREST14("/t_", "_forest14.png"),
    T_FOREST15("/t_", "_forest15.png"),
    T_FOREST16("/t_", "_forest16.png"),
    T_FOREST17("/t_", "_forest17.png"),
    T_FOREST18("/t_", "_forest18.png"),
    T_FOREST19("/t_", "_forest19.png"),
    T_FOREST20("/t_", "_forest20.png"),
    T_FOREST21("/t_", "_forest21.png"),
    T_FOREST22("/t_", "_forest22.png"),
    T_FOREST23("/t_", "_forest23.png"),
    T_FOREST24("/t_", "_forest24.png"),
    T_FOREST25("/t_", "_forest25.png"),
    T_FOREST26("/t_", "_forest26.png"),
    T_FOREST27("/t_", "_forest27.png"),
    T_FOREST28("/t_", "_forest28.png"),
    T_FOREST29("/t_", "_forest29.png"),
    T_FOREST30("/t_", "_forest30.png"),
    T_FOREST31("/t_", "_forest31.png"),

    /**
     * Thirty-two mountain tiles, listed under Terrain.MOUNTAIN in the same index-equals-number
     * order.
     */
    T_MOUNTAIN00("/t_", "_mountain00.png"),
    T_MOUNTAIN01("/t_", "_mountain01.png"),
    T_MOUNTAIN02("/t_", "_mountain02.png"),
    T_MOUNTAIN03("/t_", "_mountain03.png"),
    T_MOUNTAIN04("/t_", "_mountain04.png"),
    T_MOUNTAIN05("/t_", "_mountain05.png"),
    T_MOUNTAIN06("/t_", "_mountain06.png"),
    T_MOUNTAIN07("/t_", "_mountain07.png"),
    T_MOUNTAIN08("/t_", "_mountain08.png"),
    T_MOUNTAIN09("/t_", "_mountain09.png"),
    T_MOUNTAIN10("/t_", "_mountain10.png"),
    T_MOUNTAIN11("/t_", "_mountain11.png"),
    T_MOUNTAIN12("/t_", "_mountain12.png"),
    T_MOUNTAIN13("/t_", "_mountain13.png"),
    T_MOUNTAIN14("/t_", "_mountain14.png"),
    T_MOUNTAIN15("/t_", "_mountain15.png"),
    T_MOUNTAIN16("/t_", "_mountain16.png"),
    T_MOUNTAIN17("/t_", "_mountain17.png"),
    T_MOUNTAIN18("/t_", "_mountain18.png"),
    T_MOUNTAIN19("/t_", "_mountain19.png"),
    T_MOUNTAIN20("/t_", "_mountain20.png"),
    T_MOUNTAIN21("/t_", "_mountain21.png"),
    T_MOUNTAIN22("/t_", "_mountain22.png"),
    T_MOUNTAIN23("/t_", "_mountain23.png"),
    T_MOUNTAIN24("/t_", "_mountain24.png"),
    T_MOUNTAIN25("/t_", "_mountain25.png"),
    T_MOUNTAIN26("/t_", "_mountain26.png"),
    T_MOUNTAIN27("/t_", "_mountain27.png"),
    T_MOUNTAIN28("/t_", "_mountain28.png"),
    T_MOUNTAIN29("/t_", "_mountain29.png"),
    T_MOUNTAIN30("/t_", "_mountain30.png"),
    T_MOUNTAIN31("/t_", "_mountain31.png"),

    /**
     * Thirty-two river tiles, listed under Terrain.RIVER in the same order.
     */
    T_RIVER00("/t_", "_river00.png"),
    T_RIVER01("/t_", "_river01.png"),
    T_RIVER02("/t_", "_river02.png"),
    T_RIVER03("/t_", "_river03.png"),
    T_RIVER04("/t_", "_river04.png"),
    T_RIVER05("/t_", "_river05.png"),
    T_RIVER06("/t_", "_river06.png"),
    T_RIVER07("/t_", "_river07.png"),
    T_RIVER08("/t_", "_river08.png"),
    T_RIVER09("/t_", "_river09.png"),
    T_RIVER10("/t_", "_river10.png"),
    T_RIVER11("/t_", "_river11.png"),
    T_RIVER12("/t_", "_river12.png"),
    T_RIVER13("/t_", "_river13.png"),
    T_RIVER14("/t_", "_river14.png"),
    T_RIVER15("/t_", "_river15.png"),
    T_RIVER16("/t_", "_river16.png"),
    T_RIVER17("/t_", "_river17.png"),
    T_RIVER18("/t_", "_river18.png"),
    T_RIVER19("/t_", "_river19.png"),
    T_RIVER20("/t_", "_river20.png"),
    T_RIVER21("/t_", "_river21.png"),
    T_RIVER22("/t_", "_river22.png"),
    T_RIVER23("/t_", "_river23.png"),
    T_RIVER24("/t_", "_river24.png"),
    T_RIVER25("/t_", "_river25.png"),
    T_RIVER26("/t_", "_river26.png"),
    T_RIVER27("/t_", "_river27.png"),
    T_RIVER28("/t_", "_river28.png"),
    T_RIVER29("/t_", "_river29.png"),
    T_RIVER30("/t_", "_river30.png"),
    T_RIVER31("/t_", "_river31.png"),

    /**
     * Edge tiles stop at 29, giving thirty entries, so terrainTile(Terrain.EDGE, 30) throws
     * ArrayIndexOutOfBoundsException, while the sea, desert, forest, mountain and river groups
     * accept 30 and 31.
     */
    T_EDGE00("/t_", "_edge00.png"),
    T_EDGE01("/t_", "_edge01.png"),
    T_EDGE02("/t_", "_edge02.png"),
    T_EDGE03("/t_", "_edge03.png"),
    T_EDGE04("/t_", "_edge04.png"),
    T_EDGE05("/t_", "_edge05.png"),
    T_EDGE06("/t_", "_edge06.png"),
    T_EDGE07("/t_", "_edge07.png"),
    T_EDGE08("/t_", "_edge08.png"),
    T_EDGE09("/t_", "_edge09.png"),
    T_EDGE10("/t_", "_edge10.png"),
    T_EDGE11("/t_", "_edge11.png"),
    T_EDGE12("/t_", "_edge12.png"),
    T_EDGE13("/t_", "_edge13.png"),
    T_EDGE14("/t_", "_edge14.png"),
    T_EDGE15("/t_", "_edge15.png"),
    T_EDGE16("/t_", "_edge16.png"),
    T_EDGE17("/t_", "_edge17.png"),
    T_EDGE18("/t_", "_edge18.png"),
    T_EDGE19("/t_", "_edge19.png"),
    T_EDGE20("/t_", "_edge20.png"),
    T_EDGE21("/t_", "_edge21.png"),
    T_EDGE22("/t_", "_edge22.png"),
    T_EDGE23("/t_", "_edge23.png"),
    T_EDGE24("/t_", "_edge24.png"),
    T_EDGE25("/t_", "_edge25.png"),
    T_EDGE26("/t_", "_edge26.png"),
    T_EDGE27("/t_", "_edge27.png"),
    T_EDGE28("/t_", "_edge28.png"),
    T_EDGE29("/t_", "_edge29.png"),

    /**
     * Each unit image has a single path. unitImage chooses among them: most types have only 00 and
     * 02 variants, while carrier and transport also have 01 and 03, which are picked when the unit
     * belongs to the player.
     */
    U_AB00("/u_ab00.png"),
    U_AB01("/u_ab01.png"),
    U_AC00("/u_ac00.png"),
    U_AC01("/u_ac01.png"),
    U_AC02("/u_ac02.png"),
    U_AC03("/u_ac03.png"),
    U_AR00("/u_ar00.png"),
    U_AR02("/u_ar02.png"),
    U_BA00("/u_ba00.png"),
    U_BA02("/u_ba02.png"),
    U_BO00("/u_bo00.png"),
    U_BO02("/u_bo02.png"),
    U_CR00("/u_cr00.png"),
    U_CR02("/u_cr02.png"),
    U_DE00("/u_de00.png"),
    U_DE02("/u_de02.png"),
    U_FI00("/u_fi00.png"),
    U_FI02("/u_fi02.png"),
    U_IN00("/u_in00.png"),
    U_IN02("/u_in02.png"),
    U_SS00("/u_ss00.png"),
    U_SS02("/u_ss02.png"),
    U_TR00("/u_tr00.png"),
    U_TR01("/u_tr01.png"),
    U_TR02("/u_tr02.png"),
    U_TR03("/u_tr03.png"),
    U_NP00("/u_np00.png"),

    /**
     * More single-path button images; the zoom and production sets follow the same suffix pattern
     * as the GB_ groups above.
     */
    GB_PROD_NORM_U("/gb_prod_norm_u.png"),
    GB_PROD_NORM_P("/gb_prod_norm_p.png"),
    GB_PROD_NORM_D("/gb_prod_norm_d.png"),
    GB_PROD_NEED_U("/gb_prod_need_u.png"),
    GB_PROD_NEED_P("/gb_prod_need_p.png"),
    GB_ZOOM_UP_U("/gb_zoom_up_u.png"),
    GB_ZOOM_UP_P("/gb_zoom_up_p.png"),
    GB_ZOOM_UP_D("/gb_zoom_up_d.png"),
    GB_ZOOM_DN_U("/gb_zoom_dn_u.png"),
    GB_ZOOM_DN_P("/gb_zoom_dn_p.png"),
    GB_ZOOM_DN_D("/gb_zoom_dn_d.png"),
    GB_GENEXIT_U("/gb_genexit_u.png"),
    GB_GENEXIT_P("/gb_genexit_p.png"),
    GB_EXPANDALL_U("/gb_expandall_u.png"),
    GB_EXPANDALL_P("/gb_expandall_p.png"),
    GB_EXPANDNONE_U("/gb_expandnone_u.png"),
    GB_EXPANDNONE_P("/gb_expandnone_p.png"),
    PB_NEXT_U("/pb_next_u.png"),
    PB_NEXT_P("/pb_next_p.png"),
    PB_PREV_U("/pb_prev_u.png"),
    PB_PREV_P("/pb_prev_p.png"),
    /**
     * O_OVL00 to O_OVL06 are the seven values overlayForIndex can return.
     */
    O_OVL00("/o_ovl00.png"),
    O_OVL01("/o_ovl01.png"),
    O_OVL02("/o_ovl02.png"),
    O_OVL03("/o_ovl03.png"),
    O_OVL04("/o_ovl04.png"),
    O_OVL05("/o_ovl05.png"),
    O_OVL06("/o_ovl06.png"),

    /**
     * The _S ending here is part of the file name only and is unrelated to the 32/96 infix that
     * getPath handles.
     */
    PM_LAND_U_S("/pm_land_u_s.png"),
    PM_LAND_P_S("/pm_land_p_s.png"),
    PM_SEA_U_S("/pm_sea_u_s.png"),
    PM_SEA_P_S("/pm_sea_p_s.png"),
    PM_AIR_U_S("/pm_air_u_s.png"),
    PM_AIR_P_S("/pm_air_p_s.png"),

    /**
     * Bar images come in sets of four per unit kind: player or not (P or U) crossed with the two
     * array slots that unitBarImages returns, with the _US entry first and the _S entry second.
     */
    PB_NP_U_US("/pb_np_u_us.png"),
    PB_NP_P_US("/pb_np_p_us.png"),
    PB_NP_U_S("/pb_np_u_s.png"),
    PB_NP_P_S("/pb_np_p_s.png"),
    PB_BAR_U_US("/pb_bar_u_us.png"),
    PB_BAR_P_US("/pb_bar_p_us.png"),
    PB_BAR_U_S("/pb_bar_u_s.png"),
    PB_BAR_P_S("/pb_bar_p_s.png"),
    PB_FI_U_US("/pb_fi_u_us.png"),
    PB_FI_P_US("/pb_fi_p_us.png"),
    PB_FI_U_S("/pb_fi_u_s.png"),
    PB_FI_P_S("/pb_fi_p_s.png"),
    PB_TR_U_US("/pb_tr_u_us.png"),
    PB_TR_P_US("/pb_tr_p_us.png"),
    PB_TR_U_S("/pb_tr_u_s.png"),
    PB_TR_P_S("/pb_tr_p_s.png"),
    PB_DE_U_US("/pb_de_u_us.png"),
    PB_DE_P_US("/pb_de_p_us.png"),
    PB_DE_U_S("/pb_de_u_s.png"),
    PB_DE_P_S("/pb_de_p_s.png"),
    PB_SS_U_US("/pb_ss_u_us.png"),
    PB_SS_P_US("/pb_ss_p_us.png"),
    PB_SS_U_S("/pb_ss_u_s.png"),
    PB_SS_P_S("/pb_ss_p_s.png"),
    PB_CR_U_US("/pb_cr_u_us.png"),
    PB_CR_P_US("/pb_cr_p_us.png"),
    PB_CR_U_S("/pb_cr_u_s.png"),
    PB_CR_P_S("/pb_cr_p_s.png"),
    PB_BA_U_US("/pb_ba_u_us.png"),
    PB_BA_P_US("/pb_ba_p_us.png"),
    PB_BA_U_S("/pb_ba_u_s.png"),
    PB_BA_P_S("/pb_ba_p_s.png"),
    PB_AR_U_US("/pb_ar_u_us.png"),
    PB_AR_P_US("/pb_ar_p_us.png"),
    PB_AR_U_S("/pb_ar_u_s.png"),
    PB_AR_P_S("/pb_ar_p_s.png"),
    PB_AC_U_US("/pb_ac_u_us.png"),
    PB_AC_P_US("/pb_ac_p_us.png"),
    PB_AC_U_S("/pb_ac_u_s.png"),
    PB_AC_P_S("/pb_ac_p_s.png"),
    PB_IN_U_US("/pb_in_u_us.png"),
    PB_IN_P_US("/pb_in_p_us.png"),
    PB_IN_U_S("/pb_in_u_s.png"),
    PB_IN_P_S("/pb_in_p_s.png"),
    PB_BO_U_US("/pb_bo_u_us.png"),
    PB_BO_P_US("/pb_bo_p_us.png"),
    PB_BO_U_S("/pb_bo_u_s.png"),
    PB_BO_P_S("/pb_bo_p_s.png"),
    /**
     * The _M_ sets mirror the ones above. unitBarImages returns them whenever the game mode is
     * anything other than GameMode.SINGLE.
     */
    PB_NP_M_U_US("/pb_np_m_u_us.png"),
    PB_NP_M_P_US("/pb_np_m_p_us.png"),
    PB_NP_M_U_S("/pb_np_m_u_s.png"),
    PB_NP_M_P_S("/pb_np_m_p_s.png"),
    PB_BAR_M_U_US("/pb_bar_m_u_us.png"),
    PB_BAR_M_P_US("/pb_bar_m_p_us.png"),
    PB_BAR_M_U_S("/pb_bar_m_u_s.png"),
    PB_BAR_M_P_S("/pb_bar_m_p_s.png"),
    PB_FI_M_U_US("/pb_fi_m_u_us.png"),
    PB_FI_M_P_US("/pb_fi_m_p_us.png"),
    PB_FI_M_U_S("/pb_fi_m_u_s.png"),
    PB_FI_M_P_S("/pb_fi_m_p_s.png"),
    PB_TR_M_U_US("/pb_tr_m_u_us.png"),
    PB_TR_M_P_US("/pb_tr_m_p_us.png"),
    PB_TR_M_U_S("/pb_tr_m_u_s.png"),
    PB_TR_M_P_S("/pb_tr_m_p_s.png"),
    PB_DE_M_U_US("/pb_de_m_u_us.png"),
    PB_DE_M_P_US("/pb_de_m_p_us.png"),
    PB_DE_M_U_S("/pb_de_m_u_s.png"),
    PB_DE_M_P_S("/pb_de_m_p_s.png"),
    PB_SS_M_U_US("/pb_ss_m_u_us.png"),
    PB_SS_M_P_US("/pb_ss_m_p_us.png"),
    PB_SS_M_U_S("/pb_ss_m_u_s.png"),
    PB_SS_M_P_S("/pb_ss_m_p_s.png"),
    PB_CR_M_U_US("/pb_cr_m_u_us.png"),
    PB_CR_M_P_US("/pb_cr_m_p_us.png"),
    PB_CR_M_U_S("/pb_cr_m_u_s.png"),
    PB_CR_M_P_S("/pb_cr_m_p_s.png"),
    PB_BA_M_U_US("/pb_ba_m_u_us.png"),
    PB_BA_M_P_US("/pb_ba_m_p_us.png"),
    PB_BA_M_U_S("/pb_ba_m_u_s.png"),
    PB_BA_M_P_S("/pb_ba_m_p_s.png"),
    PB_AR_M_U_US("/pb_ar_m_u_us.png"),
    PB_AR_M_P_US("/pb_ar_m_p_us.png"),
    PB_AR_M_U_S("/pb_ar_m_u_s.png"),
    PB_AR_M_P_S("/pb_ar_m_p_s.png"),
    PB_AC_M_U_US("/pb_ac_m_u_us.png"),
    PB_AC_M_P_US("/pb_ac_m_p_us.png"),
    PB_AC_M_U_S("/pb_ac_m_u_s.png"),
    PB_AC_M_P_S("/pb_ac_m_p_s.png"),
    PB_IN_M_U_US("/pb_in_m_u_us.png"),
    PB_IN_M_P_US("/pb_in_m_p_us.png"),
    PB_IN_M_U_S("/pb_in_m_u_s.png"),
    PB_IN_M_P_S("/pb_in_m_p_s.png"),
    PB_BO_M_U_US("/pb_bo_m_u_us.png"),
    PB_BO_M_P_US("/pb_bo_m_p_us.png"),
    PB_BO_M_U_S("/pb_bo_m_u_s.png"),
    PB_BO_M_P_S("/pb_bo_m_p_s.png"),

    /**
     * None of the lookup methods below returns these remaining images, so they are reached only by
     * constant or through fromPath.
     */
    LOGOWIN2("/logowin2.png"),
    LOGOWIN3("/logowin3.png"),
    GEN0("/gen0.png"),
    GEN1("/gen1.png"),
    GEN2("/gen2.png"),
    GEN3("/gen3.png"),
    GEN4("/gen4.png"),
    GEN5("/gen5.png"),
    GEN6("/gen6.png"),
    GEN7("/gen7.png"),
    GEN8("/gen8.png"),
    TOUCH("/touch.png"),
    CHECKYES("/checkyes32.png"),
    CHECKNO("/checkno32.png");

    /**
     * Evaluated once during class initialization, after all constants are built, and fixed from
     * then on. The constructors do not need it, because both paths are stored up front and the
     * choice is made in getPath.
     */
    private static final boolean notAndroid =
            Platform.current() != Platform.ANDROID;

    /**
     * Returns the "96" path when not on Android and the "32" path on Android. For single-path
     * entries both fields hold the same string, so the result does not depend on the platform.
     * Example: T_SEA03 gives /t_96_sea03.png on a desktop and /t_32_sea03.png on Android.
     */
    public String getPath() {
        return notAndroid ? largePath : smallPath;
    }

    /**
     * Path returned on Android; for tile entries it carries the 32 infix.
     */
    private final String smallPath;
    /**
     * Path returned on every platform other than Android; for tile entries it carries the 96
     * infix.
     */
    private final String largePath;

    // path built from prefix and suffix with a "32" or "96" infix
    ImageAsset(final String prefix, final String suffix) {
        // Example: prefix "/t_" and suffix "_river07.png" give /t_32_river07.png here and
        // /t_96_river07.png on the next line.
        this.smallPath = prefix + "32" + suffix;
        this.largePath = prefix + "96" + suffix;
    }

    // same path on every platform
    ImageAsset(final String allPaths) {
        // Both fields get the same string, which makes getPath platform-independent for these
        // entries.
        this.smallPath = allPaths;
        this.largePath = allPaths;
    }

    /**
     * Indices 0 to 5 map to O_OVL00 to O_OVL05. Every other value, including 6, negative numbers
     * and anything larger, falls to the default and returns O_OVL06, so the method never returns
     * null.
     */
    public static ImageAsset overlayForIndex(final int index) {
        return switch (index) {
            case 0 -> O_OVL00;
            case 1 -> O_OVL01;
            case 2 -> O_OVL02;
            case 3 -> O_OVL03;
            case 4 -> O_OVL04;
            case 5 -> O_OVL05;
            default -> O_OVL06;
        };
    }

    /**
     * Upper bounds of the city size tiers, read by cityForSize on each call. tier1Limit is an
     * exclusive bound and the others are inclusive, because the first test uses < and the rest use
     * <=.
     */
    private static int tier1Limit = 50;
    private static int tier2Limit = 70;
    private static int tier3Limit = 90;
    private static int tier4Limit = 104;
    private static int tier5Limit = 115;
    private static int tier6Limit = 125;
    private static int tier7Limit = 200;

    /**
     * Walks the tiers in rising order and returns at the first match, so the bounds must stay
     * ascending for each tier to be reachable. A depleted city gets the entry eight numbers higher
     * than a normal one in the same tier. Examples: size 49 gives T_CITY00; 50 gives T_CITY01,
     * since 50 is not below 50 but is at most 70; 71 gives T_CITY02; 200 gives T_CITY06; 200 with
     * depleted gives T_CITY14. Zero and negative sizes land in the first tier.
     */
    public static ImageAsset cityForSize(final int size, final boolean depleted) {
        if (size < tier1Limit) {
            return depleted ? T_CITY08 : T_CITY00;
        } else if (size <= tier2Limit) {
            return depleted ? T_CITY09 : T_CITY01;
        } else if (size <= tier3Limit) {
            return depleted ? T_CITY10 : T_CITY02;
        } else if (size <= tier4Limit) {
            return depleted ? T_CITY11 : T_CITY03;
        } else if (size <= tier5Limit) {
            return depleted ? T_CITY12 : T_CITY04;
        } else if (size <= tier6Limit) {
            return depleted ? T_CITY13 : T_CITY05;
        } else if (size <= tier7Limit) {
            return depleted ? T_CITY14 : T_CITY06;
        } else {
            // Everything above tier7Limit shares this last tier, and it has no upper bound, so any
            // larger size still returns T_CITY07 or T_CITY15.
            return depleted ? T_CITY15 : T_CITY07;
        }
    }

    /**
     * Filled only by initTerrainTiles and empty before that call. Each value is a list indexed by
     * tile number.
     */
    private static final Map<Terrain, Vector<ImageAsset>> tilesByTerrain =
            new HashMap<>();

    /**
     * Does two lookups: the map gives the list for the terrain, then the list gives the entry at
     * number. If initTerrainTiles has not run, or the terrain has no list, the map returns null
     * and the second call throws NullPointerException. A number outside the list throws
     * ArrayIndexOutOfBoundsException. Example: terrainTile(Terrain.SEA, 12) returns T_SEA12.
     */
    public static ImageAsset terrainTile(Terrain terrain, final int number) {
        return tilesByTerrain.get(terrain).get(number);
    }

    /**
     * Scans all constants in declaration order and returns the first whose platform-dependent path
     * equals fileName, or null if none does. Because getPath is used, a tile name must carry the
     * current platform's infix: on a desktop /t_96_sea00.png finds T_SEA00 but /t_32_sea00.png
     * returns null. A null fileName makes compareTo throw NullPointerException.
     */
    public static ImageAsset fromPath(final String fileName) {
        // values() returns a fresh array on each call, so each lookup allocates one copy of all
        // constants.
        ImageAsset[] vals = ImageAsset.values();
        for (int i = 0; i < vals.length; i++) {
            // compareTo returns zero only for equal strings, so case and the leading slash must
            // match exactly.
            if (vals[i].getPath().compareTo(fileName) == 0) {
                return vals[i];
            }
        }
        return null;
    }

    /**
     * Returns a new two-element array on each call: slot 0 holds the _US entry and slot 1 the _S
     * entry. player selects the P set over the U set. gameMode decides between the plain sets,
     * used only for GameMode.SINGLE, and the _M_ sets, used for any other value including null.
     */
    public static ImageAsset[] unitBarImages(UnitType unitType, final boolean player, GameMode gameMode) {
        if (gameMode == GameMode.SINGLE) {
            if (unitType == UnitType.ARMY) {
                return player ? new ImageAsset[]{PB_BAR_P_US, PB_BAR_P_S} :
                        new ImageAsset[]{PB_BAR_U_US, PB_BAR_U_S};
            } else if ((unitType == UnitType.STDFIGHTER) ||
                       (unitType == UnitType.AFIGHTER)) {
                // Both fighter types share the FI images.
                return player ? new ImageAsset[]{PB_FI_P_US, PB_FI_P_S} :
                        new ImageAsset[]{PB_FI_U_US, PB_FI_U_S};
            } else if (unitType == UnitType.TRANSPORT) {
                return player ? new ImageAsset[]{PB_TR_P_US, PB_TR_P_S} :
                        new ImageAsset[]{PB_TR_U_US, PB_TR_U_S};
            } else if (unitType == UnitType.DESTROYER) {
                return player ? new ImageAsset[]{PB_DE_P_US, PB_DE_P_S} :
                        new ImageAsset[]{PB_DE_U_US, PB_DE_U_S};
            } else if (unitType == UnitType.SUBMARINE) {
                return player ? new ImageAsset[]{PB_SS_P_US, PB_SS_P_S} :
                        new ImageAsset[]{PB_SS_U_US, PB_SS_U_S};
            } else if (unitType == UnitType.CRUISER) {
                return player ? new ImageAsset[]{PB_CR_P_US, PB_CR_P_S} :
                        new ImageAsset[]{PB_CR_U_US, PB_CR_U_S};
            } else if (unitType == UnitType.BATTLESHIP) {
                return player ? new ImageAsset[]{PB_BA_P_US, PB_BA_P_S} :
                        new ImageAsset[]{PB_BA_U_US, PB_BA_U_S};
            } else if (unitType == UnitType.CARRIER) {
                return player ? new ImageAsset[]{PB_AC_P_US, PB_AC_P_S} :
                        new ImageAsset[]{PB_AC_U_US, PB_AC_U_S};
            } else if (unitType == UnitType.INFANTRY) {
                return player ? new ImageAsset[]{PB_IN_P_US, PB_IN_P_S} :
                        new ImageAsset[]{PB_IN_U_US, PB_IN_U_S};
            } else if (unitType == UnitType.ARMOR) {
                return player ? new ImageAsset[]{PB_AR_P_US, PB_AR_P_S} :
                        new ImageAsset[]{PB_AR_U_US, PB_AR_U_S};
            } else if (unitType == UnitType.BOMBER) {
                return player ? new ImageAsset[]{PB_BO_P_US, PB_BO_P_S} :
                        new ImageAsset[]{PB_BO_U_US, PB_BO_U_S};
            } else {
                // Any type not matched above, including NONE, AIRBASE and a null unitType, gets
                // the NP set instead of failing.
                return player ? new ImageAsset[]{PB_NP_P_US, PB_NP_P_S} : new ImageAsset[]{PB_NP_U_US, PB_NP_U_S};
            }
        } else {
            // Same type mapping as the branch above, but every result comes from the _M_ sets.
            if (unitType == UnitType.ARMY) {
                return player ? new ImageAsset[]{PB_BAR_M_P_US, PB_BAR_M_P_S} :
                        new ImageAsset[]{PB_BAR_M_U_US, PB_BAR_M_U_S};
            } else if ((unitType == UnitType.STDFIGHTER) ||
                       (unitType == UnitType.AFIGHTER)) {
                return player ? new ImageAsset[]{PB_FI_M_P_US, PB_FI_M_P_S} :
                        new ImageAsset[]{PB_FI_M_U_US, PB_FI_M_U_S};
            } else if (unitType == UnitType.TRANSPORT) {
                return player ? new ImageAsset[]{PB_TR_M_P_US, PB_TR_M_P_S} :
                        new ImageAsset[]{PB_TR_M_U_US, PB_TR_M_U_S};
            } else if (unitType == UnitType.DESTROYER) {
                return player ? new ImageAsset[]{PB_DE_M_P_US, PB_DE_M_P_S} :
                        new ImageAsset[]{PB_DE_M_U_US, PB_DE_M_U_S};
            } else if (unitType == UnitType.SUBMARINE) {
                return player ? new ImageAsset[]{PB_SS_M_P_US, PB_SS_M_P_S} :
                        new ImageAsset[]{PB_SS_M_U_US, PB_SS_M_U_S};
            } else if (unitType == UnitType.CRUISER) {
                return player ? new ImageAsset[]{PB_CR_M_P_US, PB_CR_M_P_S} :
                        new ImageAsset[]{PB_CR_M_U_US, PB_CR_M_U_S};
            } else if (unitType == UnitType.BATTLESHIP) {
                return player ? new ImageAsset[]{PB_BA_M_P_US, PB_BA_M_P_S} :
                        new ImageAsset[]{PB_BA_M_U_US, PB_BA_M_U_S};
            } else if (unitType == UnitType.CARRIER) {
                return player ? new ImageAsset[]{PB_AC_M_P_US, PB_AC_M_P_S} :
                        new ImageAsset[]{PB_AC_M_U_US, PB_AC_M_U_S};
            } else if (unitType == UnitType.INFANTRY) {
                return player ? new ImageAsset[]{PB_IN_M_P_US, PB_IN_M_P_S} :
                        new ImageAsset[]{PB_IN_M_U_US, PB_IN_M_U_S};
            } else if (unitType == UnitType.ARMOR) {
                return player ? new ImageAsset[]{PB_AR_M_P_US, PB_AR_M_P_S} :
                        new ImageAsset[]{PB_AR_M_U_US, PB_AR_M_U_S};
            } else if (unitType == UnitType.BOMBER) {
                return player ? new ImageAsset[]{PB_BO_M_P_US, PB_BO_M_P_S} :
                        new ImageAsset[]{PB_BO_M_U_US, PB_BO_M_U_S};
            } else {
                // Fallback for unmatched types in this mode, mirroring the NP case of the
                // single-mode branch.
                return player ? new ImageAsset[]{PB_NP_M_P_US, PB_NP_M_P_S} : new ImageAsset[]{PB_NP_M_U_US, PB_NP_M_U_S};
            }
        }
    }

    /**
     * Picks one unit image from type, ownership and damage. Only the airbase, carrier and
     * transport images depend on player; for the other types player is ignored. Infantry and army
     * share the IN images, and both fighter types share the FI images.
     */
    public static ImageAsset unitImage(UnitType unitType, final boolean player,
                                       final boolean damaged) {
        // NONE is tested first, so it returns U_NP00 regardless of both flags.
        if (unitType == UnitType.NONE) {
            return U_NP00;
        } else if (unitType == UnitType.AIRBASE) {
            // Airbase images ignore damaged and vary only with ownership.
            return player ? U_AB01 : U_AB00;
        } else if (unitType == UnitType.CARRIER) {
            // Four outcomes: player and damaged gives U_AC03, player alone gives U_AC01, damaged
            // alone gives U_AC02, and neither gives U_AC00.
            return ((player) && (damaged)) ? U_AC03 :
                    (player) ? U_AC01 :
                            (damaged) ? U_AC02 : U_AC00;
        } else if (unitType == UnitType.ARMOR) {
            return damaged ? U_AR02 : U_AR00;
        } else if (unitType == UnitType.BATTLESHIP) {
            return damaged ? U_BA02 : U_BA00;
        } else if (unitType == UnitType.BOMBER) {
            return damaged ? U_BO02 : U_BO00;
        } else if (unitType == UnitType.CRUISER) {
            return damaged ? U_CR02 : U_CR00;
        } else if (unitType == UnitType.DESTROYER) {
            return damaged ? U_DE02 : U_DE00;
        } else if ((unitType == UnitType.AFIGHTER) ||
                   (unitType == UnitType.STDFIGHTER)) {
            return damaged ? U_FI02 : U_FI00;
        } else if ((unitType == UnitType.INFANTRY) ||
                   (unitType == UnitType.ARMY)) {
            return damaged ? U_IN02 : U_IN00;
        } else if (unitType == UnitType.SUBMARINE) {
            return damaged ? U_SS02 : U_SS00;
        } else if (unitType == UnitType.TRANSPORT) {
            // Gives the same four-way result as the carrier, though the tests run in a different
            // order: damaged player gives U_TR03, damaged non-player U_TR02, undamaged player
            // U_TR01, otherwise U_TR00.
            return ((player) && (damaged)) ? U_TR03 :
                    damaged ? U_TR02 :
                            (player) ? U_TR01 : U_TR00;
        } else {
            // Unmatched types, null included, get the undamaged infantry image, so neither flag
            // affects the result for them.
            return U_IN00;
        }
    }

    /**
     * Fills tilesByTerrain with one list per terrain, each in tile-number order so that list index
     * n holds the entry whose name ends in n. Every call builds new lists, and put replaces any
     * earlier list for the same key, so calling it twice leaves the same contents. It reads no
     * platform state, because each entry picks its path later in getPath.
     */
    public static void initTerrainTiles() {
        // A new Vector is made for each terrain instead of clearing and reusing one, because the
        // map keeps a reference to each list it is given.
        Vector<ImageAsset> tiles = new Vector<>();
        tiles.add(ImageAsset.T_BLANK00);
        tiles.add(ImageAsset.T_BLANK01);
        tiles.add(ImageAsset.T_BLANK02);
        tiles.add(ImageAsset.T_BLANK03);
        tiles.add(ImageAsset.T_BLANK04);
        tiles.add(ImageAsset.T_BLANK05);
        tiles.add(ImageAsset.T_BLANK06);
        tiles.add(ImageAsset.T_BLANK07);
        tiles.add(ImageAsset.T_BLANK08);
        tiles.add(ImageAsset.T_BLANK09);
        tiles.add(ImageAsset.T_BLANK10);
        tiles.add(ImageAsset.T_BLANK11);
        tiles.add(ImageAsset.T_BLANK12);
        tiles.add(ImageAsset.T_BLANK13);
        tiles.add(ImageAsset.T_BLANK14);
        tiles.add(ImageAsset.T_BLANK15);
        // BLANK gets indices 0 to 15.
        tilesByTerrain.put(Terrain.BLANK, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_CLEAR00);
        tiles.add(ImageAsset.T_CLEAR01);
        // CLEAR gets only indices 0 and 1.
        tilesByTerrain.put(Terrain.CLEAR, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_CITY00);
        tiles.add(ImageAsset.T_CITY01);
        tiles.add(ImageAsset.T_CITY02);
        tiles.add(ImageAsset.T_CITY03);
        tiles.add(ImageAsset.T_CITY04);
        tiles.add(ImageAsset.T_CITY05);
        tiles.add(ImageAsset.T_CITY06);
        tiles.add(ImageAsset.T_CITY07);
        tiles.add(ImageAsset.T_CITY08);
        tiles.add(ImageAsset.T_CITY09);
        tiles.add(ImageAsset.T_CITY10);
        tiles.add(ImageAsset.T_CITY11);
        tiles.add(ImageAsset.T_CITY12);
        tiles.add(ImageAsset.T_CITY13);
        tiles.add(ImageAsset.T_CITY14);
        tiles.add(ImageAsset.T_CITY15);
        // The city list holds the sixteen entries cityForSize chooses from, so index 8 onward are
        // the depleted images.
        tilesByTerrain.put(Terrain.CITY, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_SEA00);
        tiles.add(ImageAsset.T_SEA01);
        tiles.add(ImageAsset.T_SEA02);
        tiles.add(ImageAsset.T_SEA03);
        tiles.add(ImageAsset.T_SEA04);
        tiles.add(ImageAsset.T_SEA05);
        tiles.add(ImageAsset.T_SEA06);
        tiles.add(ImageAsset.T_SEA07);
        tiles.add(ImageAsset.T_SEA08);
        tiles.add(ImageAsset.T_SEA09);
        tiles.add(ImageAsset.T_SEA10);
        tiles.add(ImageAsset.T_SEA11);
        tiles.add(ImageAsset.T_SEA12);
        tiles.add(ImageAsset.T_SEA13);
        tiles.add(ImageAsset.T_SEA14);
        tiles.add(ImageAsset.T_SEA15);
        tiles.add(ImageAsset.T_SEA16);
        tiles.add(ImageAsset.T_SEA17);
        tiles.add(ImageAsset.T_SEA18);
        tiles.add(ImageAsset.T_SEA19);
        tiles.add(ImageAsset.T_SEA20);
        tiles.add(ImageAsset.T_SEA21);
        tiles.add(ImageAsset.T_SEA22);
        tiles.add(ImageAsset.T_SEA23);
        tiles.add(ImageAsset.T_SEA24);
        tiles.add(ImageAsset.T_SEA25);
        tiles.add(ImageAsset.T_SEA26);
        tiles.add(ImageAsset.T_SEA27);
        tiles.add(ImageAsset.T_SEA28);
        tiles.add(ImageAsset.T_SEA29);
        tiles.add(ImageAsset.T_SEA30);
        tiles.add(ImageAsset.T_SEA31);
        // SEA gets indices 0 to 31.
        tilesByTerrain.put(Terrain.SEA, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_DESERT00);
        tiles.add(ImageAsset.T_DESERT01);
        tiles.add(ImageAsset.T_DESERT02);
        tiles.add(ImageAsset.T_DESERT03);
        tiles.add(ImageAsset.T_DESERT04);
        tiles.add(ImageAsset.T_DESERT05);
        tiles.add(ImageAsset.T_DESERT06);
        tiles.add(ImageAsset.T_DESERT07);
        tiles.add(ImageAsset.T_DESERT08);
        tiles.add(ImageAsset.T_DESERT09);
        tiles.add(ImageAsset.T_DESERT10);
        tiles.add(ImageAsset.T_DESERT11);
        tiles.add(ImageAsset.T_DESERT12);
        tiles.add(ImageAsset.T_DESERT13);
        tiles.add(ImageAsset.T_DESERT14);
        tiles.add(ImageAsset.T_DESERT15);
        tiles.add(ImageAsset.T_DESERT16);
        tiles.add(ImageAsset.T_DESERT17);
        tiles.add(ImageAsset.T_DESERT18);
        tiles.add(ImageAsset.T_DESERT19);
        tiles.add(ImageAsset.T_DESERT20);
        tiles.add(ImageAsset.T_DESERT21);
        tiles.add(ImageAsset.T_DESERT22);
        tiles.add(ImageAsset.T_DESERT23);
        tiles.add(ImageAsset.T_DESERT24);
        tiles.add(ImageAsset.T_DESERT25);
        tiles.add(ImageAsset.T_DESERT26);
        tiles.add(ImageAsset.T_DESERT27);
        tiles.add(ImageAsset.T_DESERT28);
        tiles.add(ImageAsset.T_DESERT29);
        tiles.add(ImageAsset.T_DESERT30);
        tiles.add(ImageAsset.T_DESERT31);
        // The desert images are stored under ROUGH; no other key in the map refers to them.
        tilesByTerrain.put(Terrain.ROUGH, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_FOREST00);
        tiles.add(ImageAsset.T_FOREST01);
        tiles.add(ImageAsset.T_FOREST02);
        tiles.add(ImageAsset.T_FOREST03);
        tiles.add(ImageAsset.T_FOREST04);
        tiles.add(ImageAsset.T_FOREST05);
        tiles.add(ImageAsset.T_FOREST06);
        tiles.add(ImageAsset.T_FOREST07);
        tiles.add(ImageAsset.T_FOREST08);
        tiles.add(ImageAsset.T_FOREST09);
        tiles.add(ImageAsset.T_FOREST10);
        tiles.add(ImageAsset.T_FOREST11);
        tiles.add(ImageAsset.T_FOREST12);
        tiles.add(ImageAsset.T_FOREST13);
        tiles.add(ImageAsset.T_FOREST14);
        tiles.add(ImageAsset.T_FOREST15);
        tiles.add(ImageAsset.T_FOREST16);
        tiles.add(ImageAsset.T_FOREST17);
        tiles.add(ImageAsset.T_FOREST18);
        tiles.add(ImageAsset.T_FOREST19);
        tiles.add(ImageAsset.T_FOREST20);
        tiles.add(ImageAsset.T_FOREST21);
        tiles.add(ImageAsset.T_FOREST22);
        tiles.add(ImageAsset.T_FOREST23);
        tiles.add(ImageAsset.T_FOREST24);
        tiles.add(ImageAsset.T_FOREST25);
        tiles.add(ImageAsset.T_FOREST26);
        tiles.add(ImageAsset.T_FOREST27);
        tiles.add(ImageAsset.T_FOREST28);
        tiles.add(ImageAsset.T_FOREST29);
        tiles.add(ImageAsset.T_FOREST30);
        tiles.add(ImageAsset.T_FOREST31);
        // FOREST gets indices 0 to 31.
        tilesByTerrain.put(Terrain.FOREST, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_MOUNTAIN00);
        tiles.add(ImageAsset.T_MOUNTAIN01);
        tiles.add(ImageAsset.T_MOUNTAIN02);
        tiles.add(ImageAsset.T_MOUNTAIN03);
        tiles.add(ImageAsset.T_MOUNTAIN04);
        tiles.add(ImageAsset.T_MOUNTAIN05);
        tiles.add(ImageAsset.T_MOUNTAIN06);
        tiles.add(ImageAsset.T_MOUNTAIN07);
        tiles.add(ImageAsset.T_MOUNTAIN08);
        tiles.add(ImageAsset.T_MOUNTAIN09);
        tiles.add(ImageAsset.T_MOUNTAIN10);
        tiles.add(ImageAsset.T_MOUNTAIN11);
        tiles.add(ImageAsset.T_MOUNTAIN12);
        tiles.add(ImageAsset.T_MOUNTAIN13);
        tiles.add(ImageAsset.T_MOUNTAIN14);
        tiles.add(ImageAsset.T_MOUNTAIN15);
        tiles.add(ImageAsset.T_MOUNTAIN16);
        tiles.add(ImageAsset.T_MOUNTAIN17);
        tiles.add(ImageAsset.T_MOUNTAIN18);
        tiles.add(ImageAsset.T_MOUNTAIN19);
        tiles.add(ImageAsset.T_MOUNTAIN20);
        tiles.add(ImageAsset.T_MOUNTAIN21);
        tiles.add(ImageAsset.T_MOUNTAIN22);
        tiles.add(ImageAsset.T_MOUNTAIN23);
        tiles.add(ImageAsset.T_MOUNTAIN24);
        tiles.add(ImageAsset.T_MOUNTAIN25);
        tiles.add(ImageAsset.T_MOUNTAIN26);
        tiles.add(ImageAsset.T_MOUNTAIN27);
        tiles.add(ImageAsset.T_MOUNTAIN28);
        tiles.add(ImageAsset.T_MOUNTAIN29);
        tiles.add(ImageAsset.T_MOUNTAIN30);
        tiles.add(ImageAsset.T_MOUNTAIN31);
        // MOUNTAIN gets indices 0 to 31.
        tilesByTerrain.put(Terrain.MOUNTAIN, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_RIVER00);
        tiles.add(ImageAsset.T_RIVER01);
        tiles.add(ImageAsset.T_RIVER02);
        tiles.add(ImageAsset.T_RIVER03);
        tiles.add(ImageAsset.T_RIVER04);
        tiles.add(ImageAsset.T_RIVER05);
        tiles.add(ImageAsset.T_RIVER06);
        tiles.add(ImageAsset.T_RIVER07);
        tiles.add(ImageAsset.T_RIVER08);
        tiles.add(ImageAsset.T_RIVER09);
        tiles.add(ImageAsset.T_RIVER10);
        tiles.add(ImageAsset.T_RIVER11);
        tiles.add(ImageAsset.T_RIVER12);
        tiles.add(ImageAsset.T_RIVER13);
        tiles.add(ImageAsset.T_RIVER14);
        tiles.add(ImageAsset.T_RIVER15);
        tiles.add(ImageAsset.T_RIVER16);
        tiles.add(ImageAsset.T_RIVER17);
        tiles.add(ImageAsset.T_RIVER18);
        tiles.add(ImageAsset.T_RIVER19);
        tiles.add(ImageAsset.T_RIVER20);
        tiles.add(ImageAsset.T_RIVER21);
        tiles.add(ImageAsset.T_RIVER22);
        tiles.add(ImageAsset.T_RIVER23);
        tiles.add(ImageAsset.T_RIVER24);
        tiles.add(ImageAsset.T_RIVER25);
        tiles.add(ImageAsset.T_RIVER26);
        tiles.add(ImageAsset.T_RIVER27);
        tiles.add(ImageAsset.T_RIVER28);
        tiles.add(ImageAsset.T_RIVER29);
        tiles.add(ImageAsset.T_RIVER30);
        tiles.add(ImageAsset.T_RIVER31);
        // RIVER gets indices 0 to 31.
        tilesByTerrain.put(Terrain.RIVER, tiles);

        tiles = new Vector<>();
        tiles.add(ImageAsset.T_EDGE00);
        tiles.add(ImageAsset.T_EDGE01);
        tiles.add(ImageAsset.T_EDGE02);
        tiles.add(ImageAsset.T_EDGE03);
        tiles.add(ImageAsset.T_EDGE04);
        tiles.add(ImageAsset.T_EDGE05);
        tiles.add(ImageAsset.T_EDGE06);
        tiles.add(ImageAsset.T_EDGE07);
        tiles.add(ImageAsset.T_EDGE08);
        tiles.add(ImageAsset.T_EDGE09);
        tiles.add(ImageAsset.T_EDGE10);
        tiles.add(ImageAsset.T_EDGE11);
        tiles.add(ImageAsset.T_EDGE12);
        tiles.add(ImageAsset.T_EDGE13);
        tiles.add(ImageAsset.T_EDGE14);
        tiles.add(ImageAsset.T_EDGE15);
        tiles.add(ImageAsset.T_EDGE16);
        tiles.add(ImageAsset.T_EDGE17);
        tiles.add(ImageAsset.T_EDGE18);
        tiles.add(ImageAsset.T_EDGE19);
        tiles.add(ImageAsset.T_EDGE20);
        tiles.add(ImageAsset.T_EDGE21);
        tiles.add(ImageAsset.T_EDGE22);
        tiles.add(ImageAsset.T_EDGE23);
        tiles.add(ImageAsset.T_EDGE24);
        tiles.add(ImageAsset.T_EDGE25);
        tiles.add(ImageAsset.T_EDGE26);
        tiles.add(ImageAsset.T_EDGE27);
        tiles.add(ImageAsset.T_EDGE28);
        tiles.add(ImageAsset.T_EDGE29);
        // EDGE gets thirty entries, indices 0 to 29. After this put the map holds nine keys:
        // BLANK, CLEAR, CITY, SEA, ROUGH, FOREST, MOUNTAIN, RIVER and EDGE. Any other terrain
        // passed to terrainTile finds no list.
        tilesByTerrain.put(Terrain.EDGE, tiles);
    }
}
