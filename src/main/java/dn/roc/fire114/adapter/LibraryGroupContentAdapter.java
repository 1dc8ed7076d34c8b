/*
 * Binds a two-level list as feed rows: the first outer entry becomes a header with its first
 * item's image, title and description, and every later entry becomes a row of up to two cards,
 * each with an item's face image, title and view count. Each bind hides both sections first and
 * then shows the one that fits the position, because holders are reused across positions. Taps on
 * a card pass that item's id to the listener set through setOnItemClickListener; the header gets
 * no tap handling here.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import dn.roc.fire114.R;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;

import java.util.List;

public class LibraryGroupContentAdapter extends RecyclerView.Adapter<LibraryGroupContentAdapter.ItemViewHolder> {

    /**
     * Receives the id of a tapped card; a tap made while no listener is set is ignored.
     */
    public interface OnItemClickListener {
        void onClick(String id);
    }

    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    /**
     * Each inner list is one row: index 0 feeds the header, and every other row reads elements 0
     * and 1 for its two cards.
     */
    private List<List<CommonListItem>> dataList;
    private Context mcontext;
    private int dw;

    public LibraryGroupContentAdapter(List<List<CommonListItem>> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
        dw = UserFunction.getDisplay(mcontext).widthPixels;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_librarygroupcontent, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Both sections start hidden because a reused holder may still show the other layout from
        // the position it held before.
        holder.topWrap.setVisibility(View.GONE);
        holder.bottomWrap.setVisibility(View.GONE);

        if (position==0) {
            // The header image comes from getSrc and gets no rounding, unlike the cards, which
            // load getFace.
            Glide.with(mcontext)
                    .load(dataList.get(position).get(0).getSrc())
                    .into(holder.thumb);
            holder.title.setText(dataList.get(position).get(0).getTitle());
            holder.description.setText(dataList.get(position).get(0).getDescription());
            holder.topWrap.setVisibility(View.VISIBLE);
        }
        else{
            // A last row with one item shows it alone: get(1) then throws IndexOutOfBoundsException
            // and ends in the catch with the second place left invisible.
            try
            {
                // Glide rounds the corners with a 20-pixel radius. If element 0 is missing, the
                // throw comes before bottomWrap is made visible, so the row shows neither section.
                Glide.with(mcontext)
                        .load(dataList.get(position).get(0).getFace())
                        .transform(new RoundedCorners(20))
                        .into(holder.thumb1);
                holder.title1.setText(dataList.get(position).get(0).getTitle());
                holder.view1.setText(dataList.get(position).get(0).getView_count() + " 阅读");
                // The handler reads dataList at the captured position when tapped, so it reports
                // whatever item sits at that index at tap time.
                holder.wrap1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                        if (mListener != null) {
                            mListener.onClick(dataList.get(position).get(0).getId());
                        }
                    }
                });
                // The row becomes visible once the first card is filled. wrap2 is hidden before
                // the second card is bound so that a recycled holder does not keep showing the
                // previous item's second card.
                holder.bottomWrap.setVisibility(View.VISIBLE);
                holder.wrap2.setVisibility(View.INVISIBLE);
                Glide.with(mcontext)
                        .load(dataList.get(position).get(1).getFace())
                        .transform(new RoundedCorners(20))
                        .into(holder.thumb2);
                holder.title2.setText(dataList.get(position).get(1).getTitle());
                holder.view2.setText(dataList.get(position).get(1).getView_count() + " 阅读");
                holder.wrap2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v){
                        if (mListener != null) {
                            mListener.onClick(dataList.get(position).get(1).getId());
                        }
                    }
                });
                // Reached only when both elements bound without an exception.
                holder.wrap2.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                //空数据
            }
        }
    }

    /**
     * Counts outer entries, including the header entry at position 0: a header plus 5 card rows
     * gives 6.
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds both layouts at once: the header views (topWrap, thumb, title, description) and the
     * two card slots, suffixed 1 and 2, inside bottomWrap.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout topWrap;
        public LinearLayout bottomWrap;
        public ImageView thumb;
        public TextView title ;
        public TextView description ;
        public ImageView thumb1 ;
        public ImageView thumb2  ;
        public TextView title1 ;
        public TextView title2 ;
        public TextView view1 ;
        public TextView view2 ;
        public LinearLayout wrap1 ;
        public LinearLayout wrap2 ;
        public ItemViewHolder(View itemView) {
            super(itemView);
            topWrap = (LinearLayout) itemView.findViewById(R.id.librarygroup_top_wrap);
            bottomWrap = (LinearLayout) itemView.findViewById(R.id.librarygroup_bottom_wrap);
            thumb = (ImageView) itemView.findViewById(R.id.librarygroup_thumb);
            title = (TextView) itemView.findViewById(R.id.librarygroup_title);
            description = (TextView) itemView.findViewById(R.id.librarygroup_desc);
            thumb1 = (ImageView) itemView.findViewById(R.id.librarygroup_content_img_one);
            thumb2 = (ImageView) itemView.findViewById(R.id.librarygroup_content_img_two);
            title1 = (TextView) itemView.findViewById(R.id.librarygroup_content_title_one);
            title2 = (TextView) itemView.findViewById(R.id.librarygroup_content_title_two);
            view1 = (TextView) itemView.findViewById(R.id.librarygroup_content_view_one);
            view2 = (TextView) itemView.findViewById(R.id.librarygroup_content_view_two);
            wrap1 = (LinearLayout) itemView.findViewById(R.id.librarygroup_content_one);
            wrap2 = (LinearLayout) itemView.findViewById(R.id.librarygroup_content_two);
         }
    }

}
