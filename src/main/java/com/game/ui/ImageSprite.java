/*
 * Draws one Image centered in its bounds. By default it clips to the intersection of those bounds
 * and the clip already set, and puts the earlier clip back afterwards. Bounds come either from an
 * 800×480 rectangle at a given left edge or from ImageUtil layout data.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

public final class ImageSprite extends ViewElement
{
    public boolean dimmed = false;
    public int slot = 0;

    public Image image;

    public ImageSprite(Image value, int left)
    {
    	// Rectangle 800 wide and 480 high, with its left edge at left and its top at 0.
    	this.bounds = new Rect(left, 0, 800, 480);
		this.alignment = 3;
        this.active=true;
        this.colorOverride=-1;
        if(this.image!=null) {
        	this.image = null;
        }
        if(value!=null) {
        	this.image=value;
        }
    }
    public ImageSprite(Image value, int group,int index)
    {
    	short [] temp=ImageUtil.getBounds(group, index);
    	this.bounds = new Rect(temp);
		this.alignment = 3;
        this.active=true;
        this.colorOverride=-1;
        if(this.image!=null) {
        	this.image = null;
        }
        if(value!=null) {
        	this.image=value;
        }
    }
    @Override
    public final void onDraw(Graphics g)
    {
        // Both early returns come before updateAnimation, so finishAnimation is never reached
        // without it.
        if (this.image==null) return;
        if (!this.active) return;
        this.updateAnimation(g);

        if (!this.dimmed) {
			// clip to the intersection of the current clip and the bounds
			short [] temp = Graphics.getClip();
			// startBounds keeps the clip that was active on entry, so it can be restored after
			// drawing.
			if(this.startBounds==null) {
				this.startBounds = new Rect(temp);
			}else {
				this.startBounds=null;
				this.startBounds = new Rect(temp);
			}			
			Rect clip = this.startBounds.intersection(this.bounds);
			g.setClip(clip.getLeft(), clip.getTop(), clip.getWidth(), clip.getHeight());
		}

		g.drawImage(this.image,
				this.bounds.left + this.bounds.width / 2 + this.offsetLeft,
				this.bounds.top + this.bounds.height / 2 + this.offsetTop,
				3);

        // The clip that was active before is put back.
        if (!this.dimmed)
			g.setClip(this.startBounds.getLeft(), this.startBounds.getTop(), this.startBounds.getWidth(), this.startBounds.getHeight());
		this.finishAnimation(g);
    }
	public final void setImage(Image value) {
		if(this.image!=null) {
        	this.image = null;
        }
        this.image=value;
	}
    
    @Override
    public final boolean onTouch(int x, int y,byte type)
    {
        return this.bounds.contains(x,y)&&this.active; 
    }
    
    /**
     * After this the image is drawn without its own clip and can spill outside its bounds.
     */
    public final void dim()
    {
        this.dimmed = true;
    }
}
