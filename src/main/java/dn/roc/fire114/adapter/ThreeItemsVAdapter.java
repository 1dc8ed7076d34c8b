/*
 * Supplies pages to a banner from the youth banner library, each page built from the
 * adapter_threeitemsv layout. The library calls onCreateHolder to inflate a page and wrap it in an
 * ItemViewHolder. That holder looks up, once, three same-shaped slots, each holding a wrapper,
 * title, address, supply and demand images, and time. Data items are of any type T and go straight
 * to BannerAdapter, which the library pairs with a holder through onBindView.
 */
package dn.roc.fire114.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import dn.roc.fire114.R;

import java.util.List;

/**
 * T is left open here, so nothing in this class reads fields of the items; the list is handed to
 * BannerAdapter as given.
 */
public class ThreeItemsVAdapter<T> extends BannerAdapter<T, ThreeItemsVAdapter.ItemViewHolder> {

    public ThreeItemsVAdapter(List<T> mData) {
        super(mData);
    }

    /**
     * Holds three slots numbered 1 to 3 with the same six views each; the layout ids follow the
     * pattern threeitemsv_<part>_<n>, so adding a fourth slot needs matching ids in the layout as
     * well as new fields here.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemWrap1;
        public TextView itemTitle1;
        public TextView itemAddress1;
        public ImageView itemSupply1;
        public ImageView itemDemand1;
        public TextView itemTime1;
        
        public LinearLayout itemWrap2;
        public TextView itemTitle2;
        public TextView itemAddress2;
        public ImageView itemSupply2;
        public ImageView itemDemand2;
        public TextView itemTime2;
        
        public LinearLayout itemWrap3;
        public TextView itemTitle3;
        public TextView itemAddress3;
        public ImageView itemSupply3;
        public ImageView itemDemand3;
        public TextView itemTime3;

        /**
         * Each cast must match the widget type used in the layout for that id, or building the
         * holder throws ClassCastException; an id the layout lacks leaves its field null.
         */
        public ItemViewHolder(View view) {
            super(view);
            itemWrap1 = (LinearLayout)view.findViewById(R.id.threeitemsv_wrap_1);
            itemTitle1 = (TextView)view.findViewById(R.id.threeitemsv_title_1);
            itemAddress1 = (TextView)view.findViewById(R.id.threeitemsv_address_1);
            itemSupply1 = (ImageView)view.findViewById(R.id.threeitemsv_supply_1);
            itemDemand1 = (ImageView)view.findViewById(R.id.threeitemsv_demand_1);
            itemTime1 = (TextView)view.findViewById(R.id.threeitemsv_time_1);

            itemWrap2 = (LinearLayout)view.findViewById(R.id.threeitemsv_wrap_2);
            itemTitle2 = (TextView)view.findViewById(R.id.threeitemsv_title_2);
            itemAddress2 = (TextView)view.findViewById(R.id.threeitemsv_address_2);
            itemSupply2 = (ImageView)view.findViewById(R.id.threeitemsv_supply_2);
            itemDemand2 = (ImageView)view.findViewById(R.id.threeitemsv_demand_2);
            itemTime2 = (TextView)view.findViewById(R.id.threeitemsv_time_2);

            itemWrap3 = (LinearLayout)view.findViewById(R.id.threeitemsv_wrap_3);
            itemTitle3 = (TextView)view.findViewById(R.id.threeitemsv_title_3);
            itemAddress3 = (TextView)view.findViewById(R.id.threeitemsv_address_3);
            itemSupply3 = (ImageView)view.findViewById(R.id.threeitemsv_supply_3);
            itemDemand3 = (ImageView)view.findViewById(R.id.threeitemsv_demand_3);
            itemTime3 = (TextView)view.findViewById(R.id.threeitemsv_time_3);
        }
    }
    
    @Override
    public ItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the root's layout params resolve against the
        // parent while leaving the attaching to the banner's RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_threeitemsv, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindView(ItemViewHolder holder, T data, int position, int size) {

    }
}
