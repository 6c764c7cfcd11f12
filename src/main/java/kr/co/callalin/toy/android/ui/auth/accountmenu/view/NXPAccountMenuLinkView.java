/*
 * Lets the user choose between sending a code from this device and receiving one from another.
 * initView puts localized text on the title, both descriptions and both buttons. It then wires
 * send, receive, back and close to one handler. Close reaches closeButtonClickListener; the other
 * three share buttonClickListener, so the host tells them apart by view id.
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

public class NXPAccountMenuLinkView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    /**
     * Send and receive buttons are kept as fields but only used while they are being set up in
     * initView.
     */
    private Button sendDeviceButton;
    private Button receiveDeviceButton;

    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;


    public NXPAccountMenuLinkView(Context context) {
        super(context);
    }

    public NXPAccountMenuLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Uses the context-free getInstance, unlike the confirm and generate views, which pass
        // getContext().
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = findViewById(R.id.title);
        if (null != title) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        TextView sendDeviceDescription = findViewById(R.id.account_menu_select_link_other_device_code_desc);
        if (null != sendDeviceDescription) {
            sendDeviceDescription.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_desc));
        }
        TextView receiveDeviceDescription = findViewById(R.id.account_menu_select_receive_code_link_other_device_desc);
        if (null != receiveDeviceDescription) {
            receiveDeviceDescription.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device_desc));
        }
        // Each button gets its text and handler only if the layout contains it.
        sendDeviceButton = findViewById(R.id.account_menu_select_link_other_device_code_btn);
        if (null != sendDeviceButton) {
            sendDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_link_other_device));
            sendDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        receiveDeviceButton = findViewById(R.id.account_menu_select_receive_code_link_other_device_btn);
        if (null != receiveDeviceButton) {
            receiveDeviceButton.setText(localeManager.getString(R.string.npres_account_menu_receive_other_device));
            receiveDeviceButton.setOnClickListener(onSwallowClickListener);
        }

        View btnBack = findViewById(R.id.backBtn);
        if (null != btnBack) {
            btnBack.setOnClickListener(onSwallowClickListener);
        }

        View btnClose = findViewById(R.id.closeBtn);
        if (null != btnClose) {
            btnClose.setOnClickListener(onSwallowClickListener);
        }

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        buttonClickListener  = listener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }


    /**
     * Both listeners are called without a null check, so the host must set them before the view
     * can be clicked.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            final int viewID = v.getId();
            if (viewID == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }
        }
    };

}
