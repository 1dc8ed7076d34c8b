/*
 * Serves pages to a carousel from the banner library: the base class receives the list through the
 * constructor, and each page is inflated from a layout holding four item slots. onBindView has an
 * empty body, so no data is written into the slots here, and each page shows only what the layout
 * itself holds.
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

//一行放置多个子项(水平显示)
public class MultipleItemsHAdapter<T> extends BannerAdapter<T,MultipleItemsHAdapter.ItemViewHolder> {

    /**
     * The type parameter T is unconstrained, so a list of any element type is accepted and handed
     * to BannerAdapter.
     */
    public MultipleItemsHAdapter(List<T> list) {
        super(list);
    }

    /**
     * Called for each page with its data, position and total size, but it leaves the holder
     * exactly as inflated.
     */
    @Override
    public void onBindView(ItemViewHolder holder, T data, int position, int size) {
    }

    /**
     * Inflates with attachToRoot false so the pager's RecyclerView can attach the view itself, as
     * RecyclerView requires.
     */
    @Override
    public ItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_multipleitemsh, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Four parallel slots, numbered 1 to 4, each made of a wrap layout, a face image, an itemV
     * image and a name text. The findViewById results need no casts because the generic return
     * type is inferred from each field.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemWrap1;
        public ImageView itemFace1;
        public ImageView itemV1;
        public TextView itemName1;
        public LinearLayout itemWrap2;
        public ImageView itemFace2;
        public ImageView itemV2;
        public TextView itemName2;
        public LinearLayout itemWrap3;
        public ImageView itemFace3;
        public ImageView itemV3;
        public TextView itemName3;
        public LinearLayout itemWrap4;
        public ImageView itemFace4;
        public ImageView itemV4;
        public TextView itemName4;
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemWrap1 = itemView.findViewById(R.id.multipleitemsh_wrap_1);
            itemFace1 = itemView.findViewById(R.id.multipleitemsh_face_1);
            itemV1 = itemView.findViewById(R.id.multipleitemsh_v_1);
            itemName1 = itemView.findViewById(R.id.multipleitemsh_name_1);
            itemWrap2 = itemView.findViewById(R.id.multipleitemsh_wrap_2);
            itemFace2 = itemView.findViewById(R.id.multipleitemsh_face_2);
            itemV2 = itemView.findViewById(R.id.multipleitemsh_v_2);
            itemName2 = itemView.findViewById(R.id.multipleitemsh_name_2);
            itemWrap3 = itemView.findViewById(R.id.multipleitemsh_wrap_3);
            itemFace3 = itemView.findViewById(R.id.multipleitemsh_face_3);
            itemV3 = itemView.findViewById(R.id.multipleitemsh_v_3);
            itemName3 = itemView.findViewById(R.id.multipleitemsh_name_3);
            itemWrap4 = itemView.findViewById(R.id.multipleitemsh_wrap_4);
            itemFace4 = itemView.findViewById(R.id.multipleitemsh_face_4);
            itemV4 = itemView.findViewById(R.id.multipleitemsh_v_4);
            itemName4 = itemView.findViewById(R.id.multipleitemsh_name_4);
        }
    }

}
