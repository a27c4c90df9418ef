// Stand-in for the ad service's banner sizes, which are not rebuilt here.
package com.google.ads;

public class AdSize {
	/**
	 * This BANNER carries no size, unlike the real constant, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
