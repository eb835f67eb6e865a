/*
 * Draws one lottery prize from a pool row, with every gear id and item id of the row equally
 * likely, and counts each draw toward an achievement.
 */
package app.core;

import app.game.Achievements;
import app.game.Utils;
import com.app.item.CardTable;

/** The lottery's draw. */
public final class LotteryLogic {

	/** One prize of the pool row, each entry as likely: {0, gear id} or {1, item id}. */
	public static int[] drawPrize(int pool) {
		int gear = CardTable.primaryIds[pool].length;
		int pick = Utils.random(0, gear + CardTable.secondaryIds[pool].length - 1);
		Achievements.incrementProgress(Achievements.achievementId8);
		// With 3 gear ids and 2 item ids, pick runs 0..4: 0..2 give gear, and 3 and 4 give items 0
		// and 1.
		if (pick < gear) {
			return new int[] { 0, CardTable.primaryIds[pool][pick] };
		}
		return new int[] { 1, CardTable.secondaryIds[pool][pick - gear] };
	}
}
