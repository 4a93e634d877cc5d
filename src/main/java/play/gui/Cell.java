package play.gui;

/**
 * Un conteneur à quatre coins, chacun vide (' ') ou occupé par une couleur ('R' ou 'V').
 * Le propriétaire est la couleur majoritaire sur les coins.
 */
public final class Cell {


    /**
     * Four corners indexed 0 to 3; setSlot and getSlot do not check the index, so any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private char[] slots;
    private int number;
    /**
     * ' ' means no owner. setSlot never changes it; only updateOwner recomputes it from the
     * corners.
     */
    private char owner;

    /**
     * Le constructeur
     */
    public Cell(final int number) {
        this.number = number;
        slots = new char[]{' ', ' ', ' ', ' '};
        owner = ' ';
    }

    /**
     * Affecte une couleur
     *
     * @param n nombre
     * @param p couleur
     */
    public final void setSlot(int n, char p) {
        slots[n] = p;
    }

    /**
     * Renvoi la couleur à la position n
     *
     * @param n nombre
     */
    public final char getSlot(final int n) {
        return slots[n];
    }

    /**
     * Renvoi le propriétaire
     */
    public final char getOwner() {
        return owner;
    }

    /**
     * Mise à jour du propriétaire
     *
     */
    public final void updateOwner() {
        // Only 'R' and 'V' are counted. For example, R, V, V, ' ' gives 'V', and R, V, ' ', ' ' is
        // a tie.
        int red = 0;
        int green = 0;
        for (int i = 0; i < 4; ++i) {
            if (slots[i] == 'R') {
                red += 1;
            }
            if (slots[i] == 'V') {
                green += 1;
            }
        }
        if (green > red) {
            owner = 'V';
        }
        if (green < red) {
            owner = 'R';
        }
        // A tie, including a cell with no discs, clears an owner set by an earlier call.
        if (green == red) {
            owner = ' ';
        }
    }

    public final int getNumber() {
        return number;
    }

}
