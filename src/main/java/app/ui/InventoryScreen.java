/*
 * Shows the player's items as a paged grid of cells next to a list of shop items, and lets the
 * player buy, sell, wear, take off, use, equip, discard and sort them. Both lists hold CellSprite
 * cells told apart by their flag: filterTypeA marks shop cells, built once in init, and
 * filterTypeB marks inventory cells, rebuilt from Settings.itemGrid by selectSlot or populateList.
 * A first tap on a filled cell goes through onSelectionChanged, which moves the selector and shows
 * the description. A second tap on the same cell opens the popup menu, and onTouch matches the
 * chosen label to an action. The buy and sell dialogs share one set of buttons, labels and the
 * quantity field, and while either is active onTouch gives it every touch first; closing them ends
 * in resetPanels, which rebuilds the grid for the current tab.
 */
package app.ui;

import app.game.Utils;
import app.game.Strings;
import app.game.MainGame;
import app.game.sound.GameConstants;
import app.game.system.Sfx;
import app.game.model.Settings;
import app.model.Shop;
import app.game.text.TextKeys;

import com.app.item.CardActions;
import com.app.item.CardRules;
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
import com.game.ui.RichTextPanel;
import com.game.ui.ScrollList;
import com.game.ui.Selection;
import com.game.ui.Slider;
import com.game.ui.SpriteGrid;
import com.game.ui.TabPanel;
import com.game.ui.ViewElement;
import com.game.ui.WindowManager;

import mr.engine.graphics.Graphics;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 道具一覧
 */
public final class InventoryScreen extends Game {
	
	public static Hashtable entryCache;
	
	/**
	 * 確認モードか
	 */
	public static boolean confirmMode = false;
	
	/**
	 * キャンセルモードか
	 */
	public static boolean cancelMode = false;
	
	/**
	 * 背景
	 */
	Group background;
	
	/**
	 * オーバーレイ
	 */
	Group overlay;
	
	/**
	 * フォアグランド
	 */
	Group rootPanel;
	
	/**
	 * 購入パネル
	 */
	RichElement quantityPanel;
	
	/**
	 * 売却パネル
	 */
	RichElement infoPanel;
	
	/**
	 * 価格ラベル
	 */
	Label priceLabel;
	
	/**
	 * カウントラベル
	 */
	Label countLabel;
	
	/**
	 * 閉じるボタン
	 */
	Button closeButton;
	
	/**
	 * お店のアイテムがすべてはいったベクター
	 */
	Vector shopItems;
	
	/**
	 * アイテムリスト格納用
	 */
	Vector cardList;
	
	/**
	 * 戻るボタン
	 */
	Button backButton;
	
	/**
	 * スクロールリスト
	 */
	ScrollList itemList;
	
	/**
	 * スライドバー
	 */
	Slider listScrollbar;
	
	/**
	 * 購入確認時のスロットアイテム
	 */
	CellSprite slotItem;
	
	/**
	 * マイナスボタン
	 */
	Button decreaseButton;
	
	/**
	 * プラスボタン
	 */
	Button increaseButton;
	
	/**
	 * セルクリック時のメニューボタン
	 */
	Popup menu;
	
	/**
	 * 購入ボタン
	 */
	Button buyButton;
	
	/**
	 * 売却ボタン
	 */
	Button sellButton;
	
	/**
	 * タブ表示
	 */
	TabPanel tabBar;
	
	/**
	 * アイテムリスト
	 */
	ScrollList gridList;
	
	/**
	 * スライダ
	 */
	Slider gridScrollbar;
	
	/**
	 * Added to background in init; its height is used as the vertical animation offset of the
	 * whole background group.
	 */
	RichElement cursor;
	
	/**
	 * タブ：スロット1
	 */
	Button tabLevel1;
	
	/**
	 * タブ：スロット2
	 */
	Button tabLevel2;
	
	/**
	 * タブ：スロット3
	 */
	Button tabLevel3;
	
	/**
	 * タブ：スロット4
	 */
	Button tabLevel4;
	
	/**
	 * タブ：スロット5
	 */
	Button tabLevel5;
	
	/**
	 * タブ：スロット6
	 */
	Button tabLevel6;
	
	/**
	 * ソートボタン
	 */
	Button sortButton;

	/**
	 * プレイヤーカウンタの表示ラベル
	 */
	Label nameLabel;
	
	/**
	 * 選択状況
	 */
	public int selectedIndex;
	
	/**
	 * Flag values stamped on cells: filterTypeA on shop cells in itemList and filterTypeB on
	 * inventory cells in gridList; onSelectionChanged and render read them to tell which list a
	 * selected cell belongs to.
	 */
	int filterTypeA;
	int filterTypeB;
	
	/**
	 * クールダウンタイマ
	 */
	int cooldown;
	
	/**
	 * 数量
	 */
	int quantity;

	/**
	 * Frame indexes that updateTabFrames gives the tab buttons: frameActive for the page being
	 * shown, frameDisabled for other pages that Settings.openPages has opened (and tab 1 whenever
	 * it is not active), frameDefault for pages not yet opened.
	 */
	final int frameDefault;
	final int frameDisabled;
	final int frameActive;

	/**
	 * Highlight frame drawn over the selected cell; its bounds are copied from currentView when a
	 * cell is chosen and again on every frame in render.
	 */
	RichElement selector;
	RichElement[] selectorArrows;
	CellSprite[] selectorItems;
	
	/**
	 * Sets the fields that init depends on before calling it; selectedIndex starts at -1 so that
	 * the selectSlot(0, null) call inside init does not skip building page 0.
	 */
	public InventoryScreen() {
		
		this.selectedIndex = -1;
		
		filterTypeA = 10;
		filterTypeB = 11;
		
		cooldown = 0;
		quantity = 0;

		frameDefault = 74;
		frameDisabled = 75;
		frameActive = 76;
		
		init();
	}
	
	/**
	 * 選択要素設定後の処理
	 * @param s
	 */
	private void onSelectionChanged(Selection s) {
		
		// A null selection only clears currentView and returns; hideMenu relies on this when it
		// calls onSelectionChanged(null) to drop the current cell without touching the selector or
		// tooltip.
		if (s == null) {
			currentView = null;
			return;
		}
		else {
			currentView = s.element;
		}
		
		// With no element, everything tied to a selection is hidden and lastSelected is cleared,
		// so the next tap on any cell counts as a first tap.
		if (s.element == null) {
			
			//何も選択していない時
			
			hideTooltip();
			hideMenu();
			lastSelected = null;
			selector.setActive(false);
			
		} else {
			
			//セルの選択なのに空の場合は無視
			if (s.element.getKind() != 4
					|| ((s.element.getKind() == 4)
							&& ((CellSprite)s.element).getUnit() == null)) {
				// A non-cell element, or an empty cell, hides the selector and the menu; hideMenu
				// also sets currentView to null, so in that case the change check below compares
				// null with lastSelected.
				selector.setActive(false);
				hideMenu();
			}
			
			//選択物が変化したか
			if (currentView != lastSelected) {
				
				//選択時に詳細表示
				if (currentView != null
					&& currentView.getKind() == 4
					&& ((CellSprite)currentView).getUnit() != null
					) {
					
					selector.setActive(true);
					selector.bounds.copyFrom(currentView.bounds);
					lastSelected = currentView;
					
					// hideMenu here also sets currentView to null, so the rest of this branch
					// reads the cell only through s.element.
					hideMenu();
					hideTooltip();
					
					Rect rc = s.getBounds();
					// Shop cells, flagged filterTypeA, show the short description; inventory cells
					// show the full description.
					if (s.element.getFlags() == filterTypeA) {
						itemInfo.setItemText(((CellSprite)s.element).getUnit().getShortDescription(),
								rc.anchorPoint(3)[0],
								rc.anchorPoint(3)[1],
								((CellSprite)s.element).getUnit());
					} else {
						itemInfo.setItemText(((CellSprite)s.element).getUnit().getDescription(),
								rc.anchorPoint(3)[0],
								rc.anchorPoint(3)[1],
								((CellSprite)s.element).getUnit());
					}

					Item unit = ((CellSprite)s.element).getUnit();
					
					// For a type 10 item, a second card is looked up for comparison: slot 0 to 4
					// reads MainGame.player.stats[20] to stats[24], turns that value into a String
					// key and fetches it from CardRules.cardsByKey. Example: an item in slot 2
					// with stats[22] equal to 7 is compared with the card stored under the key
					// "7". Any other slot, or a missing key, leaves upgradeItem null and nothing
					// extra is shown.
					if (unit.getType() == 10) {
						
						Item upgradeItem = null;
						
						switch (unit.getSlot()) {
						case 0:
							if (CardRules.cardsByKey.containsKey(String.valueOf(
									MainGame.player.stats[20]))) {
								upgradeItem = (Item)CardRules.cardsByKey.get(String.valueOf(
										MainGame.player.stats[20]));
							}
							break;
						case 1:
							if (CardRules.cardsByKey.containsKey(String.valueOf(
									MainGame.player.stats[21]))) {
								upgradeItem = (Item)CardRules.cardsByKey.get(String.valueOf(
										MainGame.player.stats[21]));
							}
							break;
						case 2:
							if (CardRules.cardsByKey.containsKey(String.valueOf(
									MainGame.player.stats[22]))) {
								upgradeItem = (Item)CardRules.cardsByKey.get(String.valueOf(
										MainGame.player.stats[22]));
							}
							break;
						case 3:
							if (CardRules.cardsByKey.containsKey(String.valueOf(
									MainGame.player.stats[23]))) {
								upgradeItem = (Item)CardRules.cardsByKey.get(String.valueOf(
										MainGame.player.stats[23]));
							}
							break;
						case 4:
							if (CardRules.cardsByKey.containsKey(String.valueOf(
									MainGame.player.stats[24]))) {
								upgradeItem = (Item)CardRules.cardsByKey.get(String.valueOf(
										MainGame.player.stats[24]));
							}
							break;
						}
						
						// The second panel appears only when a card was found and it is a
						// different object from the tapped one. It is titled with MSG_TITLE and
						// placed at itemInfo's x minus the tooltip's own width w0, at the same y;
						// for example, x 500 and w0 180 give 320.
						if (upgradeItem != null && upgradeItem != unit) {
							RichTextPanel focus = itemInfo;
							//次の段階を並べて表示する
							tooltip.setItemText(Strings.get(TextKeys.MSG_TITLE)
									+ ":|" + upgradeItem.getDescription(),0,0,upgradeItem);
							
							int x = WindowManager.getSlotValue(focus.panelId, (byte) 1);
							int y = WindowManager.getSlotValue(focus.panelId, (byte) 2);
							
							int w1 = WindowManager.getSlotValue(focus.panelId, (byte) 3);
							int h1 = WindowManager.getSlotValue(focus.panelId, (byte) 4);
							
							int w0 = WindowManager.getSlotValue(tooltip.panelId, (byte) 3);
							
							tooltip.setPosition2(x-w0, y);
						}
					}
					
				} else
				if (currentView != null
					&& currentView.getKind() == 4
					&& ((CellSprite)currentView).getUnit() == null) {
					//セルの選択なのに空の場合はボタンを非表示
					selector.setActive(false);
					lastSelected = null;
					hideMenu();
					hideTooltip();
				}
				
			} else {
				
				//選択物が変化していなければ、メニューを表示
				if (currentView != null) {
					lastSelected = null;
					selector.setActive(true);
					selector.bounds.copyFrom(currentView.bounds);
					hideTooltip();
					
					//同じものを選択したときにメニュー表示
					if (currentView != null
						&& currentView.getKind() == 4
						&& ((CellSprite)currentView).getUnit() != null
						) {
						
						menu.setActive(true);
						Item unit = ((CellSprite)currentView).getUnit();
						
						// Items whose suit bonus equals 1000 get only the INFO and DETAIL entries,
						// whatever their type or list, and skip the per-type menus below.
						if (unit.getSuitBonus() == 1000) {
							menu.show(Strings.get(TextKeys.LABEL_INFO)+"|"+
									Strings.get(TextKeys.LABEL_DETAIL), currentView);
							return;
						} else {
							
							// The menu entries are matched in onTouch by their localized label
							// text, so each label shown here must stay in step with the equals
							// checks there. In the current wiring, LOCKED opens the buy panel,
							// BLOCKED opens the sell panel, SELL runs wear, BUY runs
							// takeOff, and DETAIL discards the item.
							switch (unit.getType()) {
								
								// Types 1, 3, 4, 8 and 9 follow one rule: shop cells offer LOCKED,
								// inventory cells outside confirmMode offer BLOCKED, and inventory
								// cells in confirmMode break out to the CLOSE-only menu after the
								// switch.
								case 1:
									if (currentView.getFlags() == filterTypeA) {
										menu.show(Strings.get(TextKeys.LABEL_LOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									if (!confirmMode) {
										menu.show(Strings.get(TextKeys.LABEL_BLOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									break;
									
								case 3:
								case 4:
								case 8:
									if (currentView.getFlags() == filterTypeA) {
										menu.show(Strings.get(TextKeys.LABEL_LOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									if (!confirmMode) {
										menu.show(Strings.get(TextKeys.LABEL_BLOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									break;
									
								case 9:
									if (currentView.getFlags() == filterTypeA) {
										menu.show(Strings.get(TextKeys.LABEL_LOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									if (!confirmMode) {
										menu.show(Strings.get(TextKeys.LABEL_BLOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									break;
									
								case 10:
									if (currentView.getFlags() == filterTypeA) {
										menu.show(Strings.get(TextKeys.LABEL_LOCKED)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									// A category 10 item that is being worn gets the BUY entry,
									// which leads to the takeOff path in onTouch. This check
									// runs before the confirmMode check.
									if (Item.isWearing(MainGame.player, unit)) {
										menu.show(Strings.get(TextKeys.LABEL_BUY)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									// An inventory item that is neither in the shop list nor worn
									// gets SELL alone in confirmMode, and SELL plus BLOCKED
									// outside it.
									if (confirmMode) {
										menu.show(Strings.get(TextKeys.LABEL_SELL)+"|"+
												Strings.get(TextKeys.LABEL_CLOSE), currentView);
										return;
									}
									
									menu.show(Strings.get(TextKeys.LABEL_SELL)+"|"+
											Strings.get(TextKeys.LABEL_BLOCKED)+"|"+
											Strings.get(TextKeys.LABEL_CLOSE), currentView);
									return;
									
								// Type 11 gets only the CLOSE entry from either list, the same as
								// a type 1, 3, 4, 8 or 9 inventory item in confirmMode.
								case 11:
									currentView.getFlags();
									break;
									
								// Any other type returns here, so no menu entries are shown for
								// it.
								default:
									return;
							}
							
							menu.show(Strings.get(TextKeys.LABEL_CLOSE), currentView);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 選択している場所のアイテムを写す
	 * @param p
	 */
	public void selectSlot(int p, ViewElement view) {
		
		// Rebuilds the inventory grid for page p of Settings.itemGrid, laying out every cell of
		// the page, including empty ones; view, when given, is the element the new cells animate
		// from. nameLabel is refreshed from stats[14] on every call, even when the rebuild is
		// skipped.
		nameLabel.setText(String.valueOf(MainGame.player.stats[14]));
		
		// The rebuild is skipped only when p is already the shown page and tab 0 is selected;
		// callers that need a fresh grid set selectedIndex to -1 first, as populateList(0, ...)
		// and the sort do.
		if (this.selectedIndex != p
				|| (tabBar.getSelectedIndex()) != 0) {
			
			//クリック音はここで鳴らす。
			GameConstants.getInstance().play(GameConstants.SOUND_SELECT);
			
			clearSelection();
			
			// updateTabFrames returns false for a page not yet opened; the start dialog is shown,
			// and selectedIndex and the grid's children stay as they were.
			if (updateTabFrames(p) == false) {
				MainGame.showStartDialog();
				return;
			}
			
			// Tab 0 of tabBar is the page view; the other tabs show filtered lists built by
			// populateList.
			tabBar.setSelectedIndex(0);
			
			int index = p;
			this.selectedIndex = index;
			
			gridList.clearChildren();
			
			// Cell geometry comes from three images: (2, 55) gives the first cell's position and
			// size, the x of (2, 57) gives the horizontal gap and the y of (2, 56) the vertical
			// gap. Example: dx 10, dw 40 and a neighbour at x 54 give indentX 4, so column 2
			// starts at 10 + 44 * 2 = 98.
			short[] items0 = ImageUtil.getBounds(2, 55);
			short[] items1 = ImageUtil.getBounds(2, 57);
			short[] items2 = ImageUtil.getBounds(2, 56);
			
			short dx = items0[0];
			short dy = items0[1];
			short dw = items0[2];
			short dh = items0[3];
			
			int indentX = items1[0]-dx-dw;
			int indentY = items2[1]-dy-dh;
			
			int col = Shop.columns;
			int row = Shop.rows;
			// Rows then columns of Shop.rows by Shop.columns cells are read from the page, so each
			// page array in Settings.itemGrid must be at least that size. Each cell gets a
			// background element, then a CellSprite added after it.
			for (int y=0; y<row; y++) {
				for (int x=0; x<col; x++) {
					
					RichElement bg = new RichElement(2, 55);
					bg.bounds.setBounds(dx+(indentX+dw)*x, dy+(indentY+dh)*y, dw, dh);
					gridList.addChild(bg);
					
					CellSprite cc = new CellSprite(2, 55, Settings.itemGrid[index][y][x]);
					cc.bounds.setBounds(dx+(indentX+dw)*x, dy+(indentY+dh)*y, dw, dh);
					cc.setFlags(filterTypeB);
					gridList.addChild(cc);
					
					// With a source view, each cell is given the view's left and top as its
					// animation position, with y + 4 as the last argument, so lower rows get a
					// larger value.
					if (view != null) {
						bg.animateBoundsDuration(view.bounds.getLeft(), 
								view.bounds.getTop(), bg.bounds.getWidth(), bg.bounds.getHeight(), y+4);
						cc.animateBoundsDuration(view.bounds.getLeft(), 
								view.bounds.getTop(), cc.bounds.getWidth(), cc.bounds.getHeight(), y+4);
					}
				}
			}
		}
	}

	/**
	 * Redraws all six tab buttons and reports whether page p may be shown. Tabs 2 to 6 get
	 * frameDisabled once Settings.openPages reaches their number and frameDefault before that; tab
	 * 1 always starts at frameDisabled. Then tab p + 1 gets frameActive if its page is open. It
	 * returns false only for p 1 to 5 with openPages at or below p; p 0 and any other value, such
	 * as the -1 from populateList, return true, and -1 leaves no tab active. Example: openPages 3
	 * and p 2 mark tabs 2 and 3 open and tabs 4 to 6 default, make tab 3 active, and return true.
	 */
	private boolean updateTabFrames(int p) {
		//タブボタンを確認する
		tabLevel1.setFrameIndex(frameDisabled);
		if (Settings.openPages >= 2) {
			tabLevel2.setFrameIndex(frameDisabled);
		} else {
			tabLevel2.setFrameIndex(frameDefault);
		}
		if (Settings.openPages >= 3) {
			tabLevel3.setFrameIndex(frameDisabled);
		} else {
			tabLevel3.setFrameIndex(frameDefault);
		}
		if (Settings.openPages >= 4) {
			tabLevel4.setFrameIndex(frameDisabled);
		} else {
			tabLevel4.setFrameIndex(frameDefault);
		}
		if (Settings.openPages >= 5) {
			tabLevel5.setFrameIndex(frameDisabled);
		} else {
			tabLevel5.setFrameIndex(frameDefault);
		}
		if (Settings.openPages >= 6) {
			tabLevel6.setFrameIndex(frameDisabled);
		} else {
			tabLevel6.setFrameIndex(frameDefault);
		}
		
		//タッチしたタブボタンのみ開放する。
		switch (p) {
		case 0:
			if (Settings.openPages > 0) {
				tabLevel1.setFrameIndex(frameActive);
			}
			break;
		case 1:
			if (Settings.openPages >= 2) {
				tabLevel2.setFrameIndex(frameActive);
			} else {
				return false;
			}
			break;
		case 2:
			if (Settings.openPages >= 3) {
				tabLevel3.setFrameIndex(frameActive);
			} else {
				return false;
			}
			break;
		case 3:
			if (Settings.openPages >= 4) {
				tabLevel4.setFrameIndex(frameActive);
			} else {
				return false;
			}
			break;
		case 4:
			if (Settings.openPages >= 5) {
				tabLevel5.setFrameIndex(frameActive);
			} else {
				return false;
			}
			break;
		case 5:
			if (Settings.openPages >= 6) {
				tabLevel6.setFrameIndex(frameActive);
			} else {
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * Fills gridList with the items of one category, gathered from every page of
	 * Settings.itemGrid; type is the tabBar index. Tab 0 instead forces selectSlot to rebuild the
	 * current page. Tabs 1 to 4 map to item types 10, 1, 8 and 4; tab 5 gathers types 9, 11 and 3
	 * as well as any type 15; any other value leaves the target type at 0. Found items are packed
	 * left to right, then top to bottom, with no empty cells between them.
	 */
	private void populateList(int type, ViewElement view) {

		clearSelection();

		int index = 0;
		switch (type) {
		case 0:
			
			//リセット処理を行う。
			index = this.selectedIndex;
			// Setting selectedIndex to -1 defeats selectSlot's same-page check, so the page is
			// rebuilt, for instance after a sale has changed its contents.
			this.selectedIndex = -1;
			selectSlot(index, view);
			return;
			
		case 1:
			index = 10;
			break;
			
		case 2:
			index = 1;
			break;
			
		case 3:
			index = 8;
			break;
			
		case 4:
			index = 4;
			break;
			
		case 5:
			index = 15;
			break;
			
		}
		
		// With -1, no tab button is marked active while the grid shows a category instead of a
		// page.
		updateTabFrames(-1);
		
		// cardList is created on first use and cleared on every call, so it holds only the latest
		// category, in page, row, column order.
		if (cardList == null) {
			cardList = new Vector();
		}
		cardList.clear();
		
		/*
		 * アイテム一覧 ここから
		 */
		
		Item[][][] items = Settings.itemGrid;
		
		for (int s=0; s<items.length; s++) {
			for (int y=0; y<items[s].length; y++) {
				for (int x=0; x<items[s][y].length; x++) {
					if (items[s][y][x] != null) {
						Item u = items[s][y][x];
						if (u.getType() == index) {
							cardList.add(u);
						} else if (
							((u.getType() == 9
											|| u.getType() == 11
											|| u.getType() == 3)
								&& index == 15
							)) {
							cardList.add(u);
						}
					}
				}
			}
		}
	
		gridList.clearChildren();
		
		short[] items0 = ImageUtil.getBounds(2, 55);
		short[] items1 = ImageUtil.getBounds(2, 57);
		short[] items2 = ImageUtil.getBounds(2, 56);
		
		short dx = items0[0];
		short dy = items0[1];
		short dw = items0[2];
		short dh = items0[3];
		
		int indentX = items1[0]-dx-dw;
		int indentY = items2[1]-dy-dh;
		
		int col = Shop.columns;
		int row = Shop.rows;
		
		// Cell i goes to column i % col and row i / col; with col 5, i = 7 lands at column 2, row
		// 1. Unlike selectSlot, only found items get cells, and the animation argument grows with
		// the column instead of the row.
		int size = cardList.size();
		for (int i=0; i<size; i++) {
			
			RichElement bg = new RichElement(2, 55);
			bg.bounds.setBounds(dx+(indentX+dw)*(i%col), dy+(indentY+dh)*(i/col), dw, dh);
			gridList.addChild(bg);
			
			CellSprite cc = new CellSprite(2, 55, (Item)cardList.get(i));
			cc.bounds.setBounds(dx+(indentX+dw)*(i%col), dy+(indentY+dh)*(i/col), dw, dh);
			cc.setFlags(filterTypeB);
			gridList.addChild(cc);
			
			if (view != null) {
				bg.animateBoundsDuration(view.bounds.getLeft(), 
						view.bounds.getTop(), bg.bounds.getWidth(), bg.bounds.getHeight(), (i%col)+4);
				cc.animateBoundsDuration(view.bounds.getLeft(), 
						view.bounds.getTop(), cc.bounds.getWidth(), cc.bounds.getHeight(), (i%col)+4);
			}
		}
	}
	
	/**
	 * Closes the buy and sell dialogs by deactivating every widget they share and clearing
	 * slotItem, then rebuilds the grid for the selected tab from Settings.itemGrid, so items
	 * bought or sold are reflected.
	 */
	private void resetPanels() {
		buyButton.setActive(false);
		sellButton.setActive(false);
		quantityPanel.setActive(false);
		infoPanel.setActive(false);
		slotItem.setUnit(null);
		slotItem.setActive(false);
		decreaseButton.setActive(false);
		increaseButton.setActive(false);
		priceLabel.setActive(false);
		countLabel.setActive(false);
		closeButton.setActive(false);
		hideMenu();
		populateList(tabBar.getSelectedIndex(), null);
	}

	/**
	 * Through hideMenu, this also sets currentView to null.
	 */
	private void clearSelection() {
		selector.setActive(false);
		hideTooltip();
		hideMenu();
	}
	
	/**
	 * The null check covers calls made while menu has not been created yet. Calling
	 * onSelectionChanged(null) sets currentView to null, so code that still needs the selected
	 * cell must read it before this call, as the sell handler does.
	 */
	private void hideMenu() {
		if (menu != null) {
			menu.setActive(false);
			onSelectionChanged(null);
		}
	}

	@Override
	public final void update() {
		
		// cooldown drops by one per update until it reaches 0; render draws the potion slots and
		// their buttons only while it is above 0, so the 20 set when equipping keeps them drawn
		// for 20 updates.
		if (cooldown > 0) {
			cooldown--;
		}
		
		super.update();
	}
	
	@Override
	public final void onTouch(int calcX, int calcY, byte eventType) {
		
		/*
		 * 売却確認ダイアログが表示されていたら専用の処理を行う。
		 */

		if (infoPanel.isActive()) {
			
			// Only the first matching layer handles a touch: the sell dialog, then the buy dialog,
			// then an open menu, then the shop list, the inventory grid, the six tabs and the back
			// button; the tab bar and the sort button share the last branch. In the sell dialog, a
			// tap on the sell button sells quantity of the selected item, refreshes nameLabel from
			// stats[14], saves, clears emptied slots and rebuilds the grid through resetPanels.
			if (sellButton.onTouch(calcX, calcY, eventType)) {
				if (eventType == 1) {
					
					Item.sell(MainGame.player, ((CellSprite)currentView).getUnit(), quantity);

					nameLabel.setText(String.valueOf(MainGame.player.stats[14]));

					MainGame.soundManager.play(GameConstants.SOUND_CONSUME);
					
					hideMenu();
					MainGame.savePayData();
					MainGame.clearEmptySlots();
					resetPanels();
					
					Sfx.play(GameConstants.SOUND_CLICK);
				}
			}
			
			//マイナスボタンを押した時のイベント
			if (decreaseButton.onTouch(calcX, calcY, eventType)) {
				// In the sell dialog, quantity runs from 1 to the item's count and wraps around;
				// the price is getBasePower times quantity. Example: count 5 and base power 30,
				// with quantity at 1, a minus tap gives quantity 5 and price 150.
				if (eventType == 1) {
					
					Item unit = ((CellSprite)currentView).getUnit(); 
					quantity--;
					
					if (quantity <= 0) {
						quantity = unit.getCount();
					}
					
					countLabel.setText(Integer.toString(quantity));
					priceLabel.setText(Integer.toString(unit.getBasePower()*quantity));
				}
			}
			
			//プラスボタンを押した時のイベント
			if (increaseButton.onTouch(calcX, calcY, eventType)) {
				// Stepping up past the count wraps back to 1: with count 5, quantity 5 plus one
				// tap gives 1.
				if (eventType == 1) {
					
					Item unit = ((CellSprite)currentView).getUnit(); 
					quantity++;
					
					if (quantity > unit.getCount()) {
						quantity = 1;
					}
					
					countLabel.setText(Integer.toString(quantity));
					priceLabel.setText(Integer.toString(unit.getBasePower()*quantity));
				}
			}
			
			// Closing only calls resetPanels; nothing is sold, and quantity keeps its value until
			// a dialog sets it again.
			if (closeButton.onTouch(calcX, calcY, eventType)) {
				if (eventType == 1) {
					resetPanels();
				}
			}
			
		} else if (quantityPanel.isActive()) {

			//購入ボタンを押した時のイベント
			if (buyButton.onTouch(calcX, calcY, eventType)) {
				if (eventType == 1) {
					
					Item unit = ((CellSprite)currentView).getUnit(); 
					
					// The free-cell check depends on type: types 9, 10 and 11 need one free cell
					// per unit bought, so quantity 3 with 2 free cells is refused, while other
					// types need only one free cell in all. A refusal sets MainGame.bagFullFlag,
					// shows the start dialog and leaves the buy dialog open.
					switch (unit.getType()) {
					
					case 9:
					case 10:
					case 11:
						/*
						 * 購入数で所持限度を判定する
						 */
						if (quantity > Settings.countFreeCells()) {
							MainGame.bagFullFlag = true;
							MainGame.showStartDialog();
							return;
						}
						break;
					default:
						/*
						 * 空きが無ければ購入しない
						 */
						if (Settings.countFreeCells() <= 0) {
							MainGame.bagFullFlag = true;
							MainGame.showStartDialog();
							return;
						}
						break;
					}
				
					// Shop.purchase decides whether the purchase goes through. On any result other
					// than Shop.RESULT_OK, only the not-enough message is shown and the dialog
					// stays open, so the quantity can be lowered and tried again.
					int cost = Shop.purchase(MainGame.player, unit, quantity);
					if (cost == Shop.RESULT_OK) {
						
						nameLabel.setText(String.valueOf(MainGame.player.stats[14]));
						MainGame.soundManager.play(GameConstants.SOUND_CONSUME);

						MainGame.showFloatingText(Strings.get(TextKeys.MSG_BOUGHT));
						resetPanels();
						
						Sfx.play(GameConstants.SOUND_CLICK);
						
					} else {
						MainGame.showFloatingText(Strings.get(TextKeys.MSG_NOT_ENOUGH));
					}
				}
			}
			
			//maximum 99
			
			//マイナスボタンを押した時のイベント
			if (decreaseButton.onTouch(calcX, calcY, eventType)) {
				// In the buy dialog, quantity runs from 1 to 99 and wraps at both ends: 1 minus
				// gives 99 and 99 plus gives 1. The price shown is getPrice times quantity, so
				// price 20 and quantity 3 show 60.
				if (eventType == 1) {
					
					Item unit = ((CellSprite)currentView).getUnit(); 
					quantity--;
					
					if (quantity <= 0) {
						quantity = 99;
					}
					
					countLabel.setText(Integer.toString(quantity));
					priceLabel.setText(Integer.toString(unit.getPrice()*quantity));
				}
			}
			
			//プラスボタンを押した時のイベント
			if (increaseButton.onTouch(calcX, calcY, eventType)) {
				if (eventType == 1) {
					
					Item unit = ((CellSprite)currentView).getUnit(); 
					quantity++;
					
					if (quantity > 99) {
						quantity = 1;
					}
					
					countLabel.setText(Integer.toString(quantity));
					priceLabel.setText(Integer.toString(unit.getPrice()*quantity));
				}
			}
			
			if (closeButton.onTouch(calcX, calcY, eventType)) {
				if (eventType == 1) {
					resetPanels();
				}
			}
			
		} else if (menu.isShowing()) {
			
			// The menu receives every event type, but its choice is acted on only for event type
			// 1; a negative result closes the menu.
			int selection = menu.onTouch(calcX, calcY, eventType);
			
			if (eventType == 1) {
				if (selection < 0) {
					menu.setActive(false);
					hideMenu();
				} else {
					// Entries are matched by their localized label, so if two labels had the same
					// text, the first matching branch in this chain would run.
					String itemName = menu.getOption(selection);
					if (itemName != "") {
						
						if (itemName.equals(Strings.get(TextKeys.LABEL_SELL))) {
							
							Item unit = ((CellSprite)currentView).getUnit();
							
							// On success, the avatar frame is set from the card tables: the count
							// comes from column 4 of statTable for the card's index, and the frame
							// from effectTable at the id found in column 11 of levelTable. On
							// failure, the tooltip is hidden, the view refreshed and LABEL_FAILED
							// shown.
							if (CardRules.wear(MainGame.player, unit)) {
							
								int x = unit.getSlot();
								
								short count = CardTable.statTable[unit.getIndex()][4];
								short effectA = CardTable.levelTable[unit.getIndex()][11];
								short effectB = CardTable.effectTable[effectA][1];
								
								MainGame.player.setAvatarFrame(effectB, count);
								
							} else {
								
								//upgrade failed
								hideTooltip();
								refreshView();
								MainGame.showFloatingText(Strings.get(TextKeys.LABEL_FAILED));
							}
							
						} else

						if (itemName.equals(Strings.get(TextKeys.LABEL_BUY))) {
							
							Item unit = ((CellSprite)currentView).getUnit();
							
							// A successful takeOff sets the same effectTable frame, with a count
							// of 0.
							if (CardRules.takeOff(MainGame.player, unit)) {
								
								int x = unit.getSlot();
								
								short effectA = CardTable.levelTable[unit.getIndex()][11];
								short effectB = CardTable.effectTable[effectA][1];
								
								MainGame.player.setAvatarFrame(effectB, 0);
							}
							
						} else
						if (itemName.equals(Strings.get(TextKeys.LABEL_USE))) {
							
							Item unit = ((CellSprite)currentView).getUnit();
							
							// The count is read before applyEffect so that the check sees its
							// value from before the effect; when it was 1, populateList(0, null)
							// rebuilds the current page.
							boolean closeAfter = unit.getCount() == 1;
							CardActions.applyEffect(MainGame.player, unit);
							if (closeAfter) {
								populateList(0, null); //manual refresh.
							}
							
							refreshView();
							hideTooltip();
							MainGame.clearEmptySlots();
							
						} else

						if (itemName.equals(Strings.get(TextKeys.LABEL_EQUIP))) {
							
							Item unit = ((CellSprite)currentView).getUnit();
							
							// Only type 1 items are equipped: slot 0 goes into potion slot A and
							// slot 1 into potion slot B, and other slots do nothing. Setting
							// cooldown to 20 makes render draw the potion slots for a while so the
							// change is visible.
							if (unit.getType() == 1) {
								
								//スロットに入れる
								switch (unit.getSlot()) {
								case 0:
									MainGame.potionSlotA.setUnit(unit);
									cooldown = 20;
									break;
								case 1:
									MainGame.potionSlotB.setUnit(unit);
									cooldown = 20;
									break;
								}
							}
							
						} else
							
						if (itemName.equals(Strings.get(TextKeys.LABEL_DETAIL))) {
							
							Item unit = ((CellSprite)currentView).getUnit();

							// A category 10 item that is being worn goes through takeOff before
							// it is discarded. The cell is then emptied so the grid stops showing
							// the item.
							if (unit.getType() == 10
									&& Item.isWearing(MainGame.player, unit)) {
								CardRules.takeOff(MainGame.player, unit);
							}

							// After Settings.removeItem, setUnit(null) empties the shown cell
							// right away, without rebuilding the grid.
							Settings.removeItem(unit);
							((CellSprite)currentView).setUnit(null);

						} else
							
						if (!itemName.equals(Strings.get(TextKeys.LABEL_DISCARD))) {
							
							// LOCKED opens the buy dialog with quantity 1 and price getPrice. It
							// returns before the hideMenu below; on later touches, the dialog
							// branches at the top of onTouch handle input first.
							if (itemName.equals(Strings.get(TextKeys.LABEL_LOCKED))) {
								
								if (currentView != null
										&& currentView.getKind() == 4
										&& ((CellSprite)currentView).getUnit() != null
										) {

									buyButton.setActive(true);
									sellButton.setActive(false);
									quantity = 1;

									//選択した対象を購入可能な状態にする。
									Item unit = ((CellSprite)currentView).getUnit();
									
									quantityPanel.setActive(true);
									infoPanel.setActive(false);
									
									slotItem.setActive(true);
									slotItem.setUnit(unit);
									slotItem.setShowLabel(false);
									
									decreaseButton.setActive(true);
									increaseButton.setActive(true);

									priceLabel.setActive(true);
									countLabel.setText(Integer.toString(quantity));
									priceLabel.setText(Integer.toString(unit.getPrice()*quantity));
									countLabel.setActive(true);
									
									closeButton.setActive(true);
								}
								return;
							}
							
							// BLOCKED opens the sell dialog with quantity set to the item's whole
							// count, so the first price shown is getBasePower times that count;
							// like LOCKED, it returns without hideMenu.
							if (!itemName.equals(Strings.get(TextKeys.LABEL_CLOSE))
									&& itemName.equals(Strings.get(TextKeys.LABEL_BLOCKED))) {
								
								if (currentView != null
										&& currentView.getKind() == 4
										&& ((CellSprite)currentView).getUnit() != null
										) {

									buyButton.setActive(false);
									sellButton.setActive(true);
									
									/*
									 * 所持アイテムから、選択した対象を売却可能な状態にする。
									 */
									Item unit = ((CellSprite)currentView).getUnit();
									quantity = unit.getCount();
									
									quantityPanel.setActive(false);
									infoPanel.setActive(true);

									slotItem.setActive(true);
									slotItem.setUnit(unit);

									decreaseButton.setActive(true);
									increaseButton.setActive(true);

									priceLabel.setActive(true);
									countLabel.setActive(true);
									
									closeButton.setActive(true);
									countLabel.setText(Integer.toString(quantity));
									priceLabel.setText(Integer.toString(unit.getBasePower()*quantity));
								}
								return;
							}
						}
						
						// Every entry except LOCKED and BLOCKED ends here and closes the menu,
						// including DISCARD and CLOSE, which have no other effect.
						hideMenu();
					} else {
						menu.setActive(false);
						hideMenu();
					}
				}
			}
			
		} else if (itemList.onTouch(calcX, calcY, eventType)) {
			
			// Event type 2 clears the selection. For event type 1, the touch is passed to the
			// first entry in itemList.items whose element has kind 4, and that entry goes to
			// onSelectionChanged; with no such entry, the selection is cleared only when items is
			// empty.
			if (eventType == 2) {
				clearSelection();
			}
			
			if (eventType == 1) {
				
				//セルを選択する。
				int index = 0;
				boolean hasSelected = false;
				for (index=0; index<itemList.items.size(); index++) {
					Selection value = (Selection) itemList.items.get(index);
					if (value.element.getKind() == 4) {
						hasSelected = true;
						break;
					}
				}
				
				//選択可能なセルを選択する。
				if (hasSelected) {
					Selection value = (Selection) itemList.items.get(index);
					((CellSprite)value.element).onTouch(calcX, calcY, eventType);
					onSelectionChanged(value);
				} else {
					if (itemList.items.size() <= 0) {
						onSelectionChanged(null);
					}
				}
			}
			
		} else if (gridList.onTouch(calcX, calcY, eventType)) {
			
			// Same handling as the shop list above, for the inventory grid.
			if (eventType == 2) {
				clearSelection();
			}
			
			if (eventType == 1) {
				
				//セルを選択する。
				int index = 0;
				boolean hasSelected = false;
				for (index=0; index<gridList.items.size(); index++) {
					Selection value = (Selection) gridList.items.get(index);
					if (value.element.getKind() == 4) {
						hasSelected = true;
						break;
					}
				}
				
				//選択可能なセルを選択する。
				if (hasSelected) {
					Selection value = (Selection) gridList.items.get(index);
					((CellSprite)value.element).onTouch(calcX, calcY, eventType);
					onSelectionChanged(value);
				} else {
					if (gridList.items.size() <= 0) {
						onSelectionChanged(null);
					}
				}
			}
			
		} else if (tabLevel1.onTouch(calcX, calcY, eventType)) {

			// Each tab button shows its page and passes itself as the view the new cells animate
			// from.
			if (eventType == 1) {

				selectSlot(0, tabLevel1);
			}
		} else if (tabLevel2.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {

				selectSlot(1, tabLevel2);
			}
		} else if (tabLevel3.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {

				selectSlot(2, tabLevel3);
			}
		} else if (tabLevel4.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {

				selectSlot(3, tabLevel4);
			}
		} else if (tabLevel5.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {

				selectSlot(4, tabLevel5);
			}
		} else if (tabLevel6.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {

				selectSlot(5, tabLevel6);
			}
		} else if (backButton.onTouch(calcX, calcY, eventType)) {

			if (eventType == 1) {
				
				// confirmMode and cancelMode choose which state MainGame switches to next, and
				// each is cleared here so that it does not stay set; with neither set, state 101
				// is requested.
				if (confirmMode) {
					MainGame.setPendingState(39);
					confirmMode = false;
				} else if (cancelMode) {
					MainGame.setPendingState(23);
					cancelMode = false;
				} else {
					MainGame.setPendingState(101);
				}
			}
		} else {
			
			// Both the tab bar and the sort button see each touch that reaches this branch; the
			// list is rebuilt only when the tab index actually changes, with tabBar as the
			// animation source.
			int selected = tabBar.getSelectedIndex();
			if (tabBar.onTouch(calcX, calcY, eventType)
					&& tabBar.getSelectedIndex() != selected) {
				populateList(tabBar.getSelectedIndex(), tabBar);
			}
			
			if (sortButton.onTouch(calcX, calcY, eventType)) {
			
				if (eventType == 1) {
					// Sorting makes two passes over Settings.itemGrid. The first empties every
					// filled cell and puts items of types 1, 3, 4, 8, 9, 10 and 11 into one list
					// per group. The second refills cells in page, row, column order, taking from
					// the lists in the order type 10, 1, 4, 8, 9 and 11, then 3, keeping the
					// original order within each list. Example: two type 10 items and one type 1
					// item end up in the first three cells of page 0, the type 10 items first.
					Vector listBase = new Vector();
					Vector listPoton = new Vector();
					Vector listAcce = new Vector();
					Vector listSuit = new Vector();
					Vector listUp = new Vector();
					Vector listVehicle = new Vector();
					
					Item[][][] items = Settings.itemGrid;
					
					/*
					 * 一時的に空にしたのち、種類順に再度投入する。
					 */
					
					for (int s=0; s<items.length; s++) {
						for (int y=0; y<items[s].length; y++) {
							for (int x=0; x<items[s][y].length; x++) {
								if (items[s][y][x] != null) {
									
									Item tmp = items[s][y][x];

									//アイテムを種類ごとに並び替える
									
									switch (tmp.getType()) {
									case 1:
										listBase.add(tmp);
										break;
									case 3:
										listVehicle.add(tmp);
										break;
									case 4:
										listUp.add(tmp);
										break;
									case 8:
										listAcce.add(tmp);
										break;
									case 9:
									case 11:
										listSuit.add(tmp);
										break;
									case 10:
										listPoton.add(tmp);
										break;
									}
									
									items[s][y][x] = null;
								}
							}
						}
					}
					
					boolean emptyFail = false;
					for (int s=0; s<items.length && !emptyFail; s++) {
						for (int y=0; y<items[s].length && !emptyFail; y++) {
							for (int x=0; x<items[s][y].length && !emptyFail; x++) {
								if (items[s][y][x] == null) {
									
									boolean itemAdded = false;
									Item item = null;
									
									// itemAdded stops each loop after one element and also skips
									// the loops after it, so each empty cell takes the head of the
									// first list that is not empty.
									for (Enumeration e = listPoton.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listPoton.remove(item);
										itemAdded = true;
									} 
									
									for (Enumeration e = listBase.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listBase.remove(item);
										itemAdded = true;
									} 
									
									for (Enumeration e = listUp.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listUp.remove(item);
										itemAdded = true;
									} 
									
									for (Enumeration e = listAcce.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listAcce.remove(item);
										itemAdded = true;
									} 
									
									for (Enumeration e = listSuit.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listSuit.remove(item);
										itemAdded = true;
									} 
									
									for (Enumeration e = listVehicle.elements(); e.hasMoreElements() && !itemAdded;) {
										item = (Item)e.nextElement();
										listVehicle.remove(item);
										itemAdded = true;
									} 
									
									if (item != null) {
										items[s][y][x] = item;
									}
									
									// Once all six lists are empty, emptyFail ends the three outer
									// loops, and the remaining cells stay empty. Because the check
									// runs after placing an item, a grid with no items stops at
									// its first cell.
									if (!listPoton.elements().hasMoreElements()
											&& !listBase.elements().hasMoreElements()
											&& !listUp.elements().hasMoreElements()
											&& !listAcce.elements().hasMoreElements()
											&& !listSuit.elements().hasMoreElements()
											&& !listVehicle.elements().hasMoreElements()
											) {
										emptyFail = true;
									}
								}
							}
						}
					}

					// As in populateList(0, ...), selectedIndex is set to -1 so that selectSlot
					// rebuilds the page, animating from the sort button.
					int index = this.selectedIndex;
					this.selectedIndex = -1;
					selectSlot(index, sortButton);
					return;
				}
			}
		}
	}
	
	@Override
	public final void render(Graphics g) {
		
		// The game's overlay is drawn first, then the whole 800 by 480 screen is filled with
		// translucent black (0xaa000000), then the screen's own layers are drawn.
		MainGame.renderOverlay(g);
		Utils.fillRect(g, 0, 0, 800, 480, 0xaa000000);
		
		background.onDraw(g);
		
		super.render(g);
		
		overlay.onDraw(g);
		rootPanel.onDraw(g);
		
		if (selector.isActive()) {
			if (currentView != null) {
				selector.bounds.copyFrom(currentView.bounds);
				// The selector is hidden for this draw while its cell is outside gridList's bounds,
				// for example after scrolling, and is shown again when the cell comes back into view.
				if (currentView.getFlags() == filterTypeB) {
					if (!selector.bounds.intersects(gridList.bounds)) {
						selector.setActive(false);
					} else {
						selector.setActive(true);
					}
				} else if (currentView.getFlags() == filterTypeA) {
					if (!selector.bounds.intersects(itemList.bounds)) {
						selector.setActive(false);
					} else {
						selector.setActive(true);
					}
				}
			}
			selector.onDraw(g);
			// Reactivating after the draw makes the bounds test above decide afresh on every
			// frame; the highlight goes away only through the setActive(false) calls made outside
			// render.
			selector.setActive(true);
		}
		
		drawOverlay(g);
		menu.onDraw(g);
		
		/*
		 * 購入・売却ダイアログを表示する
		 */
		
		quantityPanel.onDraw(g);

		infoPanel.onDraw(g);
		slotItem.onDraw(g);
		decreaseButton.onDraw(g);
		increaseButton.onDraw(g);
		priceLabel.onDraw(g);
		countLabel.onDraw(g);
		closeButton.onDraw(g);

		buyButton.onDraw(g);
		sellButton.onDraw(g);
		
		/*
		 * クールダウン中はポーションスロットを表示
		 */
		if (cooldown > 0) {
			MainGame.potionSlotA.onDraw(g);
			MainGame.potionSlotB.onDraw(g);
			MainGame.helpButton.onDraw(g);
			MainGame.bagButton.onDraw(g);
		}

	}

	/**
	 * Generate visual components here.
	 */
	@Override
	public final void init() {
		
		// Builds the screen: the top grid with its sliding header pieces and back button, the
		// background with the cursor and the stats[14] label, the overlay with the shop list, and
		// the root panel with the tab bar, inventory grid, tab buttons and sort button. menu and
		// selector are created before selectSlot(0, null), because that call goes through
		// clearSelection, which uses both. The dialog widgets are created last and start inactive.
		super.init();

		grids = new SpriteGrid[1];
		grids[0] = new SpriteGrid(0, 1, 1, 22);

		// Header pieces are given a top of minus their own height, above the visible area, as
		// their animation position.
		RichElement left = (RichElement)grids[0].addExtra(new RichElement(0, 3));
		left.animateBoundsDuration(left.bounds.getLeft(), -left.bounds.getHeight(),
				left.bounds.getWidth(),
				left.bounds.getHeight(),
				5);
		
		RichElement right = (RichElement)grids[0].addExtra(new RichElement(15, 22));
		right.animateBoundsDuration(right.bounds.getLeft(), -right.bounds.getHeight(), 
				right.bounds.getWidth(),
				right.bounds.getHeight(),
				8);
		
		backButton = (Button)grids[0].add(new Button(0, 22));
		backButton.setClickSound(GameConstants.SOUND_CLICK);
		// The back button's animation position has x 800, the right edge of the 800-wide screen.
		backButton.animateBoundsDuration(800,
				backButton.bounds.getTop(),
				backButton.bounds.getWidth(),
				backButton.bounds.getHeight(),
				8);
		
		background = new Group(0, 0, 800, 480, 1);
		
		cursor = new RichElement(0, 20);
		background.add(cursor);
		
		nameLabel = new Label(0, 35, MainGame.numFontView, Integer.toString(MainGame.player.stats[14]), 1);
		background.add(nameLabel);
		
		background.animateBoundsDuration(background.bounds.getLeft(), cursor.bounds.getHeight(), background.bounds.getWidth(), background.bounds.getHeight(), 5);

		overlay = new Group(0, 0, 800, 480, 1);
		overlay.add(new RichElement(15, 1));
		
		/*
		 * お店のアイテム一覧
		 */
	
		itemList = new ScrollList(15, 29);
		
		listScrollbar = new Slider(15, 16, "scrollbar");
		itemList.setScrollBar(listScrollbar);
		
		overlay.add(itemList);
		overlay.add(listScrollbar);
		
		rootPanel = new Group(0, 0, 800, 480, 1);
		
		RichElement base = new RichElement(2, 34);
		
		tabBar = new TabPanel(2, 40, 6);
		tabBar.setClickSound(GameConstants.SOUND_CLICK);
		
		tabLevel1 = new Button(2, 45);
		tabLevel2 = new Button(2, 46);
		tabLevel3 = new Button(2, 47);
		tabLevel4 = new Button(2, 48);
		tabLevel5 = new Button(2, 49);
		tabLevel6 = new Button(2, 50);
		sortButton = new Button(2, 51);
		
		gridList = new ScrollList(2, 54);
		gridScrollbar = new Slider(2, 38, "scrollbar");
		gridList.setScrollBar(gridScrollbar);
		
		rootPanel.add(tabBar);
		
		rootPanel.add(base);
		
		rootPanel.add(gridList);
		rootPanel.add(gridScrollbar);
		
		rootPanel.add(tabLevel1);
		rootPanel.add(tabLevel2);
		rootPanel.add(tabLevel3);
		rootPanel.add(tabLevel4);
		rootPanel.add(tabLevel5);
		rootPanel.add(tabLevel6);
		rootPanel.add(sortButton);
		// rootPanel is given x 800 minus the left of base, the panel image at (2, 34), as its
		// animation position.
		rootPanel.animateBoundsDuration(800-base.bounds.getLeft(),
				rootPanel.bounds.getTop(), rootPanel.bounds.getWidth(), rootPanel.bounds.getHeight(),
				5
				);
		
		grids[0].layout();
		
		focusedElement = null;
		
		menu = new Popup(MainGame.textFont);
		menu.setActive(false);
		
		selector = new RichElement(3, 21, 33);
		selector.setActive(false);
		
		selectSlot(0, null);
		
		selectorArrows = new RichElement[2];
		selectorItems = new CellSprite[2];
		selectorArrows[0] = new RichElement(38, 32);
		selectorArrows[1] = new RichElement(38, 33);
		selectorItems[0] = new CellSprite(38, 32, null);
		selectorItems[1] = new CellSprite(38, 33, null);
		
		Item.setFlags(false, false);
		
		if (shopItems == null) {
			shopItems = new Vector();
		}
		shopItems.clear();
		
		// Shop items are new Items made by Item.create from row MainGame.stockRow of
		// CardTable.baseCards (first argument 0) and CardTable.extraCards (first argument 1). The
		// length - 1 >= stockRow and null tests skip a table or row that is absent instead of
		// failing. Each new item gets attributes[10] = 1.
		if (CardTable.baseCards != null
				&& CardTable.baseCards.length-1 >= MainGame.stockRow) {
			
			if (CardTable.baseCards[MainGame.stockRow] != null) {
				for (int i=0; i<CardTable.baseCards[MainGame.stockRow].length; i++) {
					Item u = Item.create((byte)0, CardTable.baseCards[MainGame.stockRow][i]);
					u.attributes[10] = 1;
					shopItems.add(u);
				}
			}
		}
		
		if (CardTable.extraCards != null
				&& CardTable.extraCards.length-1 >= MainGame.stockRow) {
			
			if (CardTable.extraCards[MainGame.stockRow] != null) {
				for (int i=0; i<CardTable.extraCards[MainGame.stockRow].length; i++) {
					Item u = Item.create((byte)1, CardTable.extraCards[MainGame.stockRow][i]);
					u.attributes[10] = 1;
					shopItems.add(u);
				}
			}
		}
		
		/*
		 * ショップ一覧 ここから
		 */
		short[] items0 = ImageUtil.getBounds(15, 19);
		// Same cell geometry as in selectSlot, taken from the shop images (15, 19), (15, 21) and
		// (15, 20). Shop cells are not selectable, hide their labels and carry filterTypeA, which
		// leads onSelectionChanged to show short descriptions and the LOCKED entry.
		short[] items1 = ImageUtil.getBounds(15, 21);
		short[] items2 = ImageUtil.getBounds(15, 20);
		
		short dx = items0[0];
		short dy = items0[1];
		short dw = items0[2];
		short dh = items0[3];
		
		int indentX = items1[0]-dx-dw;
		int indentY = items2[1]-dy-dh;
		
		int col = Shop.columns;
		int row = Shop.rows;
		
		int size = shopItems.size();
		for (int i=0; i<size; i++) {
			
			RichElement bg = new RichElement(15, 19);
			bg.bounds.setBounds(dx+(indentX+dw)*(i%col), dy+(indentY+dh)*(i/col), dw, dh);
			itemList.addChild(bg);
			
			CellSprite cc = new CellSprite(15, 19, (Item)shopItems.get(i));
			cc.bounds.setBounds(dx+(indentX+dw)*(i%col), dy+(indentY+dh)*(i/col), dw, dh);
			cc.selectable = false;
			cc.setShowLabel(false);
			cc.setFlags(filterTypeA);
			itemList.addChild(cc);
		}
		
		Item.resetFlags();
		
		/*
		 * 購入・売却ダイアログ
		 */
		quantityPanel = new RichElement(16, 1);
		// Both dialogs share slotItem, the minus and plus buttons, the two labels and closeButton;
		// only the panel and the buy or sell button differ, and onTouch tells the dialogs apart by
		// which panel is active.
		quantityPanel.setActive(false);
		
		infoPanel = new RichElement(4, 1);
		infoPanel.setActive(false);
		
		slotItem = new CellSprite(16, 5, null);
		slotItem.setActive(false);
		
		decreaseButton = new Button(16, 4);
		decreaseButton.setActive(false);
		decreaseButton.setClickSound(GameConstants.SOUND_CLICK);
		
		increaseButton = new Button(16, 7);
		increaseButton.setActive(false);
		increaseButton.setClickSound(GameConstants.SOUND_CLICK);
		
		priceLabel = new Label(16, 3, MainGame.numFontView, Integer.toString(0), 1);
		priceLabel.setActive(false);
		
		countLabel = new Label(16, 6, MainGame.numFontView, Integer.toString(0), 1);
		countLabel.setActive(false);
		
		closeButton = new Button(16, 2);
		closeButton.setActive(false);
		closeButton.setClickSound(GameConstants.SOUND_CLICK);
		
		buyButton = new Button(16, 8);
		buyButton.setClickSound(GameConstants.SOUND_CLICK);
		buyButton.setActive(false);
		
		sellButton = new Button(4, 7);
		sellButton.setClickSound(GameConstants.SOUND_CLICK);
		sellButton.setActive(false);
		
	}
	
	@Override
	public final void dispose() {
		// Besides the base cleanup, hides the tooltip and clears the static confirmMode so that it
		// does not stay set after this screen is disposed.
		super.dispose();
		hideTooltip();
		confirmMode = false;
	}

}
