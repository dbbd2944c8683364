/*
 * Lists pharmacy price entries in a RecyclerView, showing each one's name, a dollar price and an
 * action label chosen by the entry's type. Clicking the label of a "coupon" entry opens its URL in
 * WebViewActivity. update swaps in a new list and redraws every row.
 */
package com.jaldero.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldero.R;
import com.jaldero.entity.GoodRxItem;
import com.jaldero.ui.WebViewActivity;

import java.util.ArrayList;

public class GoodRxAdapter extends RecyclerView.Adapter<GoodRxAdapter.ViewHolder> {

    /**
     * May be null, because the constructor and update accept it as given. getItemCount then
     * reports 0.
     */
    private ArrayList<GoodRxItem> goodRxItems;
    private Context context;

    public GoodRxAdapter(Context context, ArrayList<GoodRxItem> goodRxItems) {
        this.goodRxItems = goodRxItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_goodrx_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            holder.tvPharmName.setText(goodRxItems.get(position).getPhamacyName());
            // The price is appended after a literal "$". For example, price "12.50" shows
            // "$12.50".
            holder.tvPharmPrice.setText("$" + goodRxItems.get(position).getPrice());

            // Only the type "cash", in any letter case, shows CASH. A null or other type shows the
            // coupon label.
            if (goodRxItems.get(position).getType() != null && goodRxItems.get(position).getType().equalsIgnoreCase("cash")) {
                holder.tvDownloadCoupon.setText("CASH");
            } else {
                holder.tvDownloadCoupon.setText("DOWNLOAD COUPON");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (goodRxItems != null) ? goodRxItems.size() : 0;
    }

    /**
     * An inner, non-static class, so click handlers read the adapter's current list and context,
     * including a list swapped in later by update.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvPharmName, tvPharmPrice, tvDownloadCoupon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPharmName = itemView.findViewById(R.id.tvPharmName);
            tvPharmPrice = itemView.findViewById(R.id.tvPharmPrice);
            tvDownloadCoupon = itemView.findViewById(R.id.tvDownloadCoupon);

            // Attached once per holder, not per bind. The click looks up the item by its position
            // at click time, so it stays correct after rows move.
            tvDownloadCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition() can be NO_POSITION while the layout is changing, so
                    // the click is ignored then; cash items get no click action.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only type "coupon" opens the web view. Other types, including cash, do
                    // nothing on click.
                    if (goodRxItems.get(getAdapterPosition()).getType() != null && goodRxItems.get(getAdapterPosition()).getType().equalsIgnoreCase("coupon")) {
                        WebViewActivity.goToWebViewActivity(context, goodRxItems.get(getAdapterPosition()).getUrl(), "Medication Information");
                    }

                }
            });
        }
    }

    /**
     * Replaces the reference and refreshes every row. A null list shows no rows.
     */
    public void update(ArrayList<GoodRxItem> medList) {
        this.goodRxItems = medList;
        notifyDataSetChanged();
    }
}
