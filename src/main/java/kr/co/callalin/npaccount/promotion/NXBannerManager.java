/*
 * Fetches promotional banner lists from the server, drops banners the user hid for today, and
 * shows the rest in a full-screen dialog on the UI thread. It also shows the ending banner cached
 * in preferences and routes clicks from either dialog. The shared instance keeps the latest
 * starting-banner and ending-banner listeners, so showBanner or showEndingBanner must run before
 * the dialog callbacks (dismissBannerDialog, clickBanner, clickClosingBanner) can reach a
 * listener. A click posts a click-count request with no listener, then opens the landing URL
 * through an ACTION_VIEW intent, opens a web view, does nothing, or passes the landing info to the
 * listener.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager
{
	/**
	 * Group codes for the list request; the click helpers pass the same values as the literal
	 * strings "0" and "1".
	 */
	public final static String BANNER_GROUPCODE_ENDING_BANNER = "0";
	public final static String BANNER_GROUPCODE_STARTING_BANNER = "1";
	
	/**
	 * Starting-banner click types, forwarded unchanged as clickType to the click-count request.
	 */
	public static final int REQ_BANNER_CLICK_IMG = 0;		// 배너클릭_이미지
	public static final int REQ_BANNER_CLICK_BTN = 1;		// 배너클릭_버튼
	
	/**
	 * Ending-banner click types; only IMG and BTN are counted on the server, while END and DISMISS
	 * just notify the listener.
	 */
	public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;		// 종료배너클릭_이미지
	public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;		// 종료배너클릭_버튼
	public static final int REQ_ENDINGBANNER_CLICK_END = 2;		// 종료배너클릭_종료
	public static final int REQ_ENDINGBANNER_DISMISS = 3;		// 종료배너 닫기
	
	/**
	 * Created lazily by getInstance and cleared by disposeOfInstance.
	 */
	private static NXBannerManager instance;
	
	private NXToySessionManager sessionManager = NXToySessionManager.getInstance();
	private NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();
	private NXToyLocaleManager localeManager;
	
	/**
	 * Replaced on each showBanner call, so dismiss and click callbacks go to the listener of the
	 * latest request.
	 */
	private NPBannerListener bannerListener;
	/**
	 * Must be set by showEndingBanner before clickClosingBanner is called, since that method calls
	 * it directly.
	 */
	private NPEndingBannerListener endingBannerListener;
	
	public static NXBannerManager getInstance(Context context)
	{
        // Double-checked locking: the second check inside the lock stops two threads that both saw
        // null from each building an instance.
        if (instance == null) {
            synchronized (NXBannerManager.class) {
                if (instance == null) {
                    instance =  new NXBannerManager(context);
                }
            }
        }
        
		return instance;
	}
	
	/**
	 * After this, the next getInstance builds a new instance with empty listener fields.
	 */
	public static void disposeOfInstance() {
		if (instance != null) {
			instance = null;
		}
	}
	
	private NXBannerManager(Context context) {
		localeManager = NXToyLocaleManager.getInstance();
	}
	
	
	
	
	/**
	 * Reports failure through onFailed in three cases: a non-success server result as is, an empty
	 * list as NOT_REGISTERED_BANNER, and a list where every banner is hidden for today as
	 * HAVENT_SHOW_BANNER, the last two tagged GetBannerList. Otherwise the filtered list goes to
	 * the dialog.
	 */
	public void showBanner(final Activity activity, int groupCode, final NPBannerListener bannerListener) {
		this.bannerListener = bannerListener;
		
		NXToyGetBannerListRequest getBannerListRequest = new NXToyGetBannerListRequest(groupCode);
		NXToyRequestPostman.getInstance().postRequest(getBannerListRequest, new NXToyRequestListener() {

			@Override
			public void onComplete(NXToyResult resultSet) {
				
				if (resultSet.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					bannerListener.onFailed(resultSet);
					return;
				}
				
				NXToyBannerListResult listResult = (NXToyBannerListResult)resultSet;
				// Copied so the filtering below reads a separate list from the parsed result.
				ArrayList<NXToyBanner> bannerInfoList = new ArrayList<NXToyBanner>(listResult.result.bannerList);
				
				if (bannerInfoList.size() == 0) {
					NXToyBannerListResult result = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));			
					result.requestTag = NXToyRequestTag.GetBannerList.getValue();
					bannerListener.onFailed(result);
					
					return;
				}
				
				// 각 배너별로 "오늘하루닫기" 로 설정된 것인지 확인. 설정되지 않은 배너만 List에 담음.
				ArrayList<NXToyBanner> npBannerList = new ArrayList<NXToyBanner>();
				// Example: a banner whose stored hide date equals today's yyyyMMdd string is left
				// out; once the day changes the strings differ and it shows again.
				String today = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
				for (NXToyBanner npBanner : bannerInfoList) 
				{
					if (!commonPrefCtl.getNotShowDateForBanner(npBanner.sn).equalsIgnoreCase(today)) {
						npBannerList.add(npBanner);
					}
				}
        		
				// 걸러낸 결과 배너리스트가 0개면
				if (npBannerList.size() == 0) {
					NXToyBannerListResult result = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));			
					result.requestTag = NXToyRequestTag.GetBannerList.getValue();
					bannerListener.onFailed(result);
					
					return;
				}
				
				// 1개이상이면 res 객체에서 List 셋해버림
				final NXToyBannerListResult.ResultSet bannerResultSet = ((NXToyBannerListResult) resultSet).result;
				// Overwriting the response's list means the dialog gets only the banners that were
				// not hidden today.
				bannerResultSet.bannerList = npBannerList;
				
				// The dialog is built through runOnUiThread so it is created on the activity's UI
				// thread.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
				        NPFullBannerDialog npDialog = NPFullBannerDialog.newInstance(activity);
						npDialog.setBannerInfoList(bannerResultSet.bannerList);
						npDialog.showDialog(activity, "NPFullBannerDialog");
					}
				});
			}
		});
	}

	
	
	// 첫화면 배너 오늘하루 보지않기 설정
	public void setNotShowDateForBanner(int bannerSN, String dateStr) {
		// dateStr should use the yyyyMMdd format that showBanner compares against; any other
		// format never matches, so the banner is never hidden.
		commonPrefCtl.setNotShowDateForBanner(bannerSN, dateStr);
	}
	
	/**
	 * Dismisses the given dialog first, then notifies the last showBanner listener if one was
	 * registered.
	 */
	public void dismissBannerDialog(Dialog dialog) {
		dialog.dismiss();
		if (bannerListener != null) {
			bannerListener.onDismissBanner();
		}
	}
	
	
	
	// groupCode  - 0(배너, 끝닫기), 1(배너, 시작)
    // bannerSN - 서버에서 받은 배너sn
    // clickType - 클릭 타입 (REQ_BANNER_CLICK_*, REQ_ENDINGBANNER_CLICK_*)
	private void incrBannerClickCount(String groupCode, int bannerSN, int clickType) {
		NXToyIncrBannerClickCountRequest incrBannerClickCountRequest = new NXToyIncrBannerClickCountRequest(groupCode, bannerSN, clickType);   
		// Posted with a null listener, so the server's answer is not observed here.
		NXToyRequestPostman.getInstance().postRequest(incrBannerClickCountRequest, null);
	}
	
	
	// 시작배너 클릭
    // bannerActivity - Activity 레퍼런스
    // bannerDialog - 배너Dialog 레퍼런스
	// banner - 배너 객체
    // bannerType - 배너 Type. 이미지클릭 이벤트를 받을지, 버튼 클릭 이벤트를 받을지 결정한다.
	public void clickBanner(Activity bannerActivity, NPFullBannerDialog bannerDialog, NXToyBanner banner, int bannerType) {
		// landType 0 opens landURL through an ACTION_VIEW intent, 2 does nothing, 3 opens landURL
		// in the board manager's untitled web view, and any other value dismisses the dialog and
		// passes landInfo to the listener; every case except 2 counts the click first.
		switch (banner.landType) {
		case 0:
			try {
				incrBannerClickCount("1", banner.sn, bannerType);
				Intent intent = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(banner.landURL));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bannerActivity.startActivity(intent);
				
			} catch (Exception e) {
				
				// Failures to build or start the intent are only logged, and the dialog stays open
				// in this branch.
				NXLog.debug("FullBanner uri moving failed. exception:" + e.toString());
			}
			break;
		case 2: // None
			break;
		case 3:		
			incrBannerClickCount("1", banner.sn, bannerType);
			
			NXBoardManager.getInstance(bannerActivity.getApplicationContext()).showWebNotitle(bannerActivity, banner.landURL);
			break;
		default:		
			incrBannerClickCount("1", banner.sn, bannerType);
			
			bannerDialog.dismiss();
			
			if (bannerListener != null) {
				bannerListener.onBannerClick(bannerActivity, banner.landInfo);
			}
		}
	}
	
	
	/**
     * 광고배너리스트를 가져온다.
     * @param groupCode  - 0(배너, 끝닫기), 1(배너, 시작)
     * @param listener
     */
	public void getBanners(int groupCode, final NPListener listener) {
		NXToyGetBannerListRequest npGetBannerListRequest = new NXToyGetBannerListRequest(groupCode);
		NXToyRequestPostman.getInstance().postRequest(npGetBannerListRequest, new NXToyRequestListener() {

			@Override
			public void onComplete(NXToyResult npResult) {
				
				if (listener != null) {
					listener.onResult(npResult);
				}
			}
		});
	}
	
	
	
	
	
	
    
 
    
    /**
     * 끝 닫기 배너 Dialog >>> 버튼, 이미지 클릭 또는 그 외 꼭지 3개 버튼 클릭했을때. 
     * @param endingBannerActivity
     * @param endingBannerDialog 
     * @param endingBanner
     * @param bannerType - REQ_ENDINGBANNER_CLICK_IMG, REQ_ENDINGBANNER_CLICK_BTN, REQ_ENDINGBANNER_CLICK_END , REQ_ENDINGBANNER_DISMISS
     */
    public void clickClosingBanner(Activity endingBannerActivity, NXPClosingBannerDialog endingBannerDialog, NXToyBanner endingBanner, int bannerType) {

		// The image and the button each carry their own land type, URL and info fields, but both
		// follow the same case rules as clickBanner except that no web-view case exists and both
		// count the click with group "0" before the switch.
		if (bannerType == REQ_ENDINGBANNER_CLICK_IMG) {	
			
			incrBannerClickCount("0", endingBanner.sn, bannerType);
        	
        	switch (endingBanner.imgLandType) {
			case 0:
				// A null URL skips the launch, but the click has already been counted above.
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
				break;
			case 2:	// None
				break;
			default: 
				// The dialog is dismissed before the listener runs, so the listener sees it
				// closed.
				endingBannerDialog.dismiss();
				endingBannerListener.onBannerClick(endingBannerActivity, endingBanner.imgLandInfo);
				break;
			}
			
		} else if (bannerType == REQ_ENDINGBANNER_CLICK_BTN) {
			
			incrBannerClickCount("0", endingBanner.sn, bannerType);
            	
            switch (endingBanner.landType) {
			case 0:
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
				break;
			case 2:		// None
				break;
			default:
				endingBannerDialog.dismiss();
				
				endingBannerListener.onBannerClick(endingBannerActivity, endingBanner.landInfo);
				break;
			}
        	
        } else if (bannerType == REQ_ENDINGBANNER_CLICK_END) { // 종료 버튼 누를때
        	
        	// The exit button only notifies the listener; no click count is sent.
        	endingBannerListener.onExit(endingBannerActivity);
        	
        } else if (bannerType == REQ_ENDINGBANNER_DISMISS) { // 배너 닫을때
        	
        	endingBannerListener.onDismissBanner();
        }
	}
    

    
    /**
     * 끝날때 나타나는 배너 띄운다
     * @param activity
     * @param listener
     */
    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
    	endingBannerListener = listener;
       
    	// Uses the ending banner cached in common preferences; no network request is made here.
    	NXPClosingBannerDialog.newInstance(activity, commonPrefCtl.getEndingBanner()).showDialog(activity, "NXPClosingBannerDialog");
    }


	
    
 
    
	/**
	 * url 담긴 String 에서 Uri 형태로 반환.
	 * 
	 * @param url
	 * @return Uri
	 */
	public Uri parseUriFromUrlString(String url) {
		// Null or empty input yields null rather than a Uri, and an ACTION_VIEW intent built with
		// it then carries no data.
		if (url == null || url.isEmpty()) {
			NXLog.debug("In parseUriFromUrlString, url is emtpy string:[" + url + "]");
			return null;
		}
		// 양쪽 공백 trim
		url = url.trim();
		
		// Surrounding whitespace was trimmed above, so a URL with stray spaces still parses.
		return Uri.parse(url);
	}
}
