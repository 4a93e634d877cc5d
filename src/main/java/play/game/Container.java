/*
 * Models one board tile: a value in total plus four corner Slots ordered top-left, top-right,
 * bottom-right, bottom-left. Adjacent tiles share corner Slot objects, so a value set through one
 * tile is seen by every tile meeting at that corner.
 */
package play.game;

import java.util.ArrayList;

public class Container {

	ArrayList slots = new ArrayList(4);
	int total = 0;

	public Container(int total, Container left, Container top) {

		// Top-left is the upper tile's bottom-left, or else the left tile's top-right; in a grid
		// built row by row both name the same Slot.
		if (top != null) {			
			Slot slot = (Slot) top.slots.get(3);
			this.slots.add(slot);
		} 
		else if (left != null) {
			Slot slot = (Slot) left.slots.get(1);
			this.slots.add(slot);
		} 
		else
			this.slots.add(new Slot());

		if (top != null) {
			Slot slot = (Slot) top.slots.get(2);
			this.slots.add(slot);
		} 
		else
			this.slots.add(new Slot());

		this.slots.add(new Slot());

		if (left != null) {
			Slot slot = (Slot) left.slots.get(2);
			this.slots.add(slot);
		} 
		else
			this.slots.add(new Slot());

		this.total = total;
	}

	protected Container() {
	}

	public final int getValue(int i) {
		Slot slot = (Slot) this.slots.get(i);
		return slot.getValue();
	}

	public final void setValue(int i, int value) {
		Slot slot = (Slot) this.slots.get(i);
		slot.setValue(value);
	}

	private void print() {
		System.out.println(this.getValue(0) + "\t\t" + this.getValue(1));
		System.out.println("\t" + this.total);
		System.out.println(this.getValue(3) + "\t\t" + this.getValue(2));
	}

	public static void main(String[] args) {
		Container c = new Container(0, null, null);
		c.setValue(2, 5);
		Container d = new Container(100, c, null);
		Container e = new Container(400, null, c);

		// Corner 3 of d is corner 2 of c, so c, and e through its corner 1, print 9 as well.
		d.setValue(3, 9);

		c.print();
		d.print();
		e.print();

	}
}
