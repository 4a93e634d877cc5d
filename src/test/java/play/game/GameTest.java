/*
 * Runs the self-checks in Game.main and Container.main and compares what they print. It then fills
 * a whole two-by-two map through Game, checking the legal moves and the scores per player after
 * each step. Last, it checks that a random player facing a full board returns without hanging and
 * places nothing.
 */
package play.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import play.ai.Player;
import play.ai.RandomPlayer;

class GameTest {

    /**
     * Swaps System.out for an in-memory stream while main runs, and restores it in finally so that
     * a failing main cannot leave later tests printing into the buffer.
     */
    static String output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
        // "abab" split on "ab" gives three empty pieces, hence 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void gameSelfCheckPlacesAndClones() {
        String out = output(() -> Game.main(new String[0]));
        assertEquals(2, count(out, "\n39\t51\t20\t44\t\n"), out);
        // 2B1 is on the tiles of the board and of its clone
        assertEquals(2, count(out, "\n0 0 0 0 0 \n0 3 0 0 0 \n"), out);
    }

    @Test
    void containerSelfCheckSharesCorners() {
        assertEquals("0\t\t0\n\t0\n0\t\t9\n" + "0\t\t0\n\t100\n9\t\t0\n" + "0\t\t9\n\t400\n0\t\t0\n",
                output(() -> Container.main(new String[0])));
    }

    @Test
    void placementLegalMovesAndScoring() {
        Game game = new Game("1:2|3:4|");
        // Two by two containers have three by three distinct corners, so 9 moves are legal. After
        // the eight placements below, only 2B3 is left.
        assertEquals(9, game.legalMoves().size());
        game.place("1A3", 1); // the centre corner, also 2B1: player 1 holds one corner of each container
        assertFalse(game.legalMoves().contains("2B1"));
        assertEquals(Map.of(1, 1 + 2 + 3 + 4), game.scoreMoves(game.copyPlacements()));
        game.place("1A1", 2); // 1A: one corner each, nobody's
        // Key 0 gathers the value of tied containers, here container 1A's 1.
        assertEquals(Map.of(0, 1, 1, 2 + 3 + 4), game.scoreMoves(game.copyPlacements()));
        game.place("1B2", 2);
        game.place("1A2", 2); // 1A and 1B: two against one
        assertEquals(Map.of(1, 3 + 4, 2, 1 + 2), game.scoreMoves(game.copyPlacements()));

        for (String move : new String[] {"2A1", "2A4", "2B4", "2B2"}) game.place(move, 1);
        assertEquals(java.util.List.of("2B3"), game.legalMoves());
        assertEquals("2B3", game.randomMove());

        game.place("2B3", 1); // no free corner: a move is still chosen, and not placed
        Player player = new RandomPlayer();
        player.setGame(game);
        player.setPlayerId(1);
        HashMap<?, ?> placements = game.copyPlacements();
        // The preemptive timeout runs chooseMove on another thread and abandons it after five
        // seconds, so an endless search for a free corner fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), player::chooseMove);
        assertEquals(placements, game.copyPlacements());
    }
}
