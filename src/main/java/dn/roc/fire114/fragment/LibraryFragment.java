/*
 * Builds the document-library home screen. The layout is inflated and ten fixed category shortcuts
 * are wired at once, while one asynchronous request fills the rest when it returns. The response
 * supplies the group list, banner ads and five document lists. Its callback caches the group card
 * views, shows three random groups, adds a banner sized to the screen width and fills each list
 * through insertWrap. Category taps go through toList, group card taps through blinkToLg, and
 * banner taps branch on text markers found in each ad's URL. The indexes in the holdRandom fields
 * are shared between showRandomLg and the three card click listeners.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.LibraryDetailActivity;
import dn.roc.fire114.activity.LibraryGroupActivity;
import dn.roc.fire114.activity.LibraryListActivity;
import dn.roc.fire114.activity.NewsDetailActivity;
import dn.roc.fire114.activity.ProductActivity;
import dn.roc.fire114.activity.ShopActivity;
import dn.roc.fire114.activity.SignActivity;
import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.CommonListItem;
import dn.roc.fire114.data.LibraryFragmentData;
import dn.roc.fire114.data.LibraryGroupData;
import dn.roc.fire114.data.OpenAdver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryFragment extends Fragment {

    /**
     * Response body of the library request; it stays null until the callback runs with a non-null
     * body.
     */
    private LibraryFragmentData libraryFragmentData;
    private List<LibraryGroupData> lgData;
    /**
     * Mirrors lgData.size() and is set before the first showRandomLg call, because
     * nextInt(lgCount) draws the indexes from it.
     */
    private int lgCount = 0;
    /**
     * Root view is kept in a field so the asynchronous callback can still look up child views
     * after onCreateView has returned.
     */
    private View view;
    private Random random = new Random();
    /**
     * Slots 1 to 3 hold the group indexes now shown and slots 4 to 6 the previous round's. All
     * start at 0, so index 0 is not picked in the first round while enough groups exist.
     */
    private int holdRandom1 = 0, holdRandom2 = 0, holdRandom3 = 0, holdRandom4 = 0, holdRandom5 = 0, holdRandom6 = 0;
    /**
     * Filled inside the response callback, before the first showRandomLg call that writes into
     * them.
     */
    private ImageView lgImg1, lgImg2, lgImg3;
    private TextView lgtitle1, lgtitle2, lgtitle3, lgcc1, lgcc2, lgcc3, lgvc1, lgvc2, lgvc3;
    private List<OpenAdver> adverList = new ArrayList<>();
    /**
     * Screen width in pixels, used both for the banner height and for the document-type icon size.
     */
    private int displayWidth;
    /**
     * Corner radius for rounded thumbnails; onCreateView replaces the starting 9 with 9dp
     * converted to pixels before any image uses it.
     */
    private int px9 = 9;

    public LibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("library fragment");
        view = inflater.inflate(R.layout.fragment_library, container, false);

        // Read before the request starts, so the callback's sizing code always finds it set.
        displayWidth = UserFunction.getDisplay(getContext()).widthPixels;
        px9 = QMUIDisplayHelper.dpToPx(9);

        // Retrofit's enqueue runs the request off the main thread and, on Android, delivers these
        // callbacks on the main thread, so views can be changed directly inside them.
        UserFunction.request.getLibraryFragment().enqueue(new Callback<LibraryFragmentData>() {
            @Override
            public void onResponse(Call<LibraryFragmentData> call, final Response<LibraryFragmentData> response) {
                libraryFragmentData = response.body();
                // A null body or a detached fragment ends the callback early, leaving every
                // dynamic section empty while the static shortcuts still work.
                if (libraryFragmentData == null || getContext() == null) {
                    return;
                }
                lgData = libraryFragmentData.getLglist();
                lgCount = lgData.size();

                lgImg1 = view.findViewById(R.id.library_lg_img_one);
                lgImg2 = view.findViewById(R.id.library_lg_img_two);
                lgImg3 = view.findViewById(R.id.library_lg_img_three);
                lgtitle1 = view.findViewById(R.id.library_lg_title_one);
                lgtitle2 = view.findViewById(R.id.library_lg_title_two);
                lgtitle3 = view.findViewById(R.id.library_lg_title_three);
                lgcc1 = view.findViewById(R.id.library_lg_cc_one);
                lgcc2 = view.findViewById(R.id.library_lg_cc_two);
                lgcc3 = view.findViewById(R.id.library_lg_cc_three);
                lgvc1 = view.findViewById(R.id.library_lg_vc_one);
                lgvc2 = view.findViewById(R.id.library_lg_vc_two);
                lgvc3 = view.findViewById(R.id.library_lg_vc_three);

                // First round; the change button and later calls reuse the same method and the
                // same view fields.
                showRandomLg();

                // useBanner reads adverList when it builds its adapter, so the list must be
                // assigned before that call.
                adverList = libraryFragmentData.getAdverlist();
                float density = UserFunction.getDisplay(getContext()).density;
                // Width in dp, e.g. 1080 px at density 3 gives 360.
                int dpWidth = (int) (displayWidth / density);
                Banner banner = new Banner(getContext());
                // Height keeps a 200:750 ratio of the width less 30dp, in integer math before
                // scaling back to pixels: 360dp gives (330*200)/750 = 88, times 3 = 264 px.
                banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (((dpWidth - 30) * 200 / 750) * density)));
                useBanner(banner);
                LinearLayout bannerLayout = view.findViewById(R.id.library_banner);
                bannerLayout.addView(banner);

                // Rows are appended after whatever the container already holds.
                insertWrap(libraryFragmentData.getNewestlist(), view.findViewById(R.id.library_newest_wrap));
                // Each of the five section thumbnails is rounded by px9, and a tap opens the list
                // for a fixed type id and label.
                Glide.with(getContext()).load(R.mipmap.gcs).transform(new RoundedCorners(px9)).into((ImageView) view.findViewById(R.id.library_one_thumb));
                view.findViewById(R.id.library_one_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toList(6794, "消防工程师");

                    }
                });
                insertWrap(libraryFragmentData.getGcslist(), view.findViewById(R.id.library_one_wrap));

                Glide.with(getContext()).load(R.mipmap.czy).transform(new RoundedCorners(px9)).into((ImageView) view.findViewById(R.id.library_two_thumb));
                view.findViewById(R.id.library_two_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toList(6795, "消防设施操作员");

                    }
                });
                insertWrap(libraryFragmentData.getCzylist(), view.findViewById(R.id.library_two_wrap));

                Glide.with(getContext()).load(R.mipmap.xfgc).transform(new RoundedCorners(px9)).into((ImageView) view.findViewById(R.id.library_three_thumb));
                view.findViewById(R.id.library_three_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toList(6789, "消防工程");

                    }
                });
                insertWrap(libraryFragmentData.getXfgclist(), view.findViewById(R.id.library_three_wrap));

                Glide.with(getContext()).load(R.mipmap.cpzl).transform(new RoundedCorners(px9)).into((ImageView) view.findViewById(R.id.library_four_thumb));
                view.findViewById(R.id.library_four_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toList(6796, "产品资料");

                    }
                });
                insertWrap(libraryFragmentData.getCpzllist(), view.findViewById(R.id.library_four_wrap));

                Glide.with(getContext()).load(R.mipmap.xfpx).transform(new RoundedCorners(px9)).into((ImageView) view.findViewById(R.id.library_five_thumb));
                view.findViewById(R.id.library_five_thumb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toList(6792, "消防培训");

                    }
                });
                insertWrap(libraryFragmentData.getXfpxlist(), view.findViewById(R.id.library_five_wrap));

                view.findViewById(R.id.library_newest_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type id 0 is passed with its own label for the newest-documents list.
                        toList(0, "最新文档");
                    }
                });

                // Reshuffles the three group cards using the same holdRandom state.
                view.findViewById(R.id.library_lg_change).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRandomLg();
                    }
                });


                // The listeners read holdRandom1 to 3 when tapped, not when set up, so they always
                // open the group currently shown in that card.
                view.findViewById(R.id.library_lg_wrap_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        blinkToLg(lgData.get(holdRandom1).getId());
                    }
                });
                view.findViewById(R.id.library_lg_wrap_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        blinkToLg(lgData.get(holdRandom2).getId());
                    }
                });
                view.findViewById(R.id.library_lg_wrap_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        blinkToLg(lgData.get(holdRandom3).getId());
                    }
                });



            }

            @Override
            public void onFailure(Call<LibraryFragmentData> call, Throwable t) {
            }
        });


        // Wired synchronously, so these shortcuts respond even before the request returns.
        view.findViewById(R.id.library_op1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(6798, "说  明  书");
            }
        });

        view.findViewById(R.id.library_op2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10120, "政策法规");
            }
        });
        view.findViewById(R.id.library_op3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10037, "考试资料");
            }
        });
        view.findViewById(R.id.library_op4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10110, "培训课件");
            }
        });
        view.findViewById(R.id.library_op5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10122, "施工方案");
            }
        });
        view.findViewById(R.id.library_op6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10489, "合同模板");
            }
        });
        view.findViewById(R.id.library_op7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10444, "安全生产");
            }
        });
        view.findViewById(R.id.library_op8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10109, "消防台账");
            }
        });
        view.findViewById(R.id.library_op9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(10432, "招  投  标");
            }
        });
        view.findViewById(R.id.library_op10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toList(6797, "产品手册");
            }
        });

        return view;
    }

    // Picks three groups that differ from the ones shown in the previous round, as far as enough
    // groups exist; otherwise earlier cards may repeat.
    private void showRandomLg(){

        int result;
        // For each of the three cards, random indexes are drawn until one passes the checks. With
        // 3 or more groups, a card may not repeat earlier cards of this round; with 6 or more, it
        // may not repeat last round's three either. At most 5 indexes are ever excluded, so with 6
        // groups at least one remains and the loop ends; with 3 to 5 groups only 2 are excluded.
        // Below 3 groups, repeats are allowed.
        for(int d=0; d<3; d++){
            while(true){
                boolean confirm = true;
                result = random.nextInt(lgCount);
                boolean usedNow = (d > 0 && result == holdRandom1) || (d > 1 && result == holdRandom2);
                boolean usedLast = result == holdRandom4 || result == holdRandom5 || result == holdRandom6;
                if((lgCount >= 3 && usedNow) || (lgCount >= 6 && usedLast)){
                    confirm = false;
                }
                if(confirm){
                    break;
                }
            }
            // Each card's choice is stored at once, because the next card's check compares against
            // it.
            if(d==0){
                holdRandom1 = result;
            }else if(d==1){
                holdRandom2 = result;
            }else if(d==2){
                holdRandom3 = result;
            }
        }
        // Copied only after all three picks, so every check in this round compared against the
        // previous round.
        holdRandom4 = holdRandom1;
        holdRandom5 = holdRandom2;
        holdRandom6 = holdRandom3;
        // Each card shows its group's image rounded by px9, its content count followed by a
        // suffix, and its title.
        Glide.with(getContext()).load(lgData.get(holdRandom1).getSrc()).transform(new RoundedCorners(px9)).into(lgImg1);
        lgvc1.setText(lgData.get(holdRandom1).getContentCount() + "篇文档");
        lgtitle1.setText(lgData.get(holdRandom1).getTitle());

        Glide.with(getContext()).load(lgData.get(holdRandom2).getSrc()).transform(new RoundedCorners(px9)).into(lgImg2);
        lgvc2.setText(lgData.get(holdRandom2).getContentCount() + "篇文档");
        lgtitle2.setText(lgData.get(holdRandom2).getTitle());

        Glide.with(getContext()).load(lgData.get(holdRandom3).getSrc()).transform(new RoundedCorners(px9)).into(lgImg3);
        lgvc3.setText(lgData.get(holdRandom3).getContentCount() + "篇文档");
        lgtitle3.setText(lgData.get(holdRandom3).getTitle());
    }

    /**
     * Parses the run of digits at the start of s, e.g. "123&x" gives 123. If s starts with no
     * digit, the empty substring makes parseInt throw NumberFormatException; it also throws if the
     * digits exceed the int range.
     */
    private int leadingNumber(String s){
        int end = 0;
        while(end < s.length() && Character.isDigit(s.charAt(end))){
            end++;
        }
        return Integer.parseInt(s.substring(0, end));
    }

    /**
     * Opens the group screen for the given id under request code 200, the same code every launch
     * in this class uses.
     */
    private void blinkToLg(int lgid){
        Intent intent = new Intent(getActivity(), LibraryGroupActivity.class);
        intent.putExtra("lgid", lgid);
        startActivityForResult(intent, 200);
    }

    /**
     * Appends one tappable row per item, each an icon plus a single-line title, to linearLayout.
     * An empty list adds nothing.
     */
    private void insertWrap(List<CommonListItem> list, LinearLayout linearLayout){
        for (final CommonListItem item: list) {
            LinearLayout oneLl = new LinearLayout(getContext());
            // Padding and margins are raw pixels, not dp.
            oneLl.setPadding(20,0,20,25);
            ImageView imgImg = new ImageView(getContext());
            // Icon side is one twenty-first of the screen width, e.g. 1080/21 = 51 px.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(displayWidth/21, displayWidth/21);
            params.setMargins(0,7,15,0);
            imgImg.setLayoutParams(params);
            // The type string picks the icon; any value other than the four known ones gets the
            // generic image.
            if(item.getTypeicon().equals("word")){
                Glide.with(getContext()).load(R.mipmap.word).into(imgImg);
            }else if(item.getTypeicon().equals("ppt")){
                Glide.with(getContext()).load(R.mipmap.ppt).into(imgImg);
            }else if(item.getTypeicon().equals("excel")){
                Glide.with(getContext()).load(R.mipmap.excel).into(imgImg);
            }else if(item.getTypeicon().equals("pdf")){
                Glide.with(getContext()).load(R.mipmap.pdf).into(imgImg);
            }else{
                Glide.with(getContext()).load(R.mipmap.img).into(imgImg);
            }
            TextView label = new TextView(getContext());
            label.setTextSize(14f);
            // ARGB color int for opaque 0xFF222222.
            label.setTextColor(-14540254);
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setText(item.getTitle());
            oneLl.addView(imgImg);
            oneLl.addView(label);
            // The item is final so this listener can capture it and open that item's detail screen
            // by id.
            oneLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFunction.toLibraryDetail(getActivity(), LibraryDetailActivity.class, item.getId());
                }
            });
            linearLayout.addView(oneLl);
        }
    }
    /**
     * Opens the list screen; typeid selects the content and typename is passed along with it.
     */
    private void toList(int typeid, String typename){
        Intent intent = new Intent(getActivity(), LibraryListActivity.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("typename", typename);
        startActivityForResult(intent, 200);
    }

    /**
     * Builds the banner adapter from adverList and binds each ad image plus a click handler that
     * routes by URL content.
     */
    private void useBanner(Banner banner){
        BannerImageAdapter bannerImageAdapter = new BannerImageAdapter<OpenAdver>(adverList) {
            @Override
            public void onBindView(BannerImageHolder holder, final OpenAdver data, int position, int size) {
                // The ad's image path is appended to a fixed base URL.
                Glide.with(holder.itemView)
                        .load("https://ads.example/adver/" + data.getImgpath())
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // Branches are tested in order and the first marker found wins, so a URL
                        // containing both "shop" and "librarydetail" goes to the shop branch. Each
                        // indexOf must be greater than 0, so a marker at the very start of the URL
                        // is not matched. "zx/detail?" is 10 characters, and +13 skips three more
                        // before the rest is passed on as a string.
                        if(data.getUrl().indexOf("zx/detail?")>0){
                            UserFunction.toNewsDetail(getActivity(), NewsDetailActivity.class, data.getUrl().substring(data.getUrl().indexOf("zx/detail?")+13));
                        }else if(data.getUrl().indexOf("myinfo")>0){
                            // URLs containing "myinfo" open the sign screen with no extras.
                            intent = new Intent(getActivity(), SignActivity.class);
                            startActivityForResult(intent, 200);
                        }else if(data.getUrl().indexOf("shop")>0){
                            if(data.getUrl().indexOf("productdetail")>0){
                                intent = new Intent(getActivity(), ProductActivity.class);
                                // "productdetail" is 13 characters; +17 skips four more. The digits
                                // at the start of the rest are read as the id.
                                intent.putExtra("id", leadingNumber(data.getUrl().substring(data.getUrl().indexOf("productdetail")+17)));
                                startActivityForResult(intent, 200);
                            }else{
                                // Shop URLs without "productdetail" open the shop screen itself.
                                intent = new Intent(getActivity(), ShopActivity.class);
                                startActivityForResult(intent, 200);
                            }
                        }else if(data.getUrl().indexOf("librarydetail")>0){
                            // "librarydetail" is 13 characters, and +17 skips four more. The rest
                            // of the URL is passed on as a string without parsing.
                            UserFunction.toLibraryDetail(getActivity(), LibraryDetailActivity.class,data.getUrl().substring(data.getUrl().indexOf("librarydetail")+17));
                        }else if(data.getUrl().indexOf("librarylist")>0){
                            intent = new Intent(getActivity(), LibraryListActivity.class);

                            // "librarylist" is 11 characters; +21 skips ten more. The digits at the
                            // start of the rest are read as the type id.
                            intent.putExtra("typeid", leadingNumber(data.getUrl().substring(data.getUrl().indexOf("librarylist")+21)));
                            intent.putExtra("typename", "文库列表");
                            startActivityForResult(intent, 200);
                        }
                    }
                });
            }
        };
        // Ads rotate every 3000 ms, and registering this fragment as lifecycle observer lets the
        // banner follow the fragment's lifecycle.
        banner.setAdapter(bannerImageAdapter).setLoopTime(3000).addBannerLifecycleObserver(this);
    }

}
