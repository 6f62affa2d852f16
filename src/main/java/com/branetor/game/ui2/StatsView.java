package com.branetor.game.ui2;

import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.b.b.order.OrderType;

/**
 * Every method is abstract, so adding one here forces a change in every implementer.
 */
public interface StatsView {
  public void setCompact(boolean compactMode);
  public void setHighlighted(boolean x);
  public void setEditable(boolean editable);
  public void showCity(ZoomLevel view);
  public void showNation(HelpTopic key);
  public void showTurn(InputMode mode);
  public void loadMap(OrderType key);
  public void refreshLayout();

  public void clearSelection();
  public void selectNext();
  public void selectPrevious();

  /**
   * The change callbacks carry no arguments, so implementers must read the changed data from their
   * own state.
   */
  public void onTurnStart();
  public void onTurnEnd();
  public void onCityChanged();
  public void onProductionChanged();
  public void onResearchChanged();
  public void onUnitMoved();
  public void onUnitAdded();
  public void onUnitRemoved();
  public void onTradeChanged();
  public void onDiplomacyChanged();
  public void onWarDeclared();
  public void onPeaceSigned();
  public void onTreatyExpired();

  public void onEventStart();
  public void onEventEnd();
  public void onResourceChanged();
  public void onScoreChanged();
  public void onRankChanged();

  public void scrollToTop();
  public void scrollToBottom();

  public void expandAll();
  public void collapseAll();

  public void resetFilters();
  public void applyFilters();

  public void saveState();
  public void restoreState();
  public void loadDefaults();
  public void flushCache();
  public boolean isDirty();
}
