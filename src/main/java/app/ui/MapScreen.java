/*
 * Runs a skill map screen. init builds 17 item cells, each with a count label and a frame, inside
 * a map layer, along with a toolbar, a popup menu, a side panel and a highlight panel. It then
 * binds registry items to the cells using a key derived from each cell's layout position. onTouch
 * routes each touch to one target, and a map tap calls setSelection. The first tap on a cell shows
 * the item's name and description, and a repeat tap opens its menu. Choosing the header entry uses
 * the item, refreshes the frames and counts, may mark an achievement, and may open a dialog whose
 * OK listener turns on slotPickerMode. The cell arrays are static and shared with the static
 * helpers, which dereference every element, so those helpers rely on init having filled the arrays
 * and on dispose not having cleared them.
 */
package app.ui;

import app.game.MainGame;
import app.game.Achievements;
import app.game.sound.GameConstants;
import app.game.Strings;
import app.game.Utils;
import app.game.model.Settings;
import app.game.effect.Transition;
import app.game.input.InputState;
import app.game.text.TextKeys;
import app.screen.StageScreen;

import com.app.item.Item;
import com.game.data.ItemRegistry;
import com.game.ui.Button;
import com.game.ui.CellSprite;
import com.game.ui.Group;
import com.game.ui.ImageUtil;
import com.game.ui.Label;
import com.game.ui.DialogBox;
import com.game.ui.Popup;
import com.game.ui.Rect;
import com.game.ui.RichElement;
import com.game.ui.RichTextPanel;
import com.game.ui.ScrollingText;
import com.game.ui.SpriteGrid;
import com.game.ui.ViewElement;

import mr.engine.graphics.Graphics;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Map screen with 17 item cells. Tapping a cell once selects it, and tapping it again opens its
 * action menu. Slot picker mode shows the skill slot picker on top of everything else.
 */
public final class MapScreen extends Game {
    /**
     * Leaves the title empty when no item is given. Otherwise it shows the item's full name.
     */
    private void showSkillName(Item item) {
        if (item == null) {
            titleLabel.setText("");
        } else {
            titleLabel.setText(item.getFullName());
        }
    }

    /**
     * Drives both steps of the two-tap interaction by comparing the element with lastSelected. A
     * null element clears everything and returns mainPanel to frame 8. A first tap on a filled
     * cell fills the side panel and title and picks a mainPanel frame from the item's type.
     * Tapping the same element again takes the later branch, which opens the popup menu instead.
     */
    private void setSelection(ViewElement viewElement) {
        // currentView is updated before any check, so even a cleared or non-cell selection becomes
        // the view that onTouch later reads.
        currentView = viewElement;
        if (viewElement == null) {
            hasSelection = false;
            hideTooltip();
            popupMenu.setActive(false);
            // Forgetting lastSelected makes the next tap on any cell count as a first tap again.
            lastSelected = null;
            showSkillName(null);
            sidePanel.setActive(false);
            mainPanel.setFrame(8);
            mainPanel.sprite.setPlayMode(15);
            infoPanel.setActive(false);
            return;
        }
        // Kind 4 marks a cell sprite. Any other element, or a cell with no item, hides the
        // highlight and the popup before the tap is classified.
        if (viewElement.getKind() != 4 || (viewElement.getKind() == 4 && ((CellSprite) viewElement).getUnit() == null)) {
            infoPanel.setActive(false);
            hidePopup();
        }
        Item unit = viewElement.getKind() == 4 ? ((CellSprite) viewElement).getUnit() : null;
        hasSelection = true;
        // A different element counts as a first tap. The same element again falls through to the
        // else-if branch and opens the menu.
        if (currentView != lastSelected) {
            if (currentView != null && currentView.getKind() == 4 && ((CellSprite) currentView).getUnit() != null) {
                infoPanel.setActive(true);
                // The highlight takes the cell's bounds, so it sits exactly over the tapped cell.
                infoPanel.bounds.copyFrom(currentView.bounds);
                // Recording the cell here is what lets the next tap on it reach the menu branch.
                lastSelected = currentView;
                hideTooltip();
                sidePanel.setText(((CellSprite) currentView).getUnit().getSkillDescription());
                Item unit2 = ((CellSprite) currentView).getUnit();
                showSkillName(unit2);
                // The type id picks the mainPanel frame. For example, type 3 shows frame 26, types
                // 2 and 4 share frame 27, and types 13 to 15 use frame 8, which is the
                // cleared-state frame. Each case also reapplies play mode 15. Type ids outside 0
                // to 16 leave the previous frame and play mode in place.
                switch (unit2.getTypeId()) {
                    case 0:
                        mainPanel.setFrame(28);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 1:
                        mainPanel.setFrame(29);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 2:
                        mainPanel.setFrame(27);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 3:
                        mainPanel.setFrame(26);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 4:
                        mainPanel.setFrame(27);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 5:
                        mainPanel.setFrame(33);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 6:
                        mainPanel.setFrame(35);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 7:
                        mainPanel.setFrame(50);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 8:
                        mainPanel.setFrame(36);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 9:
                        mainPanel.setFrame(31);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 10:
                    case 11:
                    case 12:
                        mainPanel.setFrame(37);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 13:
                    case 14:
                    case 15:
                        mainPanel.setFrame(8);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    case 16:
                        mainPanel.setFrame(59);
                        mainPanel.sprite.setPlayMode(15);
                        return;
                    default:
                        return;
                }
            } else {
                // A first tap on a non-cell element or an empty cell only hides the highlight, and
                // lastSelected keeps its old value.
                infoPanel.setActive(false);
            }
        } else if (currentView != null) {
            infoPanel.setActive(true);
            infoPanel.bounds.copyFrom(currentView.bounds);
            hideTooltip();
            if (currentView.getKind() == 4 && ((CellSprite) currentView).getUnit() != null) {
                popupMenu.setActive(true);
                hideTooltip();
                currentView.bounds.anchorPoint(3);
                Item unit4 = ((CellSprite) currentView).getUnit();
                // Tiers 0 and 1 get a slot entry only when the level is above 0 and the type is
                // not 16. Tier 2 always gets just the header and cancel. Other tiers return
                // without opening a menu.
                switch (unit4.getTier()) {
                    case 0:
                    case 1:
                        if (unit4.getTypeId() == 16) {
                            // Menu entries are one string joined with '|'. onTouch compares the
                            // chosen entry's text with these same localized strings, so the keys
                            // used here and there must match.
                            popupMenu.show(Strings.get(TextKeys.MENU_HEADER) + "|" + Strings.get(TextKeys.BTN_CANCEL), currentView);
                            return;
                        } else if (unit4.getLevel() > 0) {
                            // This is the only branch that offers the attack entry, which onTouch
                            // turns straight into slot picker mode.
                            popupMenu.show(Strings.get(TextKeys.MENU_HEADER) + "|" + Strings.get(TextKeys.BTN_ATTACK) + "|" + Strings.get(TextKeys.BTN_CANCEL), currentView);
                            return;
                        } else {
                            popupMenu.show(Strings.get(TextKeys.MENU_HEADER) + "|" + Strings.get(TextKeys.BTN_CANCEL), currentView);
                            return;
                        }
                    case 2:
                        popupMenu.show(Strings.get(TextKeys.MENU_HEADER) + "|" + Strings.get(TextKeys.BTN_CANCEL), currentView);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Shows the frame over each cell whose item id matches a skill the player has learned. All
     * frames are hidden first, so a skill that is no longer learned loses its frame, and a null
     * learned array leaves every frame hidden. Each learned skill is compared with all 17 cells,
     * so an id that appears on two cells lights both.
     */
    public static void refreshCellStates() {
        Item[] owned;
        for (int i = 0; i < cellFrames.length; i++) {
            cellFrames[i].setActive(false);
        }
        owned = MainGame.player.getLearnedSkills();
        int i2 = 0;
        while (owned != null && i2 < owned.length) {
            int i3 = 0;
            while (i3 < cellButtons.length) {
                // Every cell must already hold an item from bindSkills here, because its id is
                // read without a null check.
                if (cellButtons[i3].getUnit().getId() == owned[i2].getId()) {
                    cellFrames[i3].setActive(true);
                }
                i3++;
            }
            i2++;
        }
    }

    /**
     * Writes each cell's label as the count minus one, a slash, then values[3]. For example, count
     * 3 with values[3] equal to 5 shows 2/5. It then refreshes statusLabel from player stat 34.
     */
    private static void updateCellLabels() {
        for (int i = 0; i < cellButtons.length; i++) {
            // Cells emptied by dispose are skipped, but a non-null cell must hold an item.
            if (cellButtons[i] != null) {
                Item unit = cellButtons[i].getUnit();
                cellLabels[i].setText((unit.getCount() - 1) + "/" + unit.values[3]);
            }
        }
        statusLabel.setText(Integer.toString(MainGame.player.stats[34]));
    }

    /**
     * Attaches to each cell the registry item whose key matches the cell's layout position. A cell
     * with no registry entry keeps whatever item it already had.
     */
    private static void bindSkills() {
        Hashtable hashtable = ItemRegistry.entries;
        for (int i = 0; i < cellButtons.length; i++) {
            // registry key of the item placed on this cell
            int key = ImageUtil.cellIndex(cellButtons[i].layoutGroup, cellButtons[i].layoutIndex) << 8 | 33554432;
            // The registry is keyed by decimal strings, so the int key is converted before lookup.
            // The cell index is shifted into bit 8 and above, so for example index 3 contributes
            // 768 to the key.
            if (hashtable.containsKey(String.valueOf(key))) {
                cellButtons[i].setUnit((Item) hashtable.get(String.valueOf(key)));
            }
        }
    }

    private void hidePopup() {
        popupMenu.setActive(false);
    }

    /**
     * Each frame, when mainPanel's sprite has both state 4 and state 8, state 8 is cleared and
     * play mode 15 is applied again.
     */
    @Override
    public final void update() {
        if (mainPanel.sprite.hasState(4) && mainPanel.sprite.hasState(8)) {
            mainPanel.sprite.clear(8);
            mainPanel.sprite.setPlayMode(15);
        }
        boolean handled;
        // While the controller is blocking, the inherited update is skipped for this frame.
        if (controller.isBlocking()) {
            handled = true;
        } else {
            if (controller.keyMode && InputState.isPressed(20480)) {
                ((CellSprite) currentView).getUnit();
            }
            handled = false;
        }

        if (!handled) {
            super.update();
        }
    }

    /**
     * Input is routed by priority: slot picker, open popup, confirm button, overlay,
     * toolbar, then map cells. Controls receive every event type so they can track presses, but
     * actions fire only when b == 1.
     */
    @Override
    public final void onTouch(int i, int i2, byte b) {
        // In slot picker mode, only the slot picker and close button receive touches.
        if (slotPickerMode) {
            // The back control switches MainGame.slotPage, which changes the four slots that are
            // drawn and assigned. Because of the else, a touch that hits the back control reaches
            // no slot button.
            if (MainGame.slotBackButton.onTouch(i, i2, b) && b == 1) {
                MainGame.toggleSlotPage();
            } else {
                // Each of the four buttons puts the selected cell's item into its slot on page A
                // when slotPage is 0, or on page B otherwise. These checks are not chained, so one
                // touch is offered to every button and to the close button.
                if (MainGame.slotButton1.onTouch(i, i2, b) && b == 1) {
                    if (MainGame.slotPage == 0) {
                        MainGame.assignSkillSlot(MainGame.slotA1, ((CellSprite) currentView).getUnit());
                    } else {
                        MainGame.assignSkillSlot(MainGame.slotB1, ((CellSprite) currentView).getUnit());
                    }
                }
                if (MainGame.slotButton2.onTouch(i, i2, b) && b == 1) {
                    if (MainGame.slotPage == 0) {
                        MainGame.assignSkillSlot(MainGame.slotA2, ((CellSprite) currentView).getUnit());
                    } else {
                        MainGame.assignSkillSlot(MainGame.slotB2, ((CellSprite) currentView).getUnit());
                    }
                }
                if (MainGame.slotButton3.onTouch(i, i2, b) && b == 1) {
                    if (MainGame.slotPage == 0) {
                        MainGame.assignSkillSlot(MainGame.slotA3, ((CellSprite) currentView).getUnit());
                    } else {
                        MainGame.assignSkillSlot(MainGame.slotB3, ((CellSprite) currentView).getUnit());
                    }
                }
                if (MainGame.slotButton4.onTouch(i, i2, b) && b == 1) {
                    if (MainGame.slotPage == 0) {
                        MainGame.assignSkillSlot(MainGame.slotA4, ((CellSprite) currentView).getUnit());
                    } else {
                        MainGame.assignSkillSlot(MainGame.slotB4, ((CellSprite) currentView).getUnit());
                    }
                }
                // Leaving slot picker mode reshows the map screen.
                if (closeButton.onTouch(i, i2, b) && b == 1) {
                    // Turning the mode off here is the only path back to normal input that is
                    // shown.
                    slotPickerMode = false;
                    StageScreen.stageHost.dispatch(ScreenIds.MAP);
                }
            }
        } else if (popupMenu.isShowing()) {
            // The popup receives every event type, but an entry is acted on only on release.
            int onTouch = popupMenu.onTouch(i, i2, b);
            if (b == 1) {
                if (onTouch >= 0) {
                    String label = popupMenu.getOption(onTouch);
                    // An index with no label just closes the menu.
                    if (label == null) {
                        popupMenu.setActive(false);
                    } else if (label.equals(Strings.get(TextKeys.BTN_ATTACK))) {
                        slotPickerMode = true;
                        popupMenu.setActive(false);
                    } else {
                        // Only the header entry uses the item. Cancel and any other label skip to
                        // hiding the popup below.
                        if (label.equals(Strings.get(TextKeys.MENU_HEADER))) {
                            Item unit = ((CellSprite) currentView).getUnit();
                            // A type 16 item at level 0 shows a message and returns early. That
                            // path skips useItem and the map transition.
                            if (unit.getTypeId() == 16 && unit.getLevel() == 0) {
                                hidePopup();
                                MainGame.showFloatingText(Strings.get(TextKeys.MSG_EMPTY_SLOT));
                                return;
                            }
                            useResult:
                            switch (Item.useItem(MainGame.player, unit)) {
                                case 0:
                                    MainGame.showFloatingText(Strings.get(TextKeys.MSG_RESULT_0));
                                    break;
                                case 1:
                                    MainGame.showFloatingText(Strings.get(TextKeys.MSG_RESULT_1));
                                    break;
                                case 2:
                                    MainGame.showFloatingText(Strings.get(TextKeys.MSG_RESULT_2));
                                    break;
                                case 3:
                                    // Frames and counts are refreshed first, so the completion
                                    // scan below sees the counts after the item was used.
                                    refreshCellStates();
                                    updateCellLabels();
                                    Hashtable hashtable = ItemRegistry.entries;
                                    Enumeration keys = hashtable.keys();
                                    boolean allCollected = true;
                                    // Scans every registry item and stops at the first one whose
                                    // count minus one is below values[3]. For example, count 4
                                    // against values[3] of 3 passes, but count 3 against 3 fails.
                                    while (keys.hasMoreElements()) {
                                        Item item = (Item) hashtable.get((String) keys.nextElement());
                                        if (item.getCount() - 1 < item.values[3]) {
                                            allCollected = false;
                                            break;
                                        }
                                    }
                                    // With an empty registry the flag stays true. The achievement
                                    // is marked only if the achievements object exists.
                                    if (allCollected && MainGame.achievements != null) {
                                        MainGame.achievements.markReady(Achievements.achievementId4);
                                    }
                                    // Type 16 items and an active path never prompt for slot picker
                                    // mode.
                                    if (unit.getTypeId() != 16 && !MainGame.pathActive) {
                                        Item unit2 = null;
                                        if (currentView != null && currentView.getKind() == 4) {
                                            unit2 = ((CellSprite) currentView).getUnit();
                                        }
                                        // Tier 2 items get no prompt. Every other tier is first
                                        // checked against all eight slots.
                                        switch (unit2.getTier()) {
                                            case 2:
                                                break;
                                            default:
                                                // Slots 0 to 3 map to page A slots 1 to 4, and slots
                                                // 4 to 7 map to page B slots 1 to 4.
                                                for (int slot = 0; slot < 8; slot++) {
                                                    CellSprite cellSprite;
                                                    switch (slot) {
                                                        case 0:
                                                            cellSprite = MainGame.slotA1;
                                                            break;
                                                        case 1:
                                                            cellSprite = MainGame.slotA2;
                                                            break;
                                                        case 2:
                                                            cellSprite = MainGame.slotA3;
                                                            break;
                                                        case 3:
                                                            cellSprite = MainGame.slotA4;
                                                            break;
                                                        case 4:
                                                            cellSprite = MainGame.slotB1;
                                                            break;
                                                        case 5:
                                                            cellSprite = MainGame.slotB2;
                                                            break;
                                                        case 6:
                                                            cellSprite = MainGame.slotB3;
                                                            break;
                                                        case 7:
                                                            cellSprite = MainGame.slotB4;
                                                            break;
                                                        default:
                                                            cellSprite = null;
                                                            break;
                                                    }
                                                    // already placed in a skill slot: no confirmation needed
                                                    if (cellSprite.getUnit() != null && cellSprite.getUnit().getId() == unit2.getId()) {
                                                        // Leaving the labelled switch skips the dialog, but
                                                        // the map transition after the switch still starts.
                                                        break useResult;
                                                    }
                                                }
                                                // OK enters slot picker mode through its listener. Cancel
                                                // leaves the state unchanged.
                                                DialogBox messageBox = new DialogBox();
                                                messageBox.setMessage(Strings.get(TextKeys.CONFIRM_PREFIX) + "(" + unit2.getFullName() + ")" + Strings.get(TextKeys.CONFIRM_SUFFIX));
                                                messageBox.addButton(Strings.get(TextKeys.BTN_OK), 0, new AttackModeListener(this));
                                                messageBox.addButton(Strings.get(TextKeys.BTN_CANCEL), 2, new DismissListener(this));
                                                // The dialog's answer is handled later by the
                                                // listeners. This path continues to the transition
                                                // and then hides the popup.
                                                messageBox.show();
                                                break;
                                        }
                                    }
                                    break;
                                case 4:
                                    MainGame.showFloatingText(Strings.get(TextKeys.MSG_RESULT_4));
                                    break;
                                case 5:
                                    MainGame.showFloatingText(Strings.get(TextKeys.MSG_RESULT_5));
                                    break;
                                default:
                                    break;
                            }
                            // Starts the map transition after every useItem result, including the
                            // early exit from the slot search.
                            Transition.start(ScreenIds.MAP);
                        }
                        // Every labelled entry except attack ends here, so the menu closes after
                        // any choice.
                        hidePopup();
                    }
                } else {
                    // A release that hits no entry closes the menu, so tapping outside it
                    // dismisses it.
                    popupMenu.setActive(false);
                }
            }
        } else if (confirmButton.isActive() && confirmButton.onTouch(i, i2, b)) {
            // Any touch event on the confirm button rebinds items, updates labels and dispatches
            // the map id, but only a release applies the player's pending changes.
            if (b == 1) {
                MainGame.player.applyChanges();
            }
            bindSkills();
            updateCellLabels();
            StageScreen.stageHost.dispatch(ScreenIds.MAP);
        } else if (overlayPanel.isActive() && overlayPanel.onTouch(i, i2, b)) {
            // The exchange flag is cleared only on release while the feature is enabled. Rebinding
            // and label updates happen for every touch that hits the overlay.
            if (b == 1 && MainGame.featureEnabled) {
                MainGame.exchangeFlag = false;
                android.a.a_2 helper = MainGame.payResult;
            }
            bindSkills();
            updateCellLabels();
        } else if (bagButton.onTouch(i, i2, b) && b == 1) {
            StageScreen.stageHost.dispatch(0);
        } else if (lotteryButton.onTouch(i, i2, b) && b == 1) {
            StageScreen.stageHost.dispatch(1);
        } else {
            // The skills toggle always gets the event but never ends the chain, so the buttons
            // after it still see the same touch.
            skillsButton.onTouch(i, i2, b);
            if (forgeButton.onTouch(i, i2, b) && b == 1) {
                StageScreen.stageHost.dispatch(4);
            } else if (helpButton.onTouch(i, i2, b) && b == 1) {
                StageScreen.stageHost.dispatch(32);
            } else if (giftButton.onTouch(i, i2, b) && b == 1) {
                StageScreen.stageHost.dispatch(3);
            } else if (closeButton.onTouch(i, i2, b) && b == 1) {
                // In normal mode the close button sets pending state 101 on MainGame instead of
                // dispatching a screen.
                MainGame.setPendingState(101);
            } else if (mapLayer.bounds.contains(i, i2) && b == 1) {
                for (int i3 = 0; i3 < mapLayer.children.size(); i3++) {
                    ViewElement viewElement = (ViewElement) mapLayer.children.get(i3);
                    if (viewElement.getKind() == 4 && viewElement.bounds.contains(i, i2)) {
                        setSelection(viewElement);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Later draws cover earlier ones. The order is map, title bar, base screen, info panel, bottom
     * bar, side panel, main panel, popup, foreground, then the slot picker on top.
     */
    @Override
    public final void render(Graphics graphics) {
        MainGame.needsRedraw = false;
        MainGame.renderOverlay(graphics);
        // Covers the full 800 by 480 area with one fixed colour before the map is drawn.
        Utils.fillRect(graphics, 0, 0, 800, 480, -1442840576);
        mapLayer.onDraw(graphics);
        // The title bar is filled through a horizontal gradient across the label's width, using
        // gradientColors at gradientStops. Clearing the shader afterwards keeps the gradient out
        // of the draws that follow.
        graphics.setGradient(titleLabel.bounds.getLeft(), titleLabel.bounds.getTop(), titleLabel.bounds.getLeft() + titleLabel.bounds.getWidth(), titleLabel.bounds.getTop(), gradientColors, gradientStops);
        graphics.setColor(-16777216);
        graphics.fillRect(titleLabel.bounds.getLeft(), titleLabel.bounds.getTop(), titleLabel.bounds.getWidth(), titleLabel.bounds.getHeight());
        graphics.clearShader();
        super.render(graphics);
        infoPanel.onDraw(graphics);
        graphics.setGradient(bottomBar.getLeft(), bottomBar.getTop(), bottomBar.getLeft() + bottomBar.getWidth(), bottomBar.getTop(), gradientColors, gradientStops);
        graphics.setColor(-16777216);
        graphics.fillRect(bottomBar.getLeft(), bottomBar.getTop(), bottomBar.getWidth(), bottomBar.getHeight());
        graphics.clearShader();
        sidePanel.onDraw(graphics);
        // mainPanel is drawn with blinkPhase inverted and then restored, so it shows the opposite
        // phase from everything else drawn in the same frame.
        savedBlink = MainGame.blinkPhase;
        MainGame.blinkPhase = !MainGame.blinkPhase;
        mainPanel.onDraw(graphics);
        MainGame.blinkPhase = savedBlink;
        // An open popup gets a full-screen fill under it, separating it from the screen behind.
        if (popupMenu.isShowing()) {
            Utils.fillRect(graphics, 0, 0, 800, 480, -2063597568);
        }
        popupMenu.onDraw(graphics);
        drawOverlay(graphics);
        // Only the current page's four slots are drawn, which matches the slots that onTouch
        // assigns on that page.
        if (slotPickerMode) {
            Utils.fillRect(graphics, 0, 0, 800, 480, -1526726656);
            if (MainGame.slotPage == 0) {
                MainGame.slotA1.onDraw(graphics);
                MainGame.slotA2.onDraw(graphics);
                MainGame.slotA3.onDraw(graphics);
                MainGame.slotA4.onDraw(graphics);
            } else {
                MainGame.slotB1.onDraw(graphics);
                MainGame.slotB2.onDraw(graphics);
                MainGame.slotB3.onDraw(graphics);
                MainGame.slotB4.onDraw(graphics);
            }
            MainGame.slotButton1.onDraw(graphics);
            MainGame.slotButton2.onDraw(graphics);
            MainGame.slotButton3.onDraw(graphics);
            MainGame.slotButton4.onDraw(graphics);
            MainGame.slotBackButton.onDraw(graphics);
            closeButton.onDraw(graphics);
        }
    }

    @Override
    public final void init() {
        int i = 0;
        // mainPanel is built and bound with blinkPhase inverted, the same way render draws it, and
        // the flag is restored before the inherited init runs.
        this.savedBlink = MainGame.blinkPhase;
        MainGame.blinkPhase = !MainGame.blinkPhase;
        mainPanel = new RichElement(5, 42, 26, 8);
        mainPanel.alignment = 33;
        // Binds the player's avatar frames to mainPanel once for each grid item whose attribute 7
        // is 1. They are bound again unconditionally later in init.
        Item[][][] itemTable = Settings.itemGrid;
        for (int i1 = 0; i1 < itemTable.length; i1++) {
            for (int i2 = 0; i2 < itemTable[i1].length; i2++) {
                for (int i3 = 0; i3 < itemTable[i1][i2].length; i3++) {
                    if (itemTable[i1][i2][i3] != null) {
                        Item item = itemTable[i1][i2][i3];
                        if (item.attributes[7] == 1) {
                            mainPanel.bind(MainGame.player.avatarFrames);
                        }
                    }
                }
            }
        }
        mainPanel.setFrame(8);
        MainGame.blinkPhase = this.savedBlink;
        super.init();
        grids = new SpriteGrid[1];
        grids[0] = new SpriteGrid(0, 7, 1, 24);
        SpriteGrid spriteGrid = grids[0];
        RichElement headerElement = (RichElement) spriteGrid.addExtra((ViewElement) new RichElement(0, 3));
        // The header, toolbar buttons, close button and map layer each get a bounds animation at
        // their own size. Most are placed one height above the top. The close button is at x 800
        // and the map layer at minus its width. The last argument is 5 for the header, skills
        // button and map layer, and 8 for the other buttons.
        headerElement.animateBoundsDuration(headerElement.bounds.getLeft(), -headerElement.bounds.getHeight(), headerElement.bounds.getWidth(), headerElement.bounds.getHeight(), 5);
        titleLabel = (ScrollingText) spriteGrid.addExtra((ViewElement) new ScrollingText(5, 40));
        statusLabel = (Label) spriteGrid.addExtra((ViewElement) new Label(5, 20, MainGame.numFontView, Integer.toString(MainGame.player.stats[34]), 2));
        bagButton = (Button) grids[0].add(new Button(0, 5));
        lotteryButton = (Button) grids[0].add(new Button(0, 6));
        skillsButton = (Button) grids[0].add(new Button(0, 7));
        skillsButton.makeToggle();
        forgeButton = (Button) grids[0].add(new Button(0, 12));
        helpButton = (Button) grids[0].add(new Button(0, 13));
        giftButton = (Button) grids[0].add(new Button(0, 14));
        closeButton = (Button) grids[0].add(new Button(0, 22));
        closeButton.setClickSound(GameConstants.SOUND_CLICK);
        bagButton.animateBoundsDuration(bagButton.bounds.getLeft(), -bagButton.bounds.getHeight(), bagButton.bounds.getWidth(), bagButton.bounds.getHeight(), 8);
        lotteryButton.animateBoundsDuration(lotteryButton.bounds.getLeft(), -lotteryButton.bounds.getHeight(), lotteryButton.bounds.getWidth(), lotteryButton.bounds.getHeight(), 8);
        skillsButton.animateBoundsDuration(skillsButton.bounds.getLeft(), -skillsButton.bounds.getHeight(), skillsButton.bounds.getWidth(), skillsButton.bounds.getHeight(), 5);
        helpButton.animateBoundsDuration(helpButton.bounds.getLeft(), -helpButton.bounds.getHeight(), helpButton.bounds.getWidth(), helpButton.bounds.getHeight(), 8);
        forgeButton.animateBoundsDuration(forgeButton.bounds.getLeft(), -forgeButton.bounds.getHeight(), forgeButton.bounds.getWidth(), forgeButton.bounds.getHeight(), 8);
        giftButton.animateBoundsDuration(giftButton.bounds.getLeft(), -giftButton.bounds.getHeight(), giftButton.bounds.getWidth(), giftButton.bounds.getHeight(), 8);
        closeButton.animateBoundsDuration(800, closeButton.bounds.getTop(), closeButton.bounds.getWidth(), closeButton.bounds.getHeight(), 8);
        // Label i and cell i use the same layout index, for example 8 for entry 0. That index sets
        // each cell's position and, through bindSkills, which registry item it shows.
        cellLabels[0] = new Label(5, 8, MainGame.numFontView, 2);
        cellLabels[1] = new Label(5, 15, MainGame.numFontView, 2);
        cellLabels[2] = new Label(5, 4, MainGame.numFontView, 2);
        cellLabels[3] = new Label(5, 19, MainGame.numFontView, 2);
        cellLabels[4] = new Label(5, 13, MainGame.numFontView, 2);
        cellLabels[5] = new Label(5, 14, MainGame.numFontView, 2);
        cellLabels[6] = new Label(5, 5, MainGame.numFontView, 2);
        cellLabels[7] = new Label(5, 9, MainGame.numFontView, 2);
        cellLabels[8] = new Label(5, 3, MainGame.numFontView, 2);
        cellLabels[9] = new Label(5, 17, MainGame.numFontView, 2);
        cellLabels[10] = new Label(5, 12, MainGame.numFontView, 2);
        cellLabels[11] = new Label(5, 18, MainGame.numFontView, 2);
        cellLabels[12] = new Label(5, 16, MainGame.numFontView, 2);
        cellLabels[13] = new Label(5, 11, MainGame.numFontView, 2);
        cellLabels[14] = new Label(5, 10, MainGame.numFontView, 2);
        cellLabels[15] = new Label(5, 6, MainGame.numFontView, 2);
        cellLabels[16] = new Label(5, 7, MainGame.numFontView, 2);
        cellButtons[0] = new CellSprite(5, 8, (Item) null);
        cellButtons[1] = new CellSprite(5, 15, (Item) null);
        cellButtons[2] = new CellSprite(5, 4, (Item) null);
        cellButtons[3] = new CellSprite(5, 19, (Item) null);
        cellButtons[4] = new CellSprite(5, 13, (Item) null);
        cellButtons[5] = new CellSprite(5, 14, (Item) null);
        cellButtons[6] = new CellSprite(5, 5, (Item) null);
        cellButtons[7] = new CellSprite(5, 9, (Item) null);
        cellButtons[8] = new CellSprite(5, 3, (Item) null);
        cellButtons[9] = new CellSprite(5, 17, (Item) null);
        cellButtons[10] = new CellSprite(5, 12, (Item) null);
        cellButtons[11] = new CellSprite(5, 18, (Item) null);
        cellButtons[12] = new CellSprite(5, 16, (Item) null);
        cellButtons[13] = new CellSprite(5, 11, (Item) null);
        cellButtons[14] = new CellSprite(5, 10, (Item) null);
        cellButtons[15] = new CellSprite(5, 6, (Item) null);
        cellButtons[16] = new CellSprite(5, 7, (Item) null);
        // Frames start hidden. refreshCellStates at the end of init shows the ones for learned
        // skills.
        for (int i2 = 0; i2 < cellFrames.length; i2++) {
            cellFrames[i2] = new RichElement(5, 47);
            cellFrames[i2].setActive(false);
        }
        mapLayer = new Group(0, 0, 800, 480, 1);
        // The background element is added first so it draws beneath every cell.
        mapLayer.add(new RichElement(5, 2));
        // Each cell is followed by its label and frame, so they draw over it. The frame copies the
        // cell's bounds so it outlines the cell exactly.
        for (int i2 = 0; i2 < cellButtons.length; i2++) {
            mapLayer.add(cellButtons[i2]);
            cellFrames[i2].bounds.copyFrom(cellButtons[i2].bounds);
            mapLayer.add(cellLabels[i2]);
            mapLayer.add(cellFrames[i2]);
        }
        for (int i2 = 0; i2 < cellButtons.length; i2++) {
            int x = cellButtons[i2].bounds.getLeft();
            int y = cellButtons[i2].bounds.getTop();
            int width = cellButtons[i2].bounds.getWidth();
            int height = cellButtons[i2].bounds.getHeight();
            // Each label sits 10 px in from the cell's left, 8 px above its bottom, at half the
            // cell's width and a quarter of its height. For example, a 64 by 64 cell at (100, 50)
            // gets a label at (110, 106) sized 32 by 16.
            cellLabels[i2].bounds.setBounds(x + 10, (y + height) - 8, width >> 1, height >> 2);
        }
        mapLayer.animateBoundsDuration(-mapLayer.bounds.getWidth(), mapLayer.bounds.getTop(), mapLayer.bounds.getWidth(), mapLayer.bounds.getHeight(), 5);
        grids[0].layout();
        // Items are bound and labels filled only after all 17 cells exist, because both helpers
        // dereference every cell.
        bindSkills();
        updateCellLabels();
        // This is a provisional view. setSelection below replaces it.
        currentView = grids[0].cells[0][0];
        popupMenu = new Popup(MainGame.textFont);
        popupMenu.setActive(false);
        sidePanel = new RichTextPanel(5, 36, 3);
        sidePanel.separatorColor = 12625026;
        sidePanel.setActive(false);
        // bottomBar uses the same layout entry as the side panel, so render's gradient fill lies
        // under the description text.
        bottomBar = new Rect(ImageUtil.getBounds(5, 36));
        mainPanel.bind(MainGame.player.avatarFrames);
        infoPanel = new RichElement(3, 21, 33);
        infoPanel.setActive(false);
        confirmButton = new Button(5, 24);
        confirmButton.setClickSound(GameConstants.SOUND_CLICK);
        overlayPanel = new RichElement(5, 48);
        overlayPanel.setClickSound(GameConstants.SOUND_CLICK);
        // The overlay panel belongs to the map layer, so it draws with the map.
        mapLayer.add(overlayPanel);
        // The confirm button and overlay start hidden, and onTouch tests them only while they are
        // active.
        confirmButton.setActive(false);
        overlayPanel.setActive(false);
        // Cell 0 is always selected first. A later cell whose unit is the same object as
        // selectedSkill replaces it. If none match, cell 0 stays. If the match is cell 0 holding a
        // unit, the second call counts as a repeat selection and opens its menu.
        if (selectedSkill != null) {
            setSelection(cellButtons[0]);
            while (i < cellButtons.length) {
                if (selectedSkill == cellButtons[i].getUnit()) {
                    setSelection(cellButtons[i]);
                    break;
                }
                i++;
            }
        } else {
            setSelection(cellButtons[0]);
        }
        // Frames are refreshed last, once every cell holds its item.
        refreshCellStates();
    }

    /**
     * The static arrays outlive the instance, so they are nulled here and filled again by setup().
     * Clearing selectedSkill makes the next setup start on cell 0.
     */
    @Override
    public final void dispose() {
        int i = 0;
        super.dispose();
        statusLabel = null;
        // Only the elements are nulled. The arrays keep their lengths, so the loops in init and in
        // the static helpers still cover every entry.
        for (int i2 = 0; i2 < cellButtons.length; i2++) {
            cellButtons[i2] = null;
        }
        for (int i3 = 0; i3 < cellLabels.length; i3++) {
            cellLabels[i3] = null;
        }
        for (int i4 = 0; i4 < extraButtons.length; i4++) {
            extraButtons[i4] = null;
        }
        while (i < cellFrames.length) {
            cellFrames[i] = null;
            i++;
        }
        overlay = null;
        focusedButton = null;
        // The next init then starts its selection on cell 0.
        selectedSkill = null;
    }

    /**
     * Builds the whole screen at construction by calling init, then clears the static ready flag.
     */
    public MapScreen() {
        init();
        ready = false;
    }

    boolean active = false;
    /**
     * Set by the attack entry or the dialog's OK listener and cleared by the close button. While
     * it is true, onTouch serves only the slot picker and render draws the picker on top.
     */
    boolean slotPickerMode = false;
    /**
     * True after any non-null selection and false after a null one.
     */
    public boolean hasSelection = false;
    /**
     * Static, so refreshCellStates and the label update can run without an instance. init fills it
     * and dispose empties it.
     */
    static CellSprite[] cellButtons = new CellSprite[17];
    static Label[] cellLabels = new Label[17];
    static RichElement[] cellFrames = new RichElement[17];
    static CellSprite[] extraButtons = new CellSprite[4];
    static CellSprite focusedButton = null;
    /**
     * When this is set before init, the cell holding this exact item object is selected instead of
     * cell 0, compared by identity rather than id.
     */
    public static Item selectedSkill = null;
    /**
     * Colours for the title and bottom bar gradients, paired by index with gradientStops, which
     * place them at 0, 0.1, 0.9 and 1 across the bar's width.
     */
    public static int[] gradientColors = new int[]{333074, -553315054, -553315054, 333074};
    public static float[] gradientStops = new float[]{0.0f, 0.1f, 0.9f, 1.0f};
    Button bagButton;
    Button lotteryButton;
    Button skillsButton;
    Button forgeButton;
    Button helpButton;
    Button giftButton;
    Button closeButton;
    public static Label statusLabel;
    Popup popupMenu;
    ScrollingText titleLabel;
    RichTextPanel sidePanel;
    RichElement mainPanel;
    /**
     * Highlight laid over the selected cell by copying that cell's bounds.
     */
    RichElement infoPanel;
    Button confirmButton;
    static RichElement overlay;
    RichElement overlayPanel;
    Group mapLayer;
    Rect bottomBar;
    static boolean ready;
    /**
     * Holds blinkPhase while init and render temporarily invert it around mainPanel.
     */
    boolean savedBlink;
}
