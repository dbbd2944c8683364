/*
 * Shows a list of MenuAddItem entries as icon-and-title rows in a RecyclerView, inflating each row
 * from custom_menu_item_view. A tap on a row sends the position it was bound with to the hosting
 * AddButtonActivity through menuItemClick. removeItem deletes an entry from the shared list and
 * tells the RecyclerView which rows moved, so it can animate the removal and rebind the rows after
 * it.
 */
package com.jaldero.utils.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldero.R;
import com.jaldero.cmn.MenuAddItem;
import com.jaldero.ui.AddButtonActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter for menu item
 */

public class ActionBarMenuItemAdapter extends RecyclerView.Adapter<ActionBarMenuItemAdapter.MenuItemViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so removeItem also changes the caller's list.
     * Every element must be a MenuAddItem, or the cast in onBindViewHolder fails.
     */
    private List itemValuesList = new ArrayList<>();
    private Context context;

    public ActionBarMenuItemAdapter(Context context, List itemValuesList) {
        this.context = context;
        this.itemValuesList = itemValuesList;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_menu_item_view, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, final int position) {
        Log.d("itemsValuesList==", itemValuesList.size() + "==itemValuesList");
        // The click listener keeps the position from the moment the row is bound, so a tap reports
        // where the row sat at its last bind.
        if (itemValuesList.size() > 0) {
            MenuAddItem item = (MenuAddItem) itemValuesList.get(position);
            // Displaying text view data
            holder.menuImageImage.setImageResource(item.getMenuItemImage());
            holder.menuImageTitle.setText(item.getMenuItemTitle());
            holder.menuItemLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemValuesList.size();
    }

    /**
     * ViewHolder class
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView menuImageImage;
        private TextView menuImageTitle;
        private LinearLayout menuItemLyt;

        public MenuItemViewHolder(View view) {
            super(view);
            menuImageImage = (ImageView) view.findViewById(R.id.menuItemImg);
            menuImageTitle = (TextView) view.findViewById(R.id.menuItemTitle);
            menuItemLyt = (LinearLayout) itemView.findViewById(R.id.menuItemLyt);
        }
    }

    /**
     * The adapter's context must be an AddButtonActivity; any other context makes this cast throw
     * ClassCastException.
     */
    public void menuItemClick(int position){
        ((AddButtonActivity) context).clickMenuItem(position);
    }

    /**
     * Here is the key method to apply the animation
     */
    public void removeItem(int position) {
        itemValuesList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so their click listeners pick up their new
        // positions. For example, removing position 1 moves the entry at 2 to 1; without this
        // rebind, a tap on it would still report 2.
        notifyItemRangeChanged(position, itemValuesList.size());
    }
}
