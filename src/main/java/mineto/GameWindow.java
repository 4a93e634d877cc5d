/*
 * Frame that fills its centre with a BoardPanel built from the given Game2 and exits on close.
 */
package mineto;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public final class GameWindow extends JFrame
{
    public GameWindow(Game2 g)
    {
        panel = new BoardPanel(g);
        add(panel, BorderLayout.CENTER);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    BoardPanel panel;
}
