/*
 * Builds a grid menu of baseplate items. initView looks up the grid, scroll view, title and header
 * buttons in the layout. setBaseplateInfo then turns each NXToyPlateInfo into an inflated
 * NXPBasePlateItem, picks its icon from the item code and its border drawable from its grid
 * position. A single NXClickListener instance is attached to the close button and to every item,
 * and it routes clicks by view id: the close button goes to the OnClickListener from
 * setOnCloseButtonClickListener, and any other view goes to the BaseplateItemClickListener with
 * the NXToyPlateInfo read back from its tag. Both listeners are read only when a click arrives, so
 * they may be set before or after items are added.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

/**
 * baseplate 레이아웃뷰.
 *
 */
public class NXPBaseplateView extends NXPLinearLayout {

    /**
     * Receives the NXToyPlateInfo that createBasePlateItem stored as the clicked item's tag.
     */
    public interface BaseplateItemClickListener {
        public void onItemClick(NXToyPlateInfo baseplateItem);
    };

    /**
     * 타이틀을 보여주는 TextView.
     */
    private TextView titleTextView;

    /**
     * 닫기 버튼을 눌렀을때 callback입니다.
     */
    private OnClickListener closeButtonClickListener;
    /**
     * Read at click time by onSwallowClickListener; while it is null, item clicks are ignored.
     */
    private BaseplateItemClickListener itemClickListener;

    /**
     * baseplate 아이템이 담기는 컨테이너 그리드 레이아웃.
     */
    private GridLayout baseplateContanier;
    /**
     * Null-checked in setScrollEnabled, so a layout without baseplate_scrollview is tolerated.
     */
    private NPScrollView scrollview;

    public NXPBaseplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NXPBaseplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBaseplateView(Context context) {
        super(context);
    }


    @Override
    protected void initView() {
        // baseplateContanier is used without a null check in setBaseplateInfo, so the layout must
        // contain baseplate_container.
        baseplateContanier = (GridLayout) findViewById(R.id.baseplate_container);

        scrollview = (NPScrollView) findViewById(R.id.baseplate_scrollview);

        titleTextView = (TextView) findViewById(R.id.title);

        // The back button is set INVISIBLE rather than GONE, so it still takes its space in the
        // header.
        View backButton = (View) findViewById(R.id.backBtn);
        if(backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        View closeButton = (View) findViewById(R.id.closeBtn);
        if(closeButton != null) {
            // Shares the listener with the items; onSwallowClick tells them apart by the closeBtn
            // id.
            closeButton.setOnClickListener(onSwallowClickListener);
        }
    }

    public void setTitle(String title) {
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    public void setOnCloseButtonClickListener(OnClickListener clickListener){
        this.closeButtonClickListener = clickListener;
    }

    public void setItemClickListener(BaseplateItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Appends one item per list entry after any children already in the grid, and a null items
     * list adds nothing. Borders are chosen from the list index i, so they line up with grid
     * positions only when the grid starts empty.
     */
    public void setBaseplateInfo(@NonNull NXToyBasePlate baseplateInfo){
        if(baseplateInfo.items != null) {
            int columnCount =  baseplateContanier.getColumnCount();
            int itemCount = baseplateInfo.items.size();
            NXLog.debug("columnCount:"+columnCount+" , basePlateItem count:"+itemCount);
            for(int i=0;i<itemCount;i++) {
                NXToyPlateInfo plateInfo = baseplateInfo.items.get(i);
                NXPBasePlateItem item = createBasePlateItem(plateInfo);
                baseplateContanier.addView(item);
                adjustBorderLine(item, columnCount, i);
            }
        }
    }



    /**
     * 베이스 플레이트 아이템들의 경계선을 각 위치에 맞게 적용한다.
     * @param item
     * @param columnCount
     * @param itemIndex
     */
    private void adjustBorderLine(NXPBasePlateItem item,int columnCount,int  itemIndex) {

        // Worked example with columnCount 3: index 0 gets type1, 1 and 2 get type2 (top row), 3
        // and 6 get type3 (left column), and 4, 5 and 7 get type4. The checks run in this order so
        // that index 0, which is both in the top row and in the left column, gets its own
        // drawable. Indexes past the first row need a positive columnCount for the modulo.
        if (itemIndex == 0) {                                                                                   //맨 왼쪽위의 아이템
            item.setBackgroundResource(R.drawable.baseplate_item_type1_selector);

        } else if (itemIndex < columnCount) {                                                                   //맨위의 아이템
            item.setBackgroundResource(R.drawable.baseplate_item_type2_selector);

        } else if (itemIndex % columnCount == 0) {                                                              //맨 왼쪽열의 아이템
            item.setBackgroundResource(R.drawable.baseplate_item_type3_selector);

        } else {                                                                                                //일반형
            item.setBackgroundResource(R.drawable.baseplate_item_type4_selector);

        }
    }



    /**
     * Does nothing if the layout has no baseplate_scrollview.
     */
    public void setScrollEnabled(boolean enabled) {
        if(scrollview != null) {
            scrollview.setScrollEnabled(enabled);
        }
    }


    /**
     * baseplate 아이템의 클릭 리스너입니다.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // Any view other than closeBtn is treated as an item, and its tag decides whether the
            // item listener fires.
            int id = v.getId();
            if(id == R.id.closeBtn) {
                //close button
                if(closeButtonClickListener != null){
                    closeButtonClickListener.onClick(v);
                }

            } else {
                if(itemClickListener != null) {
                    Object object = v.getTag();
                    NXLog.debug("NXPBasePlateItem tag info:"+object);
                    // instanceof is also false for a null tag, so a view without plate info is
                    // ignored.
                    if(object instanceof NXToyPlateInfo) {
                        itemClickListener.onItemClick((NXToyPlateInfo)object);
                    }
                }
            }
        }
    };



    @Nullable
    public NXPBasePlateItem createBasePlateItem(NXToyPlateInfo plateInfo){
        // Inflated without a parent, so the item gets its layout params from the grid when
        // setBaseplateInfo adds it.
        NXPBasePlateItem item = (NXPBasePlateItem)View.inflate(getContext(), R.layout.nxp_baseplate_view_item , null);
        item.setTitle(plateInfo.title);

        int resourceId = getBaseplateItemResouceIdByCode(plateInfo.code);
        item.setIconResource(resourceId);

        // The tag set next is what the click handler passes to BaseplateItemClickListener.
        item.setOnClickListener(onSwallowClickListener);
        item.setTag(plateInfo);

        return item;
    }

    private int getBaseplateItemResouceIdByCode(String code) {
        // Matching ignores case, so "FAQ" gives icon_baseplate_faq. A null code matches no branch,
        // because equalsIgnoreCase returns false for null.
        if ("notice".equalsIgnoreCase(code)) {
            // 공지사항
            return R.drawable.icon_baseplate_notice;

        } else if ("faq".equalsIgnoreCase(code)) {
            // 자주묻는질문
            return R.drawable.icon_baseplate_faq;

        }else if ("terms".equalsIgnoreCase(code)) {
            // 약관
            return R.drawable.icon_baseplate_terms;

        }else if ("gameinfo".equalsIgnoreCase(code)) {
            // 등급정보
            return R.drawable.icon_baseplate_grade;

        }else if ("account".equalsIgnoreCase(code)){
            // ID설정
            return R.drawable.icon_baseplate_account;

        }else if ("cc".equalsIgnoreCase(code)){
            // 1:1 고객지원
            return R.drawable.icon_baseplate_support;

        }else if ("forum".equalsIgnoreCase(code)){
            // 커뮤니티
            return R.drawable.icon_baseplate_forum;

        }else if ("url".equalsIgnoreCase(code)){
            // 외부 링크
            return R.drawable.icon_baseplate_link;

        }else if ("url_extern".equalsIgnoreCase(code)){
            // 외부 링크
            return R.drawable.icon_baseplate_link;

        }else if ("meta_js".equalsIgnoreCase(code)){
            // 메타 웹뷰
            return R.drawable.icon_baseplate_meta;

        }else if ("game_data_migration_backup".equalsIgnoreCase(code)){
            // 계정 이전 - 백업
            return R.drawable.icon_baseplate_backup;

        }else if ("game_data_migration_restore".equalsIgnoreCase(code)){
            // 계정 이전 - 복원
            return R.drawable.icon_baseplate_restore;

        }else if ("push_sms".equalsIgnoreCase(code)){
            // 푸쉬 수신 설정
            return R.drawable.icon_baseplate_push;

        }else if ("today".equalsIgnoreCase(code)){
            // 오늘은
            return R.drawable.icon_baseplate_today;
        }

        // Unknown or null codes fall back to the same icon as meta_js; "url" and "url_extern"
        // likewise share icon_baseplate_link.
        return R.drawable.icon_baseplate_meta;
    }
}
