/*
 * Draws the state held by Game2 onto a Swing panel: for each player, a status light image, a
 * lighthouse image, the score, the name and dots for remaining discs, then the cell grid with each
 * cell's container image, owner disc, value label and corner discs, and finally a circle and
 * crosshair lines on the last move. The constructor reads the row and column counts once, so the
 * grid size is fixed when the panel is built, while paintComponent asks the game for everything
 * else on each repaint. A cell centre is at left + col*(cellWidth+gap), top +
 * row*(cellHeight+gap).
 */
package mineto;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

final class BoardPanel extends JPanel
{
    public BoardPanel(Game2 g)
    {
        setLayout(null);

        game = g;
        rows = game.getRows();
        cols = game.getCols();

        // The field initializer sets gap to 10 before this body runs, so this assignment wins and
        // cells step by exactly 90 px across and 50 px down.
        gap = 0;
        // Each row is a (y, x) shift from the cell centre to one corner, indexed like the Cell
        // sides: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. For example, corner 2 of
        // cell (1,0) lands at x=180+45=225, y=55+50+25=130.
        offsets = new int[][] { { -25, -45 }, { -25, 45 }, { 25, 45 },
            { 25, -45 } };
        cellWidth = 90;
        cellHeight = 50;
        top = 55;
        left = 180;
    }

    private Game2          game;
    private Graphics2D    graphics;

    private int           rows;
    private int           cols;
    // Decalage (y, x) des disques sur chaque coin
    private int[][]       offsets;

    private int           cellWidth;
    private int           cellHeight;
    private int           gap = 10;
    private int           top;
    private int           left;
    
    @Override
    public final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        graphics = (Graphics2D) g;
        graphics.setStroke(new BasicStroke(1));
        graphics.setFont(new Font("Arial", Font.BOLD, 20));

        // Feu rouge (gauche)
        Image feu;
        // Game2 returns 'A' for the player to move, 'I' for the other one, and 'E' while it
        // flashes after a rejected move; 'E' falls to the default error image.
        switch (game.getStatus('R'))
        {
            case 'A':
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuRougeActif.gif"));
                break;
            case 'I':
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuRougeInactif.gif"));
                break;
            default:
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuErreur.gif"));
                break;
        }
        graphics.drawImage(feu, 10, 150, this);
        // Grand phare
        feu = getToolkit().getImage(
            ServeurJeuUdp.class.getClassLoader().getResource(
                "images/PhareRouge.gif"));
        graphics.drawImage(feu, 10, 250, this);
        // Score et pseudo du joueur
        graphics.setColor(Color.RED);
        graphics.drawString("  " + game.getScore('R'), 20, 440);
        graphics.drawString(game.getName('R'), 2, 560);

        // Disques rouges restants
        for (int i = 0; i < game.getRemaining('R'); i++)
        {
            // Dots go in rows of ten, 12 px apart, and the eleventh onward wrap to a second row 12
            // px lower; i=13 draws at x=10+3*12=46, y=462.
            if (i > 9)
                graphics.fillOval(10 + (i - 10) * 12, 462, 10, 10);
            else
                graphics.fillOval(10 + i * 12, 450, 10, 10);
        }

        // Feu vert (droite)
        switch (game.getStatus('V'))
        {
            case 'A':
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuVertActif.gif"));
                break;
            case 'I':
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuVertInactif.gif"));
                break;
            default:
                feu = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/FeuErreur.gif"));
                break;
        }

        // The right-hand column starts 30 px left of the grid's right edge; with 8 columns, x =
        // 180-30+8*90 = 870.
        int x = left - 30 + cols * (cellWidth + gap);
        graphics.drawImage(feu, x, 150, this);
        // Grand phare
        feu = getToolkit().getImage(
            ServeurJeuUdp.class.getClassLoader().getResource(
                "images/PhareVert.gif"));
        graphics.drawImage(feu, x, 250, this);
        // Score et pseudo du joueur
        graphics.setColor(new Color(0, 120, 0));
        graphics.drawString("   " + game.getScore('V'), x, 440);
        // Moves the name 8 px left per character so longer names start further left; a 5-letter
        // name starts at x+10.
        graphics.drawString(game.getName('V'), x + 50 - 8 * game.getName('V').length(), 560);
        // Disques verts restants
        for (int i = 0; i < game.getRemaining('V'); i++)
        {
            if (i > 9)
                graphics.fillOval(x + (i - 10) * 12, 462, 10, 10);
            else
                graphics.fillOval(x + i * 12, 450, 10, 10);
        }


        for (int i = 0; i < rows; i++)
            for (int k = 0; k < cols; k++)
            {
                Image conteneur = getToolkit().getImage(
                    ServeurJeuUdp.class.getClassLoader().getResource(
                        "images/conteneur.gif"));
                // Subtracting half the cell size puts the image's top-left corner there, so the
                // image sits centred on the cell centre.
                graphics.drawImage(conteneur, left + k * (cellWidth + gap)
                    - cellWidth / 2, top + i * (cellHeight + gap) - cellHeight / 2,
                    this);

                // Disque de la cellule
                char owner = game.getCellOwner(i, k);
                if (owner != ' ')
                {
                    if (owner == 'V')
                    {
                        graphics.setColor(Color.GREEN);
                    }
                    if (owner == 'R')
                    {
                        graphics.setColor(Color.RED);
                    }
                    // The 40 x 30 oval is shifted by (-20, -15) so it is centred on the cell
                    // centre.
                    graphics.fillOval(left + k * (cellWidth + gap) - 20,
                        top + i * (cellHeight + gap) - 15, cellHeight - 10,
                        cellHeight - 20);
                }

                graphics.setColor(Color.BLACK);
                graphics.drawString(game.getCountLabel(i, k), left + k
                    * (cellWidth + gap) - 10, top + i * (cellHeight + gap) + 8);

                // Placement des disques
                for (int j = 0; j < 4; j++)
                {
                    char c = game.getCellSide(i, k, j);
                    if (c != ' ')
                    {
                        if (c == 'V')
                        {
                            graphics.setColor(Color.GREEN);
                        }
                        if (c == 'R')
                        {
                            graphics.setColor(Color.RED);
                        }
                        // Subtracting 8 centres the 16 px disc on the corner point given by
                        // offsets.
                        graphics.fillOval(left + k * (cellWidth + gap)
                            + offsets[j][1] - 8, top + i * (cellHeight + gap)
                            + offsets[j][0] - 8, 16, 16);
                    }
                }
            }

        // Ligne / colonne / cercle du dernier coup joué
        Move p = game.getLastMove();
        // A row of -1 means there is no move to mark; otherwise the side must be 0 to 3, because
        // it indexes offsets.
        if (p.getRow() != -1)
        {
            graphics.setColor(Color.BLACK);
            int xc = left + p.getCol() * (cellWidth + gap)
                + offsets[p.getSide()][1];
            int yc = top + p.getRow() * (cellHeight + gap)
                + offsets[p.getSide()][0];
            graphics.drawOval(xc - 8, yc - 8, 16, 16);
            // The vertical line runs at the move's x from 16 px above the first row's top corners
            // to 16 px below the last row, and the next line does the same across the columns at
            // the move's y.
            graphics.drawLine(xc, top + offsets[0][0] - 16, xc, top + rows
                * (cellHeight + gap) + offsets[0][0] + 16);
            graphics.drawLine(left + offsets[0][1] - 16, yc, left + cols
                * (cellWidth + gap) + offsets[0][1] + 16, yc);
        }
    }

}
