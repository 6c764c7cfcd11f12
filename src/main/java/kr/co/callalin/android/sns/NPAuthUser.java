package kr.co.callalin.android.sns;

/**
 * One SNS user as a plugin reads it (a friend, or the signed-in member).
 */
public class NPAuthUser {
	public String memID;
	public String name;
	public String firstName;
	public String lastName;
	public String pictureURL;
	/**
	 * Stays GENDER_NONE, and the age range stays 0, when the plugin did not read them.
	 */
	public int gender = NPAuthPlugin.GENDER_NONE;
	public String birthDay;
	public int agerangeMin;
	public int agerangeMax;
}
