/*
 * A click callback that hands over only the adapter position of the clicked item, never the view.
 */
package com.mivorio.dev706007.app772629;

public interface ItemClickListener {
	void onItemClick(int position);
}
