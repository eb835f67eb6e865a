/*
 * Runs a prize wheel with two modes: a menu of buttons, and a draw mode where eight prize slots
 * spin around a centre slot. In draw mode the spin button starts a spin, using one of
 * MainGame.drawsLeft; a second press starts a slowdown in update, and when the speed reaches zero
 * LotteryLogic picks the prize. The prize is stored through Settings, shown zooming in the centre
 * slot, and the outer slots get a new shuffled set from assignPrizes. Spin state lives in the
 * public fields below. update moves the wheel, render advances the reward zoom, and onTouch
 * ignores input while the wheel slows or the zoom plays. Sparks come from the static SparkEffect,
 * set up at the end of init.
 */
package app.ui;

import app.game.MainGame;
import app.game.Strings;
import app.game.Utils;
import app.core.LotteryLogic;
import app.game.model.Settings;
import app.event.EventReporter;
import app.game.sound.GameConstants;
import app.game.text.TextKeys;

import com.app.item.CardTable;
import com.app.item.Item;

import com.game.ui.Button;
import com.game.ui.CellSprite;
import com.game.ui.Group;
import com.game.ui.Label;
import com.game.ui.RichElement;
import com.game.ui.SpriteGrid;

import mr.engine.graphics.Graphics;

import java.util.Vector;

public final class LotteryScreen extends Game {


	public final int spinDuration = 4 * 20;
	/**
	 * spinSpeed is added to spinOffset on each update, and render passes spinOffset to g.rotate
	 * for every outer slot.
	 */
	public int spinSpeed = 0;
	public int spinOffset = 0;
	public int frameCounter = 0;
	/**
	 * spinning means constant speed and stopping means slowing down; only one is true at a time.
	 * spinFinished is set when the speed reaches zero and cleared by setDrawMode.
	 */
	public boolean spinning = false;
	public boolean stopping = false;
	public boolean spinFinished = false;
	/**
	 * Set when the prize appears and cleared only in render, once rewardScale falls to 1 or below.
	 */
	public boolean showingReward = false;
	public float rewardScale = 1;
	
	/**
	 * 抽奖主题的标识
	 */
	public byte poolId = 69;
	/**
	 * Chooses which touch branch runs and whether render draws the frame, spin button, sparks and
	 * slots.
	 */
	boolean drawMode = false;
	
    Button sceneButton;
    Button shopButton;
    Button inventoryButton;
    Button albumButton;
    Button rankButton;
    Button helpButton;
    Button drawButton;//抽奖按钮
	Button confirmButton; // 确认按钮
    RichElement exitButton; // 退出按钮
    Group rootLayer;
    Label coinLabel; // 金币显示
	Label drawCountLabel; // 可抽奖次数显示
	Label ticketCountLabel;
    RichElement frameSprite; // 舞台边框
    Button spinButton;
    /**
     * Created once, in the first setDrawMode call; index 0 is the centre slot that shows the won
     * prize.
     */
    CellSprite[] prizeSlots; // 8个抽奖格子 + 1个中心格子
	Item[] prizePool; // 奖品池物品
	
    /**
     * Three consecutive pool ids; assignPrizes picks one at random and converts it to the row
     * index kept in poolIndex.
     */
    int poolRare  = 151 + 0;
	int poolEpic  = 151 + 1;
	int poolLegend= 151 + 2;
	
    /**
     * Row used for CardTable.primaryIds and secondaryIds and passed to LotteryLogic.drawPrize, so
     * the prize comes from the same pool the slots show.
     */
    int poolIndex = 0; // 当前奖池索引
	
    public LotteryScreen() {
        this.init();
    }
	
    /**
     * Switches between menu and draw mode: the menu buttons are turned off when enable is true and
     * back on when false, while the frame, spin button and slots do the opposite.
     */
    private void setDrawMode(boolean enable)
    {
        // Spin state is cleared on every switch, so entering draw mode starts with a still wheel.
        this.spinOffset = 0;
        this.spinFinished = false;
        this.spinning = false;
        this.stopping = false;
        //主界面和抽奖状态切换
        this.drawMode = enable;
        this.exitButton.setActive(!enable);
        this.exitButton.animateBoundsDuration(this.exitButton.bounds.getLeft(), 480, this.exitButton.bounds.getWidth(), this.exitButton.bounds.getHeight(), 8);
        this.sceneButton.setActive(!enable);
        this.sceneButton.animateBoundsDuration(this.sceneButton.bounds.getLeft(), -this.sceneButton.bounds.getHeight(), this.sceneButton.bounds.getWidth(), this.sceneButton.bounds.getHeight(), 8);
        this.albumButton.setActive(!enable);
        this.albumButton.animateBoundsDuration(this.albumButton.bounds.getLeft(), -this.albumButton.bounds.getHeight(), this.albumButton.bounds.getWidth(), this.albumButton.bounds.getHeight(), 8);
        this.rankButton.setActive(!enable);
        this.rankButton.animateBoundsDuration(this.rankButton.bounds.getLeft(), -this.rankButton.bounds.getHeight(),this.rankButton.bounds.getWidth(), this.rankButton.bounds.getHeight(), 8);
        this.helpButton.setActive(!enable);
        this.helpButton.animateBoundsDuration(this.helpButton.bounds.getLeft(), -this.helpButton.bounds.getHeight(), this.helpButton.bounds.getWidth(), this.helpButton.bounds.getHeight(), 8);
		this.drawButton.setActive(!enable);
        this.drawButton.animateBoundsDuration(800, this.drawButton.bounds.getTop(), this.drawButton.bounds.getWidth(), this.drawButton.bounds.getHeight(), 8);
        this.shopButton.setActive(!enable);
        this.shopButton.animateBoundsDuration(this.shopButton.bounds.getLeft(), -this.shopButton.bounds.getHeight(), this.shopButton.bounds.getWidth(), this.shopButton.bounds.getHeight(), 8);

        // Built lazily; because init calls setDrawMode(false), the slots exist before init copies
        // the centre slot's bounds into SparkEffect.area.
        if (this.prizeSlots == null)
        {
            this.prizeSlots = new CellSprite[9];
            this.prizeSlots[0] = new CellSprite(6, (byte) 0);
            this.prizeSlots[0].setShowLabel(false);

            this.prizeSlots[1] = new CellSprite(5, (byte) 0);
			this.prizeSlots[2] = new CellSprite(7, (byte) 0);
			this.prizeSlots[3] = new CellSprite(8, (byte) 0);
            this.prizeSlots[4] = new CellSprite(9, (byte) 0);

            this.prizeSlots[5] = new CellSprite(10, (byte) 0);
			this.prizeSlots[6] = new CellSprite(13, (byte) 0);
			this.prizeSlots[7] = new CellSprite(11, (byte) 0);
            this.prizeSlots[8] = new CellSprite(12, (byte) 0);

            this.prizeSlots[1].setShowLabel(false);
            this.prizeSlots[2].setShowLabel(false);
            this.prizeSlots[3].setShowLabel(false);
            this.prizeSlots[4].setShowLabel(false);
            this.prizeSlots[5].setShowLabel(false);
            this.prizeSlots[6].setShowLabel(false);
            this.prizeSlots[7].setShowLabel(false);
            this.prizeSlots[8].setShowLabel(false);
        }
        if (this.frameSprite == null)
        {
            this.frameSprite = new RichElement(47, 1);
        }
        if (this.spinButton == null)
        {
            this.spinButton = new Button(47, 4);
        }
        this.frameSprite.setActive(enable);
        this.spinButton.setActive(enable);
		//开启了抽奖模式
        if (enable)
        {
            this.prizeSlots[0].setActive(true);
            for (int i = 1; i < this.prizeSlots.length; i++)
            {
                // 外圈格子都移动到中心格子的位置
                this.prizeSlots[i].animateTo(this.prizeSlots[0].bounds, 8);
                this.prizeSlots[i].setActive(true);
            }
            // Each entry into draw mode deals a fresh pool and order.
            this.assignPrizes();
        } else
        {
            for (int i = 0; i < this.prizeSlots.length; i++)
            {
                this.prizeSlots[i].setActive(false);
            }
        }
    }

	/**
	 * 设定8个格子的物品
	 */
    private void assignPrizes()
    {
        // Picks one of the three pools; poolIndex changes only when one of the three cases
        // matches.
        switch (Utils.random(0, 2))
        {
			case 0:
				poolIndex = CardTable.findIndex(poolRare, 1);
				break;
			case 1:
				poolIndex = CardTable.findIndex(poolEpic, 1);
				break;
			case 2:
				poolIndex = CardTable.findIndex(poolLegend, 1);
				break;
			default:break;
        }

        if (this.prizePool != null)
        {
            this.prizePool = null;
        }
        // Holds one item per outer slot (8). The primary and secondary lists together must fit in
        // it, or the index runs past the end; if they are shorter, the remaining entries stay null
        // and are still passed to setUnit.
        this.prizePool = new Item[this.prizeSlots.length - 1];
        int index = 0;
        //这几个挨着的放奖品 然后乱序
        for (int i = 0; i < CardTable.primaryIds[this.poolIndex].length; i++)
        {
            this.prizePool[index] = Item.create((byte) 0, CardTable.primaryIds[this.poolIndex][i]);
            index++;
        }
        for (int i = 0; i < CardTable.secondaryIds[this.poolIndex].length; i++)
        {
            this.prizePool[index] = Item.create((byte) 1, CardTable.secondaryIds[this.poolIndex][i]);
            index++;
        }
		//制作一个随机插入的数字列表
        Vector vector = new Vector<>();
        for (int i = 0; i < this.prizePool.length; i++)
        {
            vector.add(Utils.random(0, vector.size()), Integer.valueOf(i));
        }
		
        for (int i = 0; i < vector.size(); i++)
        {
            // Outer slot i+1 gets the item at the i-th shuffled index, so the centre slot 0 is
            // never dealt a pool item.
            this.prizeSlots[i + 1].setUnit(this.prizePool[((Integer) vector.get(i)).intValue()]);
        }
        vector.removeAllElements();
    }
    //刷新金币的文本显示
    private void refreshCoinLabel()
    {
        // stats[14] is the value shown in the coin label, here and in init.
        this.coinLabel.setText(Integer.toString(MainGame.player.stats[14]));//金币索引
    }
    

    @Override
    public final void update()
    {
    	SparkEffect.update();
        // frameCounter is advanced in render, so the tick plays on update calls where the counter
        // is a multiple of 10.
        if (this.spinning){
        	if(frameCounter % 10 == 0){
		    	GameConstants.getInstance().play(GameConstants.SOUND_TICK);
			}
        	
        	this.spinOffset += this.spinSpeed;
    	}
        if (this.stopping)
        {
        	if(frameCounter % 10 == 0){
		    	GameConstants.getInstance().play(GameConstants.SOUND_TICK);
			}
			
            this.spinOffset += this.spinSpeed;
            // The speed falls by 2 per update after being added, so from 80 the wheel stops after
            // 40 updates, having turned 80 + 78 + … + 2 = 1640 more.
            this.spinSpeed -= 2;
            if (this.spinSpeed <= 0)
            {
                this.spinSpeed = 0;
            }
            
            // Runs once per spin: the flags are cleared here, so the next update skips this
            // branch.
            if (this.spinSpeed == 0)
            {
                this.spinFinished = true;
                this.spinning = false;
                this.stopping = false;
				//物品归位
                for (int i = 1; i < this.prizeSlots.length; i++)
                {
                    this.prizeSlots[i].animateTo(this.prizeSlots[0].bounds, 8);
                }
                // Reset so the outer slots render unrotated around the centre.
                this.spinOffset = 0;
                //中心展示中奖的物品
                this.showingReward = true;
                // The prize starts at four times its size; render shrinks it.
                this.rewardScale = 4;
                int[] rewardPrize = LotteryLogic.drawPrize(poolIndex);
                // The flags are set only for this single Item.create and reset right after.
                Item.setFlags(true, true);
                Item prize = Item.create((byte) rewardPrize[0], (short) rewardPrize[1]);
                this.prizeSlots[0].setUnit(prize);
                Item.resetFlags();
                // The prize is added with quiet mode on, and quiet mode is switched off again
                // straight after.
                Settings.setQuietMode(true);
                Settings.addItem(prize);
                Settings.setQuietMode(false);
                //再次设置物品池
                this.assignPrizes();
                //产生文本
                itemInfo.setItemText( this.prizeSlots[0].getUnit().getFullDescription(), this.prizeSlots[0].bounds.anchorPoint(3)[0],
                        this.prizeSlots[0].bounds.anchorPoint(3)[1], this.prizeSlots[0].getUnit());
                
                MainGame.showFloatingText(Strings.get(TextKeys.DRAW_REWARD) + ":" + prize.getNamePrefix());
                MainGame.showFloatingText(Strings.get(TextKeys.PRIZES_RESET));
                // Updates the draw and ticket labels once the spin has ended.
                refreshCounters();
                EventReporter.report(UiEvents.DRAW_FINISHED);
            }
        }
    }

    @Override
    public final void onTouch(int x, int y, byte state)
    {
        // While slowing or while the prize zoom plays, touches only produce a wait message on
        // state 1.
        if (this.stopping || this.showingReward)
        {
            if (state == 1)
            {
                MainGame.showFloatingText(Strings.get(TextKeys.PLEASE_WAIT));
            }
        } else
        {
			// During a constant-speed spin only the spin button reacts, and pressing it hands over
			// to the slowdown in update.
			if (this.spinning) {
				if (this.spinButton.onTouch(x, y, state)) {
					if (state == 1) {
						this.spinButton.setFrame(86);
						this.stopping = true;//减速
						this.spinning = false;
					}
				}
			} else {
				// In draw mode the confirm button returns to the menu; in the menu it queues state
				// 101.
				if (this.confirmButton.onTouch(x, y, state) && state == 1) {
					if (this.drawMode) {
						this.setDrawMode(false);
					} else {
						MainGame.setPendingState(101);
					}
				} else {

					if (this.drawMode) {
						// 点中的格子显示物品信息
						for (int i = 0; i < this.prizeSlots.length; i++) {
							// A touched slot that holds an item shows its description and ends the
							// touch; slots with no item let the touch fall through.
							if (this.prizeSlots[i].onTouch(x, y, state) && this.prizeSlots[i].getUnit() != null) {
								if (state == 1) {
									hideTooltip();
									itemInfo
											.setItemText(this.prizeSlots[i]
													.getUnit()
													.getFullDescription(),
											this.prizeSlots[i].bounds
													.anchorPoint(3)[0],
											this.prizeSlots[i].bounds
													.anchorPoint(3)[1],
											this.prizeSlots[i]
													.getUnit());
								}
								return;
							}
						}
						hideTooltip();
						if (spinButton.onTouch(x, y, state)) {
							if (state == 1) {
								// A spin starts only with draws left; the count is lowered and
								// saved before the wheel moves, and the labels refresh in both
								// cases.
								if (MainGame.drawsLeft > 0) {
									itemInfo.hide();
									spinSpeed = 80;
									spinning = true;
									spinButton.setFrame(87);
									MainGame.drawsLeft--;
									MainGame.savePayState();
								} else {
									MainGame.showFloatingText(Strings.get(TextKeys.NO_DRAWS));
								}

								refreshCounters();
							}
							return;
						}
						
					} else {
						// In the menu, else-if order means the first button that accepts the touch
						// handles it.
						if (this.exitButton.onTouch(x, y, state) && state == 1) {
							MainGame.setPendingState(41);

						} else if (this.sceneButton.onTouch(x, y, state) && state == 1) {
							// Sets the inventory confirm flag and the stock row from poolId before
							// queuing state 13.
							InventoryScreen.confirmMode = true;
							MainGame.stockRow = CardTable.findIndex(poolId,1);
							MainGame.setPendingState(13);

						} else if (this.drawButton.onTouch(x, y, state) && state == 1) {
							this.setDrawMode(true);

						} else if (this.shopButton.onTouch(x, y, state) && state == 1) {
							// The shop and inventory buttons do the same thing: a purchase of
							// 30000, then a coin label refresh.
							MainGame.handlePurchase(30000);
							this.refreshCoinLabel();

						} else if (this.inventoryButton.onTouch(x, y, state) && state == 1) {
							MainGame.handlePurchase(30000);
							this.refreshCoinLabel();

						} else if (this.albumButton.onTouch(x, y, state) && state == 1) {
							android.a.a_2 payResult = MainGame.payResult;

						} else if (this.rankButton.onTouch(x, y, state) && state == 1) {
							MainGame.skillFailFlagB = false;
							android.a.a_2 payResult = MainGame.payResult;

						} else if (this.helpButton.onTouch(x, y, state) && state == 1) {
							android.a.a_2 payResult = MainGame.payResult;
						}
					}
				}
			}
		}
    }

    @Override
    public final void render(Graphics g)
    {
        // Counted in render, which is the counter update uses to space out the tick sound.
        this.frameCounter++;
        MainGame.renderOverlay(g);
        Utils.fillRect(g, 0, 0, 800, 480, -1442840576);
        this.rootLayer.onDraw(g);
        super.render(g);
        if (this.drawMode)
        {
            this.frameSprite.onDraw(g);//舞台框框
            this.spinButton.onDraw(g);
            SparkEffect.draw(g);
		
            // Drawn from last to first, so the centre slot is painted over the outer ones.
            for (int i = this.prizeSlots.length - 1; i >= 0; i--){
			
                // Each outer slot is drawn inside its own rotation about the centre slot's anchor
                // point 3, undone by the restore at the end of the pass.
                if (i != 0)
                {
                	//绕中心格子旋转
                    g.rotate(this.spinOffset, this.prizeSlots[0].bounds.anchorPoint(3)[0], this.prizeSlots[0].bounds.anchorPoint(3)[1]);
				}
				
                if ((i == 0) && this.showingReward)
                {
                	//放大缩小 动画
                    g.scale(this.rewardScale, this.rewardScale, this.prizeSlots[0].bounds.anchorPoint(3)[0], this.prizeSlots[0].bounds.anchorPoint(3)[1]);
                }
                this.prizeSlots[i].onDraw(g);
                
                 // The zoom is advanced here in render: from 4 it loses 0.3 per frame and reaches
                 // 1 after about ten frames, at which point touches are accepted again and the
                 // spark mode switches to 0.
                 if((i==0) && this.showingReward )
                {
					rewardScale-=0.3f;
					
					if(rewardScale<=1){
						showingReward = false;
						SparkEffect.mode = 0;
						
						GameConstants.getInstance().play(GameConstants.SOUND_REWARD);
					}
					g.restore();
				}
                if (i != 0)
                {
                    g.restore();
                }
            }
        }
        this.drawOverlay(g);
    }

    @Override
    public final void init()
    {
        super.init();
        // One grid holds the menu elements; addExtra returns the element it was given, which is
        // why the results can be cast and kept as fields.
        this.grids = new SpriteGrid[1];
        this.grids[0] = new SpriteGrid(0, 1, 1, 15);
        RichElement richElement = new RichElement(0, 3);
        richElement.animateBoundsDuration(richElement.bounds.getLeft(), -richElement.bounds.getHeight(), richElement.bounds.getWidth(), richElement.bounds.getHeight(), 5);
        this.grids[0].addExtra(richElement);
        this.grids[0].addExtra(new RichElement(46, 1));
        this.grids[0].addExtra(new RichElement(46, 7));
        this.grids[0].addExtra(new RichElement(46, 6));
        this.drawCountLabel = new Label(46, 9, MainGame.numFontView, Integer.toString(MainGame.drawsLeft), 1);
        this.ticketCountLabel = new Label(46, 8, MainGame.numFontView, Integer.toString(MainGame.payTotal),1);
        this.grids[0].addExtra(this.drawCountLabel);
        this.grids[0].addExtra(this.ticketCountLabel);
        this.exitButton = (RichElement) this.grids[0].addExtra(new RichElement(46, 13));//后退
        this.sceneButton = (Button) this.grids[0].addExtra(new Button(46, 12));
        this.sceneButton.setClickSound(GameConstants.SOUND_CLICK);
        
        this.shopButton = (Button) this.grids[0].addExtra(new Button(46, 3));
        this.shopButton.setClickSound(GameConstants.SOUND_CLICK);
        this.albumButton = (Button) this.grids[0].addExtra(new Button(46, 5));
        this.albumButton.setClickSound(GameConstants.SOUND_CLICK);
        this.rankButton = (Button) this.grids[0].addExtra(new Button(46, 10));
        this.rankButton.setClickSound(GameConstants.SOUND_CLICK);
        this.helpButton = (Button) this.grids[0].addExtra(new Button(46, 11));
        this.helpButton.setClickSound(GameConstants.SOUND_CLICK);
        // Unlike the others, the confirm button goes in through add, and its starting bounds are
        // set at x 800.
        this.confirmButton = (Button) this.grids[0].add(new Button(0, 22));
        this.confirmButton.setClickSound(GameConstants.SOUND_CLICK);
        this.confirmButton.animateBoundsDuration(800, this.confirmButton.bounds.getTop(), this.confirmButton.bounds.getWidth(), this.confirmButton.bounds.getHeight(), 8);
        this.drawButton = (Button) this.grids[0].addExtra(new Button(46, 2));
        this.drawButton.setClickSound(GameConstants.SOUND_CLICK);

        this.grids[0].layout();
        // Focus starts on the grid's first cell, which is filled by the layout call just above.
        this.focusedElement = this.grids[0].cells[0][0];


        // A group covering the 800×480 area holds the coin display and inventory button; its
        // starting bounds are offset down by the height of the first element added to it.
        this.rootLayer = new Group(0, 0, 800, 480, 1);
        richElement = new RichElement(0, 20);
        this.rootLayer.add(richElement);
        this.coinLabel = new Label(0, 35, MainGame.numFontView, Integer.toString(MainGame.player.stats[14]), 1);
        this.rootLayer.add(this.coinLabel);
        this.inventoryButton = new Button(0, 37);
        this.inventoryButton.setClickSound(GameConstants.SOUND_CLICK);
        this.rootLayer.add(this.inventoryButton);
        this.rootLayer.animateBoundsDuration(this.rootLayer.bounds.getLeft(), richElement.bounds.getHeight(), this.rootLayer.bounds.getWidth(), this.rootLayer.bounds.getHeight(), 5);


        this.setDrawMode(false);
        // SparkEffect is static and BonusScreen configures it too, so it is fully set up again
        // here, centred on the prize slot.
        SparkEffect.reset();
        SparkEffect.clear();
        SparkEffect.style = 1;
        SparkEffect.frames = 70;
        SparkEffect.setOffsetRange(-15, 15, -25, 15);//设定最大偏移量
        SparkEffect.setVelocityRange(0, 0, 1, 4);
        SparkEffect.setSwayRange(-5, 5);
        SparkEffect.area.copyFrom(this.prizeSlots[0].bounds);
        SparkEffect.spawnCount = 1;
        SparkEffect.lifetime = 60;
        SparkEffect.mode = 1;
    }
    // 刷新抽奖次数和积分的文本
    public final void refreshCounters()
    {
        this.drawCountLabel.setText(Integer.toString(MainGame.drawsLeft));
        this.ticketCountLabel.setText(Integer.toString(MainGame.payTotal));
    }
}
