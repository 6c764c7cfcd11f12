/*
 * Shared base for the account-menu dialogs. It builds a borderless dialog with a transparent
 * window, binds the common title bar with its back and close buttons, and skins it from optional
 * asset images and optional string-resource colors. Subclasses call super.onCreate, then
 * setContentView, then setFrame, then their own layout code, then setOnClickListener. That order
 * matters because setFrame looks up views in the content the subclass sets, and the click wiring
 * uses the views setFrame found. Back and close clicks pass through isClickable, which keeps one
 * last-click timestamp per dialog, and both are ignored while isProcessing is true.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.view.dialog.NXDialog;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.listener.NPListener;

public abstract class NPAccountMenuDialogBase extends NXDialog
{
    protected Activity mActivity;
    protected NPListener listener;
    protected NPAccount npAccount;
    protected NXToyLocaleManager localeManager;
    protected NXToySessionManager sessionManager;
    /**
     * Read once in the constructor, so later changes in NPAccount are not seen by this dialog.
     */
    protected int loginType;
    private RelativeLayout background;
    private RelativeLayout titleBackground;
    private RelativeLayout backBtn;
    private RelativeLayout closeBtn;
    private TextView titleText;
    private ImageView backBtnImg;
    private ImageView closeBtnImg;

    /**
     * Filled from optional string resources in setFrame; each stays null when its resource is
     * absent, and subclasses apply them only when not null.
     */
    protected String titleColor;
    protected String textColor;
    protected String btnTextColor;

    /**
     * Resource names looked up at run time in the host package, so an app can supply the menu
     * colors without a compile-time reference.
     */
    private String STR_ACCOUNT_MENU_TITLE_COLOR = "toy_account_menu_title_color";
    private String STR_ACCOUNT_MENU_TEXT_COLOR = "toy_account_menu_text_color";
    private String STR_ACCOUNT_MENU_BUTTON_TEXT_COLOR = "toy_account_menu_btn_text_color";
    /**
     * Paths relative to the app's assets folder; a missing file only leaves the layout's own
     * background in place, see setImage.
     */
    private String IMAGE_RES_FOLDER_PATH = "toy/custom/res/drawable/";
    private String BACKGROUND_IMG_NAME = IMAGE_RES_FOLDER_PATH+"custom_background.png";
    private String BACKGROUND_TITLE_IMG_NAME = IMAGE_RES_FOLDER_PATH+"custom_title_background.png";
    private String BACK_IMG_NAME = IMAGE_RES_FOLDER_PATH+"custom_back_button.png";
    private String CLOSE_IMG_NAME = IMAGE_RES_FOLDER_PATH+"custom_close_button.png";
    public final String BUTTON_IMG_NAME = IMAGE_RES_FOLDER_PATH + "custom_button.png";

    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime;
    protected boolean isProcessing = false;

    public NPAccountMenuDialogBase(Activity activity, NPListener listener) {
        super(activity);
        this.mActivity = activity;
        this.npAccount = NPAccount.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance();
        this.sessionManager = NXToySessionManager.getInstance(mActivity);
        this.listener = listener;
        loginType = npAccount.getLoginType();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window so only the layout's own, possibly skinned, background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override public void onBackPressed() {
        // While a request is in progress the back key is swallowed, and subclasses that test
        // isProcessing after calling this also skip reopening the previous screen.
        if(!isProcessing) {
            super.onBackPressed();
        }
    }

    public void onBackBtnClick(){
        onBackPressed();
    }

    public void onCloseBtnClick(){
        if(!isProcessing) {
            // Reports cancellation to the listener with code 99999, the localized cancel text and
            // the ShowAccountMenu request code, then closes; nothing is reported while
            // isProcessing is true.
            listener.onResult(new NXToyResult(99999, localeManager.getString(R.string.npres_cancel), "", NXToyRequestType.ShowAccountMenu.getCode()));
            onDismiss();
        }
    }

    public void onDismiss(){
        dismiss();
    }

    /**
     * Needs setFrame to have run first, since titleText is only bound there.
     */
    public void setTitle(String title){
        this.titleText.setText(title);
    }
    public void setListener(NPListener listener) {
        this.listener = listener;
    }

    protected void disableBackBtn(boolean isDrawable){
        // True shows the back button and false sets it to GONE, so it takes no space in the title
        // bar.
        if (isDrawable)
            backBtn.setVisibility(View.VISIBLE);
        else
            backBtn.setVisibility(View.GONE);
    }

    protected void setFrame() {
        titleText = (TextView) findViewById(R.id.account_menu_titleText);

        background = (RelativeLayout) findViewById(R.id.account_menu_background);
        titleBackground = (RelativeLayout) findViewById(R.id.title_background);
        backBtn = (RelativeLayout) findViewById(R.id.account_menu_backBtn);
        closeBtn = (RelativeLayout) findViewById(R.id.account_menu_closeBtn);
        backBtnImg = (ImageView) findViewById(R.id.account_menu_back_img);
        closeBtnImg = (ImageView) findViewById(R.id.account_menu_close_img);

        setImage(background, BACKGROUND_IMG_NAME);
        setImage(titleBackground, BACKGROUND_TITLE_IMG_NAME);
        setImage(backBtnImg, BACK_IMG_NAME);
        setImage(closeBtnImg, CLOSE_IMG_NAME);

        // Each lookup returns 0 when the host app defines no such string, and the matching color
        // field then keeps its current value.
        int titleColorResId = getStringResourceId(STR_ACCOUNT_MENU_TITLE_COLOR);
        int textColorResId = getStringResourceId(STR_ACCOUNT_MENU_TEXT_COLOR);
        int btnTextColorResId = getStringResourceId(STR_ACCOUNT_MENU_BUTTON_TEXT_COLOR);
        if( titleColorResId != 0){
            titleColor = mActivity.getString(titleColorResId);
        }

        if( textColorResId != 0){
            textColor = mActivity.getString(textColorResId);
        }

        if( btnTextColorResId != 0){
            btnTextColor = mActivity.getString(btnTextColorResId);
        }

        // Only the title color is applied here; text and button colors are left to subclass
        // layouts. The string must be in a form Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException.
        if(NXStringUtil.isNotNull(titleColor)) {
            titleText.setTextColor(Color.parseColor(titleColor));
        }
    }
    protected void setOnClickListener(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickable())
                    onBackBtnClick();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClickable())
                    onCloseBtnClick();
            }
        });
    }

    protected  boolean isClickable(){
        // uptimeMillis does not jump when the wall clock is changed, so the interval check is
        // unaffected by clock changes.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The timestamp is updated even for rejected clicks, so steady tapping stays blocked.
        // Example: last tap at 4000, a tap at 4500 measures 500 and is rejected, then a tap at
        // 5200 measures only 700 from 4500 and is rejected too. The field starts at 0, so the
        // first tap passes once uptime exceeds one second.
        mLastClickTime = currentClickTime;

        return elapsedTime >= MIN_CLICK_INTERVAL;
    }


    @TargetApi(16)
    protected void setImage(View v, String fileName){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Treats the asset as drawn for 240 dpi, so it is scaled to the device density like an
            // image from a high-density resource folder.
            options.inDensity = 240;
            Drawable d = Drawable.createFromResourceStream(mActivity.getResources(), null, mActivity.getAssets().open(fileName), null, options);
            // View.setBackground exists only from API 16; older devices fall back to
            // setBackgroundDrawable.
            if (NXDeviceUtil.isHighApiLevel(mActivity, 16)) {
                v.setBackground(d);
            }
            else{
                v.setBackgroundDrawable(d);
            }
        }catch (Exception e){
            // A missing or unreadable asset is only logged, and the view keeps the background from
            // its layout.
            NXLog.debug("load file error : "+e.getMessage());
        }
    }

    private int getStringResourceId(String resName){
        String packageName = mActivity.getPackageName();
        // Returns 0 when no string resource of that name exists in the app package.
        int resId = mActivity.getResources().getIdentifier(resName, "string", packageName);
        return  resId;
    }
}
