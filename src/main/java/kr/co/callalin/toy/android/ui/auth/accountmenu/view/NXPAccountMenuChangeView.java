/*
 * Custom layout for the account-change menu that sets its title and description by login type and
 * lists one login button per membership type. setMembershipList turns each login type into a
 * styled button tagged with that type, drops types with no background resource, sorts the rest by
 * display priority and adds them to the container. Every button, including back and close, goes
 * through one swallow click listener. Close clicks go to closeButtonClickListener and everything
 * else goes to buttonClickListener, so the owner must set both before the user taps.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPAccountMenuChangeView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    /**
     * Buttons built by setMembershipList, kept in display order; the list is cleared at the start
     * of each non-null call.
     */
    private List<Button> accountButtonList = new ArrayList<Button>();
    private OnClickListener buttonClickListener;
    private OnClickListener closeButtonClickListener;


    private TextView accountMenuLinkAccountDesc;



    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            int viewId = v.getId();
            if (viewId == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }
        }
    };




    public NXPAccountMenuChangeView(Context context) {
        super(context);
    }

    public NXPAccountMenuChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {

        // Back and close may be absent from the layout, so each one is wired only when it is
        // found.
        this.accountMenuLinkAccountDesc = (TextView) findViewById(R.id.account_menu_link_account_desc);

        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    @Override
    public void setCloseButtonClickListener(OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }



    public void setLoginType(int loginType) {

        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(getContext());
        TextView title = (TextView) findViewById(R.id.title);
        // Guest accounts get the link title; every other login type gets the change title.
        if (loginType == NPAccount.LoginTypeGuest) {

            title.setText(toyLocaleManager.getString(R.string.npres_account_menu_link_account_btn));
        } else {
            title.setText(toyLocaleManager.getString(R.string.npres_account_menu_change_account_btn));
        }

        String linkAccountDesc = "";
        // GameCenter and all other non-guest types share the common description; only guests get
        // their own text.
        if (loginType == NPAccount.LoginTypeGameCenter) {

            linkAccountDesc = toyLocaleManager.getString(R.string.npres_account_menu_link_account_common);
        } else if (loginType == NPAccount.LoginTypeGuest) {

            linkAccountDesc = toyLocaleManager.getString(R.string.npres_account_menu_link_account_guest);
        } else {
            linkAccountDesc = toyLocaleManager.getString(R.string.npres_account_menu_link_account_common);
        }

        this.accountMenuLinkAccountDesc.setText(linkAccountDesc);
    }


    public void setMembershipList(List<Integer> membershipList) {
        NXLog.debug("setMembershipList :" + membershipList);
        // A null list leaves the current buttons untouched and adds nothing to the container.
        if (membershipList == null) {
            NXLog.debug("membershipList is null");
            return;
        }

        this.accountButtonList.clear();

        for (int i = 0; i < membershipList.size(); i++) {
            int loginType = membershipList.get(i);
            Button button = createAccountButton(loginType);
            if (button != null) {
                accountButtonList.add(button);
            }
        }


        // Sorting runs only with two or more buttons and orders them by ascending priority. For
        // example, tags 3 and 7 with priorities 2 and 1 give compare 2 - 1 = 1, so the button
        // tagged 7 comes first.
        if (accountButtonList.size() >= 2) {
            Collections.sort(accountButtonList, new Comparator<Button>() {
                @Override
                public int compare(Button btn1, Button btn2) {

                    // The tag holds the boxed login type set in createAccountButton, so the cast
                    // back to int matches what was stored.
                    int btn1Priority = NPLoginUIUtil.getDisplayPriority((int)btn1.getTag());
                    int btn2Priority = NPLoginUIUtil.getDisplayPriority((int)btn2.getTag());

                    return btn1Priority - btn2Priority;
                }
            });
        }


        drawLinear();
    }


    /**
     * 로그인 버튼 만들기
     */
    private Button createAccountButton(int loginType) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        Button button = (Button)layoutInflater.inflate(R.layout.nxp_login_select_view_button, null);

        int backgroundResourceId = NPLoginUIUtil.getLoginSelectorResourceId(loginType);
        // A result of -1 means no button for this type, so null is returned and setMembershipList
        // skips it.
        if (backgroundResourceId == -1) {
            button = null;
        } else {

            button.setBackgroundResource(backgroundResourceId);
            // Padding is zeroed after the background is set, because setBackgroundResource can
            // apply the drawable's own padding.
            button.setPadding(0, 0, 0, 0);
            button.setText(NPLoginUIUtil.getLoginButtonDisplayText(loginType));
            button.setTag(loginType);
            button.setOnClickListener(onSwallowClickListener);
        }
        return button;
    }


    private void drawLinear() {

        // Scrolling is turned on only from four buttons up; with fewer buttons the scroll view
        // keeps its current setting.
        if (accountButtonList.size() >= 4) {
            NPScrollView scrollView = (NPScrollView) findViewById(R.id.login_select_scrollview);
            scrollView.setScrollEnabled(true);
        }

        LinearLayout containerLayout = (LinearLayout)findViewById(R.id.account_menu_login_icon);
        for (int i = 0; i < accountButtonList.size(); i++) {
            Button button = accountButtonList.get(i);
            containerLayout.addView(button);
        }
    }
}
