/*
 * Builds a login terms-agreement screen: a title, a description, one row per term, two agreement
 * buttons and a close button. The base class calls initView, which binds the child views, sends
 * all three button clicks through one shared listener and creates the row list. setTermsList then
 * inflates a row for each NXToyTerm, adds it both to the layout container and to termsItemList,
 * and shows the terms section. Each click is passed to whichever listener is registered at the
 * moment of the click, so listeners may be set before or after the rows are built.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

/**
 * Login 약관 전용 View
 */

public class NXPTermsView extends NXPLinearLayout {

    /**
     * Callbacks for the two bottom buttons: onRightButtonClick is fired by the npterms_agree_all
     * button and onLeftButtonClick by npterms_agree_and_start, both routed through
     * onSwallowClickListener.
     */
    public interface NXPTermsAgreementButtonClickListener {
        void onRightButtonClick();

        void onLeftButtonClick();
    }

    /**
     * Fired when a row's check box is tapped, passing both the term and its row so the listener
     * can update that row.
     */
    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(NXToyTerm term, NXPTermsItem item);
    }

    /**
     * Fired by a row's contents button with the term's plain title (without the Korea prefix) and
     * its termID.
     */
    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String title, int termID);
    }

    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageButton closeButton;
    private AppCompatButton rightButton;
    private Button leftButton;
    /**
     * Rows built by setTermsList, kept apart from the container's children so
     * setAllCheckBoxBackgroundResource can reach each row; the list is created in initView.
     */
    private List<NXPTermsItem> termsItemList;
    private View.OnClickListener closeButtonClickListener;
    private NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener;
    private NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener;
    private NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener;

    public NXPTermsView (Context context) {
        super(context);
    }

    public NXPTermsView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsView (Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the back button with INVISIBLE, which keeps its space in the layout, unlike GONE. The
     * right, left and close buttons all share onSwallowClickListener.
     */
    @TargetApi(26)
    @Override
    protected void initView () {
        View loginBack = this.findViewById(R.id.backBtn);
        loginBack.setVisibility(INVISIBLE);

        this.titleTextView = this.findViewById(R.id.title);
        this.titleTextView.setMaxLines(2);
        this.descriptionTextView = this.findViewById(R.id.terms_description);

        this.rightButton = this.findViewById(R.id.npterms_agree_all);
        this.rightButton.setOnClickListener(onSwallowClickListener);

        // The right button's text shrinks uniformly between 3sp and 14sp in 1sp steps to fit the
        // button; this call is what the API 26 target annotation covers.
        rightButton.setAutoSizeTextTypeUniformWithConfiguration(
                3, 14, 1, TypedValue.COMPLEX_UNIT_SP);

        this.leftButton = this.findViewById(R.id.npterms_agree_and_start);
        this.leftButton.setOnClickListener(onSwallowClickListener);

        this.closeButton = this.findViewById(R.id.closeBtn);
        this.closeButton.setOnClickListener(onSwallowClickListener);

        // Created here, so setTermsList and setAllCheckBoxBackgroundResource depend on initView
        // having run first.
        this.termsItemList = new ArrayList<>();
    }

    private NXPTermsItem createTermsItem (final NXToyTerm terms, NXLocale.COUNTRY countryCode) {
        final NXPTermsItem termsItem = (NXPTermsItem) View.inflate(getContext(),
                R.layout.nxp_terms_view_item, null);

        // Only for Korea is a localized prefix added: "(optional) " when terms.optional is 1, and
        // "(required) " for any other value. For example, optional 0 in Korea gives "(required) "
        // plus the title; other countries get the bare title.
        String optional = "";
        if (countryCode == NXLocale.COUNTRY.Korea) {
            if (terms.optional == 1) {
                optional = String.format("(%s) ", getContext().getResources().getString(R.string.npterms_optional));
            } else {
                optional = String.format("(%s) ", getContext().getResources().getString(R.string.npterms_required));
            }
        }

        String title = optional + terms.title;
        termsItem.setTermsTitle(title);
        // Stores the term as the row's tag so code that holds only the view can get the term back.
        termsItem.setTag(terms);
        termsItem.setOnCheckBoxClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick (View v) {
                // The listener field is read at click time, not captured when the row is made, so
                // a listener set later still receives clicks; while it is null the click is
                // dropped.
                if (termsAgreementStateChangeListener != null) {
                    termsAgreementStateChangeListener.onCheckBoxClick(terms, termsItem);
                }
            }
        });

        termsItem.setOnTermsViewButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick (View v) {
                if (termsViewContentsButtonClickListener != null) {
                    termsViewContentsButtonClickListener.onShowTerms(terms.title, terms.termID);
                }
            }
        });
        return termsItem;
    }

    /**
     * Dispatches by view id. When termsAgreementButtonClickListener is null, every click,
     * including close, is only logged, so closeButtonClickListener is reached only when the
     * agreement listener is also set.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick (View v) {
            if (termsAgreementButtonClickListener == null) {
                NXLog.debug("NXPTermsAgreementButtonClickListener is null");
            } else {
                int id = v.getId();
                if (id == R.id.npterms_agree_all) {
                    termsAgreementButtonClickListener.onRightButtonClick();
                } else if (id == R.id.npterms_agree_and_start) {
                    termsAgreementButtonClickListener.onLeftButtonClick();
                } else if (id == R.id.closeBtn) {
                    if (closeButtonClickListener == null) {
                        NXLog.debug("CloseButtonClickListener is null");
                    } else {
                        closeButtonClickListener.onClick(v);
                    }
                }
            }
        }

    };

    public void setOnCloseButtonClickListener (View.OnClickListener onCloseButtonClickListener) {
        this.closeButtonClickListener = onCloseButtonClickListener;
    }

    public void setTermsAgreementStateChangeListener (NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener) {
        this.termsAgreementStateChangeListener = termsAgreementStateChangeListener;
    }

    public void setTermsAgreementButtonClickListener (NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener) {
        this.termsAgreementButtonClickListener = termsAgreementButtonClickListener;
    }

    public void setTermsViewContentButtonClickListener (NXPTermsViewContentsButtonClickListener viewContentsButtonClickListener) {
        this.termsViewContentsButtonClickListener = viewContentsButtonClickListener;
    }

    /**
     * A null or empty list returns before the layout is touched, so terms_layout keeps its
     * previous visibility. Each call appends rows, and rows from earlier calls stay both in the
     * container and in termsItemList.
     */
    public void setTermsList (List<NXToyTerm> termsList, final NXLocale.COUNTRY countryCode) {
        NXLog.debug("setTermsList :" + termsList);

        if (termsList == null || termsList.isEmpty()) {
            NXLog.debug("setTermsList is null");
            return;
        }

        final LinearLayout termsItemLinearLayout = this.findViewById(R.id.npterms_terms);

        for (final NXToyTerm terms : termsList) {
            NXPTermsItem termsItem = createTermsItem(terms, countryCode);
            termsItemLinearLayout.addView(termsItem);
            termsItemList.add(termsItem);
        }

        NPScrollView termsListScrollView = this.findViewById(R.id.terms_list_scrollview);
        // The scroll view is optional in the layout; without it the rows are still added.
        if (termsListScrollView != null) {
            termsListScrollView.setScrollEnabled(true);
        }

        findViewById(R.id.terms_layout).setVisibility(VISIBLE);

    }

    /**
     * This and the following setters skip the call when initView has not bound the view yet.
     */
    public void setTitleText (String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionTextView (String description) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(description);
        }
    }

    public void setCloseButtonVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    public void setRightButtonText (String text) {
        if (this.rightButton != null) {
            this.rightButton.setText(text);
        }
    }

    public void setRightButtonEnabled (boolean enabled) {
        if (this.rightButton != null) {
            this.rightButton.setEnabled(enabled);
        }
    }

    public void setLeftButtonText (String text) {
        if (this.leftButton != null) {
            this.leftButton.setText(text);
        }
    }

    public void setLeftButtonEnabled (boolean enabled) {
        if (this.leftButton != null) {
            this.leftButton.setEnabled(enabled);
        }
    }

    /**
     * Applies only to rows created so far, so it does nothing before setTermsList has added any.
     */
    public void setAllCheckBoxBackgroundResource (int resid) {
        for (NXPTermsItem termsItem : termsItemList) {
            termsItem.setCheckBoxBackgroundResource(resid);
        }
    }
}
