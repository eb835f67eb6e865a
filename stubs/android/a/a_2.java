package android.a;

/**
 * Stand-in for the outside billing service (the payment type the game reads as
 * MainGame.payResult). It answers unpaid, so nothing is credited; only a test may set paid.
 */
public final class a_2 {
	/** The answer to the next payment; false unless a test sets it. */
	public static boolean paid;

	/** Asks to pay for the product; true when paid. */
	public boolean pay(int product) {
		return paid;
	}
}
