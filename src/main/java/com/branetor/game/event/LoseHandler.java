/*
 * Marks a player's square as no longer living, plays a sound and shows a MessageDialog. The
 * dialog's quip comes from a shared time-seeded Random. Events for a player who is already dead
 * are ignored.
 */
package com.branetor.game.event;

import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.PlayerDeadEvent;
import java.util.Random;

/**
 * Handles a player death event and shows an appropriate message/dialog.
 */
public class LoseHandler extends BaseEventHandler {
    private static final Random random = new Random(System.currentTimeMillis());
    private static final String[] loseMessages = new String[] {
            "Oh, too bad!", "I hated him!", "I hardly knew ye!", "Thank heavens!", "Good riddance!", "Hasta La Vista, Baby!",
            "Adios, Amigo!", "Nice knowing Ya!", "Ouch!", "That had to hurt!", "So long!", "An Honorable Death!", "About time!",
            "We'll always have Paris!" };
    private static final String[] closeLoseMessages = new String[] {
            "Oh, too bad!", "I hardly knew ye!", "Hasta La Vista, Baby!", "Adios, Amigo!", "Nice knowing Ya!", "Ouch!", "That had to hurt!",
            "An Honorable Death!", "We'll always have Paris!" };

    public LoseHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    /**
     * When the local player dies, the message comes from the smaller closeLoseMessages set;
     * otherwise it comes from loseMessages.
     */
    private String pickMessage(boolean closeCall) {
        String[] source = closeCall ? closeLoseMessages : loseMessages;
        return source[random.nextInt(source.length)];
    }

    public boolean handle(GameEvent event) {
        boolean localPlayer = false;
        boolean local = true;
        PlayerDeadEvent pde = (PlayerDeadEvent)event;
        // This check lets a repeated death event for the same position return true without sound
        // or a dialog.
        if (!this.gameState.squares.get(pde.position2).living) {
            // Player already dead; skip duplicates.
            return true;
        }
        this.gameState.squares.get(pde.position2).living = false;
        String name = this.gameState.squares.get(pde.position2).playerName;
        String ran = name + " has lost!";
        // pde.info.name is appended directly after the name, with no separator added here.
        String detail = name + pde.info.name;
        if (pde.position2 == this.gameState.playerId) {
            localPlayer = true;
        }
        String check = pickMessage(localPlayer);
        if (!localPlayer) {
            SoundManager.playWarn();
        } else {
            // Only the local player's death calls showError and plays the resign sound; anyone
            // else's death plays the warning sound.
            this.controller.showError();
            SoundManager.playResign();
        }
        // stopResign runs only after dispose returns, so the resign sound covers the whole dialog.
        new MessageDialog(ran, detail, check, 0).dispose();
        if (localPlayer) {
            SoundManager.stopResign();
        }
        // Returns false for the local player's death and true for anyone else's.
        if (localPlayer) {
            local = false;
        }
        return local;
    }
}
