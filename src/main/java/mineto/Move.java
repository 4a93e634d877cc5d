package mineto;

// Dernier coup joue, dessine par BoardPanel : -1 tant qu'il n'y en a pas
public final class Move
{
    private int row  = -1;
    private int col  = -1;
    private int side = -1;

    public final void set(int i, int j, int side)
    {
        this.row = i;
        this.col = j;
        this.side = side;
    }

    public final int getRow()
    {
        return row;
    }

    public final int getCol()
    {
        return col;
    }

    public final int getSide()
    {
        return side;
    }
}
