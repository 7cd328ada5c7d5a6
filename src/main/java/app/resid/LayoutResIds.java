/*
 * Holds one integer constant, layoutId, with a fixed value.
 */
package app.resid;

public final class LayoutResIds {
	
	public static final int layoutId= 2130969148;
}
