package com.example.weight.alertview;

public interface OnItemClickListener {
    /**
     * @param o        the AlertView
     * @param position the item's position (destructive items first, then the others), -1 for cancel
     */
    void onItemClick(Object o, int position);
}
