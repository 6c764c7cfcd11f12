package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnolin.android.sdk.activities.LEGOSDKWebView;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.legoid.Interfaces.IRegister;

/**
 * This class presents the register webview.
 */
public class Register {

    private Context ctx;
    private IRegister obs;
    /**
     * Stays null until the URL is built while the endpoint is ready.
     */
    private String signUpUrl;

    public Register(Context context, IRegister obs) {
        // Check experience parameter
        String experienceParam = CoreSettings.EXPERIENCE;

        CoreSettings config = CoreSettings.getInstance();

        // If endpoint is ready
        if (config.isEndpointReady()) {
            // Retrieve URL from endpoint
            String registerUrl = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("MobileRegistrationUrl");

            // If an experience parameter is set
            if (experienceParam.length() != 0) {
                // Append experience parameter to URL
                if (registerUrl.contains("?"))
                    registerUrl = registerUrl + "&experience=" + experienceParam;
                else
                    registerUrl = registerUrl + "?experience=" + experienceParam;
            }

            // The experience parameter is appended with "&" when the URL already has a query
            // string and with "?" otherwise.
            setSignUpUrl(registerUrl);
        } else {
            Log.d("LegoRegisterHandler", "Endpoint is not ready");
        }
        this.obs = obs;
        this.ctx = context;
    }

    public void presentRegister() {
        // The observer is registered globally first so the web view and the error branch below can
        // both reach it.
        LEGOSDKCom.getInstance().setObsRegister(this.obs);
        CoreSettings config = CoreSettings.getInstance();
        // If endpoint is ready
        if (config.isEndpointReady()) {
            // Build the URL now if the endpoint was not ready when this object was built
            if (getRegisterUrl() == null) setSignUpUrl(new Register(ctx, obs).getRegisterUrl());
            // Open registration view
            Intent myIntent = new Intent(ctx, LEGOSDKWebView.class);
            myIntent.putExtra("path", getRegisterUrl());
            myIntent.putExtra("workKey", "register");
            ctx.startActivity(myIntent);
        } else {
            // Error code 100 is reported directly to the registered observer when the endpoint is
            // not ready.
            LEGOSDKCom.getInstance().getObsRegister().onLEGOIdRegisterLoadUrlErrorReceived(100, "LEGOID Endpoint is not ready");
        }
    }

    public String getRegisterUrl() {
        return this.signUpUrl;
    }

    public void setSignUpUrl(String signUpUrl) {
        this.signUpUrl = signUpUrl;
    }
}
