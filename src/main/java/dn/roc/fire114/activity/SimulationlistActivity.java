package dn.roc.fire114.activity;

import android.content.Intent;

import dn.roc.fire114.common.UserFunction;
import dn.roc.fire114.data.ExamPaperData;

import java.util.List;

import retrofit2.Call;

/**
 * Mock papers (模拟考试) of one question bank (extra int "chapterid"). A paper opens the exam
 * screen as a timed simulation, which takes only the paper id.
 */
public class SimulationlistActivity extends TruetopiclistActivity {

    @Override
    protected String getListTitle() {
        return "模拟考试";
    }

    @Override
    protected Call<List<ExamPaperData>> getPaperList() {
        return UserFunction.request2.getSimulationlist(chapterid);
    }

    @Override
    protected Intent getPaperIntent(int id, String name) {
        Intent intent = new Intent(this, MultiExampaperActivity.class);
        intent.putExtra("examtype", "simulation");
        intent.putExtra("id", id);
        return intent;
    }
}
