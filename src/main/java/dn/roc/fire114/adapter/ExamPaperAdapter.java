/*
 * Shows ExamPaperData rows inflated from adapter_exampaper, each with a title line and one summary
 * line built from four fields. ItemViewHolder finds both text views once, and onBindViewHolder
 * fills them for each position and sets a click handler on the whole row. The handler hands the
 * paper's id and title to the listener set through setOnItemClickListener, so the caller gets both
 * values without looking the item up again.
 */
package dn.roc.fire114.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;
import dn.roc.fire114.data.ExamPaperData;

import java.util.List;

/**
 * Lists exam papers (past, mock or an institution's) with their size, score and time. A tap
 * reports the paper's id and title.
 */
public class ExamPaperAdapter extends RecyclerView.Adapter<ExamPaperAdapter.ItemViewHolder>
{
    private List<ExamPaperData> dataList;

    //点击事件
    private OnItemClickListener mListener;
    public interface OnItemClickListener
    {
        void onClick(int id, String name);
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public ExamPaperAdapter(List<ExamPaperData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_exampaper, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ExamPaperData item = dataList.get(position);
        holder.itemTitle.setText(item.getTitle());
        // For example, 100 questions, total 100, pass 60 and 120 minutes become "共100题 · 总分100 ·
        // 及格60 · 120分钟". The numbers appear exactly as given.
        holder.itemInfo.setText("共" + item.getQuestioncount() + "题 · 总分" + item.getTotalscore()
                + " · 及格" + item.getPassscore() + " · " + item.getTime() + "分钟");

        // The handler captures the local item, so a tap reports the paper bound here and not
        // whatever sits at that index later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null)
                {
                    mListener.onClick(item.getId(), item.getTitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView itemTitle;
        public TextView itemInfo;

        public ItemViewHolder(View view)
        {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.exampaper_title);
            itemInfo = (TextView) view.findViewById(R.id.exampaper_info);
        }
    }
}
