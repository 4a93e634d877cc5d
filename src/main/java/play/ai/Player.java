/*
 * Abstract player that receives its game and id through final setters; subclasses supply
 * chooseMove, which returns the move as a string.
 */
package play.ai;

import play.game.Game;

public abstract class Player {

	String name = "AI";
	Game game;
	int playerId;
	
	public final void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	
	public final void setGame(Game game) {
		this.game = game;
	}

	public abstract String chooseMove();

	public final String getName() {
		return name;
	}
}
