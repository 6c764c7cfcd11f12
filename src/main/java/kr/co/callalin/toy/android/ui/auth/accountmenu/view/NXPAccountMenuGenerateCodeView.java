/*
 * Shows a generated migration code in four spaced groups and forwards back and close clicks to the
 * host. initView sets the localized title and description, keeps the code view, and wires back and
 * close to one handler. That handler dispatches by view id. The host sets both listeners and then
 * calls setMigrationCode.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;

/**
 * 계정연동 코드 생생 뷰
 */
public class NXPAccountMenuGenerateCodeView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    private TextView receiveCodeLinkOtherDeviceDescription;
    /**
     * Target of setMigrationCode; it has no text until that call.
     */
    private TextView receiveCodeLinkOtherDeviceCode;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    public NXPAccountMenuGenerateCodeView(Context context) {
        super(context);
    }

    public NXPAccountMenuGenerateCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());

        TextView title = (TextView) findViewById(R.id.title);
        if (null != title) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        receiveCodeLinkOtherDeviceDescription = (TextView) findViewById(R.id.account_menu_receive_code_link_other_device_desc);
        if (null != receiveCodeLinkOtherDeviceDescription) {
            receiveCodeLinkOtherDeviceDescription.setText(localeManager.getString(R.string.npres_account_menu_link_other_device_code_desc));
        }

        receiveCodeLinkOtherDeviceCode = (TextView) findViewById(R.id.account_menu_receive_code_link_other_device);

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
        buttonClickListener = listener;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    /**
     * The code must have at least 16 characters, or substring throws. Characters past the
     * sixteenth are dropped. For example, "ABCD1234EFGH5678" displays as "ABCD 1234 EFGH 5678".
     */
    public void setMigrationCode(String code) {
        String convertCode = code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8, 12) + " " + code.substring(12, 16);
        if (null != receiveCodeLinkOtherDeviceCode) {
            receiveCodeLinkOtherDeviceCode.setText(convertCode);
        }
    }

    /**
     * Close goes to closeButtonClickListener and back goes to buttonClickListener. Both are called
     * without a null check, so they must be set before the view can be clicked.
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
