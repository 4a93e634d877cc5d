/*
 * Shows a BoardPanel built from the given Game2 in the frame's center region.
 */
package play.gui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public final class GameWindow
        extends JFrame {

    BoardPanel panel;


    public GameWindow(Game2 board) {
        panel = new BoardPanel(board);
        add(panel, BorderLayout.CENTER);
        // Closing this window exits the whole program.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }
}
