/*
 * Two-tone colours, each with top and bottom RGB components, plus shared named instances and a
 * palette of them. copy and copyPalette give independent objects, set overwrites the components in
 * place, and sameAs compares all six components.
 */
package com.branetor.game.model;

public class TwoToneColor {
    /**
     * These shared instances are public and can be changed, so code that needs its own colour
     * should use copy.
     */
    public static TwoToneColor orange = new TwoToneColor(224, 0, 0, 128, 0, 0);

    public static TwoToneColor amber = new TwoToneColor(255, 128, 64, 192, 64,
            0);

    public static TwoToneColor yellow = new TwoToneColor(255, 255, 0, 128, 128,
            0);

    public static TwoToneColor green = new TwoToneColor(0, 255, 0, 0, 128, 0);

    public static TwoToneColor white = new TwoToneColor(255, 255, 255, 0, 0, 0);

    public static TwoToneColor purple = new TwoToneColor(204, 140, 204, 150,
            67, 150);

    public static TwoToneColor black = new TwoToneColor(0, 0, 0, 255, 255, 255);

    public static TwoToneColor cyan = new TwoToneColor(2, 255, 255, 2, 130, 130);

    public static TwoToneColor blue = new TwoToneColor(0, 0, 240, 0, 0, 160);

    public static TwoToneColor navy = new TwoToneColor(0, 0, 198, 0, 0, 96);

    public static TwoToneColor khaki = new TwoToneColor(202, 202, 96, 128, 128,
            0);

    /**
     * Palette order differs from the declaration order, and the palette leaves out white and
     * black.
     */
    private static TwoToneColor[] palette = {orange, blue, amber, yellow,
            green, purple, cyan, khaki, navy};

    public int topRed, topGreen, topBlue;
    public int bottomRed, bottomGreen, bottomBlue;

    public TwoToneColor(int tr, int tg, int tb, int br, int bg, int bb) {
        this.topRed = tr;
        this.topGreen = tg;
        this.topBlue = tb;
        this.bottomRed = br;
        this.bottomGreen = bg;
        this.bottomBlue = bb;
    }

    /**
     * Returns new objects, so changing them affects neither the palette nor the shared constants.
     */
    public static TwoToneColor[] copyPalette() {
        TwoToneColor[] colors = new TwoToneColor[palette.length];

        for (int i = 0; i < palette.length; i++) {
            colors[i] = palette[i].copy();
        }

        return colors;
    }

    public TwoToneColor copy() {
        return new TwoToneColor(this.topRed, this.topGreen, this.topBlue,
                this.bottomRed, this.bottomGreen, this.bottomBlue);
    }

    /**
     * Copies the six components in place, so every holder of this object sees the change.
     */
    public void set(TwoToneColor colors) {
        this.topRed = colors.topRed;
        this.topGreen = colors.topGreen;
        this.topBlue = colors.topBlue;

        this.bottomRed = colors.bottomRed;
        this.bottomGreen = colors.bottomGreen;
        this.bottomBlue = colors.bottomBlue;
    }

    /**
     * True only when all six components match; colors must not be null.
     */
    public boolean sameAs(TwoToneColor colors) {
        return (this.topRed == colors.topRed
                && this.topGreen == colors.topGreen
                && this.topBlue == colors.topBlue
                && this.bottomRed == colors.bottomRed
                && this.bottomGreen == colors.bottomGreen && this.bottomBlue == colors.bottomBlue);
    }
}
