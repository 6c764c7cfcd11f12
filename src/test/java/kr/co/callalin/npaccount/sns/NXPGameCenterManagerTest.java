/*
 * Robolectric tests of the game-center manager with a Google sign-in account set through the
 * static GoogleSignInApi.setSignedInAccount. setUp builds an activity and initializes the provider
 * manager; the After method clears the account. The call helper turns each callback-style method
 * into a blocking call that returns its result. The tests cover connecting, unlocking an
 * achievement and submitting scores then reading them back. They also cover a connect finished
 * through onActivityResult after account.clear(), and a score submitted without connecting, which
 * is refused with an error code.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.stubserver.StubServerTestSupport;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

@RunWith(RobolectricTestRunner.class)
public class NXPGameCenterManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
    }

    @After
    public void signOut() {
        // The account is set through a static call, so clearing it keeps one test's sign-in from
        // carrying into the next.
        GoogleSignInApi.setSignedInAccount(null);
    }

    /**
     * Creates the reply holder, lets the job pass reply::set to the method under test, then blocks
     * on StubServerTestSupport.await.
     */
    private NXToyResult call(java.util.function.Consumer<AtomicReference<NXToyResult>> job) throws InterruptedException {
        AtomicReference<NXToyResult> reply = new AtomicReference<>();
        job.accept(reply);
        return StubServerTestSupport.await(reply);
    }

    @Test
    public void unlockedAchievementAndBestScoreAreReadBack() throws Exception {
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("g-7", "player@mail.example", "Player", null, null));
        NXPGameCenterManager games = NXPGameCenterManager.getInstance();

        assertEquals(0, call(reply -> games.connect(activity, reply::set)).errorCode);
        assertEquals(0, call(reply -> games.unlockAchievementImmediate(activity, "first-win", reply::set)).errorCode);
        // Two scores go to "stars", 120 then 90; the read-back expects raw score 120 at rank 1, so
        // the later, lower score does not replace the best one. These two results are not checked.
        call(reply -> games.submitScoreImmediate(activity, "stars", 120, reply::set));
        call(reply -> games.submitScoreImmediate(activity, "stars", 90, reply::set));
        NXToyAchievementsResult achievements = (NXToyAchievementsResult) call(reply -> games.loadAchievementData(activity, true, reply::set));
        NXToyLeaderboardScoreResult score = (NXToyLeaderboardScoreResult) call(reply -> games.loadCurrentPlayerLeaderboardScore(activity, "stars", 2, 0, reply::set));

        // The first achievement in the list is expected to be the one just unlocked.
        NXToyAchievment achievement = achievements.result.acheivements.get(0);
        assertEquals("first-win", achievement.achievementID);
        assertEquals(Achievement.STATE_UNLOCKED, achievement.state);
        assertEquals(120, score.result.score.rawScore);
        assertEquals(1, score.result.score.rank);
    }

    @Test
    public void afterInitAccountTheSignInScreensResultStillConnects() throws Exception {
        NPAccount account = NPAccount.getInstance(activity);
        // What the engine's initAccount does.
        account.clear();
        AtomicReference<NXToyResult> connected = new AtomicReference<>();
        NXPGameCenterManager.getInstance().connect(activity, connected::set);
        // connect is started and the looper idled while no account is signed in; its result is
        // awaited only after the sign-in result below.
        shadowOf(Looper.getMainLooper()).idle();

        // The player picks an account on the sign-in screen, whose result the host activity hands on.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("g-7", "player@mail.example", "Player", null, null));
        // The account is set before RC_SIGN_IN with RESULT_OK and an empty Intent is handed on, as
        // the host activity would after the sign-in screen.
        account.onActivityResult(activity, NPGoogleGame.RC_SIGN_IN, Activity.RESULT_OK, new Intent(), null);

        assertEquals(0, StubServerTestSupport.await(connected).errorCode);
    }

    @Test
    public void callsBeforeConnectingAreRefused() throws Exception {
        // Neither this test nor setUp connects or signs in, so the score submission is expected to
        // be refused with error code 90611.
        NXToyResult refused = call(reply -> NXPGameCenterManager.getInstance().submitScoreImmediate(activity, "stars", 10, reply::set));

        assertEquals(90611, refused.errorCode);
    }
}
