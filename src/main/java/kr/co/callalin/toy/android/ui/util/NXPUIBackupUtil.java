/*
 * Snapshots the enabled state, visibility, text and checked state of chosen views in a Dialog and
 * later writes them back. The backup and restore methods share only the ViewData list, and views
 * are looked up again by resource id, so the target dialog must contain views with the same ids.
 */
package kr.co.callalin.toy.android.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.core.log.NXLog;

import java.util.ArrayList;
import java.util.List;

public class NXPUIBackupUtil {
    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> resouceIdList) {
        List<ViewData> viewDataList = new ArrayList<>();
        View view = null;

        // A null dialog or id list yields an empty list rather than null; ids with no matching
        // view are skipped.
        if (dialog != null && resouceIdList != null) {
            for (Integer resouceId : resouceIdList) {
                view = dialog.findViewById(resouceId);
                if (view == null) {
                    NXLog.debug("In getViewDataFromDialog, resouceId " + "[" + resouceId + "]" + "  not found");
                    continue;
                }

                ViewData viewData = new ViewData();
                viewData.resouceId = resouceId;
                viewData.enabled = view.isEnabled();
                viewData.visibillity = view.getVisibility();

                // Text is kept for every TextView, and CompoundButton is itself a TextView, so a
                // checkbox records both its label and its checked state.
                if (view instanceof TextView) {
                    viewData.text = ((TextView) view).getText();
                }

                if (view instanceof CompoundButton) {
                    viewData.isChecked = ((CompoundButton) view).isChecked();
                }
                viewDataList.add(viewData);
            }
        }
        return viewDataList;

    }


    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
        View view = null;

        // Restores in list order. Views missing from this dialog are skipped, so a partial layout
        // still receives whatever matches.
        if (dialog != null && viewDataList != null) {
            for (ViewData viewData : viewDataList) {
                view = dialog.findViewById(viewData.resouceId);
                if (view == null) {
                    NXLog.debug("In restoreViewDataToDialog, resouceId " + "[" + viewData.resouceId + "]" + "  not found");
                    continue;
                }

                view.setEnabled(viewData.enabled);
                view.setVisibility(viewData.visibillity);

                if (view instanceof TextView) {
                    ((TextView) view).setText(viewData.text);
                }

                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setChecked(viewData.isChecked);
                }
            }

        }
    }


    /**
     * The fields are package-private, so code outside this package cannot read or build a snapshot
     * except through the two methods.
     */
    public static class ViewData {
        int resouceId;
        boolean enabled;
        int visibillity;
        CharSequence text;
        boolean isChecked;

    }
}
