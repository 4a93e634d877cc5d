package play.gui;

import java.util.Scanner;

public final class Board {
	
	private int columns, rows;
	private History history;
	private Cell[][] tiles;
	
	public Board(String code) {
		columns = code.replaceAll("[^|]", "").length();
		rows = code.replaceAll("[^:]", "").length() / columns + 1;
		history = new History();
		tiles = new Cell[columns][rows];
		
		Scanner scanner;
		(scanner = new Scanner(code)).useDelimiter("[|:]");
		
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				tiles[column][row] = new Cell(scanner.nextInt());
			}
		}
	}
	
	public final void addToHistory(int column, int row, int side) {
		history.add(column, row, side);
	}
	
	public final History getHistory() {
		return history;
	}
	
	public final boolean isValidMove(int column, int row, int side, char player) {
		if (column > columns - 1 || column < 0 || row > rows - 1 || row < 0) {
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
	
	public final boolean place(int column, int row, int side, char player) {
		addToHistory(-1, -1, -1);
		
		if (!isValidMove(column, row, side, player)) {
			return false;
		}
		if (tiles[column][row].getSlot(side) != ' ') {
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
			if (!isFree(column, row - 1, 1)) {
				return false;
			}
			if (!isFree(column - 1, row - 1, 2)) {
				return false;
			}
			if (!isFree(column - 1, row, 3)) {
				return false;
			}
			
			tiles[column][row].setSlot(0, player);
			if (row > 0) tiles[column][row - 1].setSlot(1, player);
			if (column > 0 && row > 0) tiles[column - 1][row - 1].setSlot(2, player);
			if (column > 0) tiles[column - 1][row].setSlot(3, player);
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
			if (!isFree(column - 1, row, 2)) {
				return false;
			}
			if (!isFree(column - 1, row + 1, 3)) {
				return false;
			}
			if (!isFree(column, row + 1, 0)) {
				return false;
			}
			
			tiles[column][row].setSlot(1, player);
			if (column > 0) tiles[column - 1][row].setSlot(2, player);
			if (column > 0 && row < rows - 1) tiles[column - 1][row + 1].setSlot(3, player);
			if (row < rows - 1) tiles[column][row + 1].setSlot(0, player);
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
			if (!isFree(column, row + 1, 3)) {
				return false;
			}
			if (!isFree(column + 1, row + 1, 0)) { 
				return false;
			}
			if (!isFree(column + 1, row, 1)) {
				return false;
			}
			tiles[column][row].setSlot(2, player);
			if (row < rows - 1) tiles[column][row + 1].setSlot(3, player);
			if (column < columns - 1 && row < rows - 1) tiles[column + 1][row + 1].setSlot(0, player);
			if (column < columns - 1) tiles[column + 1][row].setSlot(1, player);
		}
		
		/*
		 *  ___ ___ ___ ___
		 * |   |   |   |   |
		 *  ___ ___ ___ ___
		 * |   |   | X | O |
		 * |   |   |   |   |
		 */
		
		if (side == 3) {
			if (!isFree(column + 1, row, 0)) {
				return false;
			}
			if (!isFree(column + 1, row - 1, 1)) {
				return false;
			}
			if (!isFree(column, row - 1, 2)) {
				return false;
			}
			tiles[column][row].setSlot(3, player);
			if (column < columns - 1) tiles[column + 1][row].setSlot(0, player);
			if (column < columns - 1 && row > 0) tiles[column + 1][row - 1].setSlot(1, player);
			if (row > 0) tiles[column][row - 1].setSlot(2, player);
		}
		
		return true;
	}
	
	public final void reset() {
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				tiles[column][row].updateOwner();
			}
		}
	}
	
	public final int scoreOf(char owner) {
		int score = 0;
		for (int column = 0; column < columns; column++) {
			for (int row = 0; row < rows; row++) {
				if (tiles[column][row].getOwner() == owner) {
					score += tiles[column][row].getNumber();
				}
			}
		}
		return score;
	}
	
	public final char getType(int column, int row) {
		return tiles[column][row].getOwner();
	}
	
	public final char getSide(int column, int row, int side) {
		return tiles[column][row].getSlot(side);
	}
	
	public final int getValue(int column, int row) {
		return tiles[column][row].getNumber();
	}
	
	public final int getColumns() {
		return columns;
	}
	
	public final int getRows() {
		return rows;
	}

	// Positions outside the board count as free
	private boolean isFree(int column, int row, int side) {
		if (column >= 0 && column < columns) {
			if (row >= 0 && row < rows) {
				if (tiles[column][row].getSlot(side) != ' ') {
					return false;
				}
			}
		}
		return true;
	}
	
}
