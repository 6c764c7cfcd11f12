package kr.co.callalin.npaccount.setting;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * Lazily created singleton that stores NPOptions in common preferences and rebuilds them from
 * there; every read and write locks on the class object.
 */
public class NPOptionManager {

    private static NPOptionManager instance;

    /**
     * Double-checked creation; instance is not volatile, so the second null check inside the lock
     * guards against two creations.
     */
    public static NPOptionManager getInstance() {
        if (instance == null) {
            synchronized (NPOptionManager.class) {
                if (instance == null) {
                    instance = new NPOptionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Drops the reference so the next getInstance builds a new object; saved preferences are kept.
     */
    public static void disposeOfInstance() {
        if (instance != null) {
	        instance = null;
        }
    }

    /**
     * Set {@link NPOptions}.
     *
     * @param options the desired options for providing the table of membership auth methods to use, etc.
     */
    public void setOptions(NPOptions options) {
        // Locks on the same class object as getInstance and getOptions, so a save and a load never
        // interleave.
        synchronized (NPOptionManager.class) {
            if (options == null) {
                NXLog.debug("setOptions param is null");
                return;
            }

            NXLog.debug("setOptions params:" + options);

            // Each saver skips its own unset value, so a partly filled NPOptions only overwrites
            // the fields it sets.
            saveDefaultLoginTypes(options);

            saveGoogleSignInInsteadOfGcidLogin(options);

            saveUseNgsm(options);
        }
    }

    /**
     * Gets the {@link NPOptions} saved by the current user.
     * If this function call is the first game init, returns default setting values.
     *
     * @return the table loaded from shared preference(first game init, default setting values).
     */
    public NPOptions getOptions() {
        // The result is always rebuilt from preferences, never from the object last passed to
        // setOptions.
        synchronized (NPOptionManager.class) {
            NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();
            String membershipStr = commonPrefCtl.getOptionUseMemberships();

            Type type = new TypeToken<LinkedList<Integer>>(){}.getType();
            List<Integer> membershipList = NXJsonUtil.fromObject(membershipStr, type);

            int googleSignInInsteadOfGcidLogin = commonPrefCtl.getGoogleSignInInsteadOfGcidLogin();
            int useNgsm = commonPrefCtl.getUseNgsm();

            NPOptions npOptions = new NPOptions(membershipList);
            // Only the stored Enabled value (1) maps to true; NotInitialized (-1) and Disabled (0)
            // both come back as false.
            npOptions.setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin == NPOptions.GoogleSignInInsteadOfGcidLoginOption.Enabled);
            npOptions.setNgsmEnabled(useNgsm == NPOptions.NgsmOption.Enabled);

            return npOptions;
        }
    }

    /*
     [private]
     */

    /*
     Saves membership auth method type list.
     - If a certain type of membership auth method is provided during game init,
       save the provided type to be used for membership auth each time.
     - If only the default type is provided, reset.
     - If more than one type is passed together, save only those types.
    */
    private void saveDefaultLoginTypes(NPOptions options) {
        List<Integer> memberships = options.getLoginTypeList();
        // A null or empty list leaves the stored memberships as they were.
        if (memberships == null || memberships.size() == 0) {
            NXLog.debug("memberships size is 0");
            return;
        }

        List<Integer> validList = new LinkedList<>();
        boolean canSave = false;

        // A single default type leaves validList empty but still saves, so "[]" is written and the
        // stored list is cleared.
        if (memberships.size() == 1 && memberships.get(0) == NXToyLoginType.LoginTypeDefault.getValue()) {
            canSave = true;

            NXLog.debug("NPOption's membership should be reset");
        }

        for (Integer membership : memberships) {
            // Invalid types are dropped; if every entry is invalid, canSave stays false and
            // nothing is written.
            if(!NXToyLoginType.isValidLoginType(membership)){
                continue;
            }
            validList.add(membership);
            canSave = true;
        }

        if (canSave) {
            NXLog.debug("valid membershipList:" + validList);

	        NXToyCommonPreferenceController commonPrefCtl = NXToyCommonPreferenceController.getInstance();
	        String membershipStr = NXJsonUtil.toJsonString(validList);
	        commonPrefCtl.setOptionUseMemberships(membershipStr);
        }
    }

    /*
    Saves GoogleSignInInsteadOfGcidLogin option(int).
    Nothing is saved while the option is not initialized.
    */
    private void saveGoogleSignInInsteadOfGcidLogin(NPOptions options) {
        // Only Disabled or Enabled is written; NotInitialized keeps the stored value.
        int googleSignInInsteadOfGcidLogin = options.getGoogleSignInInsteadOfGcidLogin();
        if (googleSignInInsteadOfGcidLogin == NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController.getInstance().setGoogleSignInInsteadOfGcidLogin(googleSignInInsteadOfGcidLogin);
    }

    private void saveUseNgsm(NPOptions options) {
        // Same rule as the Google option: -1 leaves the stored value unchanged.
        int useNgsm = options.getNgsmEnabled();
        if (useNgsm == NPOptions.NgsmOption.NotInitialized) {
            return;
        }

        NXToyCommonPreferenceController.getInstance().setUseNgsm(useNgsm);
    }
}
