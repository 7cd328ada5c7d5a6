/*
 * Holds three integer constants, named for small, medium and large margins.
 */
package app.resid;

public final class DimenResIds {
	public static final int marginSmall = 2131165342;
	
	public static final int marginMedium = 2131165344;
	
	public static final int marginLarge = 2131165345;
}
