/*
 * Shows a menu whose items come from a JSON plate description, and sends each tapped item by its
 * code to an account screen, a web page, the external browser, a push-settings dialog or the plate
 * listener. newInstance stores the plate JSON and a JSON params map in the arguments;
 * onCreateDialog parses both with Gson and fetches the NPAccount instance that onItemClick and the
 * handlers use. createView builds the view and registers this dialog as its item click listener,
 * and it runs again on every configuration change. The meta_js, backup, restore and push-setting
 * paths report a result to plateListener when one is set, then dismiss.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPBaseplateView;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONObject;

public class NXPBasePlateDialog extends NPDialogBase implements NXPBaseplateView.BaseplateItemClickListener {

    public static final String TAG = "NXPBasePlateDialog";

    public static final String KEY_PLATE_INFO = "plateInfo";
    public static final String KEY_PARAM_DATA = "params";

    /**
     * Null when the argument is absent, because Gson returns null for null input; createView then
     * skips the title, the items and the scroll rule.
     */
    private NXToyBasePlate plateInfo;
    private NPAccount account;


    /**
     * Parsed as a raw Map, so Gson yields its own map type with any JSON numbers as Double; it is
     * passed to showHelpCenter and turned back into JSON in handleURL.
     */
    private Map<String, Object> params;

    /**
     * Results are delivered only while this is non-null; the dialog dismisses either way.
     */
    private NPPlateListener plateListener;

    public static NXPBasePlateDialog newInstance(Activity activity, String plateInfo, String params) {
        NXPBasePlateDialog f = new NXPBasePlateDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_PLATE_INFO, plateInfo);
        args.putString(KEY_PARAM_DATA, params);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog == null) {
            dismiss();
            return null;
        }

        // The account is fetched here, so onItemClick and every handler depend on onCreateDialog
        // having run.
        account = NPAccount.getInstance(getActivity());

        //region set data
        String baseplateInfoString = getArguments().getString(KEY_PLATE_INFO);

        Gson gson = new Gson();

        plateInfo = gson.fromJson(baseplateInfoString, NXToyBasePlate.class);

        String paramsMapString = getArguments().getString(KEY_PARAM_DATA);

        params = new Gson().fromJson(paramsMapString, Map.class);
        //endregion

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPBaseplateView createView() {
        NXPBaseplateView baseplateView = (NXPBaseplateView) View.inflate(getActivity(), R.layout.nxp_baseplate_view, null);

        if (plateInfo != null) {
            baseplateView.setTitle(plateInfo.title);
            baseplateView.setBaseplateInfo(plateInfo);

            // Scrolling is turned off when there are fewer items than this resource value. For
            // example, with a value of 5, three items disable scrolling, while five or more leave
            // the view's default.
            int scrollableCount = getResources().getInteger(R.integer.baseplate_view_scroll_enable_count);
            NXLog.debug("Baseplateview scrollableCount:" + scrollableCount);
            if (plateInfo.items == null || plateInfo.items.size() < scrollableCount) {
                baseplateView.setScrollEnabled(false);
            }
        }

        baseplateView.setItemClickListener(this);
        baseplateView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        return baseplateView;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The content view is rebuilt from the already parsed plateInfo so that layout resources
        // for the new configuration are inflated; createView also attaches the listeners again.
        Dialog dialog = getDialog();
        if (dialog != null) {
            View root = createView();
            dialog.setContentView(root);
        }
    }

    @Override
    public void onItemClick(NXToyPlateInfo plateInfo) {
        String code = plateInfo.code;
        Activity activity = getActivity();

        if (code.equalsIgnoreCase("notice")) {

            account.showNotice(activity);

        } else if (code.equalsIgnoreCase("faq")) {

            account.showFAQ(activity);

        } else if (code.equalsIgnoreCase("terms")) {

            account.showTermsList(activity, plateInfo.title);

        } else if (code.equalsIgnoreCase("account")) {

            account.showMyAccount(activity, plateInfo.title);

        } else if (code.equalsIgnoreCase("gameinfo")) {

            account.showGameInfo(activity);

        } else if (code.equalsIgnoreCase("cc")) {

            account.showHelpCenter(activity, params);

        } else if (code.equalsIgnoreCase("url")) {

            handleURL(plateInfo);

        } else if (code.equalsIgnoreCase("url_extern")) {

            handleURLExtern(plateInfo);

        } else if (code.equalsIgnoreCase("meta_js")) {

            handleMeta(plateInfo);

        } else if (code.equalsIgnoreCase("forum")) {

            handleForum(plateInfo);

        } else if (code.equalsIgnoreCase("game_data_migration_backup")) {

            handleDataBackup(plateInfo);

        } else if (code.equalsIgnoreCase("game_data_migration_restore")) {

            handleDataRestore(plateInfo);

        } else if (code.equalsIgnoreCase("push_sms")) {

            handlePushSetting(plateInfo);

        } else if (code.equalsIgnoreCase("today")) {

            // The group comes from the whole plate, not from the tapped item.
            int groupCode = this.plateInfo.group;
            account.showToday(activity, groupCode);

        }
    }

    public void setPlateListener(NPPlateListener plateListener) {
        this.plateListener = plateListener;
    }


    /**
     * Builds the address from meta "url" and appends "?" plus meta "query" when present, e.g. url
     * "a/b" with query "x=1" gives "a/b?x=1"; a query with no url gives "?x=1".
     */
    private void handleURL(NXToyPlateInfo plateItem) {
        String url = "";

        if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("url")) {
            url = plateItem.meta.get("url").toString();
        }

        if (plateItem.meta.containsKey("query")) {
            String query = plateItem.meta.get("query").toString();
            url = url + "?" + query;
        }

        Activity activity = getActivity();
        // The params map is turned back into JSON for the support dialog; a null map gives "null".
        String item_param = new Gson().toJson(params, Map.class);

        // Addresses containing this host open in NPNCSDialog titled with the plate's title, and
        // any other address goes to showWeb with the item's title.
        if (url.contains("support.vendor.example")) {

            NXLog.debug(url);

            NPNCSDialog.newInstance(activity, plateInfo.title, url, item_param).showDialog(activity, "NPNCSDialog");

        } else {

            account.showWeb(activity, plateItem.title, url);
        }
    }

    /*
     * AOS 기본 브라우저로 오픈
     */

    public void handleURLExtern(NXToyPlateInfo plateItem) {
        // Without a "url" key, an empty string is parsed and the intent is still sent.
        String url = "";

        if (plateItem.meta.containsKey("url")) {
            url = plateItem.meta.get("url").toString();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // The flag lets the browser start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Any failure to start the activity, such as no app handling the intent, is only logged.
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            NXLog.debug("exception :" + e);
        }
    }

    public void handleMeta(NXToyPlateInfo plateItem) {

        // The result always carries code 0 and empty message fields; only requestTag and result
        // are filled in below.
        NXToyPlateActionPerformedResult baseplate_meta_js_result = new NXToyPlateActionPerformedResult(0, "", "");

        NXToyRequestTag request_tag = NXToyRequestTag.PlateButtonClick;
        baseplate_meta_js_result.requestTag = request_tag.getValue();

        if (plateItem.meta != null) {
            NXLog.debug("meta " + plateItem.meta.toString());

            // The meta map is wrapped as an org.json object, and its text form becomes the result
            // payload; with no meta the payload is "".
            JSONObject meta = new JSONObject(plateItem.meta);

            baseplate_meta_js_result.result = meta.toString();
        } else {
            baseplate_meta_js_result.result = "";
        }

        if (plateListener != null) {
            plateListener.onActionPerformedResult(baseplate_meta_js_result);
        }

        // The dialog dismisses whether or not a listener received the result.
        dismiss();

    }

    public void handleForum(NXToyPlateInfo plateItem) {
        // Stays -1 when meta has no "forumId"; otherwise the value's text must be a plain integer,
        // or Integer.valueOf throws NumberFormatException.
        int forumId = -1;
        if (plateItem.meta.containsKey("forumId")) {
            forumId = Integer.valueOf(plateItem.meta.get("forumId").toString());
        }

        account.showForum(getActivity(), forumId);
    }

    /**
     * Dismissal waits for the backup callback, and the callback's result goes to plateListener
     * first.
     */
    public void handleDataBackup(NXToyPlateInfo plateItem) {
        account.showDataBackup(getActivity(), plateItem.title, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if (plateListener != null) {
                    plateListener.onActionPerformedResult(nxToyResult);
                }

                dismiss();
            }
        });
    }

    /**
     * Works like handleDataBackup: the restore result is forwarded, then the dialog dismisses.
     */
    private void handleDataRestore(NXToyPlateInfo plateItem) {
        account.showDataRestore(getActivity(), plateItem.title, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (plateListener != null) {
                    plateListener.onActionPerformedResult(result);
                }

                dismiss();
            }
        });
    }

    /**
     * Each of the four labels defaults to "" when its meta key is missing, and "phone_label"
     * becomes the SMS label. As in the backup path, the dialog dismisses only after the push
     * dialog reports its result.
     */
    private void handlePushSetting(NXToyPlateInfo plateItem) {

        NXPPushMenuOption menuOption = new NXPPushMenuOption();

        String push_label = "";

        if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("push_label")) {
            push_label = plateItem.meta.get("push_label").toString();
        }

        String phone_label = "";

        if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("phone_label")) {
            phone_label = plateItem.meta.get("phone_label").toString();
        }

        String night_push_label = "";

        if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("night_push_label")) {
            night_push_label = plateItem.meta.get("night_push_label").toString();
        }

        String email_label = "";

        if (!plateItem.meta.isEmpty() && plateItem.meta.containsKey("email_label")) {
            email_label = plateItem.meta.get("email_label").toString();
        }

        menuOption.setTitle(plateItem.title);
        menuOption.setPushLabelName(push_label);
        menuOption.setSmsLabelName(phone_label);
        menuOption.setNightPushLabelName(night_push_label);
        menuOption.setEmailLabelName(email_label);

        NXPPush.showPushSettingDialog(getActivity(), menuOption, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (plateListener != null) {
                    plateListener.onActionPerformedResult(result);
                }

                dismiss();
            }
        });
    }
}
