/*
 * Shows a full-screen settings menu built from a plate description and a parameter map, both
 * passed in as JSON strings. newInstance stores the two strings in the arguments, onCreate parses
 * them with Gson, and onCreateDialog copies the item titles into itemList and lays the dialog out
 * for the current orientation. setLayout runs again on every rotation. onItemClick reads the
 * tapped item's code and opens the matching NPAccount screen or one of the handle methods. The
 * meta_js, backup, restore and push_sms paths send a result to the listener from setPlateListener
 * and then dismiss, so that listener has to be set before the menu is used.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Map;

import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NPPlateDialog extends NPDialogFragment implements NPPlateAdapter.ItemClickListener {
    public static final String  TAG = "NPPlateDialog";

    /**
     * Argument key for the plate JSON string, which onCreate parses into an NXToyBasePlate.
     */
    public static final String KEY_PLATE_INFO = "plateInfo";
    /**
     * Argument key for the parameter JSON string, which onCreate parses into a Map.
     */
    public static final String KEY_PARAM_DATA = "params";

    /**
     * Its items list is indexed by the adapter's click position, so its order has to match
     * itemList.
     */
    private NXToyBasePlate            plateInfo;
    /**
     * Titles in the same order as plateInfo.items, so position 2 in the adapter means
     * plateInfo.items.get(2).
     */
    private ArrayList<String>         itemList;
    private NPAccount                 account;
    /**
     * Parsed by Gson as a plain Map, so JSON numbers arrive as Double. It goes to the help center
     * as it is and is serialized back to JSON for the support dialog.
     */
    private Map<String, Object>       params;
    private NPPlateListener           plateListener;

    public static NPPlateDialog newInstance(String plateInfo, String paramData) {
        NPPlateDialog           dialog = new NPPlateDialog();
        Bundle                  args = new Bundle();

        args.putInt("android:theme", R.style.ToyDialogTheme);

        args.putString(KEY_PLATE_INFO, plateInfo);
        args.putString(KEY_PARAM_DATA, paramData);
        dialog.setArguments(args);
        
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.account = NPAccount.getInstance();
        // This is parsed in onCreate because the fragment lifecycle runs onCreate before
        // onCreateDialog, which reads plateInfo.items.
        this.plateInfo = new Gson().fromJson(getArguments().getString(KEY_PLATE_INFO), NXToyBasePlate.class);
        this.params = new Gson().fromJson(getArguments().getString(KEY_PARAM_DATA), Map.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The list is rebuilt from empty on each dialog creation, so recreating the dialog never
        // duplicates titles.
        this.itemList = new ArrayList<String>();

        for(NXToyPlateInfo info : plateInfo.items) {
            this.itemList.add(info.title);
        }

        int orientation = getActivity().getResources().getConfiguration().orientation;
        setLayout(dialog, orientation);

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setContentView replaces the whole view tree, so setLayout also re-finds the views, the
        // listeners and the adapter for the new orientation.
        Dialog dialog = getDialog();
        setLayout(dialog, newConfig.orientation);
    }

    @Override
    public void onItemClick(int position) {
        Activity context = getActivity();

        // The position comes straight from the adapter. It is valid only because itemList was
        // filled from plateInfo.items in the same order.
        NXToyPlateInfo info = this.plateInfo.items.get(position);
        String contentCode = info.code;

        // Codes are matched ignoring case, so "FAQ" and "faq" both open the FAQ. A code not listed
        // below does nothing and leaves the dialog open.
        if (contentCode.equalsIgnoreCase("notice")) {
            this.account.showNotice(context);
        } else if (contentCode.equalsIgnoreCase("faq")) {
            this.account.showFAQ(context);
        } else if (contentCode.equalsIgnoreCase("terms")) {
            this.account.showTermsList(context, info.title);
        } else if (contentCode.equalsIgnoreCase("account")) {
            this.account.showMyAccount(context, info.title);
        } else if (contentCode.equalsIgnoreCase("gameinfo")) {
            this.account.showGameInfo(context);
        } else if (contentCode.equalsIgnoreCase("cc")) {
            // Only the help center receives the raw parameter map from the arguments.
            this.account.showHelpCenter(context, this.params);
        } else if (contentCode.equalsIgnoreCase("url")) {
            handleURL(info);
        } else if (contentCode.equalsIgnoreCase("url_extern")) {
            handleURLExtern(info);
        } else if (contentCode.equalsIgnoreCase("meta_js")) {
            handleMeta(info);
        } else if (contentCode.equalsIgnoreCase("forum")) {
            handleForum(info);
        } else if (contentCode.equalsIgnoreCase("game_data_migration_backup")) {
            handleDataBackup(info);
        } else if(contentCode.equalsIgnoreCase("game_data_migration_restore")) {
            handleDataRestore(info);
        } else if (contentCode.equalsIgnoreCase("push_sms")) {
            handlePushSetting(info);
        }
    }

    public void setPlateListener(NPPlateListener listener) {
        this.plateListener = listener;
    }


    /**
     * Chooses the portrait layout only for ORIENTATION_PORTRAIT. Every other value, including
     * undefined or square, gets the landscape layout.
     */
    private void setLayout(Dialog dialog, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.setContentView(R.layout.plate_portrait);
        } else {
            dialog.setContentView(R.layout.plate_landscape);
        }

        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // register button listener
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        RelativeLayout backBtn = (RelativeLayout) dialog.findViewById(R.id.backBtn);
        RelativeLayout closeBtn = (RelativeLayout) dialog.findViewById(R.id.closeBtn);

        // Falls back to "Setting" when NXStringUtil.isNotNull rejects the plate title.
        if (NXStringUtil.isNotNull(this.plateInfo.title)) {
            titleView.setText(this.plateInfo.title);
        } else {
            titleView.setText("Setting");
        }

        // The back button is always hidden. Only close is wired, and it dismisses the whole menu.
        backBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPPlateDialog.this.dismiss();
            }
        });

        // A new adapter is built on each layout pass. It is given the dialog so it can fill the
        // freshly set views with itemList.
        NPPlateAdapter plateAdapter = new NPPlateAdapter(getActivity(), dialog, itemList);
        plateAdapter.setOnItemClickListener(this);
        plateAdapter.showItem(orientation);
    }

    /**
     * Builds the target from meta. For example, url "help/page" with query "x=1" becomes
     * "help/page?x=1". A query with no url gives "?x=1", and neither key gives an empty string.
     */
    private void handleURL(NXToyPlateInfo info) {
        String url = "";

        if (!info.meta.isEmpty() && info.meta.containsKey("url")) {
            url = info.meta.get("url").toString();
        }

        if (info.meta.containsKey("query")) {
            url = url + "?" + info.meta.get("query").toString();
        }

        Gson gson = new Gson();
        // The parameter map is passed to the support dialog as a JSON string.
        String param = gson.toJson(this.params, Map.class);
        // A plain substring test: any address containing the support host opens inside
        // NPNCSDialog, and everything else goes to NPAccount's web view.
        if (url.contains("support.provider.example")) {
            NXLog.debug(url);
            NPNCSDialog dialog = NPNCSDialog.newInstance(this.plateInfo.title, url, param);
            dialog.show(getActivity().getFragmentManager(), "NPNCSDialog");
        } else {
            this.account.showWeb(getActivity(), info.title, url);
        }

    }

    /**
     * Hands the address to an outside app through ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK starts it in
     * its own task. Without a url key, an empty string is parsed.
     */
    public void  handleURLExtern(NXToyPlateInfo info) {
        String url = "";

        if (info.meta.containsKey("url")) {
            url = info.meta.get("url").toString();
        }

        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(urlIntent);
    }

    public void handleMeta(NXToyPlateInfo info) {
        // The result always carries error code 0 and the PlateButtonClick code as its tag. Only
        // the result string changes.
        NXToyPlateActionPerformedResult result = new NXToyPlateActionPerformedResult(0, "", "");
        result.requestTag = NXToyRequestType.PlateButtonClick.getCode();

        // A non-null meta map is sent as its JSONObject text, and a null meta sends an empty
        // string. Both branches notify the listener before dismissing.
        if (info.meta != null) {
            NXLog.debug("meta " + info.meta.toString());
            JSONObject json = new JSONObject(info.meta);
            result.result = json.toString();
            this.plateListener.onActionPerformedResult(result);
            dismiss();
        } else {
            result.result = "";
            this.plateListener.onActionPerformedResult(result);
            dismiss();
        }
    }

    public void handleForum(NXToyPlateInfo info) {
        // -1 is passed when meta has no forumId. A value that is not an integer string, such as
        // "12.0", makes Integer.valueOf throw NumberFormatException.
        int boardID = -1;

        if (info.meta.containsKey("forumId")) {
            String forumId = info.meta.get("forumId").toString();
            boardID = Integer.valueOf(forumId);
        }

        this.account.showForum(getActivity(), boardID);
    }

    public void handleDataBackup(final NXToyPlateInfo info) {
        // The dialog stays open while the backup screen runs. It is dismissed only after that
        // screen's result has been forwarded.
        this.account.showDataBackup(getActivity(), info.title, new NPListener() {

            @Override
            public void onResult(NXToyResult result) {
                plateListener.onActionPerformedResult(result);
                dismiss();
            }

        });
    }

    private void handleDataRestore(final NXToyPlateInfo info) {
        // Mirrors the backup path: the restore screen's result is forwarded first, then the menu
        // closes.
        this.account.showDataRestore(getActivity(), info.title, new NPListener() {

            @Override
            public void onResult(NXToyResult result) {
                plateListener.onActionPerformedResult(result);
                dismiss();
            }

        });

    }

    private void handlePushSetting(final NXToyPlateInfo info) {
        // Both labels stay empty when meta does not supply them, and the settings screen receives
        // the empty strings.
        String pushLabel = "";
        String phoneLabel = "";

        if (!info.meta.isEmpty() && info.meta.containsKey("push_label")) {
            pushLabel = info.meta.get("push_label").toString();
        }

        if (!info.meta.isEmpty() && info.meta.containsKey("phone_label")) {
            phoneLabel = info.meta.get("phone_label").toString();
        }

        this.account.showPushNSmsSetting(getActivity(), info.title, pushLabel, phoneLabel, new NPListener() {

            @Override
            public void onResult(NXToyResult result) {
                plateListener.onActionPerformedResult(result);
                dismiss();
            }

        });
    }

}
