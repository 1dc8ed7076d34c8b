/*
 * Runs a launch splash overlay: a countdown label ticks down from 3 once per second through a
 * Handler, while ad images fetched over Retrofit play in a looping banner. When the count reaches
 * zero, by timeout, by the skip button or by an ad tap, the overlay is hidden. The host activity's
 * index tab is then clicked, and the micro tab after it when a micro ad asked for that. Each ad
 * tap is routed by the ad's type string to a detail, tool, shop or web activity.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.InviteActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.PasswordToolActivity;
import dn.roc.fire114.activity.ProductActivity;
import dn.roc.fire114.activity.ShopActivity;
import dn.roc.fire114.activity.SignActivity;
import dn.roc.fire114.activity.WapDetailActivity;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.OpenAdver;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdverFragment extends Fragment {

    private View view;

    private Banner banners;
    private List<OpenAdver> openAdverList = new ArrayList<OpenAdver>();

    /**
     * Milliseconds per banner slide; replaced once ads arrive so that the whole set cycles within
     * roughly the three-second countdown.
     */
    private int delaytime = 3000;
    /**
     * Seconds left on the splash; the runnable decrements it, and anything that sets it to 0 makes
     * the next tick close the overlay.
     */
    private int djs = 3;
    private TextView second;
    private android.os.Handler handler = new android.os.Handler();
    private RelativeLayout adver;
    /**
     * Set to 2 by a micro ad with no id, so that the closing step also selects the micro tab.
     */
    private int whatFragment = 0;
    /**
     * Logged-in user id; the vote, questionnaire and theme ads treat any value of 0 or below as
     * not logged in.
     */
    private int userid = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adver, container, false);
        userid = UserFunction.getUseridSimple(getContext());
        ((LinearLayout)view.findViewById(R.id.adver_skip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does not close the overlay directly; the pending tick, at most a second
                // away, sees 0 and closes it.
                djs = 0;
            }
        });
        adver = view.findViewById(R.id.adver);
        second = view.findViewById(R.id.adver_seconds);
        second.setText(String.valueOf(djs));
        UserFunction.request.getOpenAdver().enqueue(new Callback<List<OpenAdver>>() {
            @Override
            public void onResponse(Call<List<OpenAdver>> call, Response<List<OpenAdver>> response) {
                try {
                    // A null body throws here and an empty list makes the division below throw;
                    // both land in the catch, which shows the starting toast and sets up no
                    // banner.
                    openAdverList.addAll(response.body());
                    banners = view.findViewById(R.id.adver_banner);
                    // Splits 3000 ms across the ads, e.g. 4 ads give 750 ms each; integer division
                    // truncates, so 7 ads give 428 ms.
                    delaytime = 3000/response.body().size();
                    useBanner(banners);
                }catch (Exception e) {
                    Toast.makeText(getContext(), "正在启动...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<OpenAdver>> call, Throwable t) {

            }
        });
        // Starts the countdown independently of the network call, so the splash closes even when
        // the request fails or is slow.
        handler.postDelayed(runnable,1000);
        return view;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Closing path: hide the overlay, click the index tab, then click the micro tab
                // when whatFragment is 2, so micro ends up selected.
                if (djs <= 0) {
                    adver.setVisibility(View.GONE);
                    getActivity().findViewById(R.id.bottom_nav_index).callOnClick();
                    if(whatFragment == 2){
                        getActivity().findViewById(R.id.bottom_nav_micro).callOnClick();
                    }
                } else {
                    djs--;
                    second.setText(String.valueOf(djs));
                    // Reposts itself every second until djs reaches 0; after the closing step
                    // nothing is posted again.
                    handler.postDelayed(this,1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void useBanner(Banner banner){
        banner.setAdapter(new BannerImageAdapter<OpenAdver>(openAdverList) {
            @Override
            public void onBindView(BannerImageHolder holder, OpenAdver data, int position, int size) {
                Glide.with(holder.itemView).load(data.getImg()).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any ad tap ends the countdown, so the overlay closes on the next tick
                        // while the target activity opens.
                        djs = 0;
                        if(data.getType().equals("article")){
                            UserFunction.toNewsDetail(getActivity(),NewsDetailActivity.class,data.getId());
                        }else if(data.getType().equals("goods")){

                        }else if(data.getType().equals("brand")){

                        }else if(data.getType().equals("category")){

                        }else if(data.getType().equals("invite")){
                            Intent i = new Intent(getActivity(), InviteActivity.class);
                            startActivityForResult(i, 200);
                        }else if(data.getType().equals("sign")){
                            Intent i = new Intent(getActivity(), SignActivity.class);
                            startActivityForResult(i, 200);
                        }else if(data.getType().equals("shop")){
                            // A non-empty id is parsed as an int product id for ProductActivity;
                            // an empty id opens the shop list instead.
                            if(data.getId().length() > 0){
                                Intent i = new Intent(getActivity(), ProductActivity.class);
                                i.putExtra("id",Integer.parseInt(data.getId()));
                                startActivityForResult(i, 200);
                            }else{
                                Intent i = new Intent(getActivity(), ShopActivity.class);
                                startActivityForResult(i, 200);
                            }
                        }else if(data.getType().equals("micro")){
                            if(data.getId().length() > 0){
                                UserFunction.toMicroDetail(getActivity(),MicroDetailActivity.class,data.getId());
                            }else{
                                // With no micro id, the splash closes and switches to the micro
                                // tab instead of opening a detail page.
                                whatFragment = 2;
                                djs = 0;
                            }
                        }else if(data.getType().equals("vote")){
                            if(userid > 0){
                                Intent i = new Intent(getActivity(), WapDetailActivity.class);
                                // The link is the ad id with the user id appended as text, e.g. id
                                // "abc" and user 42 give "abc42".
                                i.putExtra("linkpath",data.getId() + userid);
                                startActivityForResult(i, 200);
                            }else{
                                Toast.makeText(getContext(),"请先登录",Toast.LENGTH_LONG).show();
                            }
                        }else if(data.getType().equals("questionnaire")){
                            if(userid > 0){
                                Intent i = new Intent(getActivity(), WapDetailActivity.class);
                                i.putExtra("linkpath",data.getId() + userid);
                                startActivityForResult(i, 200);
                            }else{
                                Toast.makeText(getContext(),"请先登录",Toast.LENGTH_LONG).show();
                            }
                        }else if(data.getType().equals("password")){
                            Intent i = new Intent(getActivity(), PasswordToolActivity.class);
                            startActivityForResult(i, 200);
                        }else if(data.getType().equals("theme")){
                            if(userid > 0){
                                Intent i = new Intent(getActivity(), WapDetailActivity.class);
                                // Login is required here too, but unlike vote and questionnaire,
                                // the id is passed without the user id.
                                i.putExtra("linkpath",data.getId());
                                startActivityForResult(i, 200);
                            }else{
                                Toast.makeText(getContext(),"请先登录",Toast.LENGTH_LONG).show();
                            }
                        }else if(data.getType().equals("welfare")){
                            Intent i = new Intent(getActivity(), WapDetailActivity.class);
                            // A fixed welfare page address, passed with a needlogin flag of 1 for
                            // WapDetailActivity.
                            i.putExtra("linkpath","https://www.app-portal.example/index/welfare/detail?c=a&t=");
                            i.putExtra("needlogin",1);
                            startActivityForResult(i, 200);
                        }else if(data.getType().equals("authentication")){
                            Intent i = new Intent(getActivity(), AuthenticationActivity.class);
                            startActivityForResult(i, 200);
                        }else if(data.getType().equals("dispatch")){
                            // 消防调度
                            Intent i = new Intent(getActivity(), HallActivity.class);
                            startActivityForResult(i, 200);
                        }
                    }
                });
            }
        }).setLoopTime(delaytime).addBannerLifecycleObserver(this).setIndicator(new RectangleIndicator(getContext()));
    }
}
