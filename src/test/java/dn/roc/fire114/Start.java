package dn.roc.fire114;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start (README: mvn -B test -Dtest=Start): the backend stand-in answers, the manifest's launcher
 * activity starts as Android starts an app, its splash runs into the home screen, and what the screen shows and
 * which requests reached the stand-in are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp") // a phone's screen
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        StandIn.start();
        StandIn.clearRequests();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity home = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        View splash = home.findViewById(R.id.adver);
        // the splash counts down 3 s, then shows the home tab, whose feed and tiles come from the stand-in
        StandIn.await(() -> !splash.isShown() && StandIn.texts(home, true).contains("消防设施操作员考试报名流程及注意事项")
                && StandIn.texts(home, true).contains("消防短视频"));
        System.out.println("== " + launcher.name + " shows:\n" + StandIn.texts(home, true));
        System.out.println("== requests that reached the backend stand-in:\n" + String.join("\n", StandIn.requests()));
        assertTrue(home.findViewById(R.id.index_bottom).isShown());
    }
}
