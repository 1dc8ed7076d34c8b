package dn.roc.fire114.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Background listener that IndexActivity starts on every launch. While a user is logged in it asks
 * for the unread count once a minute and shows it on the launcher badge.
 */
public class PullService extends Service {

    private final static int PULL_DELAY = 60000;
    private Handler handler = new Handler();
    private Runnable pull = new Runnable() {
        @Override
        public void run() {
            // Read on every round, so a login or logout made meanwhile is followed.
            int userid = UserFunction.getUseridSimple(PullService.this);
            if (userid > 0) {
                UserFunction.request2.getInfoCountBlack(userid).enqueue(new Callback<CommonData>() {
                    @Override
                    public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                        try {
                            UserFunction.huaweiSetBadgeNum(response.body().getInfocount(), PullService.this);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonData> call, Throwable t) {
                    }
                });
            }
            handler.postDelayed(this, PULL_DELAY);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the pending round instead of adding a second loop. The first
        // round waits one delay, since IndexActivity itself reads the count when it resumes.
        handler.removeCallbacks(pull);
        handler.postDelayed(pull, PULL_DELAY);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pull);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
