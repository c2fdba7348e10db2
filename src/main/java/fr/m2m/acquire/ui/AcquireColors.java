/*
 * Holds the fixed palette shared by the editor panels and button UIs, plus one default hatching
 * height in pixels.
 */
package fr.m2m.acquire.ui;

import java.awt.Color;

public class AcquireColors {

	public final static Color colorBackground = new Color(106, 119, 122);

	public final static Color colorHachure = new Color(139, 152, 155);

	public final static Color acquireDarkGrey = new Color(65, 65, 65);

	public final static Color acquireLightGreyGradient1 = new Color(157, 157, 157);

	public final static Color acquireLightGreyGradient2 = new Color(128, 128, 128);

	public final static Color orange = new Color(234, 131, 37);

	public final static Color darkOrange = new Color(243, 108, 33);

	/**
	 * An int and not a Color; it sits here with the hatching color it goes with.
	 */
	public 	final static int hachureDefaultHeight = 200;
}
