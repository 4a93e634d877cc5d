package play.gui;

/**
 * Holds the display state of a match: board, player names and moves left per colour ('R' at index
 * 0, 'V' at index 1); creating it opens the window.
 */
public final class Game2 {

    private Board board;
    private GameWindow window;
    private char turn;
    private boolean flashing;
    private String[] names;
    private int[] remaining;
    private int delay;

    public Game2(final String map, final String[] players, final int delay) {
        board = new Board(map);
        names = players;
        // Names are cut to 45 characters; the truncation writes into the caller's array, which is
        // kept rather than copied.
        if (names[0].length() > 45)  names[0] = names[0].substring(0, 45 );
        if (names[1].length() > 45)  names[1] = names[1].substring(0, 45 );
        turn = 'R';
        flashing = false;
        remaining = new int[] {20, 20};
        this.delay = delay;
        window = new GameWindow(this);
        window.setSize(1100, 750);
        window.setLocation(1, 1);
        window.setTitle("Twist-Lock");
        window.setVisible(true);
    }

    public final void switchTurn() {
        if ( turn == 'R') {
            turn = 'V';
        } else turn = 'R';
        window.panel.repaint();
    }

    /**
     * 'A' for the side to play, 'E' instead while the rejected-move flash is on, 'I' for the other
     * side.
     */
    public final char turnState(final char t) {
        if (turn == t) {
            if (flashing) {
                return 'E';
            }
            return 'A';
        }
        return 'I';
    }


    /**
     * Joue un coup pour le joueur courant
     *
     * @param row ligne (1..9)
     * @param column colonne ('A'..'Z')
     * @param side coin (1..4)
     * @return boolean
     */
    public final boolean playMove(final int row, final char column, final int side) {
        // Converts 1-based input to 0-based indices; column - 65 is column - 'A', so "3C2" becomes
        // row 2, column 2, side 1.
        int row2 = row - 1;
        int column2 = (column - 65);
        int side2 = side - 1;
        boolean moved;
        if (turn == 'R') {
            // Every call costs one move whatever the outcome; a rejected move costs a second one
            // below.
            remaining[0] -= 1;
        } else {
            remaining[1] -= 1;
        }

        moved = board.isValidMove(row2, column2, side2, turn);
        if (moved) {
            // Two stages: the chosen slot is recorded and shown first, then the piece is placed
            // and owners updated. The pauses run on the calling thread while repaint only queues
            // painting, so each stage stays visible for delay milliseconds.
            board.addToHistory(row2, column2, side2);
            window.panel.repaint();
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            // place can still refuse after isValidMove accepted; the move is then handled as
            // rejected.
            moved = board.place(row2, column2, side2, turn);
            if (moved) {
                board.updateOwners();
                window.panel.repaint();
                try {
                    Thread.sleep(delay);
                } catch (Exception e) {
                }
            }
        }
        if (!moved) {
            if (turn == 'R') {
                remaining[0] -= 1;
            } else {
                remaining[1] -= 1;
            }
            flashing = true;
            window.panel.repaint();
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
            // No repaint follows clearing the flag; the error light stays until the next repaint,
            // such as the one in switchTurn.
            flashing = false;
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
        }

        return moved;
    }


    /**
     * Renvoi l'état de la case (t couleur ou vide)
     *
     * @param row  ligne
     * @param col  colonne
     * @param side position
     */
    public final char cellAt(final int row, final int col, final int side) {
        return board.getSide(row, col, side);
    }


    /**
     * Renvoi le score d'une couleur
     *
     * @param colour couleur
     */
    public final int scoreOf(final char colour) {
        return board.scoreOf(colour);
    }

    /**
     * Renvoi le score d'un joueur
     *
     * @param player joueur (0 ou 1)
     */
    public final int scoreOfPlayer(final int player) {
        // 0 is red; any other index reads the green score.
        return board.scoreOf(player == 0 ? 'R' : 'V');
    }


    /**
     * Renvoi el nombre de coups possibles pour un joueur donn
     *
     * @param p colour
     */
    public final int movesLeft(final char p) {
        if (p == 'R') {
            return remaining[0];
        } else {
            return remaining[1];
        }
    }

    /**
     * Renvoi el nombre de coups possibles pour un joueur donn
     *
     * @param p player
     */
    public final int movesLeftOf(final int p) {
        // Any index other than 0 or 1 gives -1.
        if (p==0 || p==1) {return remaining[p];}
        return -1;
    }


    /**
     * Renvoi le nom du joueur
     *
     * @param c couleur
     */
    public final String playerName(final char c) {
        if (c == 'R') {
            return names[0];
        } else {
            return names[1];
        }
    }


    /**
     * Renvoi l'historique des mouvements
     */
    public final History lastMove() {
        return board.getHistory();
    }

    /**
     * Renvoi un texte (numérique) correspondant à la case
     *
     * @param row ligne
     * @param col colonne
     */
    public final String cellLabel(final int row, final int col) {
        // Zero-padded to two digits, e.g. 5 becomes "05".
        return String.format("%02d", board.getValue(row, col));
    }

    /**
     * Renvoi la couleur de la case
     *
     * @param row ligne
     * @param col colonne
     */
    public final char cellColour(final int row, final int col) {
        return board.getOwner(row, col);
    }

    /**
     * @return largeur
     */
    public final int width() {
        return board.getColumns();
    }

    /**
     * @return hauteur
     */
    public final int height() {
        return board.getRows();
    }
}
