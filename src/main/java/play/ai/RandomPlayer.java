package play.ai;

public final class RandomPlayer extends Player {

	public RandomPlayer() {
		name = "Mme. Alea-Toire <*_*>";
	}

	@Override
	public final String chooseMove() {
		String move = game.randomMove();
		game.place(move, playerId);
		return move;
	}

}
