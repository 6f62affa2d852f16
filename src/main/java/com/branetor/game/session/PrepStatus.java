/*
 * Kind tag of a PrepProgress, fixed by which of its three constructors built it.
 */
package com.branetor.game.session;

public enum PrepStatus {
    PROG_UPDATE, COMPLETED, FAILURE
}
