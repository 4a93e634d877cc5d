/*
 * Mutable integer cell starting at zero; clone returns a new Slot carrying the same value.
 */
package play.game;

public final class Slot {

	private int value = 0;

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	@Override
	public final Object clone() {
		Slot slot = new Slot();
		slot.value = value;
		return slot;
	}
}
