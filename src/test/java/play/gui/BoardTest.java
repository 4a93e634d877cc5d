/*
 * Checks the play.gui board on the two-by-two map "1:2|3:4|". A shared corner refuses a second
 * disc under every name, and a container's owner is whoever has most discs on it, with scores
 * summed from owned containers. A two-move game is painted into an off-screen image to check the
 * disc colours.
 */
package play.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class BoardTest {

    /** 2B1, 1B4, 2A2 and 1A3 are one corner: once taken it is refused under each name; off the map too. */
    @Test
    void aCornerTakesOneDisc() {
        Board board = new Board("1:2|3:4|");
        assertTrue(board.place(1, 1, 0, 'R'));
        assertFalse(board.place(0, 1, 3, 'V'));
        assertFalse(board.place(1, 0, 1, 'V'));
        assertFalse(board.place(0, 0, 2, 'V'));
        assertFalse(board.place(1, 1, 0, 'V'));
        assertFalse(board.place(2, 0, 0, 'V'));
        // Row 0 has only columns 0 and 1, so column 2 is off the map and refused.
        assertFalse(board.place(0, 2, 0, 'V'));
    }

    @Test
    void aContainerGoesToTheMajorityAndATieToNobody() {
        Board board = new Board("1:2|3:4|");
        // This corner is the centre one, the same corner as (1,1) corner 0 above, so R's single
        // disc touches all four containers.
        board.place(0, 0, 2, 'R');
        board.place(0, 0, 0, 'V');
        board.place(0, 0, 1, 'V');
        board.updateOwners();
        assertEquals('V', board.getOwner(0, 0));
        assertEquals(' ', board.getOwner(0, 1));
        assertEquals('R', board.getOwner(1, 0));
        // R alone holds the row-1 containers, worth 3 and 4. V takes (0,0), worth 1, two discs to
        // one. The tied (0,1) stays ' ' and scores for nobody.
        assertEquals(3 + 4, board.scoreOf('R'));
        assertEquals(1, board.scoreOf('V'));
    }

    @Test
    void theBoardIsPaintedWithItsDiscs() {
        Game2 game = new Game2("1:2|3:4|", new String[] {"Rouge", "Vert"}, 100);
        assertTrue(game.playMove(1, 'A', 3));
        game.switchTurn();
        assertTrue(game.playMove(1, 'A', 1));
        BoardPanel panel = new BoardPanel(game);
        // The panel is sized to match the image, since no window lays it out before paint runs.
        panel.setSize(1100, 750);
        BufferedImage image = new BufferedImage(1100, 750, BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        // Player one's disc is expected red and the second player's green at these sampled points.
        assertEquals(Color.RED.getRGB(), image.getRGB(225, 80));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(135, 30));
        assertEquals(Color.RED.getRGB(), image.getRGB(255, 105));
    }
}
