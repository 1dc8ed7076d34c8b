/*
 * Renders one exam question page from fragment arguments, lets the user pick options and then
 * either grades and reveals the result or only records the choice, depending on the mode string
 * "examType". onCreateView builds one tappable row per option. Taps and the check button fill
 * dxHolder and go through addRecord. addRecord either reports the choice to the host activity and
 * calls showHideInfo, which colours the rows and fills the answer, explanation, contributor and
 * comment sections, or, in "simulation" and "truetopic", only syncs and repaints the selection.
 * The listeners share dxHolder, useranswer, rightOrError and answered, and every host call casts
 * getActivity() to MultiExampaperActivity.
 */
package dn.roc.fire114.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import dn.roc.fire114.R;
import dn.roc.fire114.activity.ImageShowActivity;
import dn.roc.fire114.activity.MultiExampaperActivity;
import dn.roc.fire114.data.ItembankCommentItem;
import dn.roc.fire114.data.ItembankItemData;

import java.util.ArrayList;
import java.util.List;

public class MultiExampaperFragment extends Fragment {

    private LinearLayout answeritemsWrap;
    private TextView checkBtn;
    private ItembankItemData itembankItemData;
    /**
     * Option indices the user chose: read from the "useranswer" argument (possibly null), set to
     * the correct answers in review modes, or made the same list object as dxHolder by addRecord.
     */
    private List<Integer> useranswer=new ArrayList<>();
    private List<ItembankCommentItem> comments=new ArrayList<>();
    /**
     * Mode read from the arguments; the code compares it against simulation, truetopic,
     * reviewcollect, reviewExam, reviewerror and redoerror.
     */
    private String examType="";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        final ViewGroup v=(ViewGroup) inflater.inflate(R.layout.fragment_multiexampape, container, false);
        // getArguments() is dereferenced directly, so the fragment must be created with a Bundle;
        // a missing "examType" would make every later equals call throw.
        examType=getArguments().getString("examType");

        ((TextView)v.findViewById(R.id.multiexampaper_index)).setText(String.valueOf(getArguments().getInt("index")+1));
        ((TextView)v.findViewById(R.id.multiexampaper_questioncount)).setText(String.valueOf(getArguments().getInt("questionCount")));

        itembankItemData=(ItembankItemData)getArguments().getSerializable("itembank");
        // Question type codes 1 to 4 map to single choice, multiple choice, true/false and short
        // answer; any other code leaves the label as the layout defines it.
        switch (itembankItemData.getQuestiontype()){
            case 1:
                ((TextView)v.findViewById(R.id.multiexampaper_questiontype)).setText("单选题");
                break;
            case 2:
                ((TextView)v.findViewById(R.id.multiexampaper_questiontype)).setText("多选题");
                break;
            case 3:
                ((TextView)v.findViewById(R.id.multiexampaper_questiontype)).setText("判断题");
                break;
            case 4:
                ((TextView)v.findViewById(R.id.multiexampaper_questiontype)).setText("简答题");
                break;
        }
        ((TextView)v.findViewById(R.id.multiexampaper_title)).setText(itembankItemData.getTitlehtml());
        // The image is loaded and shown only when the URL string is longer than 10 characters;
        // otherwise the view keeps its layout visibility.
        if(itembankItemData.getImage().length()>10){
            final ImageView view=v.findViewById(R.id.multiexampaper_image);
            Glide.with(getContext()).load(itembankItemData.getImage()).into(view);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getContext(),ImageShowActivity.class);
                    intent.putExtra("url",itembankItemData.getImage());
                    startActivityForResult(intent,200);
                }
            });
        }

        answeritemsWrap=v.findViewById(R.id.multiexampaper_answeritemswrap);
        // Options and their count are kept in fields because addRecord later loops over the same
        // rows by index.
        answeritems=itembankItemData.getAnsweritems();
        answeritemsCount=answeritems.size();
        LinearLayout.LayoutParams ps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ps.setMargins(0, 30, 0, 0);
        for (int i = 0; i < answeritemsCount; i++) {
            final TextView answeritem=new TextView(getContext());
            answeritem.setTextSize(16);
            answeritem.setTextColor(getResources().getColor(R.color.authBlack));
            answeritem.setPadding(15, 30, 15, 30);
            answeritem.setLayoutParams(ps);
            // Only the first six options get a letter prefix; a seventh option would be added with
            // no text.
            switch (i){
                case 0:
                    answeritem.setText("A. "+answeritems.get(i));
                    break;
                case 1:
                    answeritem.setText("B. "+answeritems.get(i));
                    break;
                case 2:
                    answeritem.setText("C. "+answeritems.get(i));
                    break;
                case 3:
                    answeritem.setText("D. "+answeritems.get(i));
                    break;
                case 4:
                    answeritem.setText("E. "+answeritems.get(i));
                    break;
                case 5:
                    answeritem.setText("F. "+answeritems.get(i));
                    break;
            }
            // The listener needs an effectively final copy of the loop index to know which option
            // it belongs to.
            final int finalI = i;
            answeritem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored once showHideInfo has set answered to 1, so a graded
                    // question cannot be changed.
                    if(answered==0){
                    // Multiple choice toggles the option in dxHolder. remove(Integer.valueOf)
                    // removes by value: with dxHolder [2,0], tapping A removes 0 and leaves [2],
                    // while remove(0) would drop the 2 at index 0.
                    if(itembankItemData.getQuestiontype()==2){
                        if(dxHolder.contains(finalI)){
                            dxHolder.remove(Integer.valueOf(finalI));
                            answeritem.setBackground(null);
                        }else {
                            dxHolder.add(finalI);
                            answeritem.setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
                        }
                        // In exam modes every toggle is pushed to the activity with flag 0 so the
                        // choice is kept without revealing the answer.
                        if(examType.equals("simulation")||examType.equals("truetopic")){
                            ((MultiExampaperActivity)getActivity()).setDxHolderList(dxHolder,0);//0表示不显示答案
                        }
                    }else {
                        // Single choice, true/false and short answer are graded at once against
                        // only the first correct index. rightOrError can only drop to 0 here,
                        // never return to 1.
                        if(finalI!=itembankItemData.getAnswers().get(0))rightOrError=0;

                        dxHolder.clear();
                        dxHolder.add(finalI);
                        addRecord(v);
                    }
                }
                }
            });
            answeritemsWrap.addView(answeritem);
        }

        checkBtn=v.findViewById(R.id.multiexampaper_checkbutton);
        if(itembankItemData.getQuestiontype()==2 && answered==0){
            checkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mutual containsAll compares the lists as sets: answers [0,2] and picks [2,0]
                    // stay correct, while picks [0] fail because [0] lacks 2.
                    if(!itembankItemData.getAnswers().containsAll(dxHolder) || !dxHolder.containsAll(itembankItemData.getAnswers()))rightOrError=0;

                    addRecord(v);
                }
            });
            checkBtn.setVisibility(View.VISIBLE);
        }

        // reviewcollect treats the correct answers as the user's answer and hides the user-answer
        // row. Other modes take the saved answer from the arguments.
        if(examType.equals("reviewcollect")){
            useAnswerReplaceUseranswer(v);
        }else useranswer=(List<Integer>) getArguments().getSerializable("useranswer");

        // For reviewExam a null saved answer makes size() throw. The catch falls back to the
        // correct answers, so showHideInfo always has a list to show.
        if(examType.equals("reviewExam")){
            try {
                useranswer.size();
            }catch (Exception e){
                useAnswerReplaceUseranswer(v);
            }
            showHideInfo(v);
        }else if(examType.equals("simulation")||examType.equals("truetopic")){
            if(useranswer!=null)dxHolder.addAll(useranswer);
            onlyShowUseranswer();
        }else {
            try {
                if(useranswer.size()>0)showHideInfo(v);
            }catch (Exception e){
                System.out.println("未答");
            }
        }

        // Error-review modes show a marker that, when tapped, swaps to the "done" icon and asks
        // the activity to remove this error; it only hides itself, so a second tap is impossible.
        if(examType.equals("reviewerror")||examType.equals("redoerror")){//添加 获取标识
            final ImageView iGet=v.findViewById(R.id.multiexampaper_get);
            iGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iGet.setVisibility(View.GONE);
                    ((ImageView)v.findViewById(R.id.multiexampaper_geted)).setVisibility(View.VISIBLE);

                    ((MultiExampaperActivity)getActivity()).removeError();
                }
            });
            iGet.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * After addRecord in non-exam modes, useranswer refers to this same list, so any later change
     * to it also changes the recorded answer.
     */
    private List<Integer> dxHolder=new ArrayList<>();//多选的选中项：0表示A，1表示B，以此类推
    /**
     * Non-exam modes record the choice and its correctness in the activity and then reveal. Exam
     * modes sync the choice with flag 1 and repaint the rows: they clear all highlights and then
     * mark each chosen index.
     */
    private void addRecord(ViewGroup v) {
        if(!examType.equals("simulation")&&!examType.equals("truetopic")){
        ((MultiExampaperActivity)getActivity()).addRecord(dxHolder,rightOrError);//装入列表数据中保存
            useranswer=dxHolder;
            showHideInfo(v);
        }else {
            ((MultiExampaperActivity)getActivity()).setDxHolderList(dxHolder,1);//保持答案同步
            // The repaint relies on answeritemsWrap holding only the option rows, in option order,
            // so child i is option i.
            for(int i=0;i<answeritemsCount;i++){
                ((TextView)answeritemsWrap.getChildAt(i)).setBackground(null);
            }
            for (int idx: dxHolder){
                ((TextView)answeritemsWrap.getChildAt(idx)).setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
            }
        }
    }

    /**
     * Highlights the saved choices without grading. Any exception, such as a null list or an index
     * past the last row, is swallowed, and the rows highlighted so far stay as they are.
     */
    private void onlyShowUseranswer() {
        try {
            for (int index : useranswer){
                ((TextView)answeritemsWrap.getChildAt(index)).setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
            }
        }catch (Exception e){
        }
    }

    /**
     * Starts at 1 and is only ever lowered to 0 by grading; the reveal uses it to colour the
     * user's answer text.
     */
    private int rightOrError=1;//1代表正确，0代表错误
    /**
     * Marks the question as answered before painting, so option taps stop. It also hides the check
     * button, since this method is the only reveal path.
     */
    private void showHideInfo(final ViewGroup v) {
        answered=1;
        checkBtn.setVisibility(View.GONE);

        // Multiple choice first paints every correct option grey, then paints each user pick green
        // if correct or red if wrong. For answers [0,2] and picks [0,1], A turns green, B red and
        // C stays grey, and rightOrError becomes 0.
        if(itembankItemData.getQuestiontype()==2){
            for (int index:itembankItemData.getAnswers()
            ) {
                ((TextView)answeritemsWrap.getChildAt(index)).setBackground(getResources().getDrawable(R.drawable.c1c1c1_radius_background));
            }
            for (int index : useranswer){
                if(itembankItemData.getAnswers().contains(index)){
                    ((TextView)answeritemsWrap.getChildAt(index)).setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
                }else {
                    ((TextView)answeritemsWrap.getChildAt(index)).setBackground(getResources().getDrawable(R.drawable.itemerror_radius_background));
                }
            }

            if(!itembankItemData.getAnswers().containsAll(useranswer) || !useranswer.containsAll(itembankItemData.getAnswers()))rightOrError=0;
        }else {
            // Other types compare only the first element of each list, so useranswer must hold at
            // least one index. A wrong pick is painted red and the correct option green.
            if(useranswer.get(0).equals(itembankItemData.getAnswers().get(0))){
                ((TextView)answeritemsWrap.getChildAt(useranswer.get(0))).setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
            }else {
                rightOrError=0;
                ((TextView)answeritemsWrap.getChildAt(useranswer.get(0))).setBackground(getResources().getDrawable(R.drawable.itemerror_radius_background));
                ((TextView)answeritemsWrap.getChildAt(itembankItemData.getAnswers().get(0))).setBackground(getResources().getDrawable(R.drawable.itemright_radius_background));
            }
        }

        // Letters follow list order, so picking C then A shows "CA". Indices above 5 add nothing.
        String ansStr="";
        for (int x:useranswer
        ) {
            switch (x){
                case 0:
                    ansStr+="A";
                    break;
                case 1:
                    ansStr+="B";
                    break;
                case 2:
                    ansStr+="C";
                    break;
                case 3:
                    ansStr+="D";
                    break;
                case 4:
                    ansStr+="E";
                    break;
                case 5:
                    ansStr+="F";
                    break;
            }
        }
        TextView tev=v.findViewById(R.id.multiexampaper_useranswers);
        tev.setText(ansStr);
        if(rightOrError==1){
            tev.setTextColor(getResources().getColor(R.color.itembankRight));
        }else {
            tev.setTextColor(getResources().getColor(R.color.itembankError));
        }

        // The correct-answer string is built the same way from the stored answers.
        ansStr="";
        for (int x : itembankItemData.getAnswers()) {
            switch (x){
                case 0:
                    ansStr+="A";
                    break;
                case 1:
                    ansStr+="B";
                    break;
                case 2:
                    ansStr+="C";
                    break;
                case 3:
                    ansStr+="D";
                    break;
                case 4:
                    ansStr+="E";
                    break;
                case 5:
                    ansStr+="F";
                    break;
            }
        }
        ((TextView)v.findViewById(R.id.multiexampaper_answers)).setText(ansStr);

        ((TextView)v.findViewById(R.id.multiexampaper_correctrate)).setText(itembankItemData.getCorrectrate());

        v.findViewById(R.id.multiexampaper_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiExampaperActivity)getActivity()).reportError();
            }
        });

        // The explanation is set only when it is non-empty; otherwise the layout text stays.
        if(itembankItemData.getExplain().length()>0){
            ((TextView)v.findViewById(R.id.multiexampaper_explain)).setText(itembankItemData.getExplain());
        }

        // The contributor's avatar and name are shown only when the question's userid is above 13.
        if(itembankItemData.getUserid()>13){
            Glide.with(getContext()).load(itembankItemData.getUserface()).transform(new CircleCrop()).into((ImageView)v.findViewById(R.id.multiexampaper_userface));
            ((TextView)v.findViewById(R.id.multiexampaper_username)).setText(itembankItemData.getUsername());
            ((LinearLayout)v.findViewById(R.id.multiexampaper_provide)).setVisibility(View.VISIBLE);
        }

        ((TextView)v.findViewById(R.id.multiexampaper_will_comment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MultiExampaperActivity)getActivity()).toggleCard(2);
            }
        });

        // A null comment list throws in the for-each and lands in the catch, which shows the
        // "暂无评论" tip. An empty list runs no rows and ends with "暂无更多". An exception after some
        // rows have been built also appends "暂无评论" below those rows.
        comments=(List<ItembankCommentItem>) getArguments().getSerializable("comments");
        LinearLayout commentwrap=v.findViewById(R.id.multiexampaper_comment_wrap);
        try {
            // Zero width with weight 1 lets the name take the leftover row width, which pushes the
            // date to the right edge.
            LinearLayout.LayoutParams ps0=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            ps0.weight=1;

            // A one-pixel-high full-width view with vertical margins of 30 acts as the divider
            // between comments.
            LinearLayout.LayoutParams ps1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ps1.setMargins(0,30,0,30);

            for (final ItembankCommentItem comment:comments
                    ) {
                LinearLayout container=new LinearLayout(getContext());
                container.setOrientation(LinearLayout.VERTICAL);

                LinearLayout top=new LinearLayout(getContext());
                top.setGravity(Gravity.CENTER_VERTICAL);
                ImageView face=new ImageView(getContext());
                Glide.with(getContext()).load(comment.getFace()).transform(new CircleCrop()).override(60).into(face);
                TextView name=new TextView(getContext());
                name.setTextColor(getResources().getColor(R.color.authgrey));
                name.setTextSize(14);
                name.setPadding(15,0,0,0);
                name.setLayoutParams(ps0);
                name.setText(comment.getName());
                TextView dateline=new TextView(getContext());
                dateline.setTextColor(getResources().getColor(R.color.authgrey2));
                dateline.setTextSize(12);
                dateline.setText(comment.getDateline());
                top.addView(face);
                top.addView(name);
                top.addView(dateline);
                container.addView(top);

                TextView txt=new TextView(getContext());
                txt.setTextColor(getResources().getColor(R.color.authBlack));
                txt.setTextSize(16);
                txt.setPadding(30,30,30,30);
                txt.setText(comment.getMessage());
                container.addView(txt);

                LinearLayout bottom=new LinearLayout(getContext());
                ImageView repeat=new ImageView(getContext());
                Glide.with(getContext()).load(R.mipmap.itembankcomcount).override(60).into(repeat);
                TextView commentcount=new TextView(getContext());
                commentcount.setTextColor(getResources().getColor(R.color.authgrey2));
                commentcount.setTextSize(12);
                commentcount.setPadding(10,0,0,0);
                commentcount.setText(comment.getCommentcount());
                bottom.setGravity(Gravity.RIGHT);
                bottom.addView(repeat);
                bottom.addView(commentcount);
                container.addView(bottom);

                TextView line=new TextView(getContext());
                line.setLayoutParams(ps1);
                line.setBackgroundColor(getResources().getColor(R.color.border));
                container.addView(line);

                // Tapping a comment asks the activity for its replies by id and then switches the
                // card with toggleCard(4).
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MultiExampaperActivity)getActivity()).getRepeats(comment.getId());
                        ((MultiExampaperActivity)getActivity()).toggleCard(4);
                    }
                });

                commentwrap.addView(container);
            }
            // This footer is added whenever the loop finishes, including for an empty list.
            TextView noMoreTip =new TextView(getContext());
            noMoreTip.setTextSize(14);
            noMoreTip.setTextColor(getResources().getColor(R.color.authgrey));
            noMoreTip.setPadding(0,50,0,50);
            noMoreTip.setGravity(Gravity.CENTER);
            noMoreTip.setText("暂无更多");
            commentwrap.addView(noMoreTip);
        }catch (Exception e){
            TextView tipno=new TextView(getContext());
            tipno.setTextSize(14);
            tipno.setTextColor(getResources().getColor(R.color.authgrey));
            tipno.setPadding(0,100,0,50);
            tipno.setGravity(Gravity.CENTER);
            tipno.setText("暂无评论");
            commentwrap.addView(tipno);
        }

        ((LinearLayout)v.findViewById(R.id.multiexampaper_isShow)).setVisibility(View.VISIBLE);
    }

    private List<String> answeritems=new ArrayList<>();
    private int answeritemsCount=0;
    /**
     * 0 while the question is open, set to 1 by showHideInfo. It blocks option taps and, if
     * onCreateView runs again on this instance, also keeps the check button hidden.
     */
    private int answered=0;

    /**
     * Points useranswer at the correct-answer list itself, so a later reveal shows every option as
     * right, and hides the row that would show the user's own answer.
     */
    private void useAnswerReplaceUseranswer(ViewGroup v) {
        useranswer=itembankItemData.getAnswers();
        ((LinearLayout)v.findViewById(R.id.multiexampaper_useranswerwrap)).setVisibility(View.GONE);
    }
}
