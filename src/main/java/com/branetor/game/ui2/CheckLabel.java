package com.branetor.game.ui2;

import com.codename1.k.f_2;
import com.codename1.k.o;
import com.codename1.k.r;
import com.codename1.k.s;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

/**
 * Modified Checkbox control.
 *
 */
public class CheckLabel extends f_2 {
  public CheckLabel(String text) {
    super(text);
  }
  private s checkIcon() {
    return A() ? ImageCache.get(ImageAsset.CHECKYES, 0) : ImageCache.get(ImageAsset.CHECKNO, 0);
  }
  /**
   * Draws the checkbox and its text
   */
  @Override
  public void a(r g) {
    s ico = checkIcon();
    // Falls back to the inherited drawing when there is no icon or when its i() exceeds the font's
    // a(). The custom path runs only for icons within that bound.
    if (ico == null || ico.i() > aI().l().a()) {
      // No usable icon, fall back to default
      super.a(g);
      return;
    }
    o fnt = aI().l();
    // Rounds down to a multiple of 4, so 18 becomes 16.
    int isz = fnt.a() - fnt.a() % 4;
    int x = K();
    int w = P();
    int h = Q();
    int y = L();
    // With h of 30 and isz of 16, the icon starts 7 below y.
    int ty = y + (h - isz) / 2;
    // When C() holds, the icon goes at the far end and the text starts 2 in. Otherwise the text
    // starts after the icon with a 2 gap on each side.
    if(C()) {
      g.a(ico, x + w - 2 - isz, ty, isz, isz);
      x += 2; 
    } else {
      g.a(ico, x + 2, ty, isz, isz);
      x += 2 + isz + 2;
    }
    g.a(aI().k());
    g.a(aI().l());
    aI().m();
    g.a(bs(), x, ty);
  }
  /**
   * Calculates the preferred size of the component by
   * enlarging the parent size to fit the icon, the text
   * and the gaps between them.
   * @return the dimension of the preferred size
   */
  @Override
  protected com.codename1.k.c.a e() {
    com.codename1.k.c.a d = super.e();
    o fnt = aI().l();
    s ico = checkIcon();
    int h = (ico == null ? fnt.a() : ico.i());
    int w = (ico == null ? fnt.a() : ico.h());

    // An icon below font size is treated as font size both ways.
    if(h < fnt.a()){
      w = h = fnt.a();
    }
    w += 2;
    h += 2;
    
    int prefW = w + 2 + fnt.a(bs()) + 2;
    int prefH = h + 2;
    // The inherited size only grows, never shrinks.
    if(prefW > d.a()) {
      d.a(prefW);
    }
    if(prefH > d.b()) {
      d.b(prefH);
    }
    return d;
  }
  
}
