package dn.roc.fire114.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LoginActivity;
import dn.roc.fire114.activity.video.ViewPagerVideoActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.VideoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 竖屏视频 适配器
public class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerItemNormalHolder> {

    private ViewPagerVideoActivity mactivity;
    private List<VideoModel> dataList;
    private int userid;

    public ViewPagerAdapter(ViewPagerVideoActivity activity, List<VideoModel> setdata, int userid) {
        mactivity = activity;
        dataList = setdata;
        this.userid = userid;
    }

    @NonNull
    @Override
    public RecyclerItemNormalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_viewpagervideo, parent, false);
        return new RecyclerItemNormalHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerItemNormalHolder holder, int position) {
        final VideoModel item = dataList.get(position);
        holder.getPlayer().setUp(item.getUrl(), position);
        Glide.with(mactivity).load(item.getFace()).transform(new CircleCrop()).into(holder.face);
        holder.name.setText(item.getName());
        holder.title.setText(item.getTitle());
        showAgree(holder, item);
        // 点赞
        holder.agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userid = UserFunction.getUseridSimple(mactivity);
                if (userid <= 0) {
                    Intent intent = new Intent(mactivity, LoginActivity.class);
                    mactivity.startActivityForResult(intent, 200);
                    return;
                }
                UserFunction.request2.videoLike(item.getId(), userid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if ("agree".equals(response.body())) {
                            item.setAgree(item.getAgree() + "," + userid);
                            item.setAgreecount(String.valueOf(Integer.parseInt(item.getAgreecount()) + 1));
                        } else if ("cancel".equals(response.body())) {
                            item.setAgree(("," + item.getAgree() + ",").replace("," + userid + ",", ","));
                            item.setAgreecount(String.valueOf(Integer.parseInt(item.getAgreecount()) - 1));
                        } else {
                            Toast.makeText(mactivity, "请稍后再操作", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && pos < dataList.size() && dataList.get(pos) == item) {
                            showAgree(holder, item);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                    }
                });
            }
        });
        // 评论
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mactivity.toggleCard(1, Integer.parseInt(item.getId()), item.getUserid());
            }
        });
        // 分享
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mactivity.shareVideo();
            }
        });
    }

    // agree lists the ids of the users who liked the video.
    private void showAgree(RecyclerItemNormalHolder holder, VideoModel item) {
        if (("," + item.getAgree() + ",").contains("," + userid + ",")) {
            Glide.with(mactivity).load(R.mipmap.agreed).into(holder.agreeIcon);
        } else {
            Glide.with(mactivity).load(R.mipmap.agree).into(holder.agreeIcon);
        }
        holder.agreeCount.setText(item.getAgreecount());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
