package dn.roc.fire114.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dn.roc.fire114.R;

/**
 * One page of the vertical video feed. Its player plays under the tag the feed checks before
 * switching videos.
 */
public class RecyclerItemNormalHolder extends RecyclerView.ViewHolder {

    public static final String PLAY_TAG = "RecyclerView2List";

    private VideoPlayerView player;
    public ImageView face, agreeIcon, comment, share;
    public TextView name, title, agreeCount;

    public RecyclerItemNormalHolder(View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.videoitem_player);
        face = itemView.findViewById(R.id.videoitem_face);
        name = itemView.findViewById(R.id.videoitem_name);
        title = itemView.findViewById(R.id.videoitem_title);
        agreeIcon = itemView.findViewById(R.id.videoitem_agree_icon);
        agreeCount = itemView.findViewById(R.id.videoitem_agree_count);
        comment = itemView.findViewById(R.id.videoitem_comment);
        share = itemView.findViewById(R.id.videoitem_share);
    }

    public VideoPlayerView getPlayer() {
        return player;
    }
}
