/*
 * Shows a panel for choosing which platform, Android or iOS, another device uses when it is linked
 * to the account, with back and close controls. initView fills in localized texts and points all
 * four controls at one internal listener. That listener sends close clicks to the listener given
 * through setCloseButtonClickListener and every other click to the one given through
 * setOnClickListener. The caller tells the Android, iOS and back buttons apart by the clicked
 * view's id.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

public class NXPAccountMenuSelectPlatformView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    public NXPAccountMenuSelectPlatformView(Context context) {
        super(context);
    }

    public NXPAccountMenuSelectPlatformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(){
        // Every text comes from the locale manager rather than the layout. Each lookup is
        // null-checked, so a layout lacking any of these views still initializes.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());

        TextView addDeviceButton = (TextView) findViewById(R.id.title);

        if(addDeviceButton != null){
            addDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        Button addAndroidDeviceButton = (Button) findViewById(R.id.account_menu_select_android_link_other_device_btn);

        if(addAndroidDeviceButton != null){
            addAndroidDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_android));

            addAndroidDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        Button addIOSDeviceButton = (Button) findViewById(R.id.account_menu_select_ios_link_other_device_btn);

        if(addIOSDeviceButton != null){
            addIOSDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_ios));

            addIOSDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        TextView descriptionTextView = (TextView) findViewById(R.id.account_menu_select_os_link_other_device_desc);

        if(descriptionTextView != null){
            descriptionTextView.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_os_select_desc));
        }

        // The back button gets no special handling: its clicks go to buttonClickListener together
        // with the two platform buttons.
        View backButton = findViewById(R.id.backBtn);

        if(backButton != null){
            backButton.setOnClickListener(onSwallowClickListener);
        }

        View closeButton = findViewById(R.id.closeBtn);

        if(closeButton != null){
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Only the close button's id is singled out, and every other registered view falls to the else
     * branch. Both forwarding listeners must be set before the first click, since neither is
     * null-checked here.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener(){
        @Override
        protected void onSwallowClick(View view) {
            int id = view.getId();
            if(id == R.id.closeBtn) {
                closeButtonClickListener.onClick(view);
            } else {
                buttonClickListener.onClick(view);
            }
        }
    };

    /**
     * Overrides View's method but does not register the listener on this layout itself. It only
     * stores it for forwarding clicks from the Android, iOS and back buttons.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener){
        buttonClickListener = onClickListener;
    }

    /**
     * Stores the target for close-button clicks only.
     */
    @Override
    public void setCloseButtonClickListener(View.OnClickListener onClickListener){
        closeButtonClickListener = onClickListener;
    }
}
