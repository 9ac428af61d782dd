/*
 * Callback that receives the position of a clicked item.
 */
package com.calvibex.poemasyversosdeamor;

public interface ItemClickListener {
    void onItemClick(int position);
}
