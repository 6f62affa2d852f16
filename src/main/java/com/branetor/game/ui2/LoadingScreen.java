/*
 * Cycles a loading display through two logo images, then a randomly chosen quote revealed one
 * character per tick over a randomly chosen background. tick drives the states in stage: LOGOWIN2
 * for logoDuration ticks, then LOGOWIN3 for logoDuration ticks, then null while the quote plays,
 * and back to LOGOWIN2. The painting method paints the quote only when currentImage is null. It
 * reads charsShown, words and currentTip, which tick and prepareTip keep in step.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.codename1.k.o;
import com.codename1.k.r;
import com.codename1.k.s;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.b.a.describe.Quote;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;
import com.branetor.random.SeededRandom;

import java.util.StringTokenizer;
import java.util.Vector;

public class LoadingScreen extends j_2 {
    public static int tipStepLimit = 50;
    /**
     * Number of ticks each logo image stays up; it is also the starting countdown.
     */
    public static int logoDuration = 80;

    private static final ImageAsset[] backgrounds = new ImageAsset[]{ImageAsset.GEN0, ImageAsset.GEN1, ImageAsset.GEN2,
            ImageAsset.GEN3, ImageAsset.GEN4, ImageAsset.GEN5, ImageAsset.GEN6, ImageAsset.GEN7, ImageAsset.GEN8};

    private final int width;
    private final int height;

    /**
     * Seeded with the current time in milliseconds, as a string.
     */
    private final SeededRandom random = new SeededRandom(Long.toString(System.currentTimeMillis()));

    private s currentImage = null;
    private int ticksLeft = logoDuration;
    private ImageAsset stage = ImageAsset.LOGOWIN2;
    private int backgroundIndex = 0;
    private Quote currentTip = null;
    /**
     * Counts quote-phase ticks past the end of the text too. Painting clamps it to the text
     * length, the author appears at length+37, and tick leaves the quote at length+75.
     */
    private int charsShown = 0;
    private Vector<String> words = new Vector<>();

    public LoadingScreen() {
        this.currentImage = ImageCache.get(stage, 0);
        this.width = ScaleLevel.minDimension();
        // Height keeps the first logo's proportions; for example, width 600 with i() 300 and h()
        // 400 gives 600*300/400=450.
        this.height = this.width * this.currentImage.i() / this.currentImage.h();

        a(new com.codename1.k.c.a(width, height));
    }

    /**
     * Splits the tip on whitespace for line wrapping. ticksLeft is set to 1 so the next tick
     * reaches zero, and from then on every tick advances charsShown.
     */
    private void prepareTip() {
        charsShown = 0;
        ticksLeft = 1;
        words.clear();
        StringTokenizer st = new StringTokenizer(currentTip.text);
        while (st.hasMoreElements()) {
            words.add((String) st.nextElement());
        }
    }

    @Override
    public void a(r g) {
        if (currentImage != null) {
            g.a(currentImage, K(), L(), width, height);
        } else {
            g.a(128);
            g.d(K(), L(), width, height);

            // Fade the background image out as the text appears.
            int alpha = 100 - ((charsShown * 100) / currentTip.getTextLength());
            if (alpha > 0) {
                s genBg = ImageCache
                        .get(backgrounds[backgroundIndex], ScaleLevel.regularScale.scale(32));
                g.d(alpha * 255 / 100);
                g.a(genBg,
                        K() + ((P() - ScaleLevel.regularScale.scale(genBg.h())) / 2),
                        L() + ((Q() - ScaleLevel.regularScale.scale(genBg.i())) / 2),
                        ScaleLevel.regularScale.scale(genBg.h()),
                        ScaleLevel.regularScale.scale(genBg.i()));
                g.d(255);
            }

            // Paint the part of the tip text shown so far.
            o f = FontManager.getSmallFont();
            g.a(0xffffff);
            g.a(f);
            // Clamped because charsShown keeps rising for up to 75 ticks past the text length.
            int chars = charsShown;
            if (chars > currentTip.getTextLength()) {
                chars = currentTip.getTextLength();
            }
            int y = L() + 4 + f.a() / 2;
            String line = "";
            try {
                int wi = 0;
                // Each pass adds one word. The line is painted and restarted first if the line
                // plus the word, plus 8, would exceed P(). A word longer than the remaining count
                // is cut, which produces the typing effect.
                while (chars > 0) {
                    String word = words.get(wi);

                    if (f.a(line + " " + word) + 8 > P()) {
                        g.a(line, K() + 4, y);
                        y = y + f.a() + 2;
                        line = "";
                    }

                    if (line.length() > 0) {
                        word = " " + word;
                    }

                    if (word.length() > chars) {
                        line = line + word.substring(0, chars);
                        chars = 0;
                    } else {
                        // Subtracts the word's letters plus one for the space before every word
                        // after the first. For example, "to be" with chars 4 gives "to" (2 left),
                        // then " b", so four characters show.
                        chars = chars - (wi > 0 ? 1 : 0) - word.trim().length();
                        line = line + word;
                    }
                    wi++;
                }

                if (line.length() > 0) {
                    g.a(line, K() + 4, y);
                }

                y = y + (f.a() + 2);

                // Completed text is short pause, then show author.
                if (charsShown >= currentTip.getTextLength() + 37) {
                    int apw = f.a(currentTip.author);
                    // An author wider than P() is printed to the error stream but still drawn.
                    if (apw > P()) {
                        System.err.println(currentTip.author);
                    }

                    // The author is centred, and the attribution below it uses the same x.
                    int ax = K() + (P() - apw) / 2;

                    // Paint author.
                    g.a(0xffff00);
                    g.a(currentTip.author, ax, y);

                    // Paint attribution.
                    if (currentTip.attribution != null) {
                        y = y + (f.a() + 2);
                        g.a(currentTip.attribution, ax, y);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the countdown reaches zero. Once the quote starts, ticksLeft stays at or
     * below zero, so every call advances charsShown. Each step that acts refetches currentImage
     * for the new stage and calls az.
     */
    public void tick() {
        ticksLeft--;
        if (ticksLeft <= 0) {
            if (stage == ImageAsset.LOGOWIN2) {
                stage = ImageAsset.LOGOWIN3;
                ticksLeft = logoDuration;
            } else if (stage == ImageAsset.LOGOWIN3) {
                stage = null;
                backgroundIndex = random.nextInt(backgrounds.length);
                currentTip = Quote.quotes[random.nextInt(Quote.quotes.length)];
                prepareTip();
            } else if (stage == null) {
                charsShown++;
                // For a 60-character quote this switches back to the first logo at 135.
                if (charsShown >= currentTip.getTextLength() + 75) {
                    stage = ImageAsset.LOGOWIN2;
                    ticksLeft = logoDuration;
                }
            }

            currentImage = ImageCache.get(stage, 0);
            az();
        }
    }
}
