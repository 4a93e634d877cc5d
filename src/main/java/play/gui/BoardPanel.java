/*
 * Draws the whole game screen from the Game2 it holds, reading every value afresh on each paint,
 * so a repaint after Game2 changes state is what updates the display. Red's column is painted at
 * the left and green's at a position derived from the column count. Each column has a turn light,
 * a beacon, a score, a name and one dot per remaining move. The grid follows, then a crosshair
 * over the last recorded move, all placed with the geometry fixed in the constructor.
 */
package play.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

final class BoardPanel
        extends JPanel {

    private Game2 game;
    private Graphics2D graphics;
    private int rows;
    private int columns;
    /**
     * Offsets from a cell's centre to its four corner dots, stored as {dy, dx}: side 0 is up 25
     * and left 45, side 1 up-right, side 2 down-right and side 3 down-left, so the dots sit on the
     * corners of a 90 by 50 cell.
     */
    private int[][] slotOffsets;
    private int cellWidth;
    private int cellHeight;
    private int gap = 10;
    /**
     * Together with left, this is the pixel centre of cell (0, 0); cell (r, c) is centred at (left
     * + c*(cellWidth+gap), top + r*(cellHeight+gap)).
     */
    private int top;
    private int left;

    public BoardPanel(final Game2 game) {
        setLayout(null);
        this.game = game;
        rows = game.height();
        columns = game.width();
        // The initialiser's 10 is replaced by 0, so cells step exactly 90 pixels across and 50
        // down.
        gap = 0;
        slotOffsets = new int[][] { { -25, -45 }, { -25, 45 }, { 25, 45 }, { 25, -45 } };
        cellWidth = 90;
        cellHeight = 50 ;
        top = 55;
        left = 180;
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        graphics = (Graphics2D)g;
        graphics.setStroke(new BasicStroke(1.0f));
        graphics.setFont(new Font("Arial", Font.BOLD, 20));
        Image img;
        // Game2 gives 'A' to the player whose turn it is, 'E' to that player while a rejected move
        // flashes, and 'I' otherwise; 'E' falls to the error light.
        switch (game.turnState('R')) {
            case 'A':
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuRougeActif.gif"));
                break;
            case 'I':
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuRougeInactif.gif"));
                break;
            default:
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuErreur.gif"));
                break;
        }
        graphics.drawImage(img, 10, 150, this);
        final Image redBeacon = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/PhareRouge.gif"));
        graphics.drawImage(redBeacon, 10,250, this);
        graphics.setColor(Color.RED);
        graphics.drawString("  " + game.scoreOf('R'), 20, 440);
        graphics.drawString(game.playerName('R'), 2,560);

        // Dots run in rows of ten, 12 pixels apart: moves 0 to 9 at y 450, and moves from 10 on at
        // y 462 starting again at the left, so the initial 20 moves fill two rows.
        for (int n = 0; n < game.movesLeft('R'); n++) {
            if(n > 9){
                graphics.fillOval(10 + (n-10)*12, 462,10, 10);}
            else{graphics.fillOval( 10 + n *12, 450, 10, 10);}
        }

        switch (game.turnState( 'V')) {
            case 'A':
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuVertActif.gif"));
                break;
            case 'I':
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuVertInactif.gif"));
                break;
            default:
                img = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/FeuErreur.gif"));
                break;
        }
        // Green's column starts just right of the grid, e.g. with 7 columns 180 - 30 + 7*90 = 780.
        int x = left-30+ columns * (cellWidth + gap);
        graphics.drawImage(img, x, 150, this);

        final Image greenBeacon = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/PhareVert.gif"));
        graphics.drawImage(greenBeacon, x, 250, this);
        graphics.setColor(new Color(0,120,0));
        graphics.drawString("   " + game.scoreOf('V'), x,440);
        // Shifts the name 8 pixels left per character, so a 10-character name starts at x - 30.
        graphics.drawString(game.playerName('V'), x + 50 - 8 * game.playerName('V').length(),560);
        for (int n = 0; n < game.movesLeft('V'); n++) {
            if(n > 9){
                graphics.fillOval( x + (n-10)*12, 462,10, 10);}
            else{graphics.fillOval( x + n *12, 450, 10, 10);}
        }

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                final Image container = getToolkit().getImage(ServeurJeuUdp.class.getClassLoader().getResource("images/conteneur.gif"));
                // The image's top-left is the cell centre minus half a cell, so for cell (0, 0) it
                // is (180 - 45, 55 - 25) = (135, 30).
                graphics.drawImage(container, left + column*(cellWidth+gap) - (cellWidth )/2, top + row*(cellHeight+gap) - (cellHeight )/2, this);

                final char cellType = game.cellColour(row, column);
                if (cellType != ' ') {
                    if (cellType == 'V') {
                        graphics.setColor(Color.GREEN);
                    }
                    if (cellType == 'R') {
                        graphics.setColor(Color.RED);
                    }
                    graphics.fillOval(left + column*(cellWidth+gap) - 20, top + row*(cellHeight+gap) - 15, 40, 30);
                }
                graphics.setColor(Color.BLACK);
                graphics.drawString(game.cellLabel(row, column), left + column*(cellWidth+gap) - 10 , top + row*(cellHeight+gap) + 8);
                for (int side = 0; side < 4; side++) {
                    final char sideOwner = game.cellAt(row, column, side);
                    if (sideOwner != ' ') {
                        if (sideOwner == 'V') {
                            graphics.setColor(Color.GREEN);
                        }
                        if (sideOwner == 'R') {
                            graphics.setColor(Color.RED);
                        }
                        graphics.fillOval(left +  column*(cellWidth+gap) + slotOffsets[side][1] - 8, top + row*(cellHeight+gap) + slotOffsets[side][0] - 8, 16, 16);
                    }
                }
            }
        }
        final History history = game.lastMove();
        // A row of -1 means no move is recorded; otherwise that move's corner dot is ringed in
        // black.
        if (history.getRow() != -1) {
            graphics.setColor(Color.BLACK);
            final int x1 = left + history.getColumn() * (cellWidth + gap) + slotOffsets[history.getSide()][1];
            final int y1 = top + history.getRow() * (cellHeight + gap) + slotOffsets[history.getSide()][0];
            graphics.drawOval(x1 - 8 , y1 - 8 , 16, 16);
            // The two lines cross at the ringed dot and span the grid's corner dots with 16 pixels
            // to spare at each end.
            graphics.drawLine(x1, top + slotOffsets[0][0] - 16, x1, top + rows * (cellHeight + gap) + slotOffsets[0][0] + 16);
            graphics.drawLine(left + slotOffsets[0][1] - 16, y1, left + columns * (cellWidth + gap) + slotOffsets[0][1] + 16, y1);
        }
    }
}
