package mineto;

public final class Game2
{
    private Board      board;
    private GameWindow window;

    private char       turn;
    private boolean    flashing;

    private String[]   names;
    private int[]      remaining;
    private int        delay;

    public Game2(String map, String[] names, int flag)
    {
        board = new Board(map);

        // Check de la longueur des noms
        this.names = names;
        if (this.names[0].length() > 45)
        {
            this.names[0] = names[0].substring(0, 45);
        }
        if (this.names[1].length() > 45)
        {
            this.names[1] = names[1].substring(0, 45);
        }

        turn = 'R';
        flashing = false;

        this.remaining = new int[] { 20, 20 };

        delay = 100;

        window = new GameWindow(this);
        window.setSize(1100, 750);
        window.setLocation(1, 1);
        window.setTitle("Twist-Lock");
        window.setVisible(true); 
    }

    public final void switchTurn()
    {
        if (turn == 'R')
            turn = 'V';
        else
            turn = 'R';
        
        window.panel.repaint();
    }

    // Si vaut E (error), eteindre les feux !
    public final char getStatus(char player)
    {
        if (turn == player)
        {
            if (flashing)
            {
                return 'E';
            }
            else
            {
                return 'A';
            }
        }
        else
        {
            return 'I';
        }

    }

    // Retourne false si on ne peut pas poser le disque à cet endroit
    public final boolean playMove(int lig, char colLetter, int side)
    {
        lig--;
        int col = colLetter - 65;
        side--;

        // Un disque de moins
        if (turn == 'R')
        {
            remaining[0]--;
        }
        else
        {
            remaining[1]--;
        }

        // On s'assure de la validité du coup à jouer
        // L'affichage se base sur le fait que l'information de le ligne, la
        // colonne et le coté ne sera valable que dans ce cas. Donc on met une
        // position invalide dans le getLastMove pour que rien ne soit affiché
        boolean res = this.board.isValidMove(lig, col, side, turn);

        if (res)
        {
            // Affichage du dernier coup
            this.board.setLastMove(lig, col, side);
            window.panel.repaint();

            try
            {
                Thread.sleep(delay);
            }
            catch (Exception e)
            {
            }

            // Placement
            res = this.board.placeDisc(lig, col, side, turn);
            if (res)
            {
                this.board.updateCells();
                window.panel.repaint();

                try
                {
                    Thread.sleep(delay);
                }
                catch (Exception e)
                {
                }
            }
        }

        // Animation erreur
        if (!res)
        {
            if (turn == 'R')
            {
                remaining[0]--;
            }
            else
            {
                remaining[1]--;
            }

            flashing = true;
            window.panel.repaint();
            try
            {
                Thread.sleep(delay);
            }
            catch (Exception e)
            {
            }
            flashing = false;
            try
            {
                Thread.sleep(delay);
            }
            catch (Exception e)
            {
            }
        }

        return res;
    }

    public final char getCellSide(int lig, int col, int side)
    {
        return board.getSideOwner(lig, col, side);
    }

    public final int getScore(char player)
    {
        return board.getScore(player);
    }

    public final int getScoreOf(int id)
    {
        char p;
        if (id == 0)
            p = 'R';
        else
            p = 'V';

        return board.getScore(p);
    }

    // Retourne le nombre de disques restant du joueur
    public final int getRemaining(char player)
    {
        if (player == 'R')
            return remaining[0];
        else
            return remaining[1];
    }

    public final int getRemainingOf(int id)
    {
        if (id == 0 || id == 1)
            return remaining[id];
        else
            return -1;
    }

    public final String getName(char player)
    {
        if (player == 'R')
            return names[0];
        else
            return names[1];
    }

    public final Move getLastMove()
    {
        return board.getLastMove();
    }

    public final String getCountLabel(int lig, int col)
    {
        int val = board.getCellValue(lig, col);
        return String.format("%02d", val);
    }

    public final char getCellOwner(int lig, int col)
    {
        return board.getCellOwner(lig, col);
    }

    public final int getRows()
    {
        return board.getRows();
    }
    public final int getCols()
    {
        return board.getCols();
    }
    
}
