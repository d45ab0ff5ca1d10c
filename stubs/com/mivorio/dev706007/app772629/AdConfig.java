/*
 * Stand-in for the ad network's configuration: the banner placements that the screens name.
 */
package com.mivorio.dev706007.app772629;

public final class AdConfig {

	public enum Placement {
		CONTENT
	}
}
