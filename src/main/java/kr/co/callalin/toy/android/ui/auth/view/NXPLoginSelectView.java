/*
 * Shows a login chooser with a title, a description, a close button and one button per supported
 * login type, ordered by priority. setMembershipList builds the buttons through createLoginButton,
 * sorts them with NPLoginUIUtil.getDisplayPriority and passes them to drawLinear, which appends
 * them to the midContainer layout. Each button carries its login type as its tag. A single click
 * listener reports login-button clicks, with that tag as a string, and close clicks to the
 * listener set through setLoginViewStateChangeListener.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPLoginSelectView extends NXPRelativeLayout{

    /**
     * Receives the user's choice. loginTag is the decimal text of the chosen login type, for
     * example "3" for type 3.
     */
    public interface NXPLoginButtonClickListener {
        void onLogin(String loginTag);

        void onClose();
    }

    private NXPLoginButtonClickListener loginButtonClickListener;

    private TextView loginTitleTextView;
    private TextView loginDescriptionTextView;

    private ImageButton closeButton;

    public NXPLoginSelectView(Context context) {
        super(context);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(){
        loginTitleTextView = (TextView) findViewById(R.id.tvLoginTitleArea);
        loginDescriptionTextView = (TextView) findViewById(R.id.tvMessageArea);

        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);
    }

    /**
     * Returns null when the type has no selector drawable, which is how unsupported types are left
     * out of the list. Otherwise the button gets that drawable as its background, zero padding,
     * the localized label, and the type as an Integer tag that the sort and the click handler read
     * back.
     */
    private Button createLoginButton(int loginType){

        Button loginButton;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so it is attached to the container later by drawLinear.
        loginButton = (Button)layoutInflater.inflate(R.layout.nxp_login_select_view_button, null);

        int resourceId = NPLoginUIUtil.getLoginSelectorResourceId(loginType);

        if(resourceId == -1){
            loginButton = null;
        } else {
            loginButton.setBackgroundResource(resourceId);
            loginButton.setPadding(0,0,0,0);
            loginButton.setText(NPLoginUIUtil.getLoginButtonDisplayText(loginType));

            loginButton.setTag(loginType);
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        return loginButton;
    }

    private void drawLinear(List<Button> loginButtonList) {
        // Five or more buttons turn scrolling on. With four or fewer, the scroll view keeps
        // whatever state the layout gives it.
        if (loginButtonList.size() >= 5) {
            NPScrollView scrollView = (NPScrollView) findViewById(R.id.login_select_scrollview);
            scrollView.setScrollEnabled(true);
        }

        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.midContainer);

        for (int i = 0; i < loginButtonList.size(); i++) {
            Button button = loginButtonList.get(i);

            containerLayout.addView(button);
        }
    }

    /**
     * Dispatches on the clicked view's id: onLogin fires only for views whose id is login_button,
     * and onClose only for closeBtn. With no listener set, clicks are logged and dropped.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            if( loginButtonClickListener == null){
                NXLog.debug("NXPLoginViewStateChnageListener is null");
            } else {
                int containerId = view.getId();

                if(containerId == R.id.login_button){
                    loginButtonClickListener.onLogin(String.valueOf(view.getTag()));
                } else if(containerId == R.id.closeBtn) {
                    loginButtonClickListener.onClose();
                }
            }
        }
    };

    public void setLoginViewStateChangeListener(NXPLoginButtonClickListener loginButtonClickListener){
        this.loginButtonClickListener = loginButtonClickListener;
    }

    public void setTitleText(String title){
        if(loginTitleTextView != null){
            loginTitleTextView.setText(title);
        }
    }

    public void setDescriptionText(String description){
        if(loginDescriptionTextView != null){
            loginDescriptionTextView.setText(description);
        }
    }

    public void setMembershipList(List<Integer> membershipList){
        NXLog.debug("setMembershipList :" + membershipList);

        if(membershipList == null){
            NXLog.debug("membershipList is null");
        } else {
            List<Button> loginButtonList = new ArrayList<>();

            for (int i = 0; i < membershipList.size(); i++) {
                int loginType = membershipList.get(i);

                Button loginButton = createLoginButton(loginType);

                if (loginButton != null) {
                    loginButtonList.add(loginButton);
                }
            }

            // Sorting is skipped for fewer than two buttons. Collections.sort is stable, so types
            // with equal priority, such as two unlisted ones at 100, keep their order from
            // membershipList.
            if(loginButtonList.size() >= 2){
                Collections.sort(loginButtonList, new Comparator<Button>() {
                    @Override
                    public int compare(Button lhs, Button rhs) {
                        int lhsPriority = NPLoginUIUtil.getDisplayPriority((int) lhs.getTag());
                        int rhsPriority = NPLoginUIUtil.getDisplayPriority((int) rhs.getTag());
                        
                        // Subtraction gives ascending order, and it cannot overflow because every
                        // key lies between 0 and 9999. Example: LoginTypeGoogle (0) against
                        // LoginTypeFaceBook (1) gives -1, which places Google first.
                        return lhsPriority - rhsPriority;
                    }
                });
            }

            drawLinear(loginButtonList);
        }

    }
}
