/*
 * Declares what a game screen offers its controls: showing a city at a ZoomLevel, a HelpTopic, an
 * InputMode or an OrderType, issuing orders to the current unit, toggling map overlays, and turn
 * and session actions such as ending the turn, resigning, or saving and exiting.
 */
package com.branetor.game.ui2;

import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.app.core.help.HelpTopic;
import com.branetor.b.b.b.order.OrderType;

public interface StatsView {
  public void unloadUnits(boolean all);
  public void prepareUnload(boolean all);
  public void setEditable(boolean editable);
  public void showCity(ZoomLevel view);
  public void showHelp(HelpTopic key);
  public void showTurn(InputMode mode);
  public void showOrder(OrderType key);
  public void refreshLayout();

  public void showProduction();
  public void showUnits();
  public void continueOrders();

  /**
   * The command callbacks carry no arguments, so implementers must read the selected unit from
   * their own state.
   */
  public void centerOnUnit();
  public void skipUnit();
  public void waitUnit();
  public void onBreak();
  public void sentryUnit();
  public void sleepUnit();
  public void sendHome();
  public void exploreUnit();
  public void neutralizeUnit();
  public void disbandUnit();
  public void fullRest();
  public void morphUnit();
  public void escortUnit();

  public void patrol();
  public void patrolLocation();
  public void toggleProductionMap();
  public void toggleWakeSentry();
  public void toggleDistance();

  public void clearOrders();
  public void togglePathMode();

  public void toggleSurvey();
  public void saveAndExit();

  public void resign();
  public void showFinals();
  public void showReports();
  public void requestEndTurn();

  public void showOptions();
  public void startTutorial();
  /**
   * The only query in the interface; every other method returns void, so callers see the effects
   * of commands only through the implementer's own state.
   */
  public boolean isDirty();
}
