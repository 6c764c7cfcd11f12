/*
 * Robolectric tests that send real requests through NXToyRequestPostman to a StubServer started
 * together with the SDK. The post helper turns the callback API into a blocking call, with the
 * listener storing the result in an AtomicReference that StubServerTestSupport.await waits on. The
 * tests cover a country lookup, an expired token that is refreshed and the request resent, sign-in
 * with a right and a wrong password, and an error body that the push parser cannot read.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.NXToyGetCountryRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;

@RunWith(RobolectricTestRunner.class)
public class NXToyRequestPostmanTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own server handle.
        server = StubServerTestSupport.startServerAndSdk();
    }

    private NXToyResult post(com.callalin.core.requestpostman.request.NXToyRequest request) throws InterruptedException {
        // The AtomicReference gives the thread that delivers the result and the waiting test a
        // shared slot whose write the waiter can see.
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        // reply::set serves as the NPListener and stores whatever result the postman delivers.
        NXToyRequestPostman.getInstance().postRequest(request, reply::set);
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void getCountryGoesOutAndComesBackWithTheCommonKey() throws Exception {
        NXToyCountryResult result = (NXToyCountryResult) post(new NXToyGetCountryRequest(450, 5));

        // The expected country is read from the SDK's preferences rather than fixed, so the test
        // follows whatever is stored there.
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        assertEquals(0, result.errorCode);
        assertEquals(country, result.result.country);
        // The numeric code must match the one NXLocale gives that country string.
        assertEquals(NXLocale.getCountryCode(country).getCountryCodeNumber(), result.result.countryCode);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestResent() throws Exception {
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        String expiredToken = server.state().issueNpToken(user);
        // Marking the token expired on the stub side is what should make the first attempt fail
        // and start the refresh.
        user.npTokenExpired = true;
        NXToySession session = NXToySessionManager.getInstance().getSession();
        session.setNpsn(user.npsn);
        // The session is seeded with the expired token, so the request goes out carrying it.
        session.setNPToken(expiredToken);

        NXToyUserInfoResult result = (NXToyUserInfoResult) post(new NXToyGetUserInfoRequest(null));

        assertEquals(0, result.errorCode);
        assertEquals(user.npsn, result.result.npsn);
        // The stub replaced the user's token during the refresh, and the session must now hold
        // that new token.
        assertNotEquals(expiredToken, user.npToken);
        assertEquals(user.npToken, NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void signInTakesTheRightPasswordAndRefusesAWrongOne() throws Exception {
        StubState.User user = server.state().addUser(NXToyLoginType.LoginTypeEmail.getValue(), "player@mail.example", "secret1");
        // One optional body serves both attempts, so only the password differs between them.
        NXToySignInRequestOptionalBody optional = new NXToySignInRequestOptionalBody(RuntimeEnvironment.getApplication(), "player@mail.example", "");

        // The wrong password is tried first, and the right one must still succeed afterwards.
        NXToyResult refused = post(new NXToySignInRequest("0", "player@mail.example", "secret2", "uuid", "uuid2", NXToyLoginType.LoginTypeEmail.getValue(), optional));
        NXToyLoginResult signedIn = (NXToyLoginResult) post(new NXToySignInRequest("0", "player@mail.example", "secret1", "uuid", "uuid2", NXToyLoginType.LoginTypeEmail.getValue(), optional));

        assertEquals(NXToyErrorCode.EMAIL_LOGIN_PASSWORD_INVALID.getCode(), refused.errorCode);
        assertEquals(0, signedIn.errorCode);
        assertEquals(user.npsn, signedIn.result.npSN);
        // The returned npToken must equal the token the stub stored for that user.
        assertEquals(user.npToken, signedIn.result.npToken);
    }

    @Test
    public void pushErrorBodyWithoutPushFieldsStillAnswersTheListener() throws Exception {
        // The generic 404 body has errorText/errorDetail, not the push server's error/errorDescription.
        NXToyPushRequest request = new NXToyPushRequest();
        // A path with no route makes the stub answer with its generic error body.
        request.addPathToHttpURL("/sdk/push/unrouted");
        request.setResultClass(NXToyResult.class);

        // The listener must still be called, with PARSE_ERR1, instead of never answering.
        assertEquals(NXToyErrorCode.PARSE_ERR1.getCode(), post(request).errorCode);
    }
}
