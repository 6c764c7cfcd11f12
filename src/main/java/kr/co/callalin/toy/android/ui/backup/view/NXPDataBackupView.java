/*
 * Shows a backup screen built from an inflated layout: initView looks up the title, description
 * and token text views plus the back and close buttons, and the setters then write into whichever
 * views were found. Every setter and the getter checks its view for null, so a layout missing one
 * of these ids simply leaves that call without effect, and getMgTokenText then returns an empty
 * string. The back button is hidden, and a close click is passed on to whatever listener was
 * registered most recently.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Customized NXPLinearLayout to backup data
 */

public class NXPDataBackupView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionCodeTextView;
    private TextView mgTokenTextView;

    private View.OnClickListener closeButtonClickListener;

    public NXPDataBackupView(Context context) {
        super(context);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionCodeTextView = (TextView) findViewById(R.id.descCode);
        mgTokenTextView = (TextView) findViewById(R.id.mgToken);

        View backBtn = findViewById(R.id.backBtn);
        if(backBtn != null) {
            // INVISIBLE hides the button but keeps the space it takes in the layout.
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    // The field is read at click time, so setOnCloseButtonClickListener works
                    // whether it is called before or after initView; with no listener set the
                    // click is ignored.
                    if(closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }




    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }


    public void setTitleTextView(CharSequence text) {
        if(titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setDescriptionCodeText(CharSequence text) {
        if(descriptionCodeTextView != null) {
            descriptionCodeTextView.setText(text);
        }
    }

    public void setMgTokenText(CharSequence mgToken) {
        if(mgTokenTextView != null) {
            mgTokenTextView.setText(mgToken);
        }
    }

    public void setMgTokenTextVisibility(int visibility) {
        if(mgTokenTextView != null) {
            mgTokenTextView.setVisibility(visibility);
        }
    }

    public CharSequence getMgTokenText() {
        return mgTokenTextView == null ? "" : mgTokenTextView.getText();
    }
}
