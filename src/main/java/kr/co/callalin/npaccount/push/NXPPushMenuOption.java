/*
 * Holds the five optional texts of the push settings screen and carries them through an Android
 * Parcel. The no-argument constructor leaves every label null. The three-argument one sets the
 * title, push and SMS labels and leaves night push and e-mail null; setters fill in the rest
 * before the option is parcelled.
 */
package kr.co.callalin.npaccount.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The title and menu labels of the push settings screen; it travels to the screen in its
 * arguments, so it is Parcelable. A label left null keeps the screen's own text.
 */
public class NXPPushMenuOption implements Parcelable
{
	private String title;
	private String pushLabelName;
	private String smsLabelName;
	private String nightPushLabelName;
	private String emailLabelName;

	public NXPPushMenuOption()
	{
	}

	/**
	 * The night push and e-mail labels stay null here; only their setters change them.
	 */
	public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName)
	{
		this.title = title;
		this.pushLabelName = pushLabelName;
		this.smsLabelName = smsLabelName;
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field in one method but not the other shifts every later value into the wrong
	 * field.
	 */
	protected NXPPushMenuOption(Parcel in)
	{
		title = in.readString();
		pushLabelName = in.readString();
		smsLabelName = in.readString();
		nightPushLabelName = in.readString();
		emailLabelName = in.readString();
	}

	/**
	 * Parcelable requires this creator; Android calls it to rebuild an option from a Parcel or to
	 * make a typed array.
	 */
	public static final Creator<NXPPushMenuOption> CREATOR = new Creator<NXPPushMenuOption>()
	{
		@Override
		public NXPPushMenuOption createFromParcel(Parcel in)
		{
			return new NXPPushMenuOption(in);
		}

		@Override
		public NXPPushMenuOption[] newArray(int size)
		{
			return new NXPPushMenuOption[size];
		}
	};

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written, so there are no content flags to
		// report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeString accepts null, so an unset label comes back as null after the round trip.
		dest.writeString(title);
		dest.writeString(pushLabelName);
		dest.writeString(smsLabelName);
		dest.writeString(nightPushLabelName);
		dest.writeString(emailLabelName);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPushLabelName()
	{
		return pushLabelName;
	}

	public void setPushLabelName(String pushLabelName)
	{
		this.pushLabelName = pushLabelName;
	}

	public String getSmsLabelName()
	{
		return smsLabelName;
	}

	public void setSmsLabelName(String smsLabelName)
	{
		this.smsLabelName = smsLabelName;
	}

	public String getNightPushLabelName()
	{
		return nightPushLabelName;
	}

	public void setNightPushLabelName(String nightPushLabelName)
	{
		this.nightPushLabelName = nightPushLabelName;
	}

	public String getEmailLabelName()
	{
		return emailLabelName;
	}

	public void setEmailLabelName(String emailLabelName)
	{
		this.emailLabelName = emailLabelName;
	}
}
