package kr.co.callalin.npaccount.push;

/**
 * Errors of the push feature: the push server's own answers (an npsn it has no registration for,
 * a bad parameter) and the SDK's checks before a call (night push without ad push, a call the
 * configured push version does not offer).
 */
public enum NXPPushErrorCode
{
	/**
	 * The codes run 93001 to 93004 and getValue() hands them out, so changing a number changes the
	 * error callers see.
	 */
	NotRegisteredNpsn(93001, "The npsn is not registered to the push server."),
	ParameterInvalid(93002, "Invalid parameter."),
	PushSettingNightPushViolation(93003, "Night push can not be enabled while ad push is disabled."),
	UnSupportedVersionError(93004, "Not supported in this push version.");

	private final int value;
	private final String message;

	NXPPushErrorCode(int value, String message)
	{
		this.value = value;
		this.message = message;
	}

	public int getValue()
	{
		return value;
	}

	public String getMessage()
	{
		return message;
	}
}
