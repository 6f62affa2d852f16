/*
 * Announces a PlayerWinEvent with a MessageDialog. The title names the winner, the message adds a
 * random suffix, and a quip is drawn from a shared time-seeded Random. The sound depends on
 * whether the local player won.
 */
package com.branetor.game.event;

import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.a.sound.SoundManager;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.PlayerWinEvent;
import java.util.Random;

/**
 * Handles a player win event and shows victory/defeat messaging.
 */
public class WinHandler extends BaseEventHandler {
    private static final Random random = new Random(System.currentTimeMillis());
    private static final String[] winMessages = new String[] {
            "Great!", "Oh Wow!", "Congratulations!", "What a win!", "Well played, sir!", "Well met!", "A most honorable victory!",
            "Victory is fleeting!", "For now..." };
    private static final String[] lossMessages = new String[] {
            "Arg!", "Wait till next time!", "It was close, though!", "I was distracted!", "A most honorable victory!", "Victory is fleeting!",
            "For now..." };

    private static final String[] winSuffixes = new String[] {
            " has proven supreme!", " left everyone else in the dust!", " is the victor!", " has conquered all!",
            " is the only one standing!", " has dominated!", " has won the game!", " knows the taste of victory!", " has defeated all!",
            " has vanquished all foes!", " will be the author of history!", " has taken no prisoners!", " has a total victory!",
            " has won the war!" };

    public WinHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    /**
     * Every win gets a suffix from the same list, whoever the winner is.
     */
    private String pickWinSuffix() {
        int index = random.nextInt(winSuffixes.length);
        return winSuffixes[index];
    }

    /**
     * A local win draws from winMessages; any other win draws from lossMessages.
     */
    private String pickMessage(boolean won) {
        String[] source = won ? winMessages : lossMessages;
        return source[random.nextInt(source.length)];
    }

    public boolean handle(GameEvent event) {
        // showError runs for every win, before the event is even cast.
        this.controller.showError();
        PlayerWinEvent pwe = (PlayerWinEvent)event;
        // localPlayer is true only when the winner's index matches playerId; that index also
        // selects the squares entry that supplies the name.
        boolean localPlayer = pwe.winner == this.gameState.playerId;
        String name = this.gameState.squares.get(pwe.winner).playerName;
        String title = name + " has won!";
        String message = name + pickWinSuffix();
        String check = pickMessage(localPlayer);
        if (localPlayer) {
            SoundManager.playVictory();
        } else {
            SoundManager.playResign();
        }
        // The matching sound is stopped only after dispose returns, so it plays across the whole
        // dialog.
        new MessageDialog(title, message, check, 0).dispose();
        if (localPlayer) {
            SoundManager.stopVictory();
        } else {
            SoundManager.stopResign();
        }
        // Returns false for every win, local or not.
        return false;
    }
}
