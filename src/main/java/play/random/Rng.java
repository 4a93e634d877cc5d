/*
 * Shared static Random; the static block replaces the time-seeded instance with a default-seeded
 * one.
 */
package play.random;

import java.util.Random;

public final class Rng {

	public static Random random=new Random(System.currentTimeMillis());
	static {
		random = new Random();
	}
	
}
