/*
 * Shows how the user is signed in and offers buttons to link or change the account. For the
 * game-center login type it also offers adding another device. initView only hides back and wires
 * close. setLoginType fills in the rest: description, title, icon and one of two button groups.
 * All clicks go through one handler, which dispatches by view id. Locale strings come from a
 * manager fetched lazily on first use.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * 계정 연동의 초기 뷰 정의
 */
public class NXPAccountMenuInitialView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener closeButtonClickListener;

    /**
     * Set in initView and used without a null check in setLoginType, so the layout must contain
     * it.
     */
    private ImageView loginTypeIcon;
    private TextView accountMenuDescription;

    /**
     * The button group that the latest setLoginType call revealed.
     */
    private LinearLayout linearLayout;
    private Button linkAccountButton;
    private Button linkOtherDeviceButton;

    /**
     * Cached by getLocaleString on first use.
     */
    private NXToyLocaleManager localeManager;

    public NXPAccountMenuInitialView(Context context) {
        super(context);
    }

    public NXPAccountMenuInitialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        loginTypeIcon = (ImageView) findViewById(R.id.account_menu_current_login_type);
        accountMenuDescription = (TextView) findViewById(R.id.account_menu_desc);

        View btnBack = findViewById(R.id.backBtn);
        if (null != btnBack) {
            // INVISIBLE rather than GONE keeps the back button's space in the layout while hiding
            // it.
            btnBack.setVisibility(View.INVISIBLE);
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
     * 로그인 타입 변경
     */
    public void setLoginType(int loginType) {
        // The formatted text is parsed as HTML below, which is why the guest line is joined with a
        // br tag rather than a newline.
        String currentLoginTypeName = String.format(getLocaleString(R.string.npres_account_menu_desc), NPLoginUIUtil.getNameFromLoginType(loginType));

        TextView title = findViewById(R.id.title);
        if (null != title) {
            // The guest line is appended inside the title null-check. A layout without a title
            // therefore also drops that line from the description.
            if (loginType == NPAccount.LoginTypeGuest) {
                currentLoginTypeName = currentLoginTypeName + "<br>" + getLocaleString(R.string.npres_account_menu_desc_guset);
                title.setText(getLocaleString(R.string.npres_account_menu_link_account_btn));
            } else {
                title.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));
            }
        }
        // Converts the HTML description into a Spanned text for both branches below.
        Spanned workedCurrentLoginTypeName = fromHtml(currentLoginTypeName);

        loginTypeIcon.setImageResource(NPLoginUIUtil.loginIconType(loginType));

        // Game-center login uses its own group with two buttons: change account, and add device.
        // The add-device button goes to buttonClickListener like the link button.
        if (loginType == NPAccount.LoginTypeGameCenter) {
            linearLayout = (LinearLayout)findViewById(R.id.account_menu_gcid);
            linkAccountButton = (Button)findViewById(R.id.account_menu_gcid_link_account_btn);
            linkOtherDeviceButton = (Button)findViewById(R.id.account_menu_link_other_device_btn);

            if (null != linearLayout) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            if (null != accountMenuDescription) {
                accountMenuDescription.setText(workedCurrentLoginTypeName);
            }

            if (null != linkAccountButton) {
                linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));
            }

            if (null != linkOtherDeviceButton) {
                linkOtherDeviceButton.setText(getLocaleString(R.string.npres_account_menu_add_device_btn));
            }

            if (null != linkOtherDeviceButton) {
                linkOtherDeviceButton.setOnClickListener(onSwallowClickListener);
            }

        } else {
            // Every other login type uses the single-button group. Its text reads link account for
            // guests and change account otherwise.
            linearLayout = (LinearLayout) findViewById(R.id.account_menu_etc);
            linkAccountButton = (Button) findViewById(R.id.account_menu_etc_link_account_btn);

            // setLoginType only ever makes a group visible and never hides the other one.
            if (null != linearLayout) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            if (null != accountMenuDescription) {
                accountMenuDescription.setText(workedCurrentLoginTypeName);
            }
            if (null != linkAccountButton) {
                if (loginType == NPAccount.LoginTypeGuest) {
                    linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_link_account_btn));
                } else {
                    linkAccountButton.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));
                }
            }
        }

        // The link/change button is wired here for both branches, after whichever one ran.
        if (null != linkAccountButton) {
            linkAccountButton.setOnClickListener(onSwallowClickListener);
        }

    }

    /**
     * Fetches the manager without a context on first call and reuses it afterwards.
     */
    private String getLocaleString(int resourceId) {
        if (null == localeManager) {
            localeManager = NXToyLocaleManager.getInstance();
        }
        return localeManager.getString(resourceId);
    }

    /**
     * API 24 and above use the flagged fromHtml with legacy mode. Older versions use the
     * deprecated single-argument form, which the annotation silences, so both produce the same
     * Spanned.
     */
    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String source) {
        Spanned workedCurrentLoginTypeName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            workedCurrentLoginTypeName = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            workedCurrentLoginTypeName = Html.fromHtml(source);
        }
        return workedCurrentLoginTypeName;
    }

    /**
     * Close goes to closeButtonClickListener and every other wired button to buttonClickListener.
     * Both are called without a null check, so they must be set first.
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
