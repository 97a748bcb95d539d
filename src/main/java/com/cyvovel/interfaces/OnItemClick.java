/*
 * Click callbacks in four forms (none, a position, a position with a selection, or an object),
 * plus favorite add and remove.
 */
package com.cyvovel.interfaces;

public interface OnItemClick {

    void onItemClicked();

    void onItemClicked(int position);

    void onItemClicked(int position, int selectedItem);

    void onItemClicked(Object item);

    void addToFavorite(int position);

    void removeFromFavorite(int position);
}
