/*
 * Lets the user pick the platform of the other device and, for one choice, requests a migration
 * token from the server. The android button goes straight to a localized failure message, the ios
 * button calls createMigrationCode, and back returns to the link state. createMigrationCode shows
 * a progress dialog and posts the token request. Its callback then moves to the UI thread,
 * dismisses the dialog, and switches to either a message state or the code-display state holding
 * the token.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenForGcidRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuSelectPlatformView;

/**
 * 플랫폼 선택하기
 *
 */
public class NXPAccountMenuSelectPlatformState implements NXPAccountMenuState {
    private NXPAccountMenuSelectPlatformView selectPlatformView;


    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        final Activity activity = dialog.getActivity();
        // The application context is captured here for the locale manager used inside the click
        // listener.
        final Context context = activity.getApplicationContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectPlatformView = (NXPAccountMenuSelectPlatformView) inflater.inflate(R.layout.nxp_account_menu_select_platform, null);
        this.selectPlatformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();

                if (viewId == R.id.backBtn) {
                    onBackButtonPressed(dialog);
                } else if (viewId == R.id.account_menu_select_android_link_other_device_btn) {

                    NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(context);
                    // RETURN_PLATFORM_SELECT_STATE makes the message's back action return to this
                    // screen.
                    dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE,
                      toyLocaleManager.getString(R.string.npres_account_menu_link_other_device_os_select_fail)));
                } else if (viewId == R.id.account_menu_select_ios_link_other_device_btn) {
                    createMigrationCode(dialog, activity);
                }
            }
        });

        return this.selectPlatformView;
    }


    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        this.selectPlatformView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuLinkState());
    }


    private void createMigrationCode(final NXPAccountMenuDialog dialog, final Activity activity) {

        final NXProgressDialog progressDialog = new NXProgressDialog(activity);

        NXToyRequestListener createMGTokenForGcidRequestCompletionCallback = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                // Dismissing the progress dialog and changing state touch views, which Android
                // allows only on the UI thread. The work is therefore posted there, whatever
                // thread the callback runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Dismissed before either branch, so the spinner is gone whether the
                        // request failed or succeeded.
                        progressDialog.dismiss();
                        // Any non-zero errorCode is treated as failure and shows a message whose
                        // back action returns here. Only errorCode 0 is read as a token result.
                        if (result.errorCode != 0) {

                            NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                            dialog.changeState(new NXPAccountMenuMessageState(NXPAccountMenuMessageState.RETURN_PLATFORM_SELECT_STATE,
                              toyLocaleManager.getString(R.string.npres_account_menu_receive_link_other_device_fail_already_add)));
                        } else {

                            // On success the result is cast to the token result type, and its
                            // mgToken is handed to the state that displays the code.
                            NXToyCreateMGTokenForGcidResult mgTokenForGcidResult = (NXToyCreateMGTokenForGcidResult)result;
                            dialog.changeState(new NXPAccountMenuGenerateCodeState(mgTokenForGcidResult.result.mgToken));
                        }
                    }
                });
            }
        };

        // Shown before the request is posted, so it is already visible when the callback dismisses
        // it.
        progressDialog.show();

        NXToyCreateMGTokenForGcidRequest createMGTokenForGcidRequest = new NXToyCreateMGTokenForGcidRequest();
        NXToyRequestPostman.getInstance().postRequest(createMGTokenForGcidRequest, createMGTokenForGcidRequestCompletionCallback);
    }


}
