/*
 * A mutable integer rectangle. Right and bottom are exclusive for intersection but inclusive for
 * contains, and every method returns new values except expandTo, which grows this rectangle in
 * place.
 */
package sk.minotra.ui;

public final class Rect{

	public int x, y, width, height;

	public Rect(){
		x = y = width = height = 0;
	}

	public Rect(int x, int y, int width, int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect(Rect r){
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}

	/**
	 * Grows this rectangle to cover both: (0,0,10,10) expanded by (5,5,10,10) becomes (0,0,15,15).
	 * A null argument leaves it unchanged.
	 */
	public final void expandTo(Rect rect){
		if(rect == null) return;
		int right = Math.max(getRight(), rect.getRight());
		int bottom = Math.max(getBottom(), rect.getBottom());
		x = Math.min(x, rect.x);
		y = Math.min(y, rect.y);
		width = right - x;
		height = bottom - y;
		return;
	}

	public final int getRight(){
		return x + width;
	}

	public final int getBottom(){
		return y + height;
	}

	public final int getCenterX(){
		return x + (width / 2);
	}

	/**
	 * Integer division: y 3 and height 5 give 5.
	 */
	public final int getCenterY(){
		return y + (height / 2);
	}

	public final boolean contains(int coordX, int coordY){
		// Edges count as inside, so (0,0,10,10) contains (10,10) and a neighbour sharing that edge
		// also claims it.
		if(coordX >= this.x && coordX <= getRight() && coordY >= this.y && coordY <= getBottom()) return true;
		return false;
	}

	public final boolean intersects (Rect rect){
		if(rect == null) 		   return false;
		// Touching edges do not intersect: (0,0,10,10) and (10,0,5,5) give false.
		if (getBottom() <= rect.y) return false;
		if (this.y >= rect.getBottom()) return false;
		if (getRight() <= rect.x)  return false;
		if (this.x >= rect.getRight()) return false;
		return true;
	}

	public final Rect intersection(Rect rect){
		// Null for disjoint, touching or null rectangles; the result is always a new object.
		if(!intersects(rect)) return null;
		Rect output = new Rect();
		output.x = Math.max(this.x, rect.x);
		output.y = Math.max(this.y, rect.y);
		output.width = Math.min(getRight(), rect.getRight()) - output.x;
		output.height = Math.min(getBottom(), rect.getBottom()) - output.y;
		return output;
	}

	public final boolean isSameAs(Rect rect){
		if(rect == null || !(this.x == rect.x && this.y == rect.y && this.width == rect.width && this.height == rect.height)) return false;
		return true;
	}
}
