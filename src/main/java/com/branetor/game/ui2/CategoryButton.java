/*
 * Wraps an image button whose normal, rollover and disabled icons come from ImageCache at a size
 * derived from the button's Category through the matching ScaleLevel. Each new button adds itself
 * to the static list for its category, so a static scale setter can swap the shared ScaleLevel and
 * then call refreshIcons on every listed button. The button keeps the listener it is given so
 * fireAction can pass it on later. A highlighted flag makes a(r) add further calls on its r
 * argument.
 */
package com.branetor.game.ui2;

import com.codename1.k.d_2;
import com.codename1.k.r;
import com.codename1.k.s;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

import java.util.Vector;

/**
 * An image button whose icons are scaled by its category.
 *
 */
public class CategoryButton extends d_2 {
    /**
     * Per-category lists shared by all instances; the constructor adds to them and the matching
     * scale setter walks them. A NONE button is in none of them, so no setter refreshes it.
     */
    public static Vector<CategoryButton> regPanels = new Vector<CategoryButton>();
    public static Vector<CategoryButton> prodPanels = new Vector<CategoryButton>();
    public static Vector<CategoryButton> conPanels = new Vector<CategoryButton>();

    /**
     * Records the last listener passed to the overridden a(...), so fireAction can reuse it; stays
     * null until then.
     */
    public com.codename1.k.b.b actionListener = null;
    private boolean highlighted = false;
    protected final Category category;
    private ImageAsset rolloverIcon;
    private ImageAsset normalIcon;
    private ImageAsset disabledIcon;
    
    public CategoryButton(ImageAsset nor, ImageAsset ro, ImageAsset di, Category category) {
        super("", ImageCache.get(nor, baseSize(category)));
        this.category = category;
        rolloverIcon = ro;
        normalIcon = nor;
        disabledIcon = di;
        e(ImageCache.get(normalIcon, baseSize(this.category)));
        c(ImageCache.get(rolloverIcon, baseSize(this.category)));
        d(ImageCache.get(disabledIcon, baseSize(this.category)));

        com.codename1.k.g.e s = aI();
        s.a(0, 0, 0, 0);
        s.b(0, 0, 0, 0);
        s.a((com.codename1.k.g.a) null);
        s.a(0);
        a(s);
        d(s);
        c(s);
        b(s);

        s ico = ImageCache.get(normalIcon, baseSize(this.category));
        k(scaled(ico.i()));
        j(scaled(ico.h()));

        if (this.category == Category.CON) {
            conPanels.add(this);
        } else if (this.category == Category.REG) {
            regPanels.add(this);
        } else if (this.category == Category.PROD) {
            prodPanels.add(this);
        }
    }

    /**
     * Maps the base of 32 through the category's current ScaleLevel; NONE keeps 32. The result
     * equals scaleFor(cat, 32).
     */
    protected static int baseSize(Category cat) {
        int baseSize = 32;
        if (cat == Category.CON) {
            baseSize = ScaleLevel.conScale.scale(baseSize);
        } else if (cat == Category.REG) {
            baseSize = ScaleLevel.regularScale.scale(baseSize);
        } else if (cat == Category.PROD) {
            baseSize = ScaleLevel.prodScale.scale(baseSize);
        }
        return baseSize;
    }

    /**
     * Returns dim unchanged for NONE or a null category, since no branch matches either.
     */
    public static int scaleFor(Category cat, int dim) {
        int ans = dim;
        if (cat == Category.CON) {
            ans = ScaleLevel.conScale.scale(dim);
        } else if (cat == Category.REG) {
            ans = ScaleLevel.regularScale.scale(dim);
        } else if (cat == Category.PROD) {
            ans = ScaleLevel.prodScale.scale(dim);
        }
        return ans;        
    }
    
    /**
     * The shared level is replaced before the loop so that each refreshIcons, through scaled and
     * scaleFor, reads the new level.
     */
    public static void setRegularScale(ScaleLevel scaleSet) {
        ScaleLevel.regularScale = scaleSet;
        for (int i = 0; i < regPanels.size(); i++) {
            regPanels.get(i).refreshIcons();
        }
    }
    
    public static void setConScale(ScaleLevel scaleSet) {
        ScaleLevel.conScale = scaleSet;
        for (int i = 0; i < conPanels.size(); i++) {
            conPanels.get(i).refreshIcons();
        }
    }
    
    public static void setProdScale(ScaleLevel scaleSet) {
        ScaleLevel.prodScale = scaleSet;
        for (int i = 0; i < prodPanels.size(); i++) {
            prodPanels.get(i).refreshIcons();
        }
    }
    
    private int scaled(int app) {
        return scaleFor(category, app);
    }
    
    @Override
    public void a(com.codename1.k.b.b action) {
        super.a(action);
        actionListener = action;
    }
    
    @Override
    public void a(r g) {
        g.a(this.p(), K(), L(), P(), Q());
        
        if(highlighted) {
            g.a(0xff0000);
            // ulc is one sixteenth of P(), at least 2: P() of 64 gives 4, and P() of 20 gives 1,
            // which is raised to 2.
            int ulc = P() / 16;
            if(ulc < 2) ulc = 2; 
            g.a(K(), L(), P(), Q(), ulc);
        }
    }
    
    @Override
    public void b(int x, int y) {
        super.b(x, y);
    }
    
    /**
     * Resizes the button to the current scale of its category.
     */
    public void refreshIcons() {
        // Reads the icon already held through p() rather than fetching it again, so only the
        // values passed to k and j follow the new scale.
        s populated = this.p();
        k(scaled(populated.i()));
        j(scaled(populated.h()));
        az();
    }

    /**
     * Does nothing until a listener has been passed to a(...).
     */
    public void fireAction() {
        if (actionListener != null) {
            b(actionListener);
        }
    }
    
    public void setHighlighted(boolean hl) {
        highlighted = hl;
        az();
    }

    @Override
    public boolean d()
    {
        return false;
    }

    @Override
    public void q()
    {
        super.q();
    }
}
