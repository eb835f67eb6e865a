/*
 * Holds a rows × cols grid of view elements, filled row by row, plus an optional extras array.
 * layout saves each cell's bounds once and grows bounds to cover all cells. setEntries then
 * rebuilds the grid from a Hashtable of Items: it makes one CellSprite per item, orders them by
 * item id and puts them into the saved slots, with plain ViewElements in unused slots. layout must
 * run before setEntries.
 */
package com.game.ui;

import com.app.item.Item;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteGrid
{
	public boolean active;

	public boolean dirty;

	public boolean sorted = true;

	public ViewElement[][] cells;

	public ViewElement[] extras;

	public int cols;

	public int rows;

	public int page;

	public int offsetX=0;

	public int offsetY=0;

	public Rect bounds;

	public boolean visible = true;

	public short id;

	public Slider scrollBar;

	public Hashtable entries;

	public ViewElement[] sortedSprites;

	public Rect savedBounds[];

	public SpriteGrid(int id, int cols, int rows, int extraCount)
	{
		this.id = (short) id;
		this.cols = cols;
		this.rows = rows;
        int[] dimensions=new int[2];
        dimensions[0]=this.rows;
        dimensions[1]=this.cols;
        // The array is [rows][cols], so cells[y][x] is row y, column x.
        this.cells = (ViewElement[][]) Array.newInstance(ViewElement.class, dimensions);
		if (extraCount > 0)
			this.extras = new ViewElement[extraCount];

		this.dirty = false;
		this.page = 0;
		this.active = true;
	}

	public final ViewElement add(ViewElement value)
	{
		// Fills the first empty slot in row-major order and passes (id, column, row) to setColor;
		// returns null when the grid is full.
		for (int cY = 0; cY < this.cells.length; cY++)
		{
			for (int cX = 0; cX < this.cells[cY].length; cX++)
			{
				if (this.cells[cY][cX] == null)
				{
					this.cells[cY][cX] = value;
					this.cells[cY][cX].setColor(this.id, cX,
							cY);
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * value must be non-null, because setColor is called on it.
	 */
	public final ViewElement setAt(ViewElement value, int cY, int cX)
	{
		this.cells[cY][cX] = value;
		this.cells[cY][cX].setColor(this.id, cX,
				cY);
		return value;
	}

	public final ViewElement addExtra(ViewElement value)
	{
		// extras exists only if extraCount > 0. When every slot is taken, value is returned without
		// being stored.
		for (int iter = 0; iter < this.extras.length; iter++)
		{
			if (this.extras[iter] == null)
			{
				this.extras[iter] = value;
				this.extras[iter].setColor(this.id, iter, 0);
				break;
			}
		}
		return value;
	}

	public final void layout()
	{
		// Bounds are saved only on the first call, at index row * cols + column. Later calls keep
		// that first snapshot.
		if (this.savedBounds == null) {
			// bound backups
			this.savedBounds = new Rect[this.rows * this.cols];
			for (int i = 0; i < this.savedBounds.length; i++) {
				if (this.cells[i / this.cols][i % this.cols] != null)
					this.savedBounds[i] = new Rect(
							this.cells[i / this.cols][i % this.cols].bounds);
			}
		}
		if (this.cells == null)
			return;
		// union of all cell bounds
		for (int iter = 0; iter < this.cells.length; iter++)
		{
			for (int iter2 = 0; iter2 < this.cells[iter].length; iter2++)
			{
				// The first non-null cell seeds bounds when none exist, and later cells are
				// unioned in. Bounds from an earlier call only ever widen.
				if (this.cells[iter][iter2]==null || this.bounds != null) {
					if (this.cells[iter][iter2]!=null && this.bounds != null) {
						this.bounds.copyFrom(this.bounds.union(this.cells[iter][iter2].bounds));
					}
				}else {
					this.bounds = new Rect(this.cells[iter][iter2].bounds);
				}
			}
		}
	}

	 public final void setEntries(Hashtable pages)
	 {
		 int count;
		 Hashtable lastTable=this.entries;
		 // page is reset to 0, so placement always starts with the lowest id.
		 this.page=0;
		 if(pages!=null)
	        {
	             count=0;
	            this.entries=pages;
	            this.sortedSprites=null;
	            ViewElement[] temps=new ViewElement[this.entries.size()];
	            this.sortedSprites = new ViewElement[this.entries.size()];
	            // copy from entries to temps
	            Enumeration iter =this.entries.keys();
	            while (iter.hasMoreElements())
	            {
	                String es=(String)iter.nextElement();
					Item copy = (Item) (this.entries
							.get(es));
					// Each item gets a new CellSprite whose badge follows sorted and whose count
					// is hidden.
					temps[count]=new CellSprite(1, 8, copy);
	                ((CellSprite)(temps[count])).showBadge=this.sorted;
	                ((CellSprite)temps[count]).setShowLabel(false);
	                count++;
	            }
	            
	            
	            // selection sort by item id
		         int i=0;
		         int x=0;
		         while(x<temps.length)
	            {
		        	 // Selection sort by unit id, ascending; a sprite is skipped once its dirty
		        	 // flag is set. Ids must be below the starting value 268435455 to be picked.
		        	 // Ids 7, 3, 5 come out as 3, 5, 7, and the cost is quadratic in the item
		        	 // count.
		        	 int lowest=0;
	                 int lowestId=268435455;
		        	for (int y=0;y<temps.length;y++)
		       		{
	                   //find lowest id not yet done
		        		if((!temps[y].dirty)&&((CellSprite)(temps[y])).unit.getId()<lowestId)
	                   {
	                       lowestId=((CellSprite)(temps[y])).unit.getId();
	                       lowest=y;
	                   }
		       		}
		            this.sortedSprites[i]=temps[lowest];
		            this.sortedSprites[i].dirty=true;
						x++;
		            	i++;
	               
	            }
		         //copy to cells
		         int z=this.page*this.cols;
		         int y=0;
		         // Fills row by row while the existing cell is non-null, so the first null cell
		         // ends the fill. With 2 cols, 3 rows and 4 items, slots 0 to 3 get sprites and
		         // slots 4 and 5 get empty ViewElements at their saved bounds.
		         while ((z<this.page*this.cols+(this.cols*this.rows))&&this.cells[y/this.cols][y%this.cols]!=null) {
		        	 if(this.page*this.cols+y>= this.sortedSprites.length){
		        		 //empty slot	
		        		 this.cells[y/this.cols][y%this.cols]=null;
		        		 this.cells[y/this.cols][y%this.cols]=new ViewElement();
		        		 this.cells[y/this.cols][y%this.cols].bounds.copyFrom(this.savedBounds[y]);
		        	 }else{
		        		 this.cells[y/this.cols][y%this.cols]=null;
		        		 this.cells[y/this.cols][y%this.cols]=this.sortedSprites[z];
		        		 this.cells[y/this.cols][y%this.cols].bounds.copyFrom(this.savedBounds[y]);
		        		 this.cells[y/this.cols][y%this.cols].setColorOverride(this.sortedSprites[z].getColorOverride());
		        	 }
		        	 y++;
		        	 z++;
				}
	            return;
	            
	        }
		 // A null table clears entries and turns every reachable cell into an empty slot.
		 this.entries=null;
		 {
			 // fill the cells with empty slots
			 int z=this.page*this.cols;
			 int y=0;
			 while ((z<this.page*this.cols+(this.cols*this.rows))&&this.cells[y/this.cols][y%this.cols]!=null) {
				 this.cells[y/this.cols][y%this.cols]=null;
				 this.cells[y/this.cols][y%this.cols]=new ViewElement();
				 this.cells[y/this.cols][y%this.cols].bounds.copyFrom(this.savedBounds[y]);
				 y++;
				z++;
			 }
			 return;
		 }
	 }
	 
}
