/*
 * Shows the user's name and a login-type icon under a header whose back button is hidden and whose
 * close button takes a caller-supplied listener. initView finds the views once, and each setter
 * skips any view the layout does not contain.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPUserInfoView extends NXPLinearLayout {

    private TextView titleTextView;

    private ImageButton closeButton;

    private ImageView loginTypeImageView;

    private TextView userNameTextView;

    public NXPUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NXPUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPUserInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        // Close clicks go straight to the listener given to setOnCloseButtonClickListener, which
        // does nothing while this field is null.
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        View backButton = (View) findViewById(R.id.backBtn);
        if(backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        userNameTextView = (TextView) findViewById(R.id.login_text);
        loginTypeImageView = (ImageView) findViewById(R.id.login_type_icon);
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener){
        if(closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setUserNameText(String userNameText) {
        if(userNameTextView != null) {
            userNameTextView.setText(userNameText);
        }
    }

    /**
     * Maps the login type to a drawable through NPLoginUIUtil.loginIconType. A result of -1 is
     * skipped, which leaves whatever image the view already shows.
     */
    public void setLoginTypeIcon(int loginType) {
        if(loginTypeImageView != null) {
            int imgResId = NPLoginUIUtil.loginIconType(loginType);
            if(imgResId != -1){
                loginTypeImageView.setImageResource(imgResId);
            }
        }
    }
}
