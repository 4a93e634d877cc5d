/*
 * Parses a board text, rows split by '|' and values by ':', into two grids of corner-sharing
 * Containers. tiles records placed pieces and yields free corners for randomMove and legalMoves;
 * scores is rebuilt by scoreMoves from a placement map. A move string is a 1-based row, a column
 * letter and a corner 1 to 4, so 2B1 is the top-left corner of row 2, column B. Scoring gives each
 * square touching a marked corner to the player holding most of its corners and sums square values
 * per owner.
 */
package play.game;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import play.random.Rng;

/*
 * Holds the board: tile values, placed pieces and the scoring state
 */

public class Game {

	private int rows = 0;
	private int columns = 0;
	/**
	 * Corner marks of placed pieces; a corner value of 0 counts as free.
	 */
	private Container [][]tiles;
	/**
	 * Same values as tiles but separate Slots, overwritten on each scoreMoves call so tiles keeps
	 * the real placements.
	 */
	private Container [][]scores;
	/**
	 * Move string to the placing player's id; placing the same string again replaces the id.
	 */
	private HashMap placements = new HashMap();
	
	
	public Game(String gameinfo) {
		//intialize variables/containers
		
		rows=0;
		// String.split drops trailing empty strings, so a trailing '|' adds no row; the first row
		// sets the column count for every row.
		String []split = gameinfo.split("[|]");
		rows = split.length;
		
		String []tem = split[0].split("[:]");
		columns = tem.length;
    	
		tiles = new Container[rows][columns];
		scores = new Container[rows][columns];
		
		for (int i = 0; i< rows; i++) {
			split[i] += ":";
	        tem = split[i].split("[:]");
	        for (int j = 0; j< columns; j++) {
	        	Container left = null;
	        	Container top = null;
	        	// Passing the already built upper and left tiles makes this tile reuse their
	        	// corner Slots.
	        	if (i!=0)
	        		top= tiles[i-1][j];
	        	if (j!=0)	
	        		left = tiles[i][j-1];
	        	tiles[i][j] = new Container(Integer.parseInt(tem[j]), left, top);
	        	
	        	Container s_left = null;
	        	Container s_top = null;
	        	if (i!=0)
	        		s_top= scores[i-1][j];
	        	if (j!=0)	
	        		s_left = scores[i][j-1];
	        	// scores gets its own linked Containers, so marking corners while scoring never
	        	// changes tiles.
	        	scores[i][j] = new Container(Integer.parseInt(tem[j]), s_left, s_top);
	        }
		}
	}
	
	//used for cloning
	private Game() {
		
	}
	
	private void printValues() {
		for (int i = 0; i < this.rows; i++) {
			System.out.println();
			for (int j = 0; j < this.columns; j++) {
				Container c = tiles[i][j];
				System.out.print(c.total + "\t");
			}
		}
	}
	
	/**
	 * Prints the (rows+1) by (columns+1) corner grid; i and j outlive the loops so that i-1 and
	 * j-1 then index the last row and column.
	 */
	private void printTiles() {
		int i = 0; 
		int j = 0;
		for (i = 0; i < this.rows; i++) {
			System.out.println();
			for (j = 0; j < this.columns; j++) {
				System.out.print(tiles[i][j].getValue(0) + " ");
			}
			System.out.print(tiles[i][j-1].getValue(1) + " ");
		}
		System.out.println();
		for (j = 0; j < this.columns; j++) {
			System.out.print(tiles[i-1][j].getValue(2) + " ");
		}
		System.out.println(tiles[i-1][j-1].getValue(3) + " ");
	}
	
	private void printScores() {
		int i = 0; 
		int j = 0;
		for (i = 0; i < this.rows; i++) {
			System.out.println();
			for (j = 0; j < this.columns; j++) {
				System.out.print(scores[i][j].getValue(0) + " ");
			}
			System.out.print(scores[i][j-1].getValue(1) + " ");
		}
		System.out.println();
		for (j = 0; j < this.columns; j++) {
			System.out.print(scores[i-1][j].getValue(2) + " ");
		}
		System.out.println(scores[i-1][j-1].getValue(3) + " ");
	}

	private int getSide(int row, int col, int side) {
		return tiles[row][col].getValue(side);
	}

	/**
	 * Draws tile and corner until a free corner turns up, so it never returns without one; callers
	 * must check legalMoves first. Interior corners are reachable from four tiles, so they come up
	 * more often. E.g. row 1, col 0, side 2 gives 2A3.
	 */
	public final String randomMove() {

		boolean found = false;

		int row = 0;
		int col = 0;
		int side = 0;
		while (!found) {
			row = Rng.random.nextInt(rows);
			col = Rng.random.nextInt(columns);
			side = Rng.random.nextInt(4);

			int value = getSide(row, col, side);
			if (value == 0)
				found = true;
		}
		return "" + (row + 1) + (char) (col + 65) + (side + 1);

	}
	
	/**
	 * The mark lands on a shared Slot, so it shows on every tile meeting at that corner. E.g. 2B1
	 * gives row 1, corner 0, column 1; columns are one letter A to Z.
	 */
	public final void place(String placement, int playerId) {
		placements.put(placement, new Integer(playerId));
		  
		Pattern num = Pattern.compile("\\d+");
		Pattern letter = Pattern.compile("[A-Z]");

		Matcher matcher;
    	
		matcher = num.matcher(placement);
		// The first number is the row, the second, after the letter, the corner.
		matcher.find();
		int row = Integer.parseInt(matcher.group()) - 1;

		matcher.find();
		int slot = Integer.parseInt(matcher.group()) - 1;

		matcher = letter.matcher(placement);
		matcher.find();
		int col = matcher.group().charAt(0) - 65;
    	
		tiles[row][col].setValue(slot, playerId);
	}
	
	/**
	 * Lists each distinct corner once: every tile's top-left, plus top-right on the last column,
	 * bottom-left on the last row and bottom-right on the last tile. A 2 by 2 board gives 4+2+2+1
	 * = 9.
	 */
	public final LinkedList legalMoves() {
		LinkedList moves = new LinkedList();
		
		int row = 0;
		int col = 0;
		
		for (row=0; row< this.rows; row++) {
			for (col=0; col< this.columns; col++) {
				
				if(getSide(row, col, 0)==0)
					moves.add("" + (row + 1) + (char) (col + 65) + 1);
					
				if(col==this.columns-1) {
					if(getSide(row, col, 1)==0)
						moves.add("" + (row + 1) + (char) (col + 65) + 2);
				}
				
				if(row==this.rows-1) {				
					if(getSide(row, col, 3)==0)
						moves.add("" + (row + 1) + (char) (col + 65) + 4);	
					
					if(col==this.columns-1) {
						if(getSide(row, col, 2)==0)
							moves.add("" + (row + 1) + (char) (col + 65) + 3);
					}
				}
			}
		}
		return moves;
	}
	
	/**
	 * Fresh map with fresh Integer values, so callers can change it without touching placements.
	 */
	public final HashMap copyPlacements() {
		HashMap newPlacements = new HashMap();
		
		String key;
		for(Iterator itr = placements.keySet().iterator(); itr.hasNext();) {
			key = (String) itr.next();
			newPlacements.put(key, new Integer( ((Integer)placements.get(key)).intValue() ));
		}
		
		return newPlacements;
	}
	
	/**
	 * Scores the given map, not the own placements, so a caller can score a copy. Squares tied
	 * between players go to id 0, which appears as its own key. E.g. only 2B1 by player 3 on the
	 * main board touches 1A, 1B, 2A and 2B, scoring 39+51+26+11 = 127.
	 */
	public final HashMap scoreMoves(HashMap Wplacements) {
		
		int row = 0;
    	int col = 0;
    	
    	for (row = 0; row < rows; row++) {
    		for (col = 0; col < columns; col++) {
    			scores[row][col].setValue(0, 0);
    			scores[row][col].setValue(1, 0);
    			scores[row][col].setValue(2, 0);
    			scores[row][col].setValue(3, 0);
    		}
    	}
		
		HashMap touchesSet = new HashMap();
		
    	
		String key;
		for(Iterator itr = Wplacements.keySet().iterator(); itr.hasNext();) {
			key = (String) itr.next();
			int value = (Integer)Wplacements.get(key);
			this.scorePlacement(key, value, touchesSet);
		}	
		
		HashMap reduceSet = this.reduceTouchesSet(touchesSet);
		
		HashMap score = new HashMap();
		
		// Only touched squares count; each adds its value to its owner's running total.
		for(Iterator itr = reduceSet.keySet().iterator(); itr.hasNext();) {
			key = (String) itr.next();
		
			int []cell = parseCell(key);
			
			Container temp = scores[cell[0]][cell[1]];
			int total = temp.total;
			
			Integer playerId = (Integer) reduceSet.get(key);
			if(score.containsKey(playerId))
				total += (Integer) score.get(playerId);

			score.put(playerId, new Integer(total));
			
		}
		
		return score;
	}
	
	//marks the placed side on the scores and collects the affected squares (values stay null)
    private HashMap scorePlacement(String nodePlacement, int playerId, HashMap holder) {
		int []tmp = this.parseScores(nodePlacement);
		int slot = tmp[0];
		int row = tmp[1];
		int col = tmp[2];
		this.scores[row][col].setValue(slot, playerId);
		
		// Keys are square names like 2B, used as a set; the square owning the corner is always
		// added, and each case adds the other squares meeting at that corner that lie on the
		// board.
		holder.put(Integer.toString(row+1)+(char)(col+65), null);
		
		if (slot == 0) {
			if (row > 0 && col > 0)
				holder.put(Integer.toString(row)+(char)(col+65-1), null);
			if (row > 0)
				holder.put(Integer.toString(row)+(char)(col+65), null);
			if (col > 0)
				holder.put(Integer.toString(row+1)+(char)(col+65-1), null);
		}
		if (slot == 1) {
			if (row > 0 && col < columns-1)
				holder.put(Integer.toString(row)+(char)(col+65+1), null);
			if (row > 0)
				holder.put(Integer.toString(row)+(char)(col+65), null);
			if (col < columns-1)
				holder.put(Integer.toString(row+1)+(char)(col+65+1), null);
		}
		if (slot == 2) {
			// Corner 2 is the bottom-right, so row+2 names the next row in 1-based form.
			if (row < rows-1 && col < columns-1)
				holder.put(Integer.toString(row+2)+(char)(col+65+1), null);
			if (row < rows-1)
				holder.put(Integer.toString(row+2)+(char)(col+65), null);
			if (col < columns-1)
				holder.put(Integer.toString(row+1)+(char)(col+65+1), null);
		}
		if (slot == 3) {
			if (row < rows-1 && col > 0)
				holder.put(Integer.toString(row+2)+(char)(col+65-1), null);
			if (row < rows-1)
				holder.put(Integer.toString(row+2)+(char)(col+65), null);
			if (col > 0)
				holder.put(Integer.toString(row+1)+(char)(col+65-1), null);
		}
		
		return holder;
    }
    
    /**
     * reduceTouchesHelper returns a single-entry map whose only key is the square itself, mapped
     * to its owner.
     */
    private HashMap reduceTouchesSet(HashMap tset) {
		String key;
		HashMap nTset = new HashMap();
		
		for(Iterator itr = tset.keySet().iterator(); itr.hasNext();) {
			key = (String) itr.next();
			HashMap candidateMap = this.reduceTouchesHelper(key);
			String candidateKey = (String)candidateMap.keySet().iterator().next();
			Integer candidateValue = (Integer)candidateMap.get(candidateKey);
			
			nTset.put(candidateKey, candidateValue);
			
			
		}
		
		return nTset;
    }
    
    private HashMap reduceTouchesHelper(String square) {
    	//count the player ids on the square's sides
		//the most frequent one takes the square, a tie gives 0
    	
    	int []cell = parseCell(square);
		int row = cell[0];
		int col = cell[1];
    	
    	HashMap temp = new HashMap();
    	
    	for (int i=0; i<4; i++) { 
    		int potential = this.scores[row][col].getValue(i);
    		if(potential != 0) {
    			Integer value = new Integer(potential);
    			//now we get counts
	    		if (temp.containsKey(value)) 
	    			temp.put(value, new Integer(((Integer)temp.get(value)).intValue()+1));
	    		else
	    			temp.put(value, new Integer(1));
    		}
    	}	    	

    	
    	Set keys = temp.keySet();
    	// Corners 1,1,2,0 give counts {1:2, 2:1}, so player 1 wins; 1,1,2,2 tie and give 0. A
    	// later larger count resets the tie flag, so the result does not depend on key order.
    	int max = 0;
    	boolean flag = true;
    	int playerId = 0;
		for (Iterator itr = keys.iterator(); itr.hasNext();) {	    			    		
			Integer tile = (Integer) itr.next();
			Integer tempnum = (Integer) temp.get(tile);
			
			if (tempnum.intValue() > max) {
				playerId = tile.intValue();
				flag = true;
				max = tempnum.intValue();
			}
			else if (tempnum.intValue() == max) {
				flag = false;
			}
    	}
		
		if(!flag)
			playerId = 0;
		
		HashMap rmap = new HashMap();		
		rmap.put(square, new Integer(playerId));
		return rmap;
    }
    
    /**
     * Same parsing as place, but returns {corner, row, col}, e.g. 2B1 gives {0, 1, 1}.
     */
    private int[] parseScores(String nodePlacement) {
    	int []tmp = new int[3];
    	
    	Pattern num = Pattern.compile("\\d+");
    	Pattern letter = Pattern.compile("[A-Z]");

		Matcher matcher;
    	
		matcher = num.matcher(nodePlacement);
		matcher.find();
		tmp[1]= Integer.parseInt(matcher.group()) - 1;

		matcher.find();
		tmp[0] = Integer.parseInt(matcher.group()) - 1;

		matcher = letter.matcher(nodePlacement);
		matcher.find();
		tmp[2] = matcher.group().charAt(0) - 65;
    	
    	return tmp;
    }
    
  	@Override
  	public Object clone() { //perform deep clone
  		// The new Containers link only to each other, so the copy shares no Slot with the source;
  		// values are copied afterwards.
  		Game clone = new Game();
	
  		//copy game attributes
  		clone.rows = this.rows;
  		clone.columns = this.columns;
  		
  		//copy placement hashmap
  		clone.placements = this.copyPlacements();
  		
  	
  		clone.tiles = new Container[rows][columns];
  		clone.scores = new Container[rows][columns];
  		
  		//initialize tiles 
  		for (int i = 0; i < rows; i++) {
  			for (int j = 0; j < columns; j++) {
  	        	Container left = null;
  	        	Container top = null;
  	        	
  	        	if (i!=0)
  	        		top= clone.tiles[i-1][j];
  	        	if (j!=0)	
  	        		left = clone.tiles[i][j-1];
  	        	
  	        	clone.tiles[i][j] = new Container(this.tiles[i][j].total, left, top);
  	        	
  	        	Container s_left = null;
  	        	Container s_top = null;
  	        	
  	        	if (i!=0)
  	        		s_top= clone.scores[i-1][j];
  	        	if (j!=0)	
  	        		s_left = clone.scores[i][j-1];
  	        	
  	        	clone.scores[i][j] = new Container(this.scores[i][j].total, s_left, s_top);
  	        }
  		}
  		
  		//clone tile values
  		
  		for (int i = 0; i < rows; i++) {
  			for (int j = 0; j < columns; j++) {
  				for(int pos=0; pos<4; pos++) {
  					clone.tiles[i][j].setValue(pos, this.tiles[i][j].getValue(pos)); 
  					clone.scores[i][j].setValue(pos, this.scores[i][j].getValue(pos));
  				}
  			}
		}
  		
  	return clone;
	}
    
    /**
     * Turns a square name into {row, col}, e.g. 2B into {1, 1}.
     */
    private static int[] parseCell(String square) {
    	int []tmp = new int[2];
    	
    	Pattern num = Pattern.compile("\\d+");
    	Pattern letter = Pattern.compile("[A-Z]");

		Matcher matcher;
    	
		matcher = num.matcher(square);
		matcher.find();
		tmp[0]= Integer.parseInt(matcher.group()) - 1;

		matcher = letter.matcher(square);
		matcher.find();
		tmp[1] = matcher.group().charAt(0) - 65;
    	
    	return tmp;
    }
	
	public static void main(String[] args) {

		Game g = new Game("39:51:20:44|26:11:24:18|33:33:7:34|20:29:51:35|27:13:45:40|32:7:47:22|");
		g.printValues();
		g.printScores();
		
		// Marks the top-left corner of 2B, which printTiles shows as the corner shared by 1A, 1B,
		// 2A and 2B.
		g.place("2B1", 3);
		
		g.printTiles();//print current tiles
		g.printScores();//print current scores
	
        g.copyPlacements();
        
        Game s = (Game) g.clone();
        
        s.printValues();
        s.printScores();
        
        s.printTiles();
        
        s.copyPlacements();
        
	}
}
