package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPFAQDialog;
import kr.co.callalin.toy.android.ui.board.NPForumDialog;
import kr.co.callalin.toy.android.ui.board.NPNoticeDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;

/**
 * Singleton that opens the board screens: notice, FAQ, forum, today, the help centre and plain
 * web pages with or without a title bar.
 */
public class NXBoardManager {

    private static NXBoardManager instance;

    /**
     * The context is neither used nor kept, and every call returns the same instance.
     */
    public static NXBoardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXBoardManager.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new NXBoardManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener, if any, is told when the notice board is closed or backed out of.
     */
    public void showNotice(Activity activity, NPCloseListener listener) {
        NPNoticeDialog dialog = NPNoticeDialog.newInstance(activity);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NPNoticeDialog.TAG);
    }

    public void showFAQ(Activity activity) {
        // The FAQ, forum and today screens use string literals as tags, while the other screens
        // use their dialog's TAG constant.
        NPFAQDialog.newInstance(activity).showDialog(activity, "NPFAQDialog");
    }

    public void showForum(Activity activity, int forumId) {
        NPForumDialog.newInstance(activity, forumId).showDialog(activity, "NPForumDialog");
    }

    public void showToday(Activity activity, int groupCode) {
        NPShowTodayDialog.newInstance(activity, groupCode).showDialog(activity, "NPShowTodayDialog");
    }

    /**
     * The game's meta data (may be null) is handed to the help centre page as JSON.
     */
    public void showHelpCenter(Activity activity, Map<String, Object> metaData) {
        // A null map stays null instead of being handed to the JSON converter.
        showHelpCenter(activity, metaData == null ? null : NXJsonUtil.toJsonString(metaData));
    }

    public void showHelpCenter(Activity activity, String metaData) {
        // metaData may be null here, and it reaches the dialog unchanged.
        NPCSDialog.newInstance(activity, metaData).showDialog(activity, NPCSDialog.TAG);
    }

    public void showWeb(Activity activity, String title, String url) {
        NPWebDialogTitleBar.newInstance(activity, title, url).showDialog(activity, NPWebDialogTitleBar.TAG);
    }

    public void showWebNotitle(Activity activity, String url) {
        // There is no title bar here, so the page fills the screen.
        NPWebDialogFullScreen.newInstance(activity, url).showDialog(activity, NPWebDialogFullScreen.TAG);
    }
}
