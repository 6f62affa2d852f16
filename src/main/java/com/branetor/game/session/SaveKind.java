/*
 * SaveTask runs finalSaveGame for SAVE_FINAL and saveGame for every other kind.
 */
package com.branetor.game.session;

public enum SaveKind {
    SAVE_AUTO,
    SAVE_IF_CAN,
    SAVE_CONTINUE,
    SAVE_EXIT,
    SAVE_FINAL,
}
