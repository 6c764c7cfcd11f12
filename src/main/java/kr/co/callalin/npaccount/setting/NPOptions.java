package kr.co.callalin.npaccount.setting;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.List;

/**
 * Each flag is stored as an int with three states, so "never set" (-1) stays distinct from false
 * (0) when saved.
 */
public class NPOptions {
	private List<Integer> defaultLoginTypeList;
	private int googleSignInInsteadOfGcidLogin;
	private int useNgsm;

	public NPOptions() {
	    this(null);
    }

	public NPOptions(List<Integer> defaultLoginTypeList) {
        this.defaultLoginTypeList = defaultLoginTypeList;
        // New options start NotInitialized, so saving them does not overwrite stored flags.
        this.googleSignInInsteadOfGcidLogin = NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized;
        this.useNgsm = NgsmOption.NotInitialized;
    }

    /**
     * Takes raw ints without checking, so any value may be stored here.
     */
    public NPOptions(List<Integer> defaultLoginTypeList, int googleSignInInsteadOfGcidLogin, int useNgsm) {
        this.defaultLoginTypeList = defaultLoginTypeList;
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = useNgsm;
    }

	public void setLoginTypeList(List<Integer> defaultLoginTypeList) {
		this.defaultLoginTypeList = defaultLoginTypeList;
	}

	public List<Integer> getLoginTypeList() {
		return defaultLoginTypeList;
	}

    /**
     * 구글 로그인할때 GCIDSDK 를 거치지 않고 Google 의 GoogleSignIn 을 호출.
     * enable 의 기본값은 false.
     *
     * @param enable set {@code} true {@code} false
     */
    public void setGoogleSignInInsteadOfGcidLogin(boolean enable) {
	    if(enable)
	        googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
	    else
	        googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
    }

    /**
     * 구글 로그인할때 GCIDSDK 를 거치지 않고 Google 의 GoogleSignIn 을 호출.
     * enable 의 기본값은 false.
     *
     * @return boolean {@code} true {@code} false
     */
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    public int getGoogleSignInInsteadOfGcidLogin() {
	    return googleSignInInsteadOfGcidLogin;
    }

    /**
     * Ngsm 의 사용을 가능하게 합니다.
     * enable 의 기본값은 false.
     *
     * @param enable set {@code} true {@code} false
     */
    public void setNgsmEnabled(boolean enable) {
        if(enable)
            useNgsm = NgsmOption.Enabled;
        else
            useNgsm = NgsmOption.Disabled;
    }

    /**
     * Ngsm 의 사용을 가능하게 합니다.
     * enable 의 기본값은 false.
     *
     * @return boolean {@code} true {@code} false
     */
    public boolean isNgsmEnabled() {
        return useNgsm == NgsmOption.Enabled;
    }

    /**
     * Package-private raw getter that exposes the -1 state for NPOptionManager; isNgsmEnabled
     * folds it into false.
     */
    int getNgsmEnabled() {
	    return useNgsm;
    }

	/**
	 * Holds copies of the fields for toString; as an inner, non-static class it needs an outer
	 * NPOptions instance to be created.
	 */
	public class NPOptionsResult extends NXClassInfo {
        public List<Integer> defaultLoginTypeList;
        public int googleSignInInsteadOfGcidLogin;
        public int useNgsm;

        public NPOptionsResult(NPOptions npOptions) {
            // With null input the fields stay at the Java defaults: null list and 0 (Disabled),
            // not -1.
            if (npOptions != null) {
                this.defaultLoginTypeList = npOptions.defaultLoginTypeList;
                this.googleSignInInsteadOfGcidLogin = npOptions.googleSignInInsteadOfGcidLogin;
                this.useNgsm = npOptions.useNgsm;
            }
        }

        /**
         * The no-argument form sets both flags to NotInitialized, unlike the null case above.
         */
        public NPOptionsResult() {
            this.googleSignInInsteadOfGcidLogin = NPOptions.GoogleSignInInsteadOfGcidLoginOption.NotInitialized;
            this.useNgsm = NgsmOption.NotInitialized;
            this.defaultLoginTypeList = null;
        }

        public NPOptions toNPOptions() {
            return new NPOptions(defaultLoginTypeList, googleSignInInsteadOfGcidLogin, useNgsm);
        }

    }

    @Override
    public String toString() {
        return new NPOptionsResult(this).toString();
    }

	/**
	 * Enum with no constants, used only as a holder for int constants.
	 */
	public enum GoogleSignInInsteadOfGcidLoginOption {
		;

		public static final int Disabled = 0;
		public static final int Enabled = 1;
		public static final int NotInitialized = -1;
	}

    public enum NgsmOption {
        ;

        public static final int Disabled = 0;
        public static final int Enabled = 1;
        public static final int NotInitialized = -1;
    }
}
