/*
 * A full-screen permission notice that shows an app image, a header, a footer and a contents
 * block, and passes taps on its confirm button to a listener the caller sets. The contents block
 * is built from paired permission category and description lists, using the template given to
 * setContentsText. That template must therefore be set before setPermissionList, and changing it
 * later does not rewrite text already shown. Header, contents and footer setters do nothing until
 * initView has found their views.
 */
package kr.co.callalin.toy.android.ui.permission.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPPermissionConfirmFullScreenView extends NXPLinearLayout {

    private ImageView permissionAppImage;
    private TextView permissionHeaderTextView;
    private TextView permissionContentsTextView;
    private TextView permissionFooterTextView;
    private Button confirmButton;

    /**
     * Format template with one placeholder, applied to every "category : description" line when
     * setPermissionList runs. When NXStringUtil.isNull reports it, each line becomes empty.
     */
    private String contentsText;


    public void setOnConfirmButtonClickListener(NXPPermissionConfirmListener listener){
        confirmButtonClickListener = listener;
    }

    private NXPPermissionConfirmListener confirmButtonClickListener;

    /**
     * Click handler attached to the confirm button. With no listener set it only logs, so taps
     * before setOnConfirmButtonClickListener are dropped rather than held.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {

            if(confirmButtonClickListener == null){
                NXLog.debug("NXPermissionConfirmListener is null");
            }else{
                confirmButtonClickListener.onConfirm(view);
            }

        }
    };


    public NXPPermissionConfirmFullScreenView(Context context) {
        super(context);
    }

    public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface NXPPermissionConfirmListener{
        void onConfirm(View view);
    }

    @Override
    protected void initView() {

        permissionAppImage = (ImageView)findViewById(R.id.permission_app_image);
        permissionHeaderTextView = (TextView)findViewById(R.id.permission_header);
        permissionContentsTextView = (TextView)findViewById(R.id.permission_contents);
        permissionFooterTextView = (TextView)findViewById(R.id.permission_footer);
        confirmButton = (Button)findViewById(R.id.permission_confirm);
        // The button gets this wrapper rather than the caller's listener, so the listener can be
        // set or replaced at any time after initView.
        confirmButton.setOnClickListener(onSwallowClickListener);
    }

    public void setTitle(String title){
        if(permissionHeaderTextView != null) {
            permissionHeaderTextView.setText(title);
        }
    }

    public void setFooterText(String title){
        if(permissionFooterTextView != null) {
            permissionFooterTextView.setText(title);
        }
    }

    /**
     * Unlike the text setters, this does not check for null, so initView must have run first. It
     * also forces the image visible.
     */
    public void setAppImageResource(Drawable drawableImage){
        permissionAppImage.setVisibility(VISIBLE);
        permissionAppImage.setImageDrawable(drawableImage);
    }

    public void setContentsText(String text) {

        contentsText = text;
    }

    private void setPermissionContentsText(String text){

        if(permissionContentsTextView != null) {
            permissionContentsTextView.setText(text);
        }
    }

    /**
     * Both lists must be non-null, non-empty and the same size; otherwise it logs and leaves the
     * current contents text unchanged. Items are paired by index and joined with newlines, with
     * none after the last. For example, template "- %s" with [Camera, Phone] and [Take photos,
     * Make calls] gives "- Camera : Take photos\n- Phone : Make calls".
     */
    public void setPermissionList(List<String> permissionCategoryList, List<String> permissionDescriptionList){

        if(permissionCategoryList == null || permissionCategoryList.isEmpty()){
            NXLog.debug("NXPPermissionView : setPermissionList : permissionList is null or empty");
            return;
        }

        if(permissionDescriptionList == null || permissionDescriptionList.isEmpty()){
            NXLog.debug("NXPPermissionView : setPermissionList : permissionDescriptionList is null or empty");
            return;
        }

        if(permissionCategoryList.size() != permissionDescriptionList.size()){
            NXLog.debug("NXPPermissionView : setPermissionList : size of permissionList and permissionDescriptionList are different");
            return;
        }


        StringBuilder permissionContentsStringBuilder = new StringBuilder();
        for(int i = 0; i < permissionCategoryList.size(); i++){

            permissionContentsStringBuilder.append(createPermissionMessage(
                    permissionCategoryList.get(i),
                    permissionDescriptionList.get(i)));

            if(i < permissionCategoryList.size() - 1){
                permissionContentsStringBuilder.append("\n");
            }
        }

        setPermissionContentsText(permissionContentsStringBuilder.toString());

    }

    private String createPermissionMessage(String title, String contents){
        String permissionMessage = "";
        if(NXStringUtil.isNull(contentsText)){
            permissionMessage = "";
        }else{
            String permissionContentsText = title + " : " + contents;
            // contentsText is the format string and the "title : contents" pair is its one
            // argument. A template with no %s drops the pair, and a stray % sign makes
            // String.format throw.
            permissionMessage = String.format(contentsText, permissionContentsText);
        }
        return permissionMessage;
    }


}
