/*
 * Shows a full-screen dialog that lists requested permissions with their descriptions and a
 * confirm button, headed by the service name. newInstance packs the title, caution text and both
 * lists into fragment arguments. onCreateDialog unpacks them into fields, and createView builds
 * the screen from those fields. createView runs again on each configuration change so that
 * localized text is reloaded. A confirm tap runs the caller's optional listener and then always
 * closes the dialog.
 */
package kr.co.callalin.toy.android.ui.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.permission.view.NXPPermissionConfirmFullScreenView;

public class NXPPermissionDialog extends NPDialogBase implements NXPPermissionConfirmFullScreenView.NXPPermissionConfirmListener {

    public final static String TAG = "NXPPermissionDialog";

    private final static String KEY_TITLE = "title";
    private final static String KEY_CAUTION_PHRASES = "cautionPhrases";
    private final static String KEY_PERMISSION_DESCRIPTION_LIST = "permissionDescriptionList";
    private final static String KEY_PERMISSION_LIST = "permissionList";

    private final static String PATH_PERMISSION_APP_IMAGE_FILE = "toy/custom/res/drawable/permission_confirm_dialog.png";
    private final static String PATH_IMAGE_RES_FOLDER    = "toy/custom/res/drawable/";

    private String titleString;
    private String cautionPhrasesString;
    private List<String> permissionList;
    private List<String> permissionDescriptionList;

    private View.OnClickListener confirmClickListener;

    /**
     * The lists are turned into JSON and back into ArrayList<String>, because
     * Bundle.putStringArrayList only accepts an ArrayList while callers may pass any List. Null
     * titles or phrases are stored as null, and createView later swaps in the localized defaults
     * for them.
     */
    public static NXPPermissionDialog newInstance(Activity activity, String title, String cuationPhrases, List<String> permissionList, List<String> permissionDescriptionList) {

        String strPermissionList = NXJsonUtil.toJsonString(permissionList);
        String strPermissionDescriptionList = NXJsonUtil.toJsonString(permissionDescriptionList);


        Type permissionListType = new TypeToken<ArrayList<String>>(){}.getType();

        ArrayList<String> infoList = (ArrayList<String>)NXJsonUtil.fromObject(strPermissionList, permissionListType);
        ArrayList<String> infoDescriptionList = (ArrayList<String>)NXJsonUtil.fromObject(strPermissionDescriptionList, permissionListType);

        NXPPermissionDialog fragment = new NXPPermissionDialog();

        Bundle bundle = new Bundle();
        // The theme is passed through the standard android:theme argument key, using the value
        // chosen by getToyDefaultTheme.
        bundle.putInt("android:theme", getToyDefaultTheme(activity));

        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CAUTION_PHRASES, cuationPhrases);
        bundle.putStringArrayList(KEY_PERMISSION_LIST, infoList);
        bundle.putStringArrayList(KEY_PERMISSION_DESCRIPTION_LIST, infoDescriptionList);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Reads the fields set in onCreateDialog. In DialogFragment, onCreateDialog runs before
     * onCreateView, so the fields are filled by the time this is first called.
     */
    private NXPPermissionConfirmFullScreenView createView() {

        NXToyLocaleManager manager = NXToyLocaleManager.getInstance(getActivity());

        NXPPermissionConfirmFullScreenView view = (NXPPermissionConfirmFullScreenView) View.inflate(getActivity(), R.layout.nxp_permission_confirm_full_screen_view, null);
        view.setOnConfirmButtonClickListener(this);

        String serviceTitle = NXToyCommonPreferenceController.getInstance().getServiceTitle();
        String title;
        if(NXStringUtil.isNotNull(titleString)) {
            title = titleString;
        } else {
            title = manager.getString(R.string.npres_runtime_permission_title);
        }

        // With service title S and title T this gives "[S] T". A missing custom title falls back
        // to the localized runtime-permission title.
        String result = String.format("[%s] %s", serviceTitle, title);

        view.setTitle(result);

        view.setContentsText(manager.getString(R.string.npres_permission_confirm_permission_contents));

        String text;
        if(NXStringUtil.isNotNull(cautionPhrasesString)) {
            text = cautionPhrasesString;
        } else {
            text = manager.getString(R.string.npres_runtime_permission_caution_message);
        }

        view.setFooterText(text);
        view.setPermissionList(permissionList, permissionDescriptionList);

        Drawable image = NXGraphicUtil.getImageByFile(getActivity(), PATH_PERMISSION_APP_IMAGE_FILE);

        // The app image is loaded from a fixed file path. If that file yields no image, the
        // layout's default image is kept.
        if(image != null) {
            view.setAppImageResource(image);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        NXLog.debug(TAG + " oncreateDialog");

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // If the base class returns no dialog, the fragment dismisses itself and returns null, and
        // the argument fields below are never read.
        if(dialog == null) {
            dismiss();
            return null;
        }

        // The arguments are copied into fields here rather than in onCreateView, because
        // createView depends on them and is also called from onConfigurationChanged.
        permissionList = getArguments().getStringArrayList(KEY_PERMISSION_LIST);
        permissionDescriptionList = getArguments().getStringArrayList(KEY_PERMISSION_DESCRIPTION_LIST);

        titleString = getArguments().getString(KEY_TITLE);

        cautionPhrasesString = getArguments().getString(KEY_CAUTION_PHRASES);

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The content view is rebuilt from the stored fields so that text from
            // NXToyLocaleManager and the layout match the new configuration.
            dialog.setContentView(createView());
        }
    }

    /**
     * The listener is kept only in this field and is not saved in the arguments.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener){
        this.confirmClickListener = listener;
    }

    @Override
    public void onConfirm(View view) {
        if(confirmClickListener != null) {
            confirmClickListener.onClick(view);
        }
        dismiss();
    }

}
