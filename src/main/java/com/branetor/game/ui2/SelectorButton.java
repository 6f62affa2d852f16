/*
 * Button that switches between parallel arrays of captions and styles by a shared index. The
 * constructor shows entry 0, and scaled selects another entry.
 */
package com.branetor.game.ui2;

import com.branetor.game.ui.Caption;
import com.branetor.images.ImageCache;

public class SelectorButton extends TextButton {
    protected int index = 0;
    protected final Caption[] variants;
    protected final ButtonStyle[] labels;

    public SelectorButton(Caption[] variants, ButtonStyle[] labels) {
        super(variants[0], labels[0]);
        this.variants = variants;
        this.labels = labels;
    }

    public int getIndex() {
        return index;
    }

    /**
     * factor is used as the index into both arrays, so each must have an entry there. Images are
     * sized by the chosen style's kind, and the style and caption lines are replaced along with
     * them.
     */
    public void scaled(int factor) {
        this.index = factor;

        // The images go where the constructor put them: the icon, then CategoryButton's d and c.
        a(ImageCache.get(labels[this.index].normalImage, baseSize(labels[this.index].kind)));
        d(ImageCache.get(labels[this.index].disabledImage, baseSize(labels[this.index].kind)));
        c(ImageCache.get(labels[this.index].pressedImage, baseSize(labels[this.index].kind)));
        this.style = labels[this.index];
        this.setLines(variants[this.index].labels);
        az();
    }
}
