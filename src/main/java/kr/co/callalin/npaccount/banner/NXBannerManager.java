/*
 * Runs the full-screen and ending banner flows as a process-wide singleton. showBanner requests
 * the banner list asynchronously, drops banners the user hid for today, and shows the rest in a
 * dialog on the UI thread; showEndingBanner shows the ending banner kept in preferences. The
 * dialogs then report user actions through clickBanner, clickEndingBanner and dismissBannerDialog,
 * which record click counts on the server and route by landing type. Both show methods store the
 * caller's listener in a field that these later calls use, so a show call must come first.
 */
package kr.co.callalin.npaccount.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.npaccount.R;

import java.util.ArrayList;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXDateUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.banner.NPEndingBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.api.request.NXToyGetBannerListRequest;
import kr.co.callalin.toy.api.request.NXToyIncrBannerClickCountRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.toy.app.NXToyRequestFactory;

public class NXBannerManager {
    
    /**
     * Group codes sent with the banner list request; incrBannerClickCount receives the same values
     * as literals, "1" for full banners and "0" for ending banners.
     */
    public static final String BANNER_GROUPCODE_ENDING_BANNER      = "0";
    public static final String BANNER_GROUPCODE_STARTING_BANNER    = "1";

    /**
     * Click types passed to clickBanner and forwarded to the click-count request.
     */
    public static final int REQ_BANNER_CLICK_IMG = 0;
    public static final int REQ_BANNER_CLICK_BTN = 1;

    /**
     * Actions for clickEndingBanner; only the image and button values are counted, while the end
     * and dismiss values just notify the listener.
     */
    public static final int REQ_ENDINGBANNER_CLICK_IMG  = 0;
    public static final int REQ_ENDINGBANNER_CLICK_BTN  = 1;
    public static final int REQ_ENDINGBANNER_CLICK_END  = 2;
    public static final int REQ_ENDINGBANNER_DISMISS    = 3;

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static NXBannerManager getInstance(Context context) {
        // Double-checked locking
        if(instance == null) {
            synchronized(NXBannerManager.class) {
                if (instance == null) {
                    instance = new NXBannerManager(context);
                }
            }
        }
        return instance;
    }

    private NXBannerManager(Context context){
        sessionManager = NXToySessionManager.getInstance(context);
        commonPrefCtl = NPCommonPrefCtl.getInstance();
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    /**
     *
     * BANNER_GROUPCODE_ENDING_BANNER = 0;              - 종료 배너를 요청할 경우.
     * BANNER_GROUPCODE_STARTING_BANNER = 1;            - 이벤트 / 공지 배너를 요청할 경우
     */
    public void showBanner(final Activity activity, int groupCode, final NPBannerListener bannerListener) {
        // Replaces any earlier listener; dismissBannerDialog and clickBanner notify whichever
        // listener the latest call stored.
        this.bannerListener = bannerListener;

        NXToyGetBannerListRequest bannerRequest = (NXToyGetBannerListRequest) NXToyRequestUtil.create(NXToyRequestType.GetBannerList, sessionManager);
        bannerRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any nonzero server error code goes to the listener unchanged and no dialog is
                // shown.
                if (result.errorCode != 0) {
                    bannerListener.onFailed(result);
                    return;
                }

                NXToyBannerListResult listResult = ((NXToyBannerListResult)result);
                ArrayList<NXToyBanner> bannerList = new ArrayList<NXToyBanner>(listResult.result.bannerList);
                if (bannerList.size() == 0) {
                    // 90001 marks a server list with no banners and 90002 below marks one where
                    // every banner is hidden for today; both reuse the same message and carry the
                    // list request's tag so the listener can tell which request failed.
                    NXToyBannerListResult bannerResult = new NXToyBannerListResult(90001, localeManager.getString(R.string.npres_banner_not_registered));
                    bannerResult.requestTag = NXToyRequestType.GetBannerList.getCode();
                    bannerListener.onFailed(bannerResult);
                    return;
                }

                ArrayList<NXToyBanner> visibleBannerList = new ArrayList<NXToyBanner>();
                // A banner stays hidden only while its stored date string equals today's yyyyMMdd,
                // so one hidden today shows again once the date changes.
                String yyyyMMdd = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
                for (NXToyBanner npBanner : bannerList) {
                    String lastDateInfo = commonPrefCtl.getNotShowDateForBanner(npBanner.sn);

                    if (!lastDateInfo.equalsIgnoreCase(yyyyMMdd)) {
                        visibleBannerList.add(npBanner);
                    }
                }

                if (visibleBannerList.size() == 0) {
                    NXToyBannerListResult bannerResult = new NXToyBannerListResult(90002, localeManager.getString(R.string.npres_banner_not_registered));
                    bannerResult.requestTag = NXToyRequestType.GetBannerList.getCode();
                    bannerListener.onFailed(bannerResult);
                    return;
                }

                final NXToyBannerListResult.ResultSet resultSet = ((NXToyBannerListResult)result).result;
                // The result's list is replaced by the filtered one, so the dialog never receives
                // hidden banners.
                resultSet.bannerList = visibleBannerList;
                // Dialog fragments are shown on the main thread, so the display is posted to the
                // activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPFullBannerDialog fullBannerDialog = NPFullBannerDialog.newInstance();

                        fullBannerDialog.setBannerInfoList(resultSet.bannerList);
                        fullBannerDialog.show(activity.getFragmentManager(), "NPFullBannerDialog");
                    }
                });
            }
        });

        // The group code picks ending or starting banners; the outcome arrives only through the
        // listener set above.
        bannerRequest.setGroupCode(groupCode);
        bannerRequest.execAsync();
    }

    /**
     * showBanner compares the stored string with today's yyyyMMdd, so a value in any other format
     * never hides the banner.
     */
    public void setNotShowDateForBanner(int bannerSN, String yyyyMMdd) {
        commonPrefCtl.setNotShowDateForBanner(bannerSN, yyyyMMdd);
    }

    public void dismissBannerDialog(Dialog bannerDialog) {
        bannerDialog.dismiss();

        if (bannerListener != null) {
            bannerListener.onDismissBanner();
        }
    }

    /**
     * No listener is attached to this request, so a failed count is reported to no one.
     */
    private void incrBannerClickCount(String groupCode, int bannerSN, int clickType) {

        NXToyIncrBannerClickCountRequest incrBannerClickCountRequest = (NXToyIncrBannerClickCountRequest) NXToyRequestFactory.createRequest(NXToyRequestType.IncrBannerClickCount, sessionManager.getSession());
        incrBannerClickCountRequest.set(groupCode, bannerSN, clickType);
        incrBannerClickCountRequest.execAsync();

    }

    public void clickBanner(Activity bannerActivity, NPFullBannerDialog bannerDialog, NXToyBanner banner, int bannerType) {
        // Land type 0 opens landURL in an external viewer, 2 does nothing and records no click, 3
        // opens it in the board's untitled web view, and any other value closes the dialog and
        // hands landInfo to the listener.
        if (banner.landType == 0) {
            try {
                // The click is counted before the launch, so it is recorded even when the URL
                // cannot be opened; launch failures are only logged and the dialog stays open.
                incrBannerClickCount("1", banner.sn, bannerType);

                Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(banner.landURL));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bannerActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                NXLog.debug("FullBanner uri moving failed. exception:" + e.toString());
            }
        } else if (banner.landType == 2) {
            //no landing action
        } else if (banner.landType == 3) {
            incrBannerClickCount("1", banner.sn, bannerType);
            NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showWebNotitle(bannerActivity, banner.landURL);
        } else {
            incrBannerClickCount("1", banner.sn, bannerType);
            bannerDialog.dismiss();

            if (bannerListener != null) {
                bannerListener.onBannerClick(bannerActivity, banner.landInfo);
            }
        }
    }

    public void clickEndingBanner(Activity endingBannerActivity, NPEndingBannerDialog endingBannerDialog, NXToyBanner endingBanner, int bannerType) {
        // Image clicks use the img-prefixed landing fields and button clicks the plain ones, with
        // the same 0/2/other meaning as in clickBanner; unlike there, the click is counted before
        // the land type is checked, so type 2 is counted too, and bannerType values outside the
        // four constants do nothing.
        if (bannerType == NXBannerManager.REQ_ENDINGBANNER_CLICK_IMG) {//ENDING DIALOG
                incrBannerClickCount("0", endingBanner.sn, bannerType);
            if (endingBanner.imgLandType == 0) {
                // A null URL skips the launch without a log, but the click was already counted.
                if (endingBanner.imgLandURL != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(endingBanner.imgLandURL));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        endingBannerActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NXLog.debug("endingBanner image uri moving failed. exception:" + e.toString());
                    }
                }
            } else if (endingBanner.imgLandType == 2) {
                //no landing action

            } else {
                // Expects showEndingBanner to have stored the listener; here and in the end and
                // dismiss branches it is called without a null check.
                endingBannerDialog.dismiss();
                endingBannerListener.onBannerClick(endingBannerActivity, endingBanner.imgLandInfo);
            }
        } else if (bannerType == NXBannerManager.REQ_ENDINGBANNER_CLICK_BTN) {//ENDING DIALOG
            incrBannerClickCount("0", endingBanner.sn, bannerType);
            if (endingBanner.landType == 0) {
                if (endingBanner.landURL != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(endingBanner.landURL));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        endingBannerActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NXLog.debug("endingBanner button uri moving failed. exception:" + e.toString());
                    }
                }
            } else if (endingBanner.landType == 2) {
                //no landing action
            } else {
                endingBannerDialog.dismiss();
                endingBannerListener.onBannerClick(endingBannerActivity, endingBanner.landInfo);
            }
        } else if (bannerType == NXBannerManager.REQ_ENDINGBANNER_CLICK_END) {//ENDING DIALOG
            // The end action only calls onExit; the dialog is not dismissed here and no click is
            // counted.
            endingBannerListener.onExit(endingBannerActivity);
        } else if (bannerType == NXBannerManager.REQ_ENDINGBANNER_DISMISS) {//ENDING DIALOG
            endingBannerListener.onDismissBanner();
        }

    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener endingBannerListener) {
        this.endingBannerListener = endingBannerListener;
        // No request is made here; the dialog is built from the ending banner already held in
        // preferences.
        NPEndingBannerDialog endingBannerDialog = NPEndingBannerDialog.newInstance(commonPrefCtl.getEndingBanner());
        endingBannerDialog.show(activity.getFragmentManager(), "NPEndingBannerDialog");
    }

    public Uri parseUriFromUrlString(String url) {
        // Null or empty input gives a null Uri; the emptiness test runs before trimming, so a
        // string of only spaces is parsed as an empty Uri.
        if(url == null || url.isEmpty()) {
            NXLog.debug("In parseUriFromUrlString, url is emtpy string:[" + url + "]");
            return null;
        }

        return Uri.parse(url.trim());
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NXBannerManager instance;

    private NXToySessionManager sessionManager;
    private NPCommonPrefCtl commonPrefCtl;

    /**
     * Set by the latest showBanner and showEndingBanner calls and read by the click and dismiss
     * handlers.
     */
    private NPBannerListener bannerListener;
    private NPEndingBannerListener endingBannerListener;
    
    private NXToyLocaleManager localeManager;
}
