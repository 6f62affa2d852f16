/*
 * Holds a text value, normally a number, plus background and text colors, and paints them with the
 * text centred in the component's area. increment and decrement parse the current text and add or
 * subtract one. Each setter except setOverlayText calls az after storing its value.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.codename1.k.o;
import com.codename1.k.r;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.client.widgets.FontSize;
import com.branetor.util.basic.IntParser;

public class CounterLabel extends j_2 {
    protected String text = "0";
    protected int backgroundColor = 0;
    protected int textColor = 0;
    /**
     * Picked by FontManager to fit "999" in the component's size. It is picked again each time
     * a(dim) runs.
     */
    private o placeholderImage = null;
    /**
     * When set, the painting code uses a font chosen by TextButton.chooseFont for this string
     * instead of placeholderImage.
     */
    private String overlayText = null;

    public CounterLabel(int w, int h, FontSize labelFontSize) {
        a_(labelFontSize.label);

        a(new com.codename1.k.c.a(w, h));
        k(h);

        com.codename1.k.g.e style = aI();
        style.b(0, 0, 0, 0);
        style.a(0, 0, 0, 0);
    }

    @Override
    public void a(com.codename1.k.c.a dim) {
        super.a(dim);
        placeholderImage = FontManager.pickFontByWidthAndHeight("999", W(), X());
    }

    @Override
    public void a(r g) {
        int w = P();
        int h = Q();
        // Returns early, drawing nothing, when P() or Q() is 0.
        if (w == 0) {
            return;
        }
        if (h == 0) {
            return;
        }
        g.a(backgroundColor);
        g.d(K(), L(), P(), Q());

        g.a(textColor);

        if (overlayText == null) {
            g.a(placeholderImage);
        } else {
            g.a(TextButton.chooseFont(P(), Q(), 1, 1, overlayText));
        }

        int fontHeight = g.e().a();
        int textWidth = g.e().a(text);
        // Centring arithmetic: with L() 10, Q() 40 and a font height of 12, top is 10+20-6=24;
        // with K() 0, P() 100 and a text width of 30, left is 35.
        int top = L() + (Q() / 2) - (fontHeight / 2);
        int left = K() + (P() - textWidth) / 2;

        g.a(text, left, top);
    }

    public void setText(String value) {
        text = value;

        az();
    }

    public void increment() {
        // Works from the displayed text, not a stored int, so the new value is whatever
        // parseIntOrZero makes of the text, plus one.
        setNumber(IntParser.parseIntOrZero(text) + 1);
    }

    public void decrement() {
        setNumber(IntParser.parseIntOrZero(text) - 1);
    }

    /**
     * Shows a dash instead of a number.
     */
    public void clearValue() {
        text = "-";

        az();
    }

    public void setOverlayText(String s) {
        overlayText = s;
    }

    public void setNumber(int n) {
        text = Integer.toString(n);

        az();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;

        az();
    }

    public void setTextColor(int color) {
        this.textColor = color;

        az();
    }
}
