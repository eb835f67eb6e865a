/*
 * Plays a reward reveal: banners slide in, then five stage cards, a final card and a zooming
 * reward card appear one after another, and the controls show last. update drives the chain: each
 * element is switched on once the one before it reports finished, and sparks fire over the card
 * that just finished. The reward card's zoom is advanced inside render, so update's last step
 * waits on rendered frames rather than on update calls. The spark settings live in static
 * SparkEffect fields, which init configures and fireSparks moves. Touches go first to the close
 * button, then the back button, then the reward list.
 */
package app.ui;

import app.game.MainGame;
import app.game.Utils;
import app.game.sound.GameConstants;

import com.app.item.CardTable;
import com.app.item.Item;

import com.game.ui.Button;
import com.game.ui.CellSprite;
import com.game.ui.ImageUtil;
import com.game.ui.Rect;
import com.game.ui.RichElement;
import com.game.ui.ScrollList;
import com.game.ui.Selection;

import mr.engine.graphics.Graphics;

public final class BonusScreen extends Game {

    RichElement topBanner;
    RichElement bottomBanner;
	/**
	 * Revealed in array order; update activates a card only after the previous one reports
	 * finished, and the first waits on topBanner.
	 */
	RichElement[] stageCards;
	/**
	 * Switched on in the same step as the reward card and glow, once stageCards[4] has finished.
	 */
	RichElement finalCard,finalGlow;
	RichElement rewardCard,rewardGlow;
	Button closeButton;
	Button backButton;
    ScrollList cardList;
    RichElement footerBanner;

	/**
	 * Starting zoom of the reward card: render subtracts 0.2 and adds 30 degrees per frame while
	 * above 1, so 2.5, 2.3, … 1.1 is about eight zoomed frames ending near 240 degrees.
	 */
	float rewardScale = 2.5f;
	int rewardAngle = 0;

	public BonusScreen() {

        this.init();
    }
	
	/**
	 * Moves the spark area onto the given bounds and fires the sparks for the given number of
	 * frames.
	 */
	private static void fireSparks(Rect bounds , int frames)
	{
        SparkEffect.area.copyFrom(bounds);
        SparkEffect.frames = frames;
        SparkEffect.mode = 0;
	}
    @Override
    public final void update() {

        // Runs every frame, including before the first card is revealed, so sparks already spawned
        // keep moving.
        SparkEffect.update();
		
        // The !isActive guard makes each step fire once; once a card is active, the next card's
        // check takes over.
        if ( (!stageCards[0].isActive()) && this.topBanner.isFinished() ){
            stageCards[0].setActive(true);
			
			GameConstants.getInstance().play(GameConstants.SOUND_SLIDE);
		}
		
		if ( (!stageCards[1].isActive()) && stageCards[0].isFinished() ){
		    fireSparks(stageCards[0].bounds,30);
			stageCards[1].setActive(true);
			
			GameConstants.getInstance().play(GameConstants.SOUND_SLIDE);
		}
		
		if ( (!stageCards[2].isActive()) && stageCards[1].isFinished() ){
            fireSparks(stageCards[1].bounds,30);			
			stageCards[2].setActive(true);
			
			GameConstants.getInstance().play(GameConstants.SOUND_SLIDE);
		}
		
		if ( (!stageCards[3].isActive()) && stageCards[2].isFinished() ){
            fireSparks(stageCards[2].bounds,30);	
			stageCards[3].setActive(true);
			
			GameConstants.getInstance().play(GameConstants.SOUND_SLIDE);
		}
		
		if ( (!stageCards[4].isActive()) && stageCards[3].isFinished() ){
            fireSparks(stageCards[3].bounds,30);	
			stageCards[4].setActive(true);
			
			GameConstants.getInstance().play(GameConstants.SOUND_SLIDE);
		}
		
		// Unlike the earlier steps this plays no slide sound; the reward card's own sound comes
		// from render when its zoom ends.
		if ( (!finalCard.isActive()) && stageCards[4].isFinished() ){
		    fireSparks(stageCards[4].bounds,30);
			finalCard.setActive(true);
			finalGlow.setActive(true);
			rewardCard.setActive(true);
			rewardGlow.setActive(true);
		}
		
		// rewardScale changes only in render, so the close button, list, footer and back button
		// appear once enough frames have been drawn; checking closeButton keeps this to one run.
		if ( rewardScale<=1 && (!closeButton.isActive()) ){ 
            fireSparks(rewardCard.bounds,50);	
			closeButton.setActive(true);
			cardList.setActive(true);
			footerBanner.setActive(true);
			
			backButton.setActive(true);
		}
    }

    @Override
    public final void onTouch(int x, int y, byte state)
    {
        // The close button is tested before the back button and the list, so it takes any touch
        // that both would accept.
        if (this.closeButton.onTouch(x, y, state))
        {
            if (state == 1)
            {
                hideTooltip();
                // With rewardFlagA set, progress[49] is set to 5 before state 101 is queued;
                // without it, the touch only hides the tooltip.
                if (MainGame.rewardFlagA)
                {
                    MainGame.progress[49] = 5;
                    MainGame.setPendingState(101);
                } else
                {
                    android.a.a_2 payResult = MainGame.payResult;
                }
            }


        } else if (this.backButton.onTouch(x, y, state))
        {
            if (state == 1)
            {
                hideTooltip();

                // Queues the same state as the close button but leaves progress untouched.
                MainGame.setPendingState(101);
            }
        }else{

			// The list takes touches only after update has activated it.
			if ((this.cardList != null)  && this.cardList.isActive()
             && this.cardList.onTouch(x, y, state))
            {
                if (state == 2)
                {
                    hideTooltip();
                }
                if (state == 1)
                {
                    // init adds a background and a CellSprite for each reward, so the search skips
                    // backgrounds by kind and shows the description of the first kind-4 child;
                    // returning skips the hideTooltip below.
                    for (int i = 0; i < this.cardList.items.size(); i++)
                    {
                        Selection selection = (Selection) this.cardList.items.get(i);
                        if (selection.element.getKind() == 4)
                        {
                            CellSprite cellSprite = (CellSprite) selection.element;
                            cellSprite.onTouch(x, y, state);
                            itemInfo.setItemText(cellSprite.getUnit().getFullDescription(),
                                cellSprite.bounds.anchorPoint(3)[0],
                                cellSprite.bounds.anchorPoint(3)[1],
                                cellSprite.getUnit());
                            return;
                        }
                    }
					
				
					if(this.cardList.items.size()>0){
					
					}else{
						hideTooltip();
					}
				}

            }
					// Reached when the touch hit neither button and did not end on a list cell, so
					// any such touch clears the tooltip.
					hideTooltip();
		}
	
    }

    @Override
    public final void render(Graphics g)
    {
        MainGame.renderOverlay(g);
        // Dims the whole 800×480 area over the overlay before the screen's own elements are drawn.
        Utils.fillRect(g, 0, 0, 800, 480, -1442840576);
        this.topBanner.onDraw(g);
        this.bottomBanner.onDraw(g);
		
        SparkEffect.draw(g);
        for (int i = 0; i < stageCards.length; i++)
        {
            stageCards[i].onDraw(g);
        }
        this.finalCard.onDraw(g);
        this.finalGlow.onDraw(g);
		
        // Rotation and scale are both about anchor point 3 of the reward card, and the card is
        // drawn inside them; the two restores below undo exactly these two transforms.
        if( rewardCard.isActive() && rewardScale>1 )
		{
			int x = rewardCard.bounds.anchorPoint(3)[0];
			int y = rewardCard.bounds.anchorPoint(3)[1];
		
            g.rotate(rewardAngle, x, y);
			g.scale(rewardScale, rewardScale, x, y);
		}
		rewardCard.onDraw(g);
		 // The zoom advances here in render, so its speed follows the frame rate; the sound below
		 // plays on the frame the scale first reaches 1.
		 if( rewardCard.isActive() && rewardScale>1 )
		 {
			 rewardAngle+=30;
			rewardScale-=0.2f;
			
			if(rewardScale<=1){
				GameConstants.getInstance().play(GameConstants.SOUND_REWARD);
			}
			
			// One restore for the rotate and one for the scale.
			g.restore();
			g.restore();
		 }
		 
		this.rewardGlow.onDraw(g);
        this.footerBanner.onDraw(g);
        this.cardList.onDraw(g);

        this.closeButton.onDraw(g);
        this.backButton.onDraw(g);
        this.drawOverlay(g);
    }

    @Override
    public final void init()
    {
        // The image cache is cleared before super.init and before any element of this screen loads
        // its image.
        ImageUtil.clearCache();
        super.init();
        this.topBanner = new RichElement(54, 1);
        // These starting bounds lie outside the 800×480 area: top banner above it (y = -height),
        // bottom banner below (y = 480), stage cards right of it (x = 800), final card left of it
        // (x = -width).
        this.topBanner.animateBoundsDuration(this.topBanner.bounds.getLeft(), -this.topBanner.bounds.getHeight(), this.topBanner.bounds.getWidth(), this.topBanner.bounds.getHeight(), 6);
        this.bottomBanner = new RichElement(54, 2);
        this.bottomBanner.animateBoundsDuration(this.bottomBanner.bounds.getLeft(), 480, this.bottomBanner.bounds.getWidth(), this.bottomBanner.bounds.getHeight(), 6);
        this.stageCards = new RichElement[5];

		this.stageCards[0] = new RichElement(54,6);
		this.stageCards[1] = new RichElement(54,11);
		this.stageCards[2] = new RichElement(54,9);
		this.stageCards[3] = new RichElement(54,8);
		this.stageCards[4] = new RichElement(54,10);

		

        for (int i = 0; i < this.stageCards.length; i++)
        {
            // All stage cards start inactive; update switches them on one at a time.
            this.stageCards[i].animateBoundsDuration(800, this.stageCards[i].bounds.getTop(), this.stageCards[i].bounds.getWidth(), this.stageCards[i].bounds.getHeight(), 4);
            this.stageCards[i].setActive(false);
        }
		
		this.finalCard = new RichElement(54,3);
        this.finalCard.animateBoundsDuration(-this.finalCard.bounds.getWidth(), this.finalCard.bounds.getTop(), this.finalCard.bounds.getWidth(), this.finalCard.bounds.getHeight(), 6);
		this.finalGlow = new RichElement(54,4);
        this.finalGlow.animateBoundsDuration(800, this.finalGlow.bounds.getTop(), this.finalGlow.bounds.getWidth(), this.finalGlow.bounds.getHeight(), 6);
		this.finalCard.setActive(false);
		this.finalGlow.setActive(false);
		this.rewardCard = new RichElement(54,7);
		this.rewardCard.setActive(false);
		this.rewardGlow = new RichElement(54,18);
		this.rewardGlow.setActive(false);

        // Starts inactive; update activates it with the list and footer once the reward zoom ends.
        this.closeButton = new Button(54, 5);
        this.closeButton.setActive(false);
        this.closeButton.animateBoundsDuration(this.closeButton.bounds.getLeft(), 480, this.closeButton.bounds.getWidth(), this.closeButton.bounds.getHeight(), 8);
        this.closeButton.setClickSound(GameConstants.SOUND_CLICK);
		
		this.backButton = new Button(0, 22);
        this.backButton.setClickSound(GameConstants.SOUND_CLICK);
        this.backButton.animateBoundsDuration(this.backButton.bounds.getLeft(), 480, this.backButton.bounds.getWidth(), this.backButton.bounds.getHeight(), 8);
        this.backButton.setActive(false);

        this.cardList = new ScrollList(54, 21);
        // Emptied first so the list holds only the reward cells added below.
        this.cardList.clearChildren();
        this.cardList.vertical = false;//非竖
        this.cardList.setActive(false);

        short[] imgFrame = ImageUtil.getBounds(54, 13);
        short startX = imgFrame[0];
        short startY = imgFrame[1];
        short width = imgFrame[2];
        short height = imgFrame[3];
        short[] secondFrame = ImageUtil.getBounds(54, 14);
        // offsetX is the gap between slot frames 13 and 14: with startX 100, width 60 and frame 14
        // at x 170, offsetX is 10 and slot 2 sits at 100 + 70·2 = 240.
        int offsetX = (secondFrame[0] - startX) - width;

        // Counts only rewards actually placed, so skipped entries leave no gap; three rows of four
        // give at most twelve slots.
        int slotIndex = 0;
        // 三行奖励, 每行4组 (类型, 物品id, 数量)
        for (int row = 0; row < 3; row++)
        {
            int idx = 595 + row;
            for (int col = 0; col < 4; col++)
            {
                short itemType = CardTable.rewardRows[idx][col * 3];
                short itemId = CardTable.rewardRows[idx][col * 3 + 1];
                short itemCount = CardTable.rewardRows[idx][col * 3 + 2];

                // Entries with a negative id or a count of zero are skipped.
                if (itemId >= 0 && itemCount > 0)
                {
                    Item item = Item.create((byte) itemType, itemId,(short) 4);

                    RichElement slotBg = new RichElement(54, 13);
                    slotBg.bounds.setBounds(startX + (width + offsetX) * slotIndex, startY, width, height);
                    this.cardList.addChild(slotBg);

                    CellSprite slotCell = new CellSprite(54, 13, item);
                    slotCell.bounds.setBounds(startX + (width + offsetX) * slotIndex, startY, width, height);
                    // The count is written to the item and shown only when above 1; a single item
                    // keeps its created count and shows no label.
                    if (itemCount > 1)
                    {
                        item.setCount(itemCount);
                        slotCell.setShowLabel(true);
                    } else
                    {
                        slotCell.setShowLabel(false);
                    }
                    this.cardList.addChild(slotCell);

                    slotIndex++;
                }
            }
        }

        // SparkEffect is static and LotteryScreen configures it too, so it is reset and fully set
        // up again here.
        SparkEffect.reset();
        SparkEffect.clear();
        SparkEffect.style = 1;
        SparkEffect.frames = 30;
        SparkEffect.setOffsetRange(-15, 15, -15, 15);
        SparkEffect.setVelocityRange(0, 0, 1, 4);
        SparkEffect.setSwayRange(-5, 5);
        // A small area at the origin until fireSparks first moves it onto a card.
        SparkEffect.area.setBounds(0, 0, 10, 10);
        SparkEffect.spawnCount = 1;
		SparkEffect.lifetime = 25;
        SparkEffect.mode = 1;

        // The footer starts inactive and is revealed with the list once the reward zoom ends.
        this.footerBanner = new RichElement(54, 12);
        this.footerBanner.animateBoundsDuration(this.footerBanner.bounds.getLeft(), -this.footerBanner.bounds.getHeight(), this.footerBanner.bounds.getWidth(), this.footerBanner.bounds.getHeight(), 8);
        this.footerBanner.setActive(false);
    }

    @Override
    public final void dispose()
    {
        // Adds no cleanup of its own; SparkEffect's static state is left as it is.
        super.dispose();
    }
}
