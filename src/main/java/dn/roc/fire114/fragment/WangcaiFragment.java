/*
 * Builds a screen that loads one combined payload from the backend, shows two counts and fills
 * three auto-scrolling banners: dispatch items, authentication entries and micro list items.
 * onCreateView inflates the layout, starts the asynchronous request and wires the static click
 * targets straight away, so the banners are filled only once the response arrives. Each list from
 * the response is padded and cut into fixed-size pages, which are stored in the nested-list
 * fields. The setup methods userD, useH and userV then hand those pages to banner adapters whose
 * onBindView reads fixed positions of each page. Taps on banner rows and on buttons open other
 * screens, passing ids in the Intent extras.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.youth.banner.Banner;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.AuthModuleActivity;
import dn.roc.fire114.activity.AuthenticationActivity;
import dn.roc.fire114.activity.CompanyDetailActivity;
import dn.roc.fire114.activity.MicroDetailActivity;
import dn.roc.fire114.activity.MicroModuleActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.PublishMicroTotalActivity;
import dn.roc.fire114.activity.ServicerDetailActivity;
import dn.roc.fire114.activity.dispatch.DetailActivity;
import dn.roc.fire114.activity.dispatch.HallActivity;
import dn.roc.fire114.adapter.MultipleItemsHAdapter;
import dn.roc.fire114.adapter.ThreeItemsVAdapter;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.AuthenticationInfo;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.DispatchItem;
import dn.roc.fire114.data.WangcaiTotal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its state is the inflated root plus three pairs of flat and paged lists. Each paged list must be
 * rebuilt in the request callback before the setup method that wraps it in an adapter is called.
 */
public class WangcaiFragment extends Fragment {

    /**
     * The root view is kept in a field so the asynchronous callback can find the counters and
     * banners after onCreateView has already returned it.
     */
    private View view;

    /**
     * The callback replaces this whole list with the response's dispatch list, and the padded copy
     * leaves that list unchanged.
     */
    private List<DispatchItem> dispatchList = new ArrayList<DispatchItem>();
    /**
     * Pages of exactly three dispatch items. userD hands this list to its adapter.
     */
    private List<List<DispatchItem>> dispatchListList = new ArrayList<List<DispatchItem>>();

    /**
     * The callback replaces this list with the response's authentication list.
     */
    private List<AuthenticationInfo> authList = new ArrayList<AuthenticationInfo>();
    /**
     * Pages of exactly four entries. useH hands this list to its adapter, and its bind code reads
     * indexes 0 to 3.
     */
    private List<List<AuthenticationInfo>> authListList = new ArrayList<List<AuthenticationInfo>>();

    /**
     * The callback replaces this list with the response's micro list.
     */
    private List<CommonListItem> microList = new ArrayList<CommonListItem>();
    /**
     * Pages of exactly three items. userV hands this list to its adapter.
     */
    private List<List<CommonListItem>> microListList = new ArrayList<List<CommonListItem>>();

    /**
     * The returned view first appears without banner content, because the network callback fills
     * the banners later; all the other click targets and title spans are set before returning.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dog, container, false);

        // With Retrofit on Android, enqueue runs the call in the background and delivers
        // onResponse or onFailure on the main thread, so the callback may update views directly.
        UserFunction.request.getWang().enqueue(new Callback<WangcaiTotal>() {
            @Override
            public void onResponse(Call<WangcaiTotal> call, Response<WangcaiTotal> response) {
                // Retrofit returns a null body for non-2xx responses, among other cases. Returning
                // here leaves the counters and all three banners empty.
                if (response.body() == null) {
                    return;
                }
                TextView microcount = view.findViewById(R.id.dog_microcount);
                // The value is turned into a String first. If the count is an int, setText(int)
                // would otherwise treat it as a string resource id.
                microcount.setText(response.body().getMicrocount()+"");
                TextView authcount = view.findViewById(R.id.dog_authcount);
                authcount.setText(response.body().getAuthcount()+"");

                dispatchList = response.body().getDispatch();

                // repeat the list so its length is a multiple of the page size
                List<DispatchItem> paddedDispatchList = new ArrayList<DispatchItem>();
                // A length that is not a multiple of 3 becomes one when the list is tripled. For
                // example, 5 items become 15, which split into 5 full pages. 6 items are used as
                // they are and give 2 pages. An empty list stays empty and gives no pages.
                if (dispatchList.size() % 3 == 0) {
                    paddedDispatchList.addAll(dispatchList);
                } else {
                    paddedDispatchList.addAll(dispatchList);
                    paddedDispatchList.addAll(dispatchList);
                    paddedDispatchList.addAll(dispatchList);
                }

                // Cleared so that a second response does not append pages after the ones the
                // previous adapter already holds.
                dispatchListList.clear();
                List<DispatchItem> temp=new ArrayList<DispatchItem>();
                // A new page starts at indexes 0, 3, 6, … and is added after indexes 2, 5, 8, ….
                // The padded size is a multiple of three, so every page is added with exactly
                // three items, and userD's bind code relies on that when it reads indexes 0 to 2.
                for (int ij=0;ij<paddedDispatchList.size();ij++){
                    if(ij%3==0){
                        temp=new ArrayList<DispatchItem>();
                    }
                    temp.add(paddedDispatchList.get(ij));
                    if((ij+1)%3==0){
                        dispatchListList.add(temp);
                    }
                }

                // The banner is set up only after dispatchListList is complete, because the
                // adapter is built on that list.
                Banner banner = (Banner) view.findViewById(R.id.dog_dispatchWrap);

                userD(banner);

                authList = response.body().getAuth();

                List<AuthenticationInfo> paddedAuthList = new ArrayList<AuthenticationInfo>();
                // This is the same padding with a page size of four. For example, 6 entries are
                // repeated four times to 24 and give 6 pages, while 8 entries are used as they are
                // and give 2 pages.
                if (authList.size() % 4 == 0) {
                    paddedAuthList.addAll(authList);
                } else {
                    paddedAuthList.addAll(authList);
                    paddedAuthList.addAll(authList);
                    paddedAuthList.addAll(authList);
                    paddedAuthList.addAll(authList);
                }

                // Cleared so that a second response does not append to the pages of an earlier
                // response.
                authListList.clear();
                List<AuthenticationInfo> temp2=new ArrayList<AuthenticationInfo>();
                // Pages start at indexes 0, 4, 8, … and are added after indexes 3, 7, 11, …, so
                // each page holds exactly four entries.
                for (int ij=0;ij<paddedAuthList.size();ij++){
                    if(ij%4==0){
                        temp2=new ArrayList<AuthenticationInfo>();
                    }
                    temp2.add(paddedAuthList.get(ij));
                    if((ij+1)%4==0){
                        authListList.add(temp2);
                    }
                }

                Banner banner2 = (Banner) view.findViewById(R.id.dog_authWrap);

                useH(banner2);


                microList = response.body().getMicro();

                // This is the same tripling as for dispatch items. For example, 7 items become 21
                // and give 7 pages of three.
                List<CommonListItem> paddedMicroList = new ArrayList<CommonListItem>();
                if (microList.size() % 3 == 0) {
                    paddedMicroList.addAll(microList);
                } else {
                    paddedMicroList.addAll(microList);
                    paddedMicroList.addAll(microList);
                    paddedMicroList.addAll(microList);
                }

                // Cleared so that a second response does not append to the pages of an earlier
                // response.
                microListList.clear();
                List<CommonListItem> temp3=new ArrayList<CommonListItem>();
                // The page size is three again, matching the three rows that userV's bind code
                // fills.
                for (int ij=0;ij<paddedMicroList.size();ij++){
                    if(ij%3==0){
                        temp3=new ArrayList<CommonListItem>();
                    }
                    temp3.add(paddedMicroList.get(ij));
                    if((ij+1)%3==0){
                        microListList.add(temp3);
                    }
                }

                Banner banner3 = (Banner) view.findViewById(R.id.dog_microWrap);

                userV(banner3);
            }

            // A failed call changes nothing on screen, so the counters and banners keep whatever
            // the layout shows by default.
            @Override
            public void onFailure(Call<WangcaiTotal> call, Throwable t) {

            }
        });


        //点击小狗狗发布按钮
        ImageView dog_fa = view.findViewById(R.id.wangcai_fa);
        // The publish icon opens the publishing screen. It is started through the host activity,
        // so the result for request code 200 goes to the activity's onActivityResult, not to this
        // fragment's.
        dog_fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PublishMicroTotalActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击看看要家
        RelativeLayout dog_ck = (RelativeLayout)  view.findViewById(R.id.dog_ck);
        // This block and the "more" text below both open the same module screen. The
        // authentication and dispatch entries below also come in such pairs.
        dog_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MicroModuleActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击看看要家moreitem
        TextView dog_moreMicro = view.findViewById(R.id.dog_moreMicro);
        dog_moreMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MicroModuleActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击旺财认证按钮
        ImageView wangcai_rz = view.findViewById(R.id.wangcai_rz);
        // The verification icon opens the authentication screen, and its result goes to the host
        // activity as well.
        wangcai_rz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击看看认证
        RelativeLayout dog_zr = (RelativeLayout)  view.findViewById(R.id.dog_zr);
        dog_zr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuthModuleActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击工单大厅
        RelativeLayout dog_gd = (RelativeLayout)  view.findViewById(R.id.dog_gd);
        // This one calls the fragment's own startActivityForResult, so the result for request code
        // 200 comes back to this fragment rather than only to the activity.
        dog_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HallActivity.class);
                startActivityForResult(intent, 200);
            }
        });

        //点击认证moreitem
        TextView dog_moreAuth = view.findViewById(R.id.dog_moreAuth);
        dog_moreAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AuthModuleActivity.class);
                getActivity().startActivityForResult(intent, 200);
            }
        });

        //点击派单moreitem
        TextView dog_moreDispatch = view.findViewById(R.id.dog_moreDispatch);
        // Opens the same hall screen as the block above, also through the fragment.
        dog_moreDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HallActivity.class);
                startActivityForResult(intent, 200);
            }
        });



        // Each title gets one ForegroundColorSpan over a range whose start is inclusive and end is
        // exclusive. Here the range 0 to 3 colors the first three characters. The
        // INCLUSIVE_EXCLUSIVE flag only affects text inserted later at the edges of the span.
        SpannableString ss = new SpannableString("声望值是什么？");
        // Colors are written as ARGB ints with alpha ff, so they are fully opaque, and
        // ForegroundColorSpan takes them directly.
        int colorH = 0xfff7c33e;
        ForegroundColorSpan span = new ForegroundColorSpan(colorH);
        ss.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.dog_title1)).setText(ss);

        SpannableString ss2 = new SpannableString("怎么加入旺财人脉？");
        int colorH2 = 0xff3975ed;
        ForegroundColorSpan span2 = new ForegroundColorSpan(colorH2);
        // The range 6 to 8 colors the characters at indexes 6 and 7.
        ss2.setSpan(span2, 6, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.dog_title2)).setText(ss2);

        SpannableString ss3 = new SpannableString("旺财搜索怎么用？");
        int colorH3 = 0xffef6a49;
        ForegroundColorSpan span3 = new ForegroundColorSpan(colorH3);
        // The range 2 to 4 colors the characters at indexes 2 and 3.
        ss3.setSpan(span3, 2, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.dog_title3)).setText(ss3);

        //点击跳转资讯1
        LinearLayout dog_to_article_1 = view.findViewById(R.id.dog_to_article_1);
        dog_to_article_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed news article by the id string given to UserFunction.toNewsDetail.
                // The three article rows differ only in that id.
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "80417");
            }
        });

        //点击跳转资讯2
        LinearLayout dog_to_article_2 = view.findViewById(R.id.dog_to_article_2);
        dog_to_article_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "87056");
            }
        });

        //点击跳转资讯3
        LinearLayout dog_to_article_3 = view.findViewById(R.id.dog_to_article_3);
        dog_to_article_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, "87497");
            }
        });

        return view;
    }

    /**
     * Builds the authentication banner. Each page holds four entries bound into four slots, each
     * showing a round-cropped avatar, a badge chosen by type id and the real name. Type id 1 loads
     * the yellow badge and a tap opens ServicerDetailActivity. Type id 2 loads the blue badge and
     * a tap opens CompanyDetailActivity. Any other type id loads no badge here, and a tap on that
     * slot does nothing.
     */
    private void useH(Banner banner){
        MultipleItemsHAdapter mba = new MultipleItemsHAdapter<List<AuthenticationInfo>>(authListList) {
            @Override
            public void onBindView(ItemViewHolder holder, final List<AuthenticationInfo> authenticationInfos, int position, int viewType) {
                // CircleCrop crops the avatar bitmap to a circle before it goes into the
                // ImageView. Glide.with(getContext()) ties the load to the fragment's context.
                Glide.with(getContext()).load(authenticationInfos.get(0).getRealface()).transform(new CircleCrop()).into(holder.itemFace1);

                // The two badge drawables are passed to Glide by resource id, so they load through
                // the same pipeline as the avatars.
                Integer yellowV = R.mipmap.yellowv;
                Integer blueV = R.mipmap.bluev;

                if(authenticationInfos.get(0).getTypeid()==1){
                    Glide.with(getContext()).load(yellowV).into(holder.itemV1);
                }
                else if(authenticationInfos.get(0).getTypeid()==2){
                    Glide.with(getContext()).load(blueV).into(holder.itemV1);
                }

                holder.itemName1.setText(authenticationInfos.get(0).getRealname());

                Glide.with(getContext()).load(authenticationInfos.get(1).getRealface()).transform(new CircleCrop()).into(holder.itemFace2);

                if(authenticationInfos.get(1).getTypeid()==1){
                    Glide.with(getContext()).load(yellowV).into(holder.itemV2);
                }
                else if(authenticationInfos.get(1).getTypeid()==2){
                    Glide.with(getContext()).load(blueV).into(holder.itemV2);
                }

                holder.itemName2.setText(authenticationInfos.get(1).getRealname());

                Glide.with(getContext()).load(authenticationInfos.get(2).getRealface()).transform(new CircleCrop()).into(holder.itemFace3);

                if(authenticationInfos.get(2).getTypeid()==1){
                    Glide.with(getContext()).load(yellowV).into(holder.itemV3);
                }
                else if(authenticationInfos.get(2).getTypeid()==2){
                    Glide.with(getContext()).load(blueV).into(holder.itemV3);
                }

                holder.itemName3.setText(authenticationInfos.get(2).getRealname());

                Glide.with(getContext()).load(authenticationInfos.get(3).getRealface()).transform(new CircleCrop()).into(holder.itemFace4);

                if(authenticationInfos.get(3).getTypeid()==1){
                    Glide.with(getContext()).load(yellowV).into(holder.itemV4);
                }
                else if(authenticationInfos.get(3).getTypeid()==2){
                    Glide.with(getContext()).load(blueV).into(holder.itemV4);
                }

                holder.itemName4.setText(authenticationInfos.get(3).getRealname());

                // Listeners are set again on every bind, replacing the ones from the page this
                // holder showed before. They capture the final page list, so a tap acts on the
                // entry currently shown in that slot.
                holder.itemWrap1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same type id test as for the badge picks the target screen. The
                        // entry's id goes in the "id" extra, and the result for request code 200
                        // goes to the host activity.
                        if (authenticationInfos.get(0).getTypeid()==1){
                            Intent intent = new Intent(getContext(), ServicerDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(0).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                        else if(authenticationInfos.get(0).getTypeid()==2){
                            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(0).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                    }
                });

                holder.itemWrap2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (authenticationInfos.get(1).getTypeid()==1){
                            Intent intent = new Intent(getContext(), ServicerDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(1).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                        else if(authenticationInfos.get(1).getTypeid()==2){
                            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(1).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                    }
                });

                holder.itemWrap3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (authenticationInfos.get(2).getTypeid()==1){
                            Intent intent = new Intent(getContext(), ServicerDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(2).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                        else if(authenticationInfos.get(2).getTypeid()==2){
                            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(2).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                    }
                });

                holder.itemWrap4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (authenticationInfos.get(3).getTypeid()==1){
                            Intent intent = new Intent(getContext(), ServicerDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(3).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                        else if(authenticationInfos.get(3).getTypeid()==2){
                            Intent intent = new Intent(getContext(), CompanyDetailActivity.class);
                            intent.putExtra("id", authenticationInfos.get(3).getId());
                            getActivity().startActivityForResult(intent, 200);
                        }
                    }
                });

            }
        };
        // Pages move on every 5000 ms. Registering the fragment as the lifecycle owner lets the
        // banner start and stop its loop along with the fragment.
        banner.setAdapter(mba)
                .setLoopTime(5000)
                .addBannerLifecycleObserver(this); //设置可被观察的生命周期
    }

    /**
     * Builds the three-row banner from microListList. Each row shows the title, address and
     * creation time, and at most one of two badges chosen from the item's string type id.
     */
    private void userV(Banner banner){
        ThreeItemsVAdapter mba = new ThreeItemsVAdapter<List<CommonListItem>>(microListList) {
            @Override
            public void onBindView(ItemViewHolder holder, final List<CommonListItem> microPage, int position, int viewType) {
                // All six badges are hidden first because a holder can be rebound to a different
                // page. A row only shows a badge again if its type id matches one of the cases
                // below.
                holder.itemSupply1.setVisibility(View.GONE);
                holder.itemDemand1.setVisibility(View.GONE);

                holder.itemSupply2.setVisibility(View.GONE);
                holder.itemDemand2.setVisibility(View.GONE);

                holder.itemSupply3.setVisibility(View.GONE);
                holder.itemDemand3.setVisibility(View.GONE);

                holder.itemTitle1.setText(microPage.get(0).getTitle());
                holder.itemAddress1.setText(microPage.get(0).getAddress());
                holder.itemTime1.setText(microPage.get(0).getCreate_time());

                holder.itemTitle2.setText(microPage.get(1).getTitle());
                holder.itemAddress2.setText(microPage.get(1).getAddress());
                holder.itemTime2.setText(microPage.get(1).getCreate_time());

                holder.itemTitle3.setText(microPage.get(2).getTitle());
                holder.itemAddress3.setText(microPage.get(2).getAddress());
                holder.itemTime3.setText(microPage.get(2).getCreate_time());

                // type ids ending in 1 are demands, ending in 2 are supplies
                try {
                    // A type id outside both groups of cases leaves both badges hidden. A switch
                    // on a null String throws a NullPointerException, which the catch below
                    // absorbs, so such a row also shows no badge.
                    switch (microPage.get(0).getTypeid()){
                        case "141":
                        case "151":
                        case "161":
                        case "171":
                        case "181":
                        case "191":
                        case "201":
                        case "211":
                        case "221":
                        case "241":
                        case "251":
                            holder.itemDemand1.setVisibility(View.VISIBLE);
                            break;
                        case "142":
                        case "152":
                        case "162":
                        case "172":
                        case "182":
                        case "192":
                        case "202":
                        case "212":
                        case "222":
                        case "242":
                        case "252":
                            holder.itemSupply1.setVisibility(View.VISIBLE);
                            break;
                    }
                }catch (Exception e){
                    // The exception is only printed to standard output, and binding goes on with
                    // the next row.
                    System.out.println("none typeid");
                }

                try {
                    // The second row uses the same mapping as the first.
                    switch (microPage.get(1).getTypeid()){
                        case "141":
                        case "151":
                        case "161":
                        case "171":
                        case "181":
                        case "191":
                        case "201":
                        case "211":
                        case "221":
                        case "241":
                        case "251":
                            holder.itemDemand2.setVisibility(View.VISIBLE);
                            break;
                        case "142":
                        case "152":
                        case "162":
                        case "172":
                        case "182":
                        case "192":
                        case "202":
                        case "212":
                        case "222":
                        case "242":
                        case "252":
                            holder.itemSupply2.setVisibility(View.VISIBLE);
                            break;
                    }
                }catch (Exception e){
                    System.out.println("none typeid");
                }

                try {
                    // The third row uses the same mapping as the first.
                    switch (microPage.get(2).getTypeid()){
                        case "141":
                        case "151":
                        case "161":
                        case "171":
                        case "181":
                        case "191":
                        case "201":
                        case "211":
                        case "221":
                        case "241":
                        case "251":
                            holder.itemDemand3.setVisibility(View.VISIBLE);
                            break;
                        case "142":
                        case "152":
                        case "162":
                        case "172":
                        case "182":
                        case "192":
                        case "202":
                        case "212":
                        case "222":
                        case "242":
                        case "252":
                            holder.itemSupply3.setVisibility(View.VISIBLE);
                            break;
                    }
                }catch (Exception e){
                    System.out.println("none typeid");
                }

                // Each row opens the detail screen for the id of its own item through
                // UserFunction.toMicroDetail.
                holder.itemWrap1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFunction.toMicroDetail(getActivity(), MicroDetailActivity.class, microPage.get(0).getId());
                    }
                });
                holder.itemWrap2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFunction.toMicroDetail(getActivity(), MicroDetailActivity.class, microPage.get(1).getId());
                    }
                });
                holder.itemWrap3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserFunction.toMicroDetail(getActivity(), MicroDetailActivity.class, microPage.get(2).getId());
                    }
                });
            }
        };
        banner.setAdapter(mba)
                .setLoopTime(5000)
                .addBannerLifecycleObserver(this); //设置可被观察的生命周期


    }
    /**
     * Builds the dispatch banner with the same three-row adapter as userV. The rows show the
     * title, province and formatted time.
     */
    private void userD(Banner banner){
        ThreeItemsVAdapter mba = new ThreeItemsVAdapter<List<DispatchItem>>(dispatchListList) {
            @Override
            public void onBindView(ItemViewHolder holder, final List<DispatchItem> dispatchPage, int position, int viewType) {
                // Dispatch rows never turn these badges on, so hiding them on every bind keeps
                // them hidden in recycled holders.
                holder.itemSupply1.setVisibility(View.GONE);
                holder.itemDemand1.setVisibility(View.GONE);

                holder.itemSupply2.setVisibility(View.GONE);
                holder.itemDemand2.setVisibility(View.GONE);

                holder.itemSupply3.setVisibility(View.GONE);
                holder.itemDemand3.setVisibility(View.GONE);

                holder.itemTitle1.setText(dispatchPage.get(0).getTitle());
                // The province goes into the slot that userV uses for the address.
                holder.itemAddress1.setText(dispatchPage.get(0).getProvince());
                holder.itemTime1.setText(dispatchPage.get(0).getFormattime());

                holder.itemTitle2.setText(dispatchPage.get(1).getTitle());
                holder.itemAddress2.setText(dispatchPage.get(1).getProvince());
                holder.itemTime2.setText(dispatchPage.get(1).getFormattime());

                holder.itemTitle3.setText(dispatchPage.get(2).getTitle());
                holder.itemAddress3.setText(dispatchPage.get(2).getProvince());
                holder.itemTime3.setText(dispatchPage.get(2).getFormattime());

                // A tap opens DetailActivity with the dispatch id and a page address built by
                // appending the same id as its query value. It is started through the fragment, so
                // the result comes back here.
                holder.itemWrap1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailActivity.class);
                        intent.putExtra("dispatchid", dispatchPage.get(0).getId());
                        intent.putExtra("linkpath", "https://www.dispatch-site.example/index/Dispatchs/mbdetail?i="+dispatchPage.get(0).getId());
                        startActivityForResult(intent, 200);
                    }
                });
                holder.itemWrap2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailActivity.class);
                        intent.putExtra("dispatchid", dispatchPage.get(1).getId());
                        intent.putExtra("linkpath", "https://www.dispatch-site.example/index/Dispatchs/mbdetail?i="+dispatchPage.get(1).getId());
                        startActivityForResult(intent, 200);
                    }
                });
                holder.itemWrap3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailActivity.class);
                        intent.putExtra("dispatchid", dispatchPage.get(2).getId());
                        intent.putExtra("linkpath", "https://www.dispatch-site.example/index/Dispatchs/mbdetail?i="+dispatchPage.get(2).getId());
                        startActivityForResult(intent, 200);
                    }
                });

            }
        };
        // Uses the same 5000 ms loop and lifecycle binding as the other two banners.
        banner.setAdapter(mba)
                .setLoopTime(5000)
                .addBannerLifecycleObserver(this); //设置可被观察的生命周期


    }
}
