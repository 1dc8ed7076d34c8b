package dn.roc.fire114.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The player of one page of the vertical video feed: a surface that Android's MediaPlayer draws
 * on. Each start makes a new MediaPlayer and hands it to GSYVideoManager, which releases the one
 * before it and pauses, resumes and releases this one with the screen.
 */
public class VideoPlayerView extends SurfaceView {

    private String url = "";
    private int position = -1;
    private MediaPlayer player;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap starts this video, or pauses and resumes it while it is the one playing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null || GSYVideoManager.instance().getPlayPosition() != position
                        || !GSYVideoManager.instance().getPlayTag().equals(RecyclerItemNormalHolder.PLAY_TAG)) {
                    startPlayLogic();
                } else if (player.isPlaying()) {
                    GSYVideoManager.onPause();
                } else {
                    GSYVideoManager.onResume(false);
                }
            }
        });
    }

    public void setUp(String url, int position) {
        this.url = url;
        this.position = position;
    }

    public void startPlayLogic() {
        player = new MediaPlayer();
        GSYVideoManager.instance().setPlayer(player, position, RecyclerItemNormalHolder.PLAY_TAG);
        try {
            player.setDataSource(url);
            player.setDisplay(getHolder());
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception ex) {
            System.out.println(ex);
            player = null;
        }
    }
}
