/*
 * Collects optional sign-in details at construction: the device model from the shared preference
 * controller, the network operator name from the given Context, and an email id and fbBizToken
 * that are kept only when they pass checks. After construction the object is read through getters
 * only.
 */
package kr.co.callalin.npaccount.auth.request.model;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;

public class NXToySignInRequestOptionalBody {
    private String emailId;
    private String fbBizToken;
    private String deviceModelName;
    private String deviceName;
    private String networkOperatorName;

    public NXToySignInRequestOptionalBody(Context context, String emailId, String fbBizToken) {
        deviceModelName = NXToyCommonPreferenceController.getInstance().getDeviceModel();
        // deviceName is always the empty string here, never a real name.
        deviceName = "";
        // An emailId that NXStringUtil.isValidEmail rejects is dropped, leaving the field null
        // rather than holding the bad value.
        if (NXStringUtil.isValidEmail(emailId)) {
            this.emailId = emailId;
        }

        // A token that fails isNotNull is likewise left out, so the getter returns null for it.
        if (NXStringUtil.isNotNull(fbBizToken)) {
            this.fbBizToken = fbBizToken;
        }

        // The operator name is read once, when the object is built, so a later network change is
        // not reflected.
        networkOperatorName = NXTelephonyUtil.getNetworkOperatorName(context);
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFbBizToken() {
        return fbBizToken;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }
}
