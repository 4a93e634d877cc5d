package play.gui;

/**
 * Le dernier coup joué (ligne, colonne, coin), -1 tant qu'il n'y en a pas.
 */
public final class History {

    private int row = -1;
    private int column = -1;
    private int side = -1;

    public final void add(int row, int column, int side) {
        this.row = row;
        this.column = column;
        this.side = side;
    }

    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

    public final int getSide() {
        return side;
    }
}
