/*
 * Builds a grid of numbered cells from a text code and places R or V tokens on cell slots, where
 * each slot index is shared with up to three neighbouring cells. The place method validates the
 * move, checks that every shared slot is empty, and only then writes the token into all of them.
 * Afterwards, updateOwners and scoreOf read each cell's owner and number to total a player's
 * score.
 */
package play.gui;

import java.util.Scanner;

public final class Board {
	
	private int rows, columns;
	private History history;
	private Cell[][] tiles;
	
	/**
	 * The code is rows of integers separated by ':', with each row ending in '|'; for example,
	 * "1:2:3|4:5:6|" has 2 pipes and 4 colons, giving 2 rows and 4/2+1 = 3 columns.
	 */
	public Board(String code) {
		rows = code.replaceAll("[^|]", "").length();
		columns = code.replaceAll("[^:]", "").length() / rows + 1;
		history = new History();
		tiles = new Cell[rows][columns];
		
		Scanner scanner = new Scanner(code);
		// Both separators are treated alike, so the integers are read in row-major order.
		scanner.useDelimiter("[|:]");
		
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				tiles[row][column] = new Cell(scanner.nextInt());
			}
		}
	}
	
	public final void addToHistory(int row, int column, int side) {
		history.add(row, column, side);
	}
	
	public final History getHistory() {
		return history;
	}
	
	/**
	 * Checks only bounds, side range and player letter, not whether the slot is already taken.
	 */
	public final boolean isValidMove(int row, int column, int side, char player) {
		if (row > rows - 1 || row < 0 || column > columns - 1 || column < 0) {
			return false;
		}
		if (side < 0 || side > 3) {
			return false;
		}
		if (player != 'R' && player != 'V') {
			return false;
		}
		return true;
	}
	
	public final boolean place(int row, int column, int side, char player) {
		// Records the (-1, -1, -1) entry before any check, so rejected calls add it too.
		addToHistory(-1, -1, -1);
		
		if (!isValidMove(row, column, side, player)) {
			return false;
		}
		if (tiles[row][column].getSlot(side) != ' ') {
			return false;
		}
		
		/*
		 *  CHECK EACH TILE TO MAKE SURE IT DOESN'T ALREADY CONTAIN
		 *  A TOKEN.
		 */
		
		/*
		 *  ___ ___ ___ ___
		 * |   |   |X O |   |
		 *  ___ ___ ___ ___
		 * |   |   | O | 	|
		 */
		
		if (side == 0) {
			// All three neighbours are checked before anything is written, so a rejected move
			// leaves every cell unchanged.
			if (!isFree(row, column - 1, 1)) {
				return false;
			}
			if (!isFree(row - 1, column - 1, 2)) {
				return false;
			}
			if (!isFree(row - 1, column, 3)) {
				return false;
			}
			
			tiles[row][column].setSlot(0, player);
			// Each guard skips the same off-board neighbours that isFree treats as free.
			if (column > 0) tiles[row][column - 1].setSlot(1, player);
			if (row > 0 && column > 0) tiles[row - 1][column - 1].setSlot(2, player);
			if (row > 0) tiles[row - 1][column].setSlot(3, player);
		}
		
		/*
		 *  ___ ___ ___ ___
		 * |   |   |   |   |
		 *  ___ ___ ___ ___
		 * |   |   |X  |   |
		 *  ___ ___ ___ ___
		 * 		   | O | O |
		 * 			|___|___
		 * 			
		 */
		
		if (side == 1) {
			// Slot 1 of this cell matches slot 2 above, slot 3 above-right and slot 0 to the
			// right.
			if (!isFree(row - 1, column, 2)) {
				return false;
			}
			if (!isFree(row - 1, column + 1, 3)) {
				return false;
			}
			if (!isFree(row, column + 1, 0)) {
				return false;
			}
			
			// For example, side 1 at (0, 2) on a 2x3 board writes only this cell, because the row
			// above and column 3 are off the board.
			tiles[row][column].setSlot(1, player);
			if (row > 0) tiles[row - 1][column].setSlot(2, player);
			if (row > 0 && column < columns - 1) tiles[row - 1][column + 1].setSlot(3, player);
			if (column < columns - 1) tiles[row][column + 1].setSlot(0, player);
		}
		
		/*
		 *     |   |   |   |
		 *     |___|___|___|
		 *     |   |   | X |
		 *     |___|___|___|
		 *     | O | O |   |
		 *      ___ ___ ___
		 */
		
		if (side == 2) {
			// Slot 2 matches slot 3 to the right, slot 0 below-right and slot 1 below.
			if (!isFree(row, column + 1, 3)) {
				return false;
			}
			if (!isFree(row + 1, column + 1, 0)) { 
				return false;
			}
			if (!isFree(row + 1, column, 1)) {
				return false;
			}
			tiles[row][column].setSlot(2, player);
			if (column < columns - 1) tiles[row][column + 1].setSlot(3, player);
			if (row < rows - 1 && column < columns - 1) tiles[row + 1][column + 1].setSlot(0, player);
			if (row < rows - 1) tiles[row + 1][column].setSlot(1, player);
		}
		
		/*
		 *  ___ ___ ___ ___
		 * |   |   |   |   |
		 *  ___ ___ ___ ___
		 * |   |   | X | O |
		 * |   |   |   |   |
		 */
		
		if (side == 3) {
			// Slot 3 matches slot 0 below, slot 1 below-left and slot 2 to the left.
			if (!isFree(row + 1, column, 0)) {
				return false;
			}
			if (!isFree(row + 1, column - 1, 1)) {
				return false;
			}
			if (!isFree(row, column - 1, 2)) {
				return false;
			}
			tiles[row][column].setSlot(3, player);
			if (row < rows - 1) tiles[row + 1][column].setSlot(0, player);
			if (row < rows - 1 && column > 0) tiles[row + 1][column - 1].setSlot(1, player);
			if (column > 0) tiles[row][column - 1].setSlot(2, player);
		}
		
		return true;
	}
	
	public final void updateOwners() {
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				tiles[row][column].updateOwner();
			}
		}
	}
	
	/**
	 * Adds each cell's number when its stored owner equals the given character, so the total
	 * reflects owners as of the last updateOwners call.
	 */
	public final int scoreOf(char owner) {
		int score = 0;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				if (tiles[row][column].getOwner() == owner) {
					score += tiles[row][column].getNumber();
				}
			}
		}
		return score;
	}
	
	public final char getOwner(int row, int column) {
		return tiles[row][column].getOwner();
	}
	
	public final char getSide(int row, int column, int side) {
		return tiles[row][column].getSlot(side);
	}
	
	public final int getValue(int row, int column) {
		return tiles[row][column].getNumber();
	}
	
	public final int getRows() {
		return rows;
	}
	
	public final int getColumns() {
		return columns;
	}

	// Positions outside the board count as free
	private boolean isFree(int row, int column, int side) {
		if (row >= 0 && row < rows) {
			if (column >= 0 && column < columns) {
				if (tiles[row][column].getSlot(side) != ' ') {
					return false;
				}
			}
		}
		return true;
	}
	
}
