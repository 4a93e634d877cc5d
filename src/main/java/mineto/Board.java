package mineto;

import java.util.Scanner;

public final class Board
{

    private int    rows;
    private int    cols;

    private Move   lastMove;

    private Cell[][] cells;

    // Configuration de platine : le nombre de "|" donne le nombre de lignes,
    // le nombre de ":" par ligne donne le nombre de colonnes
    // Le tableau est rempli ligne par ligne
    public Board(String map)
    {
        // On déduit la topologie de la chaine des cartes
        this.rows = map.replaceAll("[^|]", "").length();
        this.cols = map.replaceAll("[^:]", "").length() / this.rows + 1;

        this.lastMove = new Move();

        cells = new Cell[rows][cols];
        Scanner sc = new Scanner(map);
        sc.useDelimiter("[|:]");

        for (int i = 0; i < rows; i++)
            for (int k = 0; k < cols; k++)
            {
                cells[i][k] = new Cell(sc.nextInt());
            }
    }

    // Methodes publiques
    // ------------------

    // Mise à jour du dernier coup joué. A appeler en premier
    public final void setLastMove(int i, int j, int side)
    {
        this.lastMove.set(i, j, side);
    }

    public final Move getLastMove()
    {
        return lastMove;
    }

    // Valide le coup (bornes et couleur du joueur). Les coups interdits sont
    // testés par placeDisc
    public final boolean isValidMove(int i, int j, int side, char color)
    {
        if (i > rows - 1 || i < 0 || j > cols - 1 || j < 0)
            return false;
        if (side < 0 || side > 3)
            return false;
        if (color != 'R' && color != 'V')
            return false;
        return true;
    }

    // Place le disque à l'endroit demandé et met à jour la grille !
    // Ne pas oublier aussi de mettre à jour les propriétaires crees
    public final boolean placeDisc(int i, int j, int side, char color)
    {
        // Pas de last move
        this.setLastMove(-1, -1, -1);
        
        if (!isValidMove(i, j, side, color))
            return false;
        if (cells[i][j].getSide(side) != ' ')
            return false;

        // On teste les coups interdits, sachant que le coup (i, j, side) a ete
        // bien valide et que la cellule n'a pas de disque dans ce coin
        if (side == 0)// HAUT GAUCHE
        {
            boolean test1 = isSideEmpty(i, j - 1, 1);
            if (!test1)
            {
                return false;
            }
            boolean test2 = isSideEmpty(i - 1, j - 1, 2);
            if (!test2)
            {
                return false;
            }
            boolean test3 = isSideEmpty(i - 1, j, 3);
            if (!test3)
            {
                return false;
            }
            cells[i][j].setSide(0, color);
            if (j > 0)
                cells[i][j - 1].setSide(1, color);
            if (i > 0 && j > 0)
                cells[i - 1][j - 1].setSide(2, color);
            if (i > 0)
                cells[i - 1][j].setSide(3, color);
        }

        if (side == 1)// HAUT DROIT
        {
            boolean test1 = isSideEmpty(i - 1, j, 2);
            if (!test1)
            {
                return false;
            }
            boolean test2 = isSideEmpty(i - 1, j + 1, 3);
            if (!test2)
            {
                return false;
            }
            boolean test3 = isSideEmpty(i, j + 1, 0);
            if (!test3)
            {
                return false;
            }

            cells[i][j].setSide(1, color);
            if (i > 0)
                cells[i - 1][j].setSide(2, color);
            if (i > 0 && j < cols - 1)
                cells[i - 1][j + 1].setSide(3, color);
            if (j < cols - 1)
                cells[i][j + 1].setSide(0, color);
        }

        if (side == 2)// BAS DROIT
        {
            boolean test1 = isSideEmpty(i, j + 1, 3);
            if (!test1)
            {
                return false;
            }
            boolean test2 = isSideEmpty(i + 1, j + 1, 0);
            if (!test2)
            {
                return false;
            }
            boolean test3 = isSideEmpty(i + 1, j, 1);
            if (!test3)
            {
                return false;
            }
            cells[i][j].setSide(2, color);
            if (j < cols - 1)
                cells[i][j + 1].setSide(3, color);
            if (i < rows - 1 && j < cols - 1)
                cells[i + 1][j + 1].setSide(0, color);
            if (i < rows - 1)
                cells[i + 1][j].setSide(1, color);
        }

        if (side == 3)// BAS GAUCHE
        {
            boolean test1 = isSideEmpty(i + 1, j, 0);
            if (!test1)
            {
                return false;
            }
            boolean test2 = isSideEmpty(i + 1, j - 1, 1);
            if (!test2)
            {
                return false;
            }
            boolean test3 = isSideEmpty(i, j - 1, 2);
            if (!test3)
            {
                return false;
            }
            cells[i][j].setSide(3, color);
            if (i < rows - 1)
                cells[i + 1][j].setSide(0, color);
            if (i < rows - 1 && j > 0)
                cells[i + 1][j - 1].setSide(1, color);
            if (j > 0)
                cells[i][j - 1].setSide(2, color);
        }

        return true;
    }

    // Mise à jour des informations de la grille de cable à la suite d'un coup
    // valide
    // Les ordinateurs ont juste à appeler cette methode après placeDisc
    public final void updateCells()
    {

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
            {
                cells[i][j].updateOwner();
            }
        
    }

    // Affichage du total des points du joueur
    public final int getScore(char player)
    {
        int sum = 0;
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++)
            {
                // Nombre de cases
                if (this.cells[i][j].getOwner() == player)
                    sum += cells[i][j].getValue();
            }

        return sum;
    }

    // Fonctions d'acces pour l'affichage
    public final char getCellOwner(int lig, int col)
    {
        return this.cells[lig][col].getOwner();
    }

    public final char getSideOwner(int lig, int col, int side)
    {
        return this.cells[lig][col].getSide(side);
    }

    public final int getCellValue(int lig, int col)
    {
        return this.cells[lig][col].getValue();
    }

    public final int getRows()
    {
        return rows;
    }

    public final int getCols()
    {
        return cols;
    }

    // Fonctions privees
    // -----------------
    private boolean isSideEmpty(int i, int j, int side)
    {
        if (i >= 0 && i < this.rows && j >= 0 && j < this.cols)
        {
            if (this.cells[i][j].getSide(side) == ' ')
                return true;
            return false;
        }
        return true;
    }
}
