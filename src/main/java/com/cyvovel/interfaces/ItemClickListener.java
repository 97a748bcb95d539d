/*
 * Implements every OnItemClick method with an empty body, so a subclass can override only the
 * callbacks it needs and ignore the rest.
 */
package com.cyvovel.interfaces;

public class ItemClickListener implements OnItemClick {

    @Override
    public void onItemClicked() {
    }

    @Override
    public void onItemClicked(int position) {
    }

    @Override
    public void onItemClicked(int position, int selectedItem) {
    }

    @Override
    public void onItemClicked(Object item) {
    }

    @Override
    public void addToFavorite(int position) {
    }

    @Override
    public void removeFromFavorite(int position) {
    }
}
