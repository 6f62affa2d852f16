/*
 * Draws image-backed buttons and lays one or more text lines over the button image. ButtonStyle is
 * a fixed table of image triples, colors, unscaled size, padding, line limit and category. Each
 * TextButton takes its images and category from one style and keeps its own list of text rows.
 * paint draws the base button, picks a text color from the button state, walks the font table
 * upward to the last font that fits the style's scaled box, and stacks the rows around the
 * vertical center. pickStyles maps a unit type and game mode to a pair of production styles, and
 * chooseFont runs the same fit search without scaling.
 */
package com.branetor.game.ui2;

import com.codename1.ui.Font;
import com.codename1.ui.Graphics;
import com.branetor.game.model.UnitType;
import com.branetor.game.ui.device.DeviceInfo;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.client.widgets.FontSize;
import com.branetor.game.ui.Caption;
import com.branetor.images.ImageAsset;
import com.branetor.images.ScaleLevel;
import java.util.Vector;

/**
 * Each button keeps one style for its whole life. The text rows can be replaced at any time, and
 * paint lays them out again from scratch on every call, so nothing about the layout is cached
 * between paints.
 */
public class TextButton extends CategoryButton {
	/**
	 * Each constant fixes a test label, a line limit, three images, three colors, an unscaled
	 * width and height, padding and a category. The PB_*_U_* styles are 144 wide and the PB_*_M_*
	 * styles are 64 wide, which is the split pickStyles makes between SINGLE and every other mode.
	 */
	public enum ButtonStyle {
		FRONT("Advanced Game", 1, ImageAsset.FB_BASE_U, ImageAsset.FB_BASE_P, ImageAsset.FB_BASE_U, 0, 0, 0x999999, 112, 32, 4, Category.REG),
		FRONT2("Advanced Game", 2, ImageAsset.FB_BASE_U, ImageAsset.FB_BASE_P, ImageAsset.FB_BASE_U, 0, 0, 0x999999, 112, 32, 4, Category.REG),
		SLOTBASE("Clear", 3, ImageAsset.FB_SLOTBASE_U, ImageAsset.FB_SLOTBASE_P, ImageAsset.FB_SLOTBASE_U, 0, 0, 0x999999, 64, 64, 4, Category.REG),
		OP("Advanced Game", 1, ImageAsset.OP_BASE_U, ImageAsset.OP_BASE_P, ImageAsset.OP_BASE_U, 0, 0, 0x999999, 112, 32, 2, Category.REG),
		B9632DBL("Will my opponent", 2, ImageAsset.B_9632_U, ImageAsset.B_9632_P, ImageAsset.B_9632_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		B6432DBL("Production", 2, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		B6432SIN("Quit Tut.", 1, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		B4832DBL("Back To", 2, ImageAsset.B_4832_U, ImageAsset.B_4832_P, ImageAsset.B_4832_U, 0, 0, 0x999999, 48, 32, 2, Category.REG),
		UV6432DBL("Clear Selected", 2, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999,64, 32, 2, Category.REG),
		UV4832DBL("Clear Sele", 2, ImageAsset.B_4832_U, ImageAsset.B_4832_P, ImageAsset.B_4832_U, 0, 0, 0x999999,48, 32, 2, Category.REG),
		PB6432DBL("View On", 2, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_COMB("Set Production", 2, ImageAsset.B_9632_U, ImageAsset.B_9632_P, ImageAsset.B_9632_U, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_COMR("Set Production", 2, ImageAsset.B_9632R_U, ImageAsset.B_9632_P, ImageAsset.B_9632_U, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_COMTUT("Set Production", 2, ImageAsset.B_9632R_U, ImageAsset.B_9632R_U, ImageAsset.B_9632R_U, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_NP_U_US("No Production", 1, ImageAsset.PB_NP_U_US, ImageAsset.PB_NP_P_US, ImageAsset.PB_NP_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_NP_U_S("No Production", 1, ImageAsset.PB_NP_U_S, ImageAsset.PB_NP_P_S, ImageAsset.PB_NP_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_AC_U_US("No Production", 1, ImageAsset.PB_AC_U_US, ImageAsset.PB_AC_P_US, ImageAsset.PB_AC_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_AC_U_S("No Production", 1, ImageAsset.PB_AC_U_S, ImageAsset.PB_AC_P_S, ImageAsset.PB_AC_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_AR_U_US("No Production", 1, ImageAsset.PB_AR_U_US, ImageAsset.PB_AR_P_US, ImageAsset.PB_AR_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_AR_U_S("No Production", 1, ImageAsset.PB_AR_U_S, ImageAsset.PB_AR_P_S, ImageAsset.PB_AR_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BA_U_US("No Production", 1, ImageAsset.PB_BA_U_US, ImageAsset.PB_BA_P_US, ImageAsset.PB_BA_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BA_U_S("No Production", 1, ImageAsset.PB_BA_U_S, ImageAsset.PB_BA_P_S, ImageAsset.PB_BA_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BAR_U_US("No Production", 1, ImageAsset.PB_BAR_U_US, ImageAsset.PB_BAR_P_US, ImageAsset.PB_BAR_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BAR_U_S("No Production", 1, ImageAsset.PB_BAR_U_S, ImageAsset.PB_BAR_P_S, ImageAsset.PB_BAR_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BO_U_US("No Production", 1, ImageAsset.PB_BO_U_US, ImageAsset.PB_BO_P_US, ImageAsset.PB_BA_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_BO_U_S("No Production", 1, ImageAsset.PB_BO_U_S, ImageAsset.PB_BO_P_S, ImageAsset.PB_BA_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_CR_U_US("No Production", 1, ImageAsset.PB_CR_U_US, ImageAsset.PB_CR_P_US, ImageAsset.PB_CR_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_CR_U_S("No Production", 1, ImageAsset.PB_CR_U_S, ImageAsset.PB_CR_P_S, ImageAsset.PB_CR_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_DE_U_US("No Production", 1, ImageAsset.PB_DE_U_US, ImageAsset.PB_DE_P_US, ImageAsset.PB_DE_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_DE_U_S("No Production", 1, ImageAsset.PB_DE_U_S, ImageAsset.PB_DE_P_S, ImageAsset.PB_DE_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_FI_U_US("No Production", 1, ImageAsset.PB_FI_U_US, ImageAsset.PB_FI_P_US, ImageAsset.PB_FI_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_FI_U_S("No Production", 1, ImageAsset.PB_FI_U_S, ImageAsset.PB_FI_P_S, ImageAsset.PB_FI_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_IN_U_US("No Production", 1, ImageAsset.PB_IN_U_US, ImageAsset.PB_IN_P_US, ImageAsset.PB_IN_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_IN_U_S("No Production", 1, ImageAsset.PB_IN_U_S, ImageAsset.PB_IN_P_S, ImageAsset.PB_IN_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_SS_U_US("No Production", 1, ImageAsset.PB_SS_U_US, ImageAsset.PB_SS_P_US, ImageAsset.PB_SS_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_SS_U_S("No Production", 1, ImageAsset.PB_SS_U_S, ImageAsset.PB_SS_P_S, ImageAsset.PB_SS_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_TR_U_US("No Production", 1, ImageAsset.PB_TR_U_US, ImageAsset.PB_TR_P_US, ImageAsset.PB_TR_U_US, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_TR_U_S("No Production", 1, ImageAsset.PB_TR_U_S, ImageAsset.PB_TR_P_S, ImageAsset.PB_TR_U_S, 0, 0, 0x999999, 144, 32, 2, Category.PROD),
		PB_NP_M_U_US("No Production", 1, ImageAsset.PB_NP_M_U_US, ImageAsset.PB_NP_M_P_US, ImageAsset.PB_NP_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_NP_M_U_S("No Production", 1, ImageAsset.PB_NP_M_U_S, ImageAsset.PB_NP_M_P_S, ImageAsset.PB_NP_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_AC_M_U_US("No Production", 1, ImageAsset.PB_AC_M_U_US, ImageAsset.PB_AC_M_P_US, ImageAsset.PB_AC_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_AC_M_U_S("No Production", 1, ImageAsset.PB_AC_M_U_S, ImageAsset.PB_AC_M_P_S, ImageAsset.PB_AC_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_AR_M_U_US("No Production", 1, ImageAsset.PB_AR_M_U_US, ImageAsset.PB_AR_M_P_US, ImageAsset.PB_AR_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_AR_M_U_S("No Production", 1, ImageAsset.PB_AR_M_U_S, ImageAsset.PB_AR_M_P_S, ImageAsset.PB_AR_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BA_M_U_US("No Production", 1, ImageAsset.PB_BA_M_U_US, ImageAsset.PB_BA_M_P_US, ImageAsset.PB_BA_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BA_M_U_S("No Production", 1, ImageAsset.PB_BA_M_U_S, ImageAsset.PB_BA_M_P_S, ImageAsset.PB_BA_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BAR_M_U_US("No Production", 1, ImageAsset.PB_BAR_M_U_US, ImageAsset.PB_BAR_M_P_US, ImageAsset.PB_BAR_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BAR_M_U_S("No Production", 1, ImageAsset.PB_BAR_M_U_S, ImageAsset.PB_BAR_M_P_S, ImageAsset.PB_BAR_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BO_M_U_US("No Production", 1, ImageAsset.PB_BO_M_U_US, ImageAsset.PB_BO_M_P_US, ImageAsset.PB_BA_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_BO_M_U_S("No Production", 1, ImageAsset.PB_BO_M_U_S, ImageAsset.PB_BO_M_P_S, ImageAsset.PB_BA_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_CR_M_U_US("No Production", 1, ImageAsset.PB_CR_M_U_US, ImageAsset.PB_CR_M_P_US, ImageAsset.PB_CR_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_CR_M_U_S("No Production", 1, ImageAsset.PB_CR_M_U_S, ImageAsset.PB_CR_M_P_S, ImageAsset.PB_CR_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_DE_M_U_US("No Production", 1, ImageAsset.PB_DE_M_U_US, ImageAsset.PB_DE_M_P_US, ImageAsset.PB_DE_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_DE_M_U_S("No Production", 1, ImageAsset.PB_DE_M_U_S, ImageAsset.PB_DE_M_P_S, ImageAsset.PB_DE_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_FI_M_U_US("No Production", 1, ImageAsset.PB_FI_M_U_US, ImageAsset.PB_FI_M_P_US, ImageAsset.PB_FI_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_FI_M_U_S("No Production", 1, ImageAsset.PB_FI_M_U_S, ImageAsset.PB_FI_M_P_S, ImageAsset.PB_FI_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_IN_M_U_US("No Production", 1, ImageAsset.PB_IN_M_U_US, ImageAsset.PB_IN_M_P_US, ImageAsset.PB_IN_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_IN_M_U_S("No Production", 1, ImageAsset.PB_IN_M_U_S, ImageAsset.PB_IN_M_P_S, ImageAsset.PB_IN_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_SS_M_U_US("No Production", 1, ImageAsset.PB_SS_M_U_US, ImageAsset.PB_SS_M_P_US, ImageAsset.PB_SS_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_SS_M_U_S("No Production", 1, ImageAsset.PB_SS_M_U_S, ImageAsset.PB_SS_M_P_S, ImageAsset.PB_SS_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_TR_M_U_US("No Production", 1, ImageAsset.PB_TR_M_U_US, ImageAsset.PB_TR_M_P_US, ImageAsset.PB_TR_M_U_US, 0, 0, 0x999999, 64, 32, 2, Category.PROD),
		PB_TR_M_U_S("No Production", 1, ImageAsset.PB_TR_M_U_S, ImageAsset.PB_TR_M_P_S, ImageAsset.PB_TR_M_U_S, 0, 0, 0x999999, 64, 32, 2, Category.PROD),

		B11232DBL("Close/Activate", 2, ImageAsset.OP_BASE_U, ImageAsset.OP_BASE_P, ImageAsset.OP_BASE_U, 0, 0, 0x999999, 112, 32, 2, Category.REG),
		PM_NS("Land", 1, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		PM_LAND_S("Land", 1, ImageAsset.PM_LAND_U_S, ImageAsset.PM_LAND_P_S, ImageAsset.PM_LAND_U_S, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		PM_SEA_S("Land", 1, ImageAsset.PM_SEA_U_S, ImageAsset.PM_SEA_P_S, ImageAsset.PM_SEA_U_S, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		PM_AIR_S("Land", 1, ImageAsset.PM_AIR_U_S, ImageAsset.PM_AIR_P_S, ImageAsset.PM_AIR_U_S, 0, 0, 0x999999, 64, 32, 2, Category.REG),

		CON1("Wake", 1, ImageAsset.GB_BASE_U, ImageAsset.GB_BASE_P, ImageAsset.GB_BASE_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON1G("Wake", 1, ImageAsset.GB_BASEG_U, ImageAsset.GB_BASEG_P, ImageAsset.GB_BASEG_U, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON1Y("Wake", 1, ImageAsset.GB_BASEY_U, ImageAsset.GB_BASEY_P, ImageAsset.GB_BASEY_U, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON2("Wake", 2, ImageAsset.GB_BASE_U, ImageAsset.GB_BASE_P, ImageAsset.GB_BASE_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON3G("Wake", 4, ImageAsset.GB_BASEG_DBL_U, ImageAsset.GB_BASEG_DBL_P, ImageAsset.GB_BASEG_DBL_U, 0, 0, 0xFFFFFF, 32, 64, 1, Category.CON),
		CON2Y("Wake", 2, ImageAsset.GB_BASEY_U, ImageAsset.GB_BASEY_P, ImageAsset.GB_BASEY_U, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON2GEXALL("Wake", 2, ImageAsset.GB_EXPANDALL_U, ImageAsset.GB_EXPANDALL_P, ImageAsset.GB_EXPANDALL_U, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CON2GEXNONE("Wake", 2, ImageAsset.GB_EXPANDNONE_U, ImageAsset.GB_EXPANDNONE_P, ImageAsset.GB_EXPANDNONE_U, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),

		SCORE("Washington++", 1, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),
		RANK("Lieutenant", 2, ImageAsset.B_6432_U, ImageAsset.B_6432_P, ImageAsset.B_6432_U, 0, 0, 0x999999, 64, 32, 2, Category.REG),

		WAIT_CON("Wake", 3, ImageAsset.GB_WAIT_U, ImageAsset.GB_WAIT_P, ImageAsset.GB_WAIT_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		SKIP_CON("Wake", 3, ImageAsset.GB_SKIP_U, ImageAsset.GB_SKIP_P, ImageAsset.GB_SKIP_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CLEAR_CON("Wake", 3, ImageAsset.GB_CLEAR_U, ImageAsset.GB_CLEAR_P, ImageAsset.GB_CLEAR_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CONT_NORM("Wake", 3, ImageAsset.GB_CONT_NORM_U, ImageAsset.GB_CONT_NORM_P, ImageAsset.GB_CONT_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		CONT_NEED("Wake", 3, ImageAsset.GB_CONT_NEED_U, ImageAsset.GB_CONT_NEED_P, ImageAsset.GB_CONT_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		MLOCK_NORM("Wake", 3, ImageAsset.GB_MAPLOCK_NORM_U, ImageAsset.GB_MAPLOCK_NORM_P, ImageAsset.GB_MAPLOCK_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		MLOCK_NEED("Wake", 3, ImageAsset.GB_MAPLOCK_NEED_U, ImageAsset.GB_MAPLOCK_NEED_P, ImageAsset.GB_MAPLOCK_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		PATH_NORM("Wake", 3, ImageAsset.GB_PATH_NORM_U, ImageAsset.GB_PATH_NORM_P, ImageAsset.GB_PATH_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON),
		PATH_NEED("Wake", 3, ImageAsset.GB_PATH_NEED_U, ImageAsset.GB_PATH_NEED_P, ImageAsset.GB_PATH_D, 0, 0, 0xFFFFFF, 32, 32, 1, Category.CON);

		/**
		 * The label is only measured, never drawn. paint sizes the font so this string fits the
		 * width, and right alignment offsets every row by this string's width.
		 */
		final public String label;
		/**
		 * This caps how many rows paint shows. It also multiplies the font value a() in the height
		 * test, so a larger value forces a smaller font.
		 */
		final public int maxLines;
		/**
		 * paint chooses one of these by button state. Every constant here sets idle and active to
		 * 0.
		 */
		final public int colorIdle, colorActive, colorDisabled;
		/**
		 * These sizes are unscaled. paint passes them through the category's ScaleLevel before it
		 * compares them with font metrics.
		 */
		final public int width, height;
		final public ImageAsset normalImage, disabledImage, pressedImage;
		final public int padding;
		final public Category kind;

		/**
		 * The images are taken by position: the second becomes pressedImage and the third becomes
		 * disabledImage, which is the order both TextButton constructors hand to the superclass.
		 */
		ButtonStyle(String label, int maxLines, ImageAsset normal, ImageAsset disabled, ImageAsset pushed, int colorIdle, int colorActive, int colorDisabled, int width, int height,
				int padding, Category kind) {
			this.label = label;
			this.maxLines = maxLines;
			this.normalImage = normal;
			this.pressedImage = disabled;
			this.disabledImage = pushed;
			this.colorIdle = colorIdle;
			this.colorActive = colorActive;
			this.colorDisabled = colorDisabled;
			this.kind = kind;
			this.width = width;
			this.height = height;
			this.padding = padding;
		}
	}

	/**
	 * The search starts from fontsBySize[0] and tries each higher index. It stops at the first
	 * font that fails either test, so index 0 is returned even when it does not fit. fontsBySize
	 * is indexed in step with FontSize.values().
	 */
	static public Font chooseFont(int width, int height, int maxlines, int padding, String testString) {
		FontSize[] fontSizes = FontSize.values();
		Font font = FontManager.fontsBySize[0];
		for (int i = 1; i < fontSizes.length; i++) {
			Font testFont = FontManager.fontsBySize[i];
			// Height test. Take height 32, padding 2 and maxlines 2: the room is 28 and the need
			// is 2*a()+2*2, so a font passes only while a() is 12 or less.
			if ((height - (2 * padding)) < (testFont.a() * maxlines) + (((maxlines / 2) + 1) * padding))
				break;
			// Width test. The test string must fit inside the width less padding on both sides.
			if (testFont.stringWidth(testString) > width - (2 * padding))
				break;
			font = FontManager.fontsBySize[i];
		}
		return font;
	}

	/**
	 * Returns a new two-element array each call, holding the _US variant first and the _S variant
	 * second. Only the unit type and the mode decide which pair is returned.
	 */
	static public ButtonStyle[] pickStyles(UnitType type, GameMode mode) {
		// Any mode other than SINGLE, null included, takes the _M_ branch below.
		if (mode == GameMode.SINGLE) {
			if (type == UnitType.ARMY) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BAR_U_US, ButtonStyle.PB_BAR_U_S
				};
			} else if (type == UnitType.STDFIGHTER || type == UnitType.AFIGHTER) {
				// STDFIGHTER and AFIGHTER share the FI pair.
				return new ButtonStyle[] {
						ButtonStyle.PB_FI_U_US, ButtonStyle.PB_FI_U_S
				};
			} else if (type == UnitType.TRANSPORT) {
				return new ButtonStyle[] {
						ButtonStyle.PB_TR_U_US, ButtonStyle.PB_TR_U_S
				};
			} else if (type == UnitType.DESTROYER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_DE_U_US, ButtonStyle.PB_DE_U_S
				};
			} else if (type == UnitType.SUBMARINE) {
				return new ButtonStyle[] {
						ButtonStyle.PB_SS_U_US, ButtonStyle.PB_SS_U_S
				};
			} else if (type == UnitType.CRUISER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_CR_U_US, ButtonStyle.PB_CR_U_S
				};
			} else if (type == UnitType.BATTLESHIP) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BA_U_US, ButtonStyle.PB_BA_U_S
				};
			} else if (type == UnitType.CARRIER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_AC_U_US, ButtonStyle.PB_AC_U_S
				};
			} else if (type == UnitType.INFANTRY) {
				return new ButtonStyle[] {
						ButtonStyle.PB_IN_U_US, ButtonStyle.PB_IN_U_S
				};
			} else if (type == UnitType.ARMOR) {
				return new ButtonStyle[] {
						ButtonStyle.PB_AR_U_US, ButtonStyle.PB_AR_U_S
				};
			} else if (type == UnitType.BOMBER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BO_U_US, ButtonStyle.PB_BO_U_S
				};
			} else {
				// Any other type, null included, gets the NP pair.
				return new ButtonStyle[] {
						ButtonStyle.PB_NP_U_US, ButtonStyle.PB_NP_U_S
				};
			}

		} else {
			// This chain maps the same types as the SINGLE branch, using the narrower _M_ styles.
			if (type == UnitType.ARMY) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BAR_M_U_US, ButtonStyle.PB_BAR_M_U_S
				};
			} else if (type == UnitType.STDFIGHTER || type == UnitType.AFIGHTER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_FI_M_U_US, ButtonStyle.PB_FI_M_U_S
				};
			} else if (type == UnitType.TRANSPORT) {
				return new ButtonStyle[] {
						ButtonStyle.PB_TR_M_U_US, ButtonStyle.PB_TR_M_U_S
				};
			} else if (type == UnitType.DESTROYER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_DE_M_U_US, ButtonStyle.PB_DE_M_U_S
				};
			} else if (type == UnitType.SUBMARINE) {
				return new ButtonStyle[] {
						ButtonStyle.PB_SS_M_U_US, ButtonStyle.PB_SS_M_U_S
				};
			} else if (type == UnitType.CRUISER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_CR_M_U_US, ButtonStyle.PB_CR_M_U_S
				};
			} else if (type == UnitType.BATTLESHIP) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BA_M_U_US, ButtonStyle.PB_BA_M_U_S
				};
			} else if (type == UnitType.CARRIER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_AC_M_U_US, ButtonStyle.PB_AC_M_U_S
				};
			} else if (type == UnitType.INFANTRY) {
				return new ButtonStyle[] {
						ButtonStyle.PB_IN_M_U_US, ButtonStyle.PB_IN_M_U_S
				};
			} else if (type == UnitType.ARMOR) {
				return new ButtonStyle[] {
						ButtonStyle.PB_AR_M_U_US, ButtonStyle.PB_AR_M_U_S
				};
			} else if (type == UnitType.BOMBER) {
				return new ButtonStyle[] {
						ButtonStyle.PB_BO_M_U_US, ButtonStyle.PB_BO_M_U_S
				};
			} else {
				// As in the SINGLE branch, unmatched or null types fall back to the NP pair.
				return new ButtonStyle[] {
						ButtonStyle.PB_NP_M_U_US, ButtonStyle.PB_NP_M_U_S
				};
			}
		}
	}

	/**
	 * This supplies the metrics, colors and test label for every paint.
	 */
	protected ButtonStyle style;
	/**
	 * Text rows in display order. paint shows at most style.maxLines of them, and a row with only
	 * whitespace is skipped but still keeps its slot.
	 */
	protected Vector<String> lines = new Vector<>();
	/**
	 * This is an unscaled offset. paint scales it, adds it to x for left and centered rows, and
	 * subtracts it from the width used in the font fit.
	 */
	protected int insetX = 0;
	// 1 = left, 3 = right, anything else centers
	protected int alignment = 4;
	/**
	 * When false, paint stops after the superclass has drawn the image.
	 */
	protected boolean drawText = true;
	private int pendingCount = 0;

	// size is based on image.
	public TextButton(String line, ButtonStyle style) {
		// The images and category come from the style, so the button's size follows its normal
		// image.
		super(style.normalImage, style.pressedImage, style.disabledImage, style.kind);
		this.style = style;
		// Starts the button with exactly one row.
		setLine(line);
	}

	public TextButton(Caption caption, ButtonStyle style) {
		super(style.normalImage, style.pressedImage, style.disabledImage, style.kind);
		this.style = style;
		// The caption's labels become the rows, one per array element.
		setLines(caption.labels);
	}

	@Override
	public void paint(Graphics g) {
		// The base image is drawn first so that the text lands on top of it.
		super.paint(g);

		if (!drawText)
			return;

		// h() equal to 1 is checked before bb(), so colorActive wins even when bb() is false;
		// colorIdle applies only when neither branch fires.
		int color = style.colorIdle;
		if (this.h() == 1)
			color = style.colorActive;
		else if (!this.bb())
			color = style.colorDisabled;
		g.a(color);
		// choose a font size to fit the style block
		ScaleLevel scale = ScaleLevel.S08;
		// A category that matches none of the three checks keeps S08.
		if (category == Category.REG)
			scale = ScaleLevel.regularScale;
		if (category == Category.CON)
			scale = ScaleLevel.conScale;
		if (category == Category.PROD)
			scale = ScaleLevel.prodScale;

		// This is the same search as chooseFont, but on scaled sizes, with insetX taken out of the
		// width and style.label as the test string. After the loop, index points one past the
		// chosen font, or equals the table length if no test failed.
		FontSize[] fontSizes = FontSize.values();
		Font font = FontManager.fontsBySize[0];
		int index;
		for (index = 1; index < fontSizes.length; index++) {
			Font testFont = FontManager.fontsBySize[index];
			// The room is scaled but the need is not. With style height 32, padding 2 and maxLines
			// 2, the need is 2*a()+4 against scale.scale(28).
			if (scale.scale(style.height - (2 * style.padding)) < (testFont.a() * style.maxLines) + (((style.maxLines / 2) + 1) * style.padding))
				break;
			if (testFont.stringWidth(style.label) > scale.scale(style.width - insetX - (2 * style.padding)))
				break;
			font = FontManager.fontsBySize[index];
		}
		// on small screens, step control button fonts down to a capped height
		if (category == Category.CON && DeviceInfo.isSmallScreen()) {
			// Because index starts one past the chosen font, the first pass reloads that same
			// font. Later passes step down until a() is no more than scale.scale(8) or index
			// reaches 0.
			while (index > 0 && font.a() > scale.scale(8)) {
				index--;
				font = FontManager.fontsBySize[index];
			}
		}

		g.setFont(font);

		// special case: only the third of three lines has text
		if (DeviceInfo.isSmallScreen() && lines.size() == 3 && this.lines.get(0).length() == 0 && this.lines.get(1).length() == 0) {
			String singleline = lines.get(2);
			int swidth = font.stringWidth(singleline);
			int x = K() + scale.scale(insetX) + (P() - swidth) / 2;
			int y = L() + scale.scale(22 + style.padding / 2);
			g.drawString(singleline, x, y);
			return;
		}

		// The number of visible rows is the smaller of maxLines and the row count, so a style
		// allowing 2 rows with 3 stored shows rows 0 and 1.
		int visibleLines = style.maxLines;

		if (lines.size() < visibleLines)
			visibleLines = lines.size();

		for (int i = 0; i < visibleLines; i++) {
			String line = lines.get(i);
			// Skipping a row here does not shift the rows after it; their y positions still use
			// their own index.
			if (line.trim().length() == 0)
				continue;
			// start out at the widget's x location
			int swidth;
			int x, y;
			switch (alignment) {
			case 1:
				// Left alignment starts after the scaled inset plus one and a half scaled
				// paddings.
				x = K() + scale.scale(insetX) + (scale.scale(style.padding) * 3) / 2;
				break;
			case 3:
				// Right alignment subtracts the width of style.label, so every row starts at the
				// same x, and insetX is not used here.
				x = K() + P() - (scale.scale(style.padding) * 3) / 2 - font.stringWidth(style.label);
				break;
			default:
				swidth = font.stringWidth(line);
				// Centered text splits the leftover P() width evenly after the inset, so a row 40
				// wide in a P() of 100 starts 30 past K() plus the inset.
				x = K() + scale.scale(insetX) + (P() - swidth) / 2;

			}

			// Each step is a()+scaledPadding/2; for example, a()=10 and scaled padding 2 give a
			// step of 11, with c standing for L()+Q()/2. With 3 rows, rows 0, 1 and 2 land at
			// c-16, c-5 and c+5. With 2 rows, rows 0 and 1 land at c-12 and c+1.
			if (visibleLines % 2 > 0) {
				// odd line count: the middle line is vertically centered
				if (i < visibleLines / 2) {
					// above
					y = L() + Q() / 2 - font.a() / 2
							- (((visibleLines / 2) - i) * (font.a() + scale.scale(style.padding) / 2));
				} else if (i > visibleLines / 2) {
					// below
					y = L() + Q() / 2 + font.a() / 2
							+ (((i - (visibleLines / 2)) - 1) * (font.a() + scale.scale(style.padding) / 2));
				} else {
					// middle
					y = L() + Q() / 2 - font.a() / 2;
				}
			} else {
				// even line count
				if (i < visibleLines / 2) {
					// above the center line
					y = L() + Q() / 2 - scale.scale(style.padding) / 2
							- (((visibleLines / 2) - i) * (font.a() + scale.scale(style.padding) / 2));
				} else {
					// below the center line
					y = L() + Q() / 2 + scale.scale(style.padding) / 2
							+ ((i - (visibleLines / 2)) * (font.a() + scale.scale(style.padding) / 2));

				}
			}
			g.drawString(line, x, y);
		}

	}

	/**
	 * Set the label of the button to one or more lines as defined by a theme
	 * label
	 */
	public void applyRegularTheme(Caption caption) {
		// Replaces every row with the caption's labels, the same way the Caption constructor does.
		setLines(caption.labels);
	}

	protected void setLines(String[] lines) {
		// The vector is cleared first so that no old rows remain. A null array throws a
		// NullPointerException at lines.length, after the clear has already happened.
		this.lines.clear();
		for (int i = 0; i < lines.length; i++)
			this.lines.add(lines[i]);
	}

	@Override
	public void setText(String text) {
		// The superclass text is set first. The rows are then reduced to this single string, which
		// drops any multi-row caption the button had.
		super.setText(text);
		setLine(text);
	}

	/**
	 * Set the label for the button as a single line
	 */
	protected void setLine(String line) {
		// Any earlier rows are dropped, so the button ends up holding exactly one row.
		lines.clear();
		lines.add(line);
	}

	/**
	 * left is unscaled and alignment follows the field's 1/3/other rule. Both values take effect
	 * on the next paint.
	 */
	public void setLayout(int left, int alignment) {
		this.insetX = left;
		this.alignment = alignment;
	}

}
