/*
 * Lists QuestionInfo records in rows of adapter_myquestion, showing the title, answer count and
 * creation time. A status label appears only when the question has a best answer. Both the title
 * and the view label report the question's id through the single onClick callback, and taps do
 * nothing until a listener is set.
 */
package dn.roc.fire114.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.QuestionInfo;

import java.util.List;

public class MyQuestionAdapter extends RecyclerView.Adapter<MyQuestionAdapter.ItemViewHolder>
{
    /**
     * Rows are held by reference and read on each bind and tap; it must not be null.
     */
    private List<QuestionInfo> dataList;
    private Context mcontext;

    //点击事件
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        void onClick(int id);
    }
    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public MyQuestionAdapter(List<QuestionInfo> dataList, Context mcontext) {
        this.dataList = dataList;
        this.mcontext = mcontext;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_myquestion, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A best-answer value above zero shows the status label and zero or less hides it. For
        // example, best_ans 12 shows the label and 0 hides it. Both branches set visibility, so
        // recycled rows are reset.
        if(dataList.get(position).getBest_ans()>0)
            holder.itemStatus.setVisibility(View.VISIBLE);
        else
            holder.itemStatus.setVisibility(View.GONE);

        holder.itemTitle.setText(dataList.get(position).getTitle());
        // The answer count is wrapped in the label text, so a count of 5 is shown as 回答(5).
        holder.itemCount.setText("回答("+dataList.get(position).getComment_count_v1()+")");
        holder.itemTime.setText(dataList.get(position).getCreate_time());

        // This listener goes on the myquestion_view label (查看), not on the whole row.
        holder.itemViewLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });


        // The title fires the same callback with the same id as the view label.
        holder.itemTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(dataList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the five text views of one row, looked up once when the row is inflated.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView itemStatus;
        public TextView itemTitle;
        public TextView itemViewLabel;
        public TextView itemCount;
        public TextView itemTime;

        public ItemViewHolder(View view)
        {
            super(view);
            itemStatus = (TextView) view.findViewById(R.id.myquestion_status);
            itemTitle = (TextView) view.findViewById(R.id.myquestion_title);
            itemViewLabel = (TextView) view.findViewById(R.id.myquestion_view);
            itemCount = (TextView) view.findViewById(R.id.myquestion_count);
            itemTime = (TextView) view.findViewById(R.id.myquestion_time);
        }
    }
}
