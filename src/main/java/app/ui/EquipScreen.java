/*
 * Runs an equipment enhancement screen: a tabbed, scrolling list of the player's items filtered by
 * type, three slots (left for type 10, right for type 8 or type 4, center for type 4 items of card
 * kind 6), and a selection frame that starts an enhancement once the left and right slots hold
 * items. onTouch gives each touch to the first element that claims it. Slot and list taps go
 * through selectSlot or selectItem: a first tap on a filled cell shows its details, and a second
 * tap on the same cell opens the popup. handleMenuChoice applies the chosen option and
 * refreshDetails relabels the odds. Starting an enhancement sets animTimer; update counts it down
 * and applies Item.enhance with true at 0, while render spins the slots, then restores them and
 * sets animTimer back to -1, the only state in which onTouch accepts input.
 */
package app.ui;

import app.game.MainGame;
import app.game.Strings;
import app.game.Utils;
import app.game.model.Settings;
import app.model.Shop;
import app.screen.StageScreen;
import app.game.sound.GameConstants;
import app.game.text.TextKeys;
import app.game.Debug;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.ui.Button;
import com.game.ui.CellSprite;
import com.game.ui.Group;
import com.game.ui.ImageUtil;
import com.game.ui.Label;
import com.game.ui.Popup;
import com.game.ui.Rect;
import com.game.ui.RichElement;
import com.game.ui.ScrollList;
import com.game.ui.Selection;
import com.game.ui.Slider;
import com.game.ui.SpriteGrid;
import com.game.ui.TabPanel;
import com.game.ui.ViewElement;

import mr.engine.graphics.Graphics;

import java.util.Vector;

/**
 * Selection state uses currentView, lastSelected and itemInfo inherited from Game; the touch,
 * update and render paths all read and write the fields below.
 */
public final class EquipScreen extends Game{
    
    // Stat panel
    RichElement statSprite;

    RichElement hintSprite;

    /**
     * Shows column 11 of the right item's itemStats or gearStats row while the preview returns
     * code 2 or 5; refreshDetails blanks it for any other code.
     */
    Label statLabel;

    RichElement costSprite;

    RichElement helpSprite;

    /**
     * Shows the success odds computed in refreshDetails, or an empty string when the preview code
     * is not 2 or 5.
     */
    Label countLabel;
    

    // Buttons
    RichElement cancelButton;

    /**
     * Attached to itemList in init and added to rootGroup beside it.
     */
    Slider scrollBar;

    /**
     * Lives inside dimmer; refreshDetails rewrites it from player.stats[14] on every call.
     */
    Label goldLabel;
    /**
     * When true, the end of the animation calls upgradeToMax on the left item instead of
     * Item.enhance; onTouch sets it false on every normal start.
     */
    boolean quickMode;
    // Rectangles
    Rect startRect;
    /**
     * startRect is where the slots animate to after an enhancement ends; endRect is copied into
     * SparkEffect.area in init.
     */
    Rect endRect;
    /**
     * Center slot's bounds recorded when an enhancement starts; created on first use and reused by
     * later enhancements.
     */
    Rect extraPoints;
    // Collections

    Vector items;

    Button bagButton;

    Button lotteryButton;

    Button skillsButton;

    /**
     * Disabled in init; onTouch swallows an action 1 tap on it without dispatching anything.
     */
    Button forgeButton;

    Button helpButton;

    Button giftButton;

    /**
     * Not added to the grid, so render draws it directly; tapping it sets pending state 101.
     */
    Button closeButton;

    // UI Elements
    Group dimmer;

    /**
     * Three tabs; indices 0, 1 and 2 filter the list to item types 10, 8 and 4.
     */
    public TabPanel tabPanel;

    ScrollList itemList;

    Group rootGroup;

    RichElement background;

    // Flags given to list cells and to the slots
    int pageSize = 10;
    /**
     * The three slots get highlightIndex (11) and list cells get pageSize (10); showPopupForSlot
     * compares a cell's flags with highlightIndex to tell a slot from a list cell.
     */
    int highlightIndex = 11;

    // Animation
    public float[] scaleSteps = {2.0F, 1.84F, 1.68F, 1.52F, 1.36F, 1.2F, 1.04F};

    /**
     * Index into scaleSteps for the intro zoom; render advances it once per frame until it equals
     * scaleSteps.length - 1.
     */
    int introStep = 0;
    /**
     * Accumulated spin angle in degrees during an enhancement; render rotates by its value mod 360
     * and resets it to 0 when the timer ends.
     */
    public int shakeOffset = 0;
    /**
     * shakeOffset mod 180 as of the previous frame; render plays a tick whenever the new value
     * differs from it.
     */
    public int lastShake = 0;
    /**
     * True from the start of an enhancement until update sees animTimer reach 0; render wobbles
     * the background while it is set.
     */
    public boolean animating = false;
    /**
     * Counts frames while animating; its value mod 3 picks the wobble direction.
     */
    public int frameCounter = 0;
    /**
     * -1 when idle, the only state in which onTouch responds. A positive value counts down once
     * per update call, and 0 makes update apply the result and render put the slots back.
     */
    public int animTimer = -1;
    /**
     * Starting value of animTimer for the current enhancement, so render can tell how far the
     * countdown has gone.
     */
    public int animTarget = 0;
    /**
     * leftSlot takes type 10 items, rightSlot type 8 or type 4, and centerSlot type 4 items of
     * card kind 6; each frame element is drawn under its slot and moved together with it.
     */
    public CellSprite leftSlot;
    public RichElement leftSlotFrame;
    public CellSprite rightSlot;

    public RichElement rightSlotFrame;
    public CellSprite centerSlot;
    public RichElement centerSlotFrame;
    /**
     * Active only while the left and right slots both hold items; touching it starts an
     * enhancement.
     */
    public RichElement selectionFrame;
    

    /**
     * Highlight placed over the selected filled cell by copying that cell's bounds.
     */
    RichElement detailPanel;
   
   
    /**
     * Option menu built from strings joined with |; its onTouch returns the picked option index.
     */
    Popup popup;
   
    /**
     * Left and right slot bounds saved when an enhancement starts; render copies them back into
     * the slots when the timer reaches 0.
     */
    Rect startPoints;
    Rect targetPoints;

    /**
     * All widgets are built by init, so the screen is usable as soon as it is constructed.
     */
    public EquipScreen() {
        this.init();
    }

    /**
     * Applies the option picked in the popup to the item in currentView. currentView still holds
     * the tapped cell here because the popup was opened without calling hidePopup.
     */
    private void handleMenuChoice(int index) {
        String menuText = this.popup.getOption(index);
        if(menuText != "") {
        	if(menuText.equals(Strings.get(TextKeys.OPTION_PLACE))) {
                Item item = ((CellSprite)this.currentView).getUnit();
                // Place routes by item type: 4 by card kind, 8 to the right slot, 10 to the left
                // slot; any other type is not placed anywhere.
                switch(item.getType()) {
                    case 4:
                        // A type 4 item whose first itemStats column is 6 goes to the center slot;
                        // every other type 4 item goes to the right slot, replacing whatever was
                        // there.
                        if(CardTable.itemStats[item.attributes[1]][0] == 6) {
                            this.centerSlot.setUnit(item);
                        } else {
                            this.rightSlot.setUnit(item);
                        }
                        break;
                    case 8:
                        this.rightSlot.setUnit(item);
                        break;
                    case 10:
                        this.leftSlot.setUnit(item);
                }
            } else if(menuText.equals(Strings.get(TextKeys.OPTION_REMOVE))) {
                // Remove only applies to kind 4 cells; clearing the unit and calling
                // selectSlot(null) hides the tooltip, popup and detail panel and forgets
                // lastSelected.
                if(this.currentView != null && this.currentView.getKind() == 4) {
                    ((CellSprite)this.currentView).setUnit((Item)null);
                    this.selectSlot((CellSprite)null);
                }
            } else {
                menuText.equals(Strings.get(TextKeys.OPTION_CANCEL));
            }
        }

        // Runs after every choice, including Cancel and options with no branch above, so the odds
        // labels match the slots and the popup closes; hidePopup also resets currentView to null.
        this.refreshDetails();
        this.hidePopup();
    }

    /**
     * Two-tap selection for the three slots. The first tap on a filled slot shows the detail panel
     * and item text and records lastSelected; a second tap on the same slot clears lastSelected
     * and opens the popup. Tapping an empty slot leaves nothing selected.
     */
    private void selectSlot(CellSprite slot) {
        this.currentView = slot;
        if(slot == null) {
            this.hideTooltip();
            this.hidePopup();
            this.lastSelected = null;
            this.detailPanel.setActive(false);
        } else {

            // Any cell that is not kind 4, or is kind 4 but empty, hides the detail panel and
            // closes the popup. That also sets currentView to null, so neither branch below runs.
            if(slot.getKind() != 4 || slot.getKind() == 4 && slot.getUnit() == null) {
                this.detailPanel.setActive(false);
                this.hidePopup();
            }

            // Comparing with lastSelected tells a first tap from a repeated tap on the same cell.
            if(this.currentView != this.lastSelected) {
                if(this.currentView != null && this.currentView.getKind() == 4 && ((CellSprite)this.currentView).getUnit() != null) {
                    this.detailPanel.setActive(true);
                    this.detailPanel.bounds.copyFrom(this.currentView.bounds);
                    this.lastSelected = this.currentView;
                    // hidePopup resets currentView to null through selectItem(null), which is why
                    // the line below reads the item from the parameter slot rather than from
                    // currentView.
                    this.hidePopup();
                    this.hideTooltip();
                    Rect bounds = slot.bounds;
                    // The item text is placed at anchor 3 of the slot's bounds.
                    this.itemInfo.setItemText(slot.getUnit().getFullDescription(), bounds.anchorPoint(3)[0], bounds.anchorPoint(3)[1], slot.getUnit());
                } else if(this.currentView != null && this.currentView.getKind() == 4 && ((CellSprite)this.currentView).getUnit() == null) {
                    this.detailPanel.setActive(false);
                    this.lastSelected = null;
                    this.hidePopup();
                    this.hideTooltip();
                }
            } else if(this.currentView != null) {
                this.lastSelected = null;
                this.detailPanel.setActive(true);
                this.detailPanel.bounds.copyFrom(this.currentView.bounds);
                this.hideTooltip();
                this.showPopupForSlot();
            }
        }
    }

    /**
     * Same two-tap logic as selectSlot for an entry from the item list. A null selection only
     * clears currentView and leaves the panel, popup and lastSelected untouched, which is why
     * hidePopup can call it without recursing.
     */
    private void selectItem(Selection selection) {
        if(selection == null) {
            this.currentView = null;
        } else {
            this.currentView = selection.element;
        
            if(selection.element == null) {
                this.hideTooltip();
                this.hidePopup();
                this.lastSelected = null;
                this.detailPanel.setActive(false);
            } else {
                // Non-item or empty cells close the detail panel and popup, which also sets
                // currentView to null through hidePopup.
                if(selection.element.getKind() != 4 || selection.element.getKind() == 4 && ((CellSprite)selection.element).getUnit() == null) {
                    this.detailPanel.setActive(false);
                    this.hidePopup();
                }

                if(this.currentView != this.lastSelected) {
                    if(this.currentView != null && this.currentView.getKind() == 4 && ((CellSprite)this.currentView).getUnit() != null) {
                        this.detailPanel.setActive(true);
                        this.detailPanel.bounds.copyFrom(this.currentView.bounds);
                        this.lastSelected = this.currentView;
                        this.hidePopup();
                        this.hideTooltip();
                        // The text position comes from the selection's bounds, and the item from
                        // selection.element, because hidePopup has just reset currentView to null.
                        Rect bounds = selection.getBounds();
                        this.itemInfo.setItemText(((CellSprite)selection.element).getUnit().getFullDescription(), bounds.anchorPoint(3)[0], bounds.anchorPoint(3)[1], ((CellSprite)selection.element).getUnit());
                    } else if(this.currentView != null && this.currentView.getKind() == 4 && ((CellSprite)this.currentView).getUnit() == null) {
                        this.lastSelected = null;
                        this.hidePopup();
                        this.hideTooltip();
                    }
                } else if(this.currentView != null) {
                    this.lastSelected = null;
                    this.detailPanel.setActive(true);
                    this.detailPanel.bounds.copyFrom(this.currentView.bounds);
                    this.hideTooltip();
                    this.showPopupForSlot();
                }
            }
        }
    }

    /**
     * Closing the popup also drops the current view through selectItem(null); callers that still
     * need the selected cell read it before calling this.
     */
    private void hidePopup() {
        if(this.popup != null) {
            this.popup.setActive(false);
            this.selectItem((Selection)null);
        }
    }

    /**
     * Builds the option list for the selected filled cell. A slot (flags equal to highlightIndex)
     * is checked first and always offers Remove; a list item with getSuitBonus() of 1000 offers
     * Maxed; anything else is handled by type.
     */
    private void showPopupForSlot() {
        if(this.currentView != null && this.currentView.getKind() == 4 && ((CellSprite)this.currentView).getUnit() != null) {
            this.popup.setActive(true);
            Item item = ((CellSprite)this.currentView).getUnit();
            if(this.currentView.getFlags() == this.highlightIndex) {
                this.popup.show(Strings.get(TextKeys.OPTION_REMOVE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
            } else if(item.getSuitBonus() == 1000) {
                this.popup.show(Strings.get(TextKeys.OPTION_MAXED) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
            } else {
                // Types 3, 4, 8 and 10 offer Place, and types 9 and 11 offer Use; any other type
                // sets the popup active without calling show.
                switch(item.getType()) {
                    case 1:
                        // A type 1 item whose index equals column 1 of unitInfo's potionRow row
                        // offers Use only; other type 1 items offer Primary, Secondary and Use.
                        if(item.getIndex() == CardTable.unitInfo[MainGame.potionRow][1]) {
                            this.popup.show(Strings.get(TextKeys.OPTION_USE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                        } else {
                            this.popup.show(Strings.get(TextKeys.OPTION_PRIMARY) + "|" + Strings.get(TextKeys.OPTION_SECONDARY) + "|" + Strings.get(TextKeys.OPTION_USE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                        }
                        break;
                    case 3:
                    case 4:
                    case 8:
                        this.popup.show(Strings.get(TextKeys.OPTION_PLACE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                        break;
                    case 9:
                        this.popup.show(Strings.get(TextKeys.OPTION_USE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                        break;
                    case 10:
                        if(Item.isWearing(MainGame.player, item)) {
                            if(this.currentView.getFlags() == this.pageSize) {
                                this.popup.show(Strings.get(TextKeys.OPTION_PLACE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                            } else {
                                this.popup.show(Strings.get(TextKeys.OPTION_PLACE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                            }
                        } else {
                            this.popup.show(Strings.get(TextKeys.OPTION_PLACE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                        }
                        break;
                    case 11:
                        this.popup.show(Strings.get(TextKeys.OPTION_USE) + "|" + Strings.get(TextKeys.OPTION_CANCEL), this.currentView);
                }
            }

        }
    }

    /**
     * Hides the detail panel, tooltip and popup together; hidePopup also resets currentView.
     */
    private void resetSelection() {
        this.detailPanel.setActive(false);
        this.hideTooltip();
        this.hidePopup();
    }

    /**
     * Empties the center slot only when it holds an item whose count has dropped to 0; an empty
     * slot is left alone.
     */
    private void clearCenterSlot() {
        if(this.centerSlot.getUnit() != null && this.centerSlot.getUnit().getCount() == 0) {
            this.centerSlot.sprite = null;
            this.centerSlot.setUnit((Item)null);
        }

    }

    /**
     * No null check here: it runs only after an enhancement that began with a filled right slot,
     * and onTouch ignores input until animTimer is back to -1, so no tap can empty the slot in
     * between.
     */
    private void clearRightSlot() {
        if(this.rightSlot.getUnit().getCount() == 0) {
            this.rightSlot.sprite = null;
            this.rightSlot.setUnit((Item)null);
        }
    }

    /**
     * Recomputes the odds, stat and gold labels from the current slot contents; handleMenuChoice
     * and update call it after every change to the slots.
     */
    private void refreshDetails() {
        Item leftItem = this.leftSlot.getUnit();
        Item rightItem = this.rightSlot.getUnit();
        Item centerItem = this.centerSlot.getUnit();
        int centerBonus = 0;
        if(centerItem != null) {
            // A center item adds its values[9] to every odds figure; without one the bonus is 0.
            centerBonus = centerItem.values[9] + 0;
        }

        // Same preview call as in onTouch, with false; update is the only caller that passes true,
        // after the animation. Codes 2 and 5 fill the odds and stat labels, and every other code
        // blanks them.
        int result = Item.enhance(MainGame.player, this.leftSlot.getUnit(), this.rightSlot.getUnit(), false, this.centerSlot.getUnit());
        switch(result) {
            case 2:
            case 5:
                // Keyed on the right item's attributes[0]: 4 reads itemStats, 8 reads gearStats
                // and the left item's gems, and any other value only refreshes gold. Every branch
                // returns, so codes 2 and 5 never reach the outer default.
                switch(rightItem.attributes[0]) {
                    case 4:
                        short cardKind = CardTable.itemStats[rightItem.attributes[1]][0];
                        if(cardKind == 0) {
                            // Odds are the center item's values[9] plus a base rate. For example,
                            // 10 on the center item plus an upgradeChances entry of 40 for the left
                            // item's level shows "50". Kind 7 always shows 100.
                            this.countLabel.text = String.valueOf(centerBonus + Item.upgradeChances[leftItem.getUpgradeLevel()]);
                        } else if(cardKind == 7) {
                            this.countLabel.text = "100";
                        } else {
                            // Card kinds other than 0 and 7 index enhanceChances by the left
                            // item's enchant level rather than its upgrade level, plus the same
                            // center bonus.
                            this.countLabel.text = String.valueOf(centerBonus + Item.enhanceChances[leftItem.getEnchantLevel()]);
                        }

                        this.statLabel.setText(String.valueOf(CardTable.itemStats[rightItem.attributes[1]][11]));
                        this.goldLabel.setText(Integer.toString(MainGame.player.stats[14]));
                        return;
                    default:
                        this.goldLabel.setText(Integer.toString(MainGame.player.stats[14]));
                        return;
                    case 8:
                        // First free (negative) gem slot, or the last slot when all are filled
                        int gemIndex;
                        // For example, gems {12, -1, -1} gives index 1 and {12, 7, 3} gives index
                        // 2; a null or empty array falls back to the last index of gemSlotChances.
                        if(leftItem.gems != null && leftItem.gems.length != 0) {
                            gemIndex = leftItem.gems.length - 1;
                            for(int i = 0; i < leftItem.gems.length; ++i) {
                                if(leftItem.gems[i] < 0) {
                                    gemIndex = i;
                                    break;
                                }
                            }
                        } else {
                            gemIndex = Item.gemSlotChances.length - 1;
                        }

                        // With a center bonus of 5 and gemSlotChances[1] of 30, the label reads
                        // 35.
                        this.countLabel.text = String.valueOf(centerBonus + Item.gemSlotChances[gemIndex]);
                        this.statLabel.setText(String.valueOf(CardTable.gearStats[rightItem.attributes[1]][11]));
                        this.goldLabel.setText(Integer.toString(MainGame.player.stats[14]));
                        return;
                }
            // Only codes other than 2 and 5 arrive here; both detail labels are emptied and the
            // gold label is updated below.
            default:
                this.countLabel.setText("");
                this.statLabel.setText("");
        }

        this.goldLabel.setText(Integer.toString(MainGame.player.stats[14]));
    }

    /**
     * Steps SparkEffect on every call and, while an enhancement runs, counts animTimer down by
     * one. At 0 it applies the outcome and shows a message; render, on seeing animTimer at 0, puts
     * the slots back and sets the timer to -1.
     */
    @Override
    public final void update() {
        super.update();
        SparkEffect.update();
        if(this.animTimer > 0) {
            --this.animTimer;
            if(this.animTimer == 0) {
                this.animating = false;
                // In quick mode a type 10 left item whose values[9] is 1000 only reports Maxed;
                // otherwise the left item is raised with upgradeToMax and success is shown.
                if(this.quickMode) {
                    if(this.leftSlot.getUnit().getType() == 10 && this.leftSlot.getUnit().values[9] == 1000) {
                        MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED_DETAIL));
                        this.refreshDetails();
                    } else {
                        this.leftSlot.getUnit().upgradeToMax();
                        MainGame.showFloatingText("#Equip_Green#" + Strings.get(TextKeys.MSG_SUCCESS));
                        this.refreshDetails();
                    }
                } else {
                    // The only call to Item.enhance with true. Codes 3 and 4 rebuild the list for
                    // the current tab without a fly-in (null source), then empty the right and
                    // center slots if their counts fell to 0.
                    switch(Item.enhance(MainGame.player, this.leftSlot.getUnit(), this.rightSlot.getUnit(), true, this.centerSlot.getUnit())) {
                        case 0:
                            MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_CANNOT_ENHANCE));
                            this.refreshDetails();
                            break;
                        case 3:
                            // populateItems runs before the slots are cleared and resets the
                            // selection first, so no detail panel or popup is left pointing at a
                            // discarded list cell.
                            this.populateItems(tabPanel.getSelectedIndex(), null);
                            this.clearRightSlot();
                            this.clearCenterSlot();
                            MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_FAILED));
                            this.refreshDetails();
                            break;
                        case 4:
                            MainGame.showFloatingText("#Equip_Green#" + Strings.get(TextKeys.MSG_SUCCESS));
                            this.populateItems(tabPanel.getSelectedIndex(), null);
                            this.clearRightSlot();
                            this.clearCenterSlot();
                            this.refreshDetails();
                            break;
                        // Code 9 reports Maxed and changes nothing in the list or the slots.
                        case 9:
                            MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED_DETAIL));
                            this.refreshDetails();
                    }
                }
            }
        }

    }

    /**
     * Ignored entirely unless animTimer is negative. The first element that claims the point
     * handles it, in this order: cancel button, selection frame, open popup, the three slots, the
     * list, the navigation buttons, and then the tabs. A touch none of them claims clears the
     * selection. Most handlers act only on action 1.
     */
    @Override
    public final void onTouch(int x, int y, byte action) {
        if(this.animTimer < 0) {
            if(this.cancelButton.onTouch(x, y, action)) {
                if (action == 1) {
                    android.a.a_2 payResult = MainGame.payResult;
                }
            } else if(this.selectionFrame.isActive() && this.selectionFrame.onTouch(x, y, action) && this.rightSlot.isIdle()) {
                if(action == 1) {
                    // cardKind stays -1 for a type 8 right item and otherwise takes the first
                    // itemStats column; only the code 6 message uses it, choosing the basic-card
                    // text for kind 0.
                    short cardKind = -1;
                    if(rightSlot.getUnit() != null) {
                        if(rightSlot.getUnit().getType() == 8) {
                            short[][] gemData = CardTable.gearStats;
                            int[] rightAttributes = rightSlot.getUnit().attributes;
                        } else {
                            cardKind = CardTable.itemStats[rightSlot.getUnit().attributes[1]][0];
                        }
                    }

                    // Preview call with false, as in refreshDetails; code 5 starts the animation
                    // and every other code only shows a floating message.
                    switch(Item.enhance(MainGame.player, leftSlot.getUnit(), rightSlot.getUnit(), false, centerSlot.getUnit())) {
				     case 1:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_WRONG_MATERIAL));
				         break;
				     case 2:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_NOT_ENOUGH) + "!");
				         break;
				     case 5:
				        // Input and the current selection are cleared before the slots start
				        // moving.
				        this.cancelInput();
				        resetSelection();
				        Item leftItem = leftSlot.getUnit();
				        Item rightItem = rightSlot.getUnit();
				        if(rightItem != null && leftItem != null) {
				            // With Debug.fastAnimation the spin lasts 2 frames. Otherwise a type 4
				            // right item of card kind 0 or 7 spins for 70 frames, kinds 1 to 5 and
				            // any type 8 item spin for 60, and animTarget records the starting
				            // value.
				            if(Debug.fastAnimation) {
				                animTimer = 2;
				                animTarget = animTimer;
				            } else {
				                quickMode = false;
				                if(rightItem.getType() == 4) {
				                    switch(CardTable.itemStats[rightItem.attributes[1]][0]) {
				                        case 0:
				                        case 7:
				                            animTimer = 70;
				                            animTarget = animTimer;
				                            break;
				                        case 1:
				                        case 2:
				                        case 3:
				                        case 4:
				                        case 5:
				                            animTimer = 60;
				                            animTarget = animTimer;
				                    }
				                } else if(rightItem.getType() == 8) {
				                    animTimer = 60;
				                    animTarget = animTimer;
				                }
				            }
				        }
				
				        // Each slot's bounds before the move are saved here; the rects are created
				        // on the first enhancement and reused afterwards, and render copies them
				        // back when the timer reaches 0.
				        if(startPoints == null) {
				            startPoints = new Rect(leftSlot.bounds);
				        } else {
				            startPoints.copyFrom(leftSlot.bounds);
				        }

				        if(targetPoints == null) {
				            targetPoints = new Rect(rightSlot.bounds);
				        } else {
				            targetPoints.copyFrom(rightSlot.bounds);
				        }

				        if(extraPoints == null) {
				            extraPoints = new Rect(centerSlot.bounds);
				        } else {
				            extraPoints.copyFrom(centerSlot.bounds);
				        }

				        // Every slot and frame jumps to selectionFrame's bounds and animates back
				        // to its recorded bounds over animTimer frames, while render spins them
				        // around the frame's anchor.
				        leftSlot.bounds.copyFrom(selectionFrame.bounds);
				        leftSlot.animateTo(startPoints, animTimer);
				        rightSlot.bounds.copyFrom(selectionFrame.bounds);
				        rightSlot.animateTo(targetPoints, animTimer);
				        centerSlot.bounds.copyFrom(selectionFrame.bounds);
				        centerSlot.animateTo(extraPoints, animTimer);
				        leftSlotFrame.bounds.copyFrom(selectionFrame.bounds);
				        leftSlotFrame.animateTo(startPoints, animTimer);
				        rightSlotFrame.bounds.copyFrom(selectionFrame.bounds);
				        rightSlotFrame.animateTo(targetPoints, animTimer);
				        centerSlotFrame.bounds.copyFrom(selectionFrame.bounds);
				        centerSlotFrame.animateTo(extraPoints, animTimer);
				        shakeOffset = 0;
				        // Background action 18 plays during the spin; render switches it to 17
				        // when the timer reaches 0.
				        background.setAction(18);
				        background.sprite.setPlayMode(15);
				        GameConstants.getInstance().play(GameConstants.SOUND_TICK);
				        // Makes render wobble the background until update clears the flag when the
				        // timer reaches 0.
				        animating = true;
				        break;
				     case 6:
				         if(cardKind == 0) {
				             MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_BASIC_CARD_INVALID) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_BASIC_CARD_HINT));
				         } else {
				             MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_CARD_INVALID) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_INVALID_HINT));
				         }
				         break;
				     case 7:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_TARGET_INVALID) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_INVALID_HINT));
				         break;
				     case 8:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_GEM_INVALID) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_INVALID_HINT));
				         break;
				     case 0:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_CANNOT_ENHANCE));
				         break;
				     case 9:
				         MainGame.showFloatingText("#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED) + "|#Equip_Red#" + Strings.get(TextKeys.MSG_MAXED_DETAIL));
				     }
                }
            // 检查弹出菜单
            } else if(this.popup.isShowing()) {
				// A non-negative result is the picked option, which goes to handleMenuChoice on
				// action 1; a tap outside the options closes the popup.
				int selectedItem = this.popup.onTouch(x, y, action);
				if(action == 1) {
				    if(selectedItem >= 0) {
				        // 处理菜单选择
					    this.handleMenuChoice(selectedItem);
				    } else {
				      // 隐藏弹出菜单
				        this.popup.setActive(false);
				        // hidePopup also resets currentView to null.
				        this.hidePopup();
				    }
			    }
			// 检查左槽点击
            } else if(leftSlot.onTouch(x, y, action)) {
                if (action == 1) {
                    this.selectSlot(leftSlot);
                }
            // 检查右槽点击
            } else if(rightSlot.onTouch(x, y, action)) {
                if (action == 1) {
                    this.selectSlot(rightSlot);
                }
            // 检查中心槽点击
            } else if(centerSlot.onTouch(x, y, action)) {
                if (action == 1) {
                    this.selectSlot(centerSlot);
                }
            } else if(itemList.onTouch(x, y, action)) {
                // Action 2 on the list closes the detail panel and popup.
                if(action == 2) {
                    this.resetSelection();
                }

                if(action == 1) {
                	int itemIndex = 0;
                    // Finds the first entry in itemList.items whose element is kind 4, forwards
                    // the touch to that cell and selects it; the method returns whether or not one
                    // is found.
                    while(itemIndex < itemList.items.size()) {
                        Selection entry = (Selection)itemList.items.get(itemIndex);
                        if(entry.element.getKind() == 4) {
                            ((CellSprite)entry.element).onTouch(x, y, action);
                            this.selectItem(entry);
                            return;
                        }
                        itemIndex++;
                    }
                    // An empty items list deselects; a non-empty list with no kind 4 entry leaves
                    // the selection as it was.
                    if(itemList.items.size() <= 0) {
                        this.selectItem((Selection)null);
                    }
                    return;
                }
            } else if(this.bagButton.onTouch(x, y, action) && action == 1) {
                // Each navigation button passes its own code to stageHost.dispatch, and only on
                // action 1.
                StageScreen.stageHost.dispatch(0);
            } else if(this.lotteryButton.onTouch(x, y, action) && action == 1) {
                StageScreen.stageHost.dispatch(1);
            } else if(this.skillsButton.onTouch(x, y, action) && action == 1) {
                StageScreen.stageHost.dispatch(2);
            } else if(!this.forgeButton.onTouch(x, y, action) || action != 1) {
                if(this.helpButton.onTouch(x, y, action) && action == 1) {
                    StageScreen.stageHost.dispatch(32);
                } else if(this.giftButton.onTouch(x, y, action) && action == 1) {
                    StageScreen.stageHost.dispatch(3);
                } else if(this.closeButton.onTouch(x, y, action) && action == 1) {
                    MainGame.setPendingState(101);
                // 检查选项卡面板
                } else {
                    // The tab index is read before and after tabPanel.onTouch, and the list is
                    // rebuilt only when it changed. tabPanel is passed as the source, so the new
                    // cells are animated with its top-left corner.
                    int startPage = tabPanel.getSelectedIndex();
				    // 点击的是选项卡
				    if(tabPanel.onTouch(x, y, action)) {
				      int endPage = tabPanel.getSelectedIndex();
				      if(endPage != startPage) {
				          // 填充物品列表
				          this.populateItems(tabPanel.getSelectedIndex(), this.tabPanel);
				      }
			        } else {
				          // 点击的是其他地方，取消当前选择
				          this.resetSelection();
			        }
                }
            }
        }

    } 

    // 填充物品到列表
    public final void populateItems(int tabType, ViewElement source) {
        // Clears the detail panel and popup, and through hidePopup currentView, before the old
        // cells are discarded below.
        this.resetSelection();
        int itemType = 0;
        // Tab 0 lists type 10 items, tab 1 type 8 and tab 2 type 4; any other tabType leaves
        // itemType at 0.
        switch(tabType) {
            case 0:
                itemType = 10;
                break;
            case 1:
                itemType = 8;
                break;
            case 2:
                itemType = 4;
        }

        if(items == null) {
            items = new Vector();
        }

        // The same Vector is reused and cleared on each call, so it holds only the latest tab's
        // matches.
        items.clear();
        Item[][][] playerItems = Settings.itemGrid;

        // Scanning itemGrid in index order sets the list order; null grid entries are skipped.
        for(int i = 0; i < playerItems.length; ++i) {
            for(int j = 0; j < playerItems[i].length; ++j) {
                for(int k = 0; k < playerItems[i][j].length; ++k) {
                    if(playerItems[i][j][k] != null) {
                        Item candidate = playerItems[i][j][k];
                        if(candidate.getType() == itemType) {
                            this.items.add(candidate);
                        } else if((candidate.getType() == 9 || candidate.getType() == 11 || candidate.getType() == 3) && itemType == 15) {
                            this.items.add(candidate);
                        }
                    }
                }
            }
        }

        // Layout comes from image bounds. Bounds 32 give the first cell's origin and size, bounds
        // 34 supply the horizontal gap through their x, and bounds 33 the vertical gap through
        // their y. For example, originX 100, width 60 and a bounds 34 x of 170 give gapX 10 and
        // cellWidth 70.
        this.itemList.clearChildren();
        short[] borderTop = ImageUtil.getBounds(10, 32);
        short originX = borderTop[0];
        short originY = borderTop[1];
        short slotWidth = borderTop[2];
        short slotHeight = borderTop[3];
        short[] borderBottom = ImageUtil.getBounds(10, 34);
        short[] borderRight = ImageUtil.getBounds(10, 33);
        int gapX = borderBottom[0] - originX - slotWidth;
        int gapY = borderRight[1] - originY - slotHeight;
        int rawCols = Shop.columns;
        int rowCount = Shop.rows;
        int cellWidth = (slotWidth + gapX); // cell width plus horizontal gap
        int cellHeight = (slotHeight + gapY); // cell height plus vertical gap
        int totalItems = items.size();

        for(int i = 0; i < totalItems; ++i) {
            // Each item adds a frame and then its CellSprite at the same bounds, so the list holds
            // two children per item, frame first.
            RichElement frame = new RichElement(10, 32);
            // Cell i goes in column i % Shop.columns and row i / Shop.columns; with 4 columns and
            // cellWidth 70, item 6 lands in column 2, row 1, at x = 140 + originX and y =
            // cellHeight + originY.
            frame.bounds.setBounds(i % rawCols * cellWidth + originX, i / rawCols * cellHeight + originY, slotWidth, slotHeight);
            this.itemList.addChild(frame);

            CellSprite itemSprite = new CellSprite(10, 32, (Item)this.items.get(i));
            itemSprite.bounds.setBounds(i % rawCols * cellWidth + originX, i / rawCols * cellHeight + originY, slotWidth, slotHeight);
            // The pageSize flag marks list cells, so showPopupForSlot gives them type-based
            // options instead of Remove.
            itemSprite.setFlags(this.pageSize);
            this.itemList.addChild(itemSprite);
            if(source != null) {
                // With a source, the duration is the column plus 4 frames: column 0 settles in 4
                // frames and each later column takes one frame longer.
                frame.animateBoundsDuration(source.bounds.getLeft(), source.bounds.getTop(), frame.bounds.getWidth(), frame.bounds.getHeight(), i % rawCols + 4);
                itemSprite.animateBoundsDuration(source.bounds.getLeft(), source.bounds.getTop(), itemSprite.bounds.getWidth(), itemSprite.bounds.getHeight(), i % rawCols + 4);
            }
        }
    }

    // 渲染屏幕
    @Override
    public final void render(Graphics g) {
        // Draw order sets layering, back to front: overlay and full-screen fill, dimmer, base
        // screen, the list group, background, slots, selection frame and labels, close button,
        // detail panel, overlay, popup, and finally sparks.
        MainGame.renderOverlay(g);
        Utils.fillRect(g, 0, 0, 800, 480, -1442840576);
        this.dimmer.onDraw(g);
        super.render(g);
        this.rootGroup.onDraw(g);
        // Once the end action 17 reports state 4, the background switches to action 3 with the
        // same play mode.
        if(this.background.sprite.hasState(4) && this.background.sprite.getAction() == 17) {
            this.background.setAction(3);
            this.background.sprite.setPlayMode(15);
        }

        // zooming holds for introStep 0 through 5. Each frame scales around the background's
        // anchor 3 by the next scaleSteps entry, from 2.0 down to 1.2, and the restore comes right
        // after the background is drawn, so only the background is zoomed.
        final boolean zooming = this.introStep < this.scaleSteps.length - 1;
        if(zooming) {
            g.scale(this.scaleSteps[this.introStep], this.scaleSteps[this.introStep], this.background.bounds.anchorPoint(3)[0], this.background.bounds.anchorPoint(3)[1]);
            ++this.introStep;
            // introStep reaches this value only once, so the slots, frames and stat widgets are
            // activated, and the message and open sound are sent, a single time when the zoom
            // ends.
            if(this.introStep == this.scaleSteps.length - 1) {
                this.leftSlot.setActive(true);
                this.leftSlotFrame.setActive(true);
                this.rightSlot.setActive(true);
                this.rightSlotFrame.setActive(true);
                this.centerSlot.setActive(true);
                this.centerSlotFrame.setActive(true);
                this.statSprite.setActive(true);
                this.hintSprite.setActive(true);
                this.statLabel.setActive(true);
                this.costSprite.setActive(true);
                this.helpSprite.setActive(true);
                this.countLabel.setActive(true);
                MainGame.instance.sendMessage(8, 0, 15);
                MainGame.soundManager.play(GameConstants.SOUND_OPEN);
            }
        }

        // frameCounter mod 3 picks +5 degrees, no rotation, or -5 degrees around the background's
        // anchor 33; the restore below uses the same test, so each rotate is undone.
        if(this.animating) {
            ++this.frameCounter;
            if(this.frameCounter % 3 == 0) {
                g.rotate(5, this.background.bounds.anchorPoint(33)[0], this.background.bounds.anchorPoint(33)[1]);
            }

            if(this.frameCounter % 3 == 2) {
                g.rotate(-5, this.background.bounds.anchorPoint(33)[0], this.background.bounds.anchorPoint(33)[1]);
            }
        }

        this.background.onDraw(g);
        if(this.animating && this.frameCounter % 3 != 1) {
            g.restore();
        }

        if(zooming) {
            g.restore();
        }

        // Spins the slots and frames around selectionFrame's anchor 3 until the matching restore
        // after they are drawn.
        if(this.animTimer > 0) {
            // A tick plays whenever shakeOffset mod 180 differs from the previous frame's value.
            if(this.shakeOffset % 180 != this.lastShake) {
                this.lastShake = this.shakeOffset % 180;
                GameConstants.getInstance().play(GameConstants.SOUND_TICK);
            }

            // The step grows as the timer runs down: with animTarget 60, animTimer 59 adds 2 and
            // animTimer 30 adds 60, so the spin speeds up toward the end.
            this.shakeOffset += 2 * (this.animTarget - this.animTimer);
            int anchorX = this.selectionFrame.bounds.anchorPoint(3)[0];
            int anchorY = this.selectionFrame.bounds.anchorPoint(3)[1];
            g.rotate(this.shakeOffset % 360, anchorX, anchorY);
        }

        // End of the spin: each slot and frame is put back at its recorded bounds and animated to
        // startRect over 10 frames. The background plays action 17 at speed 8, the completion
        // sound plays, and sparks switch to mode 0.
        if(this.animTimer == 0) {
            this.lastShake = 0;
            this.leftSlot.bounds.copyFrom(this.startPoints);
            this.leftSlot.animateTo(this.startRect, 10);
            this.rightSlot.bounds.copyFrom(this.targetPoints);
            this.rightSlot.animateTo(this.startRect, 10);
            this.centerSlot.bounds.copyFrom(this.extraPoints);
            this.centerSlot.animateTo(this.startRect, 10);
            this.leftSlotFrame.bounds.copyFrom(this.startPoints);
            this.leftSlotFrame.animateTo(this.startRect, 10);
            this.rightSlotFrame.bounds.copyFrom(this.targetPoints);
            this.rightSlotFrame.animateTo(this.startRect, 10);
            this.centerSlotFrame.bounds.copyFrom(this.extraPoints);
            this.centerSlotFrame.animateTo(this.startRect, 10);
            this.shakeOffset = 0;
            this.background.setAction(17);
            this.background.sprite.setPlayMode(15);
            this.background.setSpeed(8);
            GameConstants.getInstance().play(GameConstants.SOUND_COMPLETE);
            SparkEffect.mode = 0;
            // Setting -1 here re-enables onTouch.
            this.animTimer = -1;
        }

        this.leftSlotFrame.onDraw(g);
        this.leftSlot.onDraw(g);
        this.rightSlotFrame.onDraw(g);
        this.rightSlot.onDraw(g);
        this.centerSlotFrame.onDraw(g);
        this.centerSlot.onDraw(g);
        // Pairs with the rotate above; animTimer is not changed in between while it is positive.
        if(this.animTimer > 0) {
            g.restore();
        }

        this.selectionFrame.onDraw(g);
        // Decided after the frame is drawn, so a change shows on the next render, while onTouch
        // sees it straight away.
        if(this.leftSlot.getUnit() != null && this.rightSlot.getUnit() != null) {
            this.selectionFrame.setActive(true);
        } else {
            this.selectionFrame.setActive(false);
        }

        this.statSprite.onDraw(g);
        this.hintSprite.onDraw(g);
        this.statLabel.onDraw(g);
        this.costSprite.onDraw(g);
        this.helpSprite.onDraw(g);
        this.countLabel.onDraw(g);
        this.closeButton.onDraw(g);
        this.detailPanel.onDraw(g);
        drawOverlay(g);
        this.popup.onDraw(g);
        SparkEffect.draw(g);
    }

    /**
     * Builds every widget and is called by the constructor. Order matters: populateItems needs
     * popup, detailPanel and itemList to exist already, because it starts by resetting the
     * selection.
     */
    @Override
    public final void init() {
        // Bounds 50 become the resting target for the slots after a spin, and bounds 49 the spark
        // area.
        this.startRect = new Rect(ImageUtil.getBounds(10, 50));
        this.endRect = new Rect(ImageUtil.getBounds(10, 49));
        super.init();
        this.grids = new SpriteGrid[1];
        // A single grid holds the title and navigation buttons; layout() runs once all widgets
        // exist.
        this.grids[0] = new SpriteGrid(0, 7, 1, 22);

        RichElement titleSprite = (RichElement)this.grids[0].addExtra(new RichElement(0, 3));
        // The title and most buttons are given a top edge of minus their own height, off the top
        // of the screen, with a duration of 5 or 8 frames.
        titleSprite.animateBoundsDuration(titleSprite.bounds.getLeft(), -titleSprite.bounds.getHeight(), titleSprite.bounds.getWidth(), titleSprite.bounds.getHeight(), 5);

        this.bagButton = (Button)this.grids[0].add(new Button(0, 5));
        this.lotteryButton = (Button)this.grids[0].add(new Button(0, 6));
        this.skillsButton = (Button)this.grids[0].add(new Button(0, 7));
        this.forgeButton = (Button)this.grids[0].add(new Button(0, 12));
        // Disabled here; onTouch also swallows an action 1 tap on it.
        this.forgeButton.disable();
        this.helpButton = (Button)this.grids[0].add(new Button(0, 13));
        this.giftButton = (Button)this.grids[0].add(new Button(0, 14));
        this.closeButton = new Button(0, 22);
        this.closeButton.setClickSound(GameConstants.SOUND_CLICK);
        this.bagButton.animateBoundsDuration(this.bagButton.bounds.getLeft(), -this.bagButton.bounds.getHeight(), this.bagButton.bounds.getWidth(), this.bagButton.bounds.getHeight(), 8);
        this.lotteryButton.animateBoundsDuration(this.lotteryButton.bounds.getLeft(), -this.lotteryButton.bounds.getHeight(), this.lotteryButton.bounds.getWidth(), this.lotteryButton.bounds.getHeight(), 5);
        this.skillsButton.animateBoundsDuration(this.skillsButton.bounds.getLeft(), -this.skillsButton.bounds.getHeight(), this.skillsButton.bounds.getWidth(), this.skillsButton.bounds.getHeight(), 8);
        this.forgeButton.animateBoundsDuration(this.forgeButton.bounds.getLeft(), -this.forgeButton.bounds.getHeight(), this.forgeButton.bounds.getWidth(), this.forgeButton.bounds.getHeight(), 8);
        this.helpButton.animateBoundsDuration(this.helpButton.bounds.getLeft(), -this.helpButton.bounds.getHeight(), this.helpButton.bounds.getWidth(), this.helpButton.bounds.getHeight(), 8);
        this.giftButton.animateBoundsDuration(this.giftButton.bounds.getLeft(), -this.giftButton.bounds.getHeight(), this.giftButton.bounds.getWidth(), this.giftButton.bounds.getHeight(), 8);
        // The close button is given x 800, the right edge of the 800-wide screen.
        this.closeButton.animateBoundsDuration(800, this.closeButton.bounds.getTop(), this.closeButton.bounds.getWidth(), this.closeButton.bounds.getHeight(), 8);
        this.dimmer = new Group(0, 0, 800, 480, 1);
        RichElement dimmerBg = new RichElement(0, 20);
        this.dimmer.add(dimmerBg);
        this.goldLabel = new Label(0, 35, MainGame.numFontView, Integer.toString(MainGame.player.stats[14]), 1);
        this.dimmer.add(this.goldLabel);
        // The dimmer's top is offset by dimmerBg's height.
        this.dimmer.animateBoundsDuration(this.dimmer.bounds.getLeft(), dimmerBg.bounds.getHeight(), this.dimmer.bounds.getWidth(), this.dimmer.bounds.getHeight(), 5);


        this.rootGroup = new Group(0, 0, 800, 480, 1);
        RichElement separator = new RichElement(10, 25);
        this.tabPanel = new TabPanel(10, 24, 3);
        this.tabPanel.setClickSound(GameConstants.SOUND_CLICK);
        this.itemList = new ScrollList(10, 30);
        this.scrollBar = new Slider(10, 31, "scrollbar");
        this.itemList.setScrollBar(this.scrollBar);
        this.popup = new Popup(MainGame.textFont);
        // Hidden until a second tap on a filled cell opens it.
        this.popup.setActive(false);

        this.detailPanel = new RichElement(3, 21, 33);
        this.detailPanel.setActive(false);
        // Runs only after popup, detailPanel and itemList exist; tab 0 (type 10 items) is listed
        // first, without a fly-in.
        populateItems(0, null);
        this.cancelButton = new RichElement(10, 21);
        this.cancelButton.setActive(false);


        this.rootGroup.add(this.tabPanel);
        this.rootGroup.add(separator);
        this.rootGroup.add(this.itemList);
        this.rootGroup.add(this.scrollBar);
        this.rootGroup.add(this.cancelButton);
        // rootGroup's left is set to 800 minus the separator's left.
        this.rootGroup.animateBoundsDuration(800 - separator.bounds.getLeft(), this.rootGroup.bounds.getTop(), this.rootGroup.bounds.getWidth(), this.rootGroup.bounds.getHeight(), 5);
        this.background = new RichElement(10, 2);
        this.background.animateBoundsDuration(this.background.bounds.getLeft(), -this.background.bounds.getHeight(), this.background.bounds.getWidth(), this.background.bounds.getHeight(), 7);
        // Slots start empty, inactive and flagged with highlightIndex; render activates them when
        // the intro zoom ends.
        this.leftSlot = new CellSprite(10, 18, null);
        this.leftSlot.setActive(false);
        this.leftSlot.setFlags(this.highlightIndex);
        this.leftSlotFrame= new RichElement(10, 18);
        this.leftSlotFrame.setActive(false);
        this.rightSlot = new CellSprite(10, 19, null);
        this.rightSlot.setActive(false);
        this.rightSlot.setFlags(this.highlightIndex);
        this.rightSlotFrame= new RichElement(10, 19);
        this.rightSlotFrame.setActive(false);
        this.centerSlot = new CellSprite(10, 20, null);
        this.centerSlot.setActive(false);
        this.centerSlot.setFlags(this.highlightIndex);
        this.centerSlotFrame= new RichElement(10, 20);
        this.centerSlotFrame.setActive(false);
        this.selectionFrame= new RichElement(10, 17);
        this.selectionFrame.setActive(false);
        // All six slot and frame elements animate to selectionFrame's bounds over 4 frames.
        this.leftSlotFrame.animateTo(this.selectionFrame.bounds, 4);
        this.leftSlot.animateTo(this.selectionFrame.bounds, 4);
        this.rightSlotFrame.animateTo(this.selectionFrame.bounds, 4);
        this.rightSlot.animateTo(this.selectionFrame.bounds, 4);
        this.centerSlotFrame.animateTo(this.selectionFrame.bounds, 4);
        this.centerSlot.animateTo(this.selectionFrame.bounds, 4);

        this.statSprite = new RichElement(10, 5);
        this.hintSprite = new RichElement(10, 22);
        this.statLabel = new Label(10, 8, MainGame.numFontView, 2);
        this.statSprite.setActive(false);
        this.hintSprite.setActive(false);
        this.statLabel.setActive(false);
        this.costSprite = new RichElement(10, 6);
        this.helpSprite = new RichElement(10, 23);
        this.countLabel = new Label(10, 10, MainGame.numFontView, 2);
        this.costSprite.setActive(false);
        this.helpSprite.setActive(false);
        this.countLabel.setActive(false);
        this.grids[0].layout();
        this.focusedElement = null;
        // SparkEffect is static, so init configures it from scratch each time the screen is built;
        // mode 1 stays until an enhancement finishes and render sets it to 0.
        SparkEffect.reset();
        SparkEffect.clear();
        SparkEffect.style = 1;
        SparkEffect.frames = 40;
        SparkEffect.setOffsetRange(-15, 15, -15, 15);
        SparkEffect.setVelocityRange(0, 0, 1, 4);
        SparkEffect.setSwayRange(-5, 5);
        SparkEffect.area.copyFrom(this.endRect);
        SparkEffect.spawnCount = 1;
        SparkEffect.lifetime = 25;
        SparkEffect.mode = 1;
    }

    // 重写的方法
    @Override
    public final void dispose() {
        // Adds nothing beyond the base cleanup.
        super.dispose();
    }
}
