/*
 * Mutable holder of an item's index, count and selected flag; setters store values as given, with
 * no range checks, so callers keep them consistent.
 */
package cn.zenrevik.ui.chat.adapter.item;

public class ItemState {  
	  private int index;  
	  private int count;  
	  private boolean selected;

	  /**
	   * All three values start as passed; a negative index or count is kept unchanged.
	   */
	  public ItemState(int index, int count, boolean selected) {  
	    this.index = index;
	    this.count = count;
	    this.selected = selected;
	  }

	  public int getIndex() {
		  return this.index;
	  }
	  
	  public void setIndex(int index) {
		  this.index = index;
	  }
	  
	  public int getCount() {
		  return this.count;
	  }
	  
	  public void setCount(int count) {
		  this.count = count;
	  }
	  
	  public boolean getSelected() {
		  return this.selected;
	  }
	  
	  public void setSelected(boolean selected) {
		  this.selected = selected;
	  }
	}
