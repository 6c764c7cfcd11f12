/*
 * Shows one host-supplied message under the add-device title and forwards back and close clicks.
 * initView sets the title, keeps the message view and wires both buttons to one handler. The
 * handler sends close to closeButtonClickListener and back to buttonClickListener.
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

public class NXPAccountMenuMessageView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    /**
     * Filled only through setMessage; it stays null if the layout lacks the view.
     */
    private TextView message;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    public NXPAccountMenuMessageView(Context context) {
        super(context);
    }

    public NXPAccountMenuMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        TextView title = (TextView) findViewById(R.id.title);
        if (null != title) {
            title.setText(localeManager.getString(R.string.npres_account_menu_add_device_btn));
        }

        message = (TextView) findViewById(R.id.account_menu_message_text_btn_desc);

        View btnBack = findViewById(R.id.backBtn);
        if (null != btnBack) {
            btnBack.setOnClickListener(onSwallowClickListener);
        }

        View btnClose = findViewById(R.id.closeBtn);
        if (null != btnClose) {
            btnClose.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * this.message is the view field, while the plain name is the new text. The call does nothing
     * if the view was not found.
     */
    public void setMessage(String message) {
        if (null != this.message) {
            this.message.setText(message);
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
     * Both listeners are invoked without a null check, so they must be set before the user can
     * click.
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
