package com.dalrinor.engine.collision;

import com.dalrinor.engine.collision.handlers.CollisionHandler;
import com.dalrinor.engine.sprites.Sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CollisionManager implements CollisionHandler{
	/**
	 * Static, so all instances share one list, and constructing a manager empties it.
	 */
	private static final ArrayList<Sprite> children = new ArrayList<Sprite>(3);	
	
	private Comparer comparer = new Comparer();
	
	public CollisionManager() {
		children.clear();
	}
	
	/**
	 * Each add re-sorts the list. Remove does not, because removing an item keeps the order.
	 */
	public void add(Sprite s) {
		synchronized (this) {
			children.add(s);
		}
		
		update();
		
	}
	
	public void remove(Sprite s) {
		synchronized (this) {
			children.remove(s);
		}
	}
	
	public void update() {
		synchronized (this) {			
			Collections.sort(children, comparer);
		}
	} 
	
	/**
	 * Orders sprites by world position: smaller X first, with equal X broken by smaller Y. A sprite
	 * whose Y lies past the other's bitmap height still sorts by X, since letting it sort after
	 * would make the order depend on each pair's height, and no longer transitive. That case reads
	 * the other sprite's current bitmap.
	 */
	private class Comparer implements Comparator<Object> {
		
		public int compare(Object o1, Object o2) {
			Sprite sprite1 = (Sprite)o1;
			Sprite sprite2 = (Sprite)o2;
			
			int returnValue = -1;

			if (sprite1.getWorldX() == sprite2.getWorldX()) {
				
				returnValue = (sprite1.getWorldY() == sprite2.getWorldY()) ? 0 : 
						((sprite1.getWorldY() < sprite2.getWorldY()) ? -1 : 1);
				
			} else if (sprite1.getWorldX() < sprite2.getWorldX()) {
				//Sprite 1 is to the left of Sprite 2
				if (sprite1.getWorldY() == sprite2.getWorldY()) {
					//Return Sprite 1 First
					returnValue = -1;
				} else if (sprite1.getWorldY() < sprite2.getWorldY()) {
					//Sprite 1 has the smaller Y
					returnValue = -1;
				} else if (sprite1.getWorldY() > sprite2.getWorldY() + sprite2.getCurrentBitmap().getHeight()) {
					//Sprite 1 lies completely past the height of Sprite 2, but to its left
					returnValue = -1;
				} else  {
					//Sprites overlap vertically
					returnValue = -1;
				}		
			} else {
				//ELSE Sprite 1 is to the right of  Sprite 2
				if (sprite1.getWorldY() == sprite2.getWorldY()) {
					returnValue = 1;
				} else if (sprite1.getWorldY() > sprite2.getWorldY()) {
					returnValue = 1;
				} else if (sprite2.getWorldY() > sprite1.getWorldY() + sprite1.getCurrentBitmap().getHeight()) {	
					//Sprite 2 lies completely past the height of Sprite 1, but to its left
					returnValue = 1;
				} else {
					//Sprites overlap vertically
					returnValue = 1;
				}		
			}			
			return returnValue;
		}
	}

	public void onCollision() {
	}	
}
