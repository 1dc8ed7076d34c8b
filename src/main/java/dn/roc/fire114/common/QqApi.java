package dn.roc.fire114.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for QQ sharing. The QQ Open SDK is served by no package registry, so this class does
 * not use it: it hands the link, title and summary to the system share sheet, where QQ (or any
 * other app) can take them. The thumbnail address is not used.
 */
public class QqApi {

	public QqApi(){
	}

	/**
	 * type 2 shares to a QQ friend and 1 to QZone; both end in the same share sheet, titled by type.
	 */
	public void QqShare(Context context, Activity activity, String weburl, String title, String summary, int type, String imgurl){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + weburl);
		activity.startActivity(Intent.createChooser(intent, type == 1 ? "分享到QQ空间" : "分享到QQ"));
	}
}
