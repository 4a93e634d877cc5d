package play.ai;

public final class RandomPlayer extends Player {

	public RandomPlayer() {
		name = "Mme. Alea-Toire <*_*>";
	}

	@Override
	public final String chooseMove() {
		// randomMove loops forever on a full board, so this check comes first.
		if (game.legalMoves().isEmpty())
			return "1A1"; //no free corner left: any move, the server refuses it
		String move = game.randomMove();
		game.place(move, playerId);
		return move;
	}

}
