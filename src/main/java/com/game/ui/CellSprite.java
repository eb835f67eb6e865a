/*
 * Draws one item cell: an optional layout background element, the item's icon frame from
 * AssetData.animations[29], and overlays picked from the item's type and fields. Constructors fix
 * the bounds from ImageUtil layout data and may set the icon, and setUnit swaps the item later.
 * onDraw paints these layers in order: aux background, quality background, icon under default
 * colors, equip marker, lock or cost and cooldown overlays, count text and the unseen badge.
 * onTouch marks the item as touched, which makes the badge disappear.
 */
package com.game.ui;

import app.game.AssetData;
import app.game.ImageTransform;
import app.game.MainGame;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.data.ItemRegistry;
import com.game.graphics.ColorMatrix;
import com.game.graphics.anim.AnimSprite;
import com.game.graphics.anim.ColorStack;
import com.game.text.BitmapText;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Grid cell for one Item: icon, quality background, equip marker, lock or cooldown overlay, count
 * and an unseen-item badge. countFont is shared by every instance and is taken from
 * MainGame.goodsNumDrawer by the first constructor that finds it null.
 */
public final class CellSprite extends ViewElement {
	/**
	 * Checked only by the quality background step in onDraw, so hide() removes that one layer.
	 */
	boolean hidden = false;
	public boolean selectable = true;
	Item unit = null;

	/**
	 * Drawn first, with this cell's bounds copied in, so it always sits under the icon; only the
	 * (int, byte) constructor creates it.
	 */
	RichElement auxSprite;
	public RichElement badge;
	private boolean showLabel = true;
	public boolean showBadge = true;

	/**
	 * Shared by all cells; every constructor except the no-argument one copies
	 * MainGame.goodsNumDrawer into it while it is still null.
	 */
	public static BitmapText countFont;

	public CellSprite() {
		this.unit = null;
	}

	/**
	 * Builds a cell with no item and no icon sprite, so onDraw paints only auxSprite, because
	 * every other layer needs sprite.
	 */
	public CellSprite(int index, byte r2) {
		if (countFont == null) {
			countFont = MainGame.goodsNumDrawer;
		}

		short[] temp = ImageUtil.getBounds(47, index);
		this.bounds = new Rect(temp);
		this.alignment = 3;
		this.unit = null;
		this.active = true;
		layoutGroup = 47;
		layoutIndex = index;
		this.auxSprite = new RichElement(47, index);
	}

	public CellSprite(int group, int index, Item unit) {
		if (countFont == null) {
			countFont = MainGame.goodsNumDrawer;
		}
		// A null unit gets no sprite, so the cell draws nothing but stays active and can still be
		// touched.
		if (unit != null) {
			this.frameIndex = unit.getIconId();
			this.sprite = new AnimSprite(AssetData.animations[29]);
			this.sprite.setFrame(this.frameIndex);
		}

		short[] temp = ImageUtil.getBounds(group, index);
		this.bounds = new Rect(temp);
		this.alignment = 3;
		this.unit = unit;
		this.active = true;
		layoutGroup = group;
		layoutIndex = index;
	}
    
    public CellSprite(int index) {
		if (countFont == null) {
			countFont = MainGame.goodsNumDrawer;
		}
		// Fixed icon frame with no unit, so onDraw draws the icon but skips every layer that
		// depends on the unit.
		this.frameIndex = 109;
		this.sprite = new AnimSprite(AssetData.animations[29]);
		this.sprite.setFrame(this.frameIndex);

		short[] temp = ImageUtil.getBounds(29, index);
		this.bounds = new Rect(temp);
		this.alignment = 3;
		this.unit = null;
		this.active = true;
		layoutGroup = 29;
		layoutIndex = index;
	}

	public final void setShowLabel(boolean value) {
		showLabel = value;
	}

	@Override
	public final void release() {
		super.release();
		unit = null;
	}

	/**
	 * A null unit also drops the sprite, which hides the icon and all overlays. A non-null unit
	 * rebuilds the sprite at its icon frame and makes the cell active again.
	 */
	public final void setUnit(Item unit) {
		this.unit = unit;
		if (this.unit == null) {
			this.sprite = null;
		} else {
			this.active = true;
			this.sprite = null;
			this.sprite = new AnimSprite(AssetData.animations[29]);
			this.frameIndex = this.unit.getIconId();
			this.sprite.setFrame(this.frameIndex);
		}
	}

	@Override
	public final void onDraw(Graphics g) {
		if (this.active) {
			// Paired with restoreRotation and finishAnimation at the end of this block; both pairs
			// must stay balanced around every draw below.
			this.updateAnimation(g);
			this.applyRotation(g);

			if (this.auxSprite != null) {
				this.auxSprite.bounds.copyFrom(this.bounds);
				this.auxSprite.onDraw(g);
			}

			if (this.sprite != null) {
				int[] temp;

				// quality background behind items of type 10
				if (this.unit != null && !hidden && this.unit.getType() == 10) {
					Image back = null;
					int color;
					// values[9] from 1 to 999 picks image 5, and exactly 1000 or 1001 picks image
					// 3. Anything else (0, negative or above 1001) falls back to getArmorBonus,
					// where bonuses 0 to 4 map to images 0, 1, 2, 4 and 3. Any other bonus leaves
					// back null, and no background is drawn.
					if (unit.values[9] > 0 && unit.values[9] < 1000) {
						back = MainGame.goodsBackImages[5];
						color = 0x0cd40c;
					}
					else if (unit.values[9] == 1000) {
						back = MainGame.goodsBackImages[3];
						color = 0xffe600;
					}
					else if (unit.values[9] == 1001) {
						back = MainGame.goodsBackImages[3];
						color = 0xffe600;
					} else {
						switch (this.unit.getArmorBonus()) {
						case 0:
							back = MainGame.goodsBackImages[0];
							color = 0xdddddd;
							break;
						case 1:
							back = MainGame.goodsBackImages[1];
							color = 0x11e5e8;
							break;
						case 2:
							back = MainGame.goodsBackImages[2];
							color = 0xc12eff;
							break;
						case 3:
							back = MainGame.goodsBackImages[4];
							color = 0xf0a458;
							break;
						case 4:
							back = MainGame.goodsBackImages[3];
							color = 0xffe600;
							break;
						default:
							color = 0xffe600;
							break;
						}
					}
					if (color != -1) {
						// The background is centered on the anchor-3 point of the bounds, shifted
						// by the animation offsets, so it lines up with the icon.
						temp = this.bounds.anchorPoint(3);
						temp[0] += this.offsetLeft;
						temp[1] += this.offsetTop;
						if (back != null)
							g.drawImage(back, temp[0], temp[1], 3);
					}
				}

				// The icon is drawn with AssetData.defaultColors loaded, and the caller's color
				// stack is put back afterwards. Tints active around the cell therefore neither
				// change the icon nor leak out of it.
				this.sprite.reset();
				// save colors
				ColorMatrix[] colors = ColorStack.save();
				this.sprite.reset();
				ColorStack.load(AssetData.defaultColors);
				// temp now holds the icon position, and every overlay below is placed relative to
				// it.
				temp = this.bounds.anchorPoint(this.alignment);
				temp[0] += this.offsetLeft;
				temp[1] += this.offsetTop;
				this.sprite.setPosition(temp[0], temp[1]);
				// The data is reset every frame, so the sprite always draws from the item icon
				// set.
				this.sprite.data = AssetData.animations[29];
				// A non-negative frameIndex draws the prepared frame. Otherwise layoutGroup is drawn
				// as a frame number.
				if (this.frameIndex >= 0) {
					this.sprite.prepare();
					this.sprite.draw(g);
				} else if (this.layoutGroup >= 0)
					this.sprite.drawFrame(g, this.layoutGroup);
				// restore colors
				this.sprite.reset();
				ColorStack.load(colors);

				if (this.unit != null
						&& this.unit.attributes[7] == 1) {
					// equipped: draw marker
					g.drawImage(MainGame.equipedImage, temp[0]
							- (this.bounds.getWidth() >> 1) + 10, temp[1]
							- (this.bounds.getHeight() >> 1) + 10, 0);
				}

				if (this.unit != null
						&& (this.unit.getType() == 2 || this.unit.getType() == 1)) {
					// Type 2 is locked when skillInfo's third column for the item is positive and
					// the player's stats[19] is below it, or when the linked item's level is under
					// values[8]. Type 1 is cleared afterwards, so only type 2 can show the lock.
					boolean cantUse = false;
					// level requirement
					if (CardTable.skillInfo[unit.getIndex()][2] > 0
							&& MainGame.player.stats[19] < CardTable.skillInfo[unit
									.getIndex()][2]) {
						cantUse = true;
					}
					// requirement on another item's level
					if (unit.values[11] >= 0) {
						// Shift binds tighter than OR: values[11] = 3 gives 0x2000000 | 0x300 =
						// 33555200, which is looked up as the string "33555200".
						int key = 0x2000000 | unit.values[11] << 8;
						if (((Item) ItemRegistry.entries
								.get(String.valueOf(key))).getLevel() < unit.values[8]) {
							cantUse = true;
						}
					}

					if (this.unit.getType() == 1)
						cantUse = false;

					if (cantUse) {
						// show lock
						g.drawImage(MainGame.lockImage, temp[0], temp[1], 3);
					} else {
						// cost check
						if (this.unit.getType() == 2
								&& this.unit.getRepairCost() > MainGame.player.stats[3]
								&& MainGame.overlayEnabled) {
							// The full overlay appears only for type 2 when the repair cost
							// exceeds player stats[3] and overlays are enabled.
							g.drawImage(Item.cooldownImage,
											temp[0],
											temp[1],
											3);
						}
						// cooldown overlay
						if (this.unit.attributes[9] > 0
								&& MainGame.overlayEnabled) {
							int b;
							// The overlay height is proportional to attributes[9]: with 30, height
							// 80 and divisor 60, b = 40. The lower 40 rows of cooldownImage are
							// then drawn, placed half a cell height below the anchor. The divisor
							// must be non-zero.
							if (this.unit.getType() == 2) {
								b = this.unit.attributes[9]
										* this.bounds.height
										/ this.unit.getRequiredStat();
							} else
								b = this.unit.attributes[9]
										* this.bounds.height
										/ this.unit.getBaseDurability();
							
							ImageTransform.drawClipped(g,
									Item.cooldownImage,
									0,
									this.bounds.height - b,
									this.bounds.width,
									b,
									temp[0],
									temp[1] + (this.bounds.height >> 1),
									33,
									0);
							// Integer division: attributes[9] = 30 gives 30 / 16 + 1 = "2s", and
							// any value from 1 to 15 shows "1s".
							MainGame.textFont.drawStringAlignedColor(g, this.unit.attributes[9] / 16
													+ 1 + "s", temp[0],
									temp[1],
									3, 0);
							MainGame.restoreDrawColor();
						}
					}
				}

				// quantity of goods
				if (this.showLabel && this.unit != null
						&& this.unit.getType() != 10
						&& this.unit.getType() != 2) {
					// Hidden for types 10 and 2 and after setShowLabel(false). The text starts 20
					// px in from the left edge and 20 px up from the bottom.
					countFont.drawText(g, String.valueOf(this.unit.getCount()),
							temp[0] - (this.bounds.getWidth() >> 1) + 20,
							temp[1] + (this.bounds.getHeight() >> 1) - 20,
							0);
				}

				// badge for items not yet touched
				if (this.showBadge && this.unit != null
						&& this.unit.getType() != 2
						&& this.unit.attributes[10] == 0) {
					// Shown while attributes[10] is 0; onTouch sets it to 1. The badge is created
					// once and reused, and its bounds are reset each frame because the cell can
					// move.
					if (badge == null) {
						badge = new RichElement(12, 1, 29, 128);
						badge.alignment = 20;
						badge.bounds.setBounds(
								temp[0] - (this.bounds.getWidth() >> 1) + 10,
								temp[1] - (this.bounds.getHeight() >> 1) + 10,
								this.bounds.width, this.bounds.height);
					} else {
						badge.sprite.setData(AssetData.animations[29]);
						badge.bounds.setBounds(
								temp[0] - (this.bounds.getWidth() >> 1) + 10,
								temp[1] - (this.bounds.getHeight() >> 1) + 10,
								this.bounds.width, this.bounds.height);
					}
					badge.onDraw(g);
				}
			}
			this.restoreRotation(g);
			this.finishAnimation(g);
		}
	}

	@Override
	public final boolean onTouch(int x, int y, byte type) {
		// Any touch inside an active cell is consumed, even when the cell has no item.
		if (this.bounds.contains(x, y) && this.active) {
			if (this.unit != null) {
				this.unit.attributes[10] = 1;
			}
			return true;

		}
		return false;
	}

	@Override
	public final int getKind() {
		return 4;
	}

	/** True when the cell is not moving. */
	public final boolean isIdle() {
		return remainingFrames <= 0;
	}

	public final Item getUnit() {
		return this.unit;
	}

	/**
	 * Turns off only the quality background; the icon and overlays still draw.
	 */
	public final void hide() {
		this.hidden = true;
	}

}
