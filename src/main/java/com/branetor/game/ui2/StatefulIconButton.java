/*
 * Icon button holding three parallel image arrays for idle, hover and pressed states. The
 * constructor shows entry 0 of each, and scaled switches all three to another index.
 */
package com.branetor.game.ui2;

import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class StatefulIconButton extends CategoryButton {
    protected int index = 0;
    protected final ImageAsset[] idleIcons;
    protected final ImageAsset[] hoverIcons;
    protected final ImageAsset[] pressedIcons;

    public StatefulIconButton(
            ImageAsset[] idleImages,
            ImageAsset[] hoverImages,
            ImageAsset[] pressedImages,
            Category kind) {
        super(idleImages[0], hoverImages[0], pressedImages[0], kind);
        this.idleIcons = idleImages;
        this.hoverIcons = hoverImages;
        this.pressedIcons = pressedImages;
    }

    /**
     * factor is the index into all three arrays, and each must hold it. Every image is sized by
     * the button's category, and unlike SelectorButton, no caption or style is changed.
     */
    public void scaled(int factor) {
        this.index = factor;

        // The images go where the constructor put them: the icon, then CategoryButton's d and c.
        a(ImageCache.get(this.idleIcons[this.index], baseSize(this.category)));
        d(ImageCache.get(this.pressedIcons[this.index], baseSize(this.category)));
        c(ImageCache.get(this.hoverIcons[this.index], baseSize(this.category)));
        az();
    }

}
