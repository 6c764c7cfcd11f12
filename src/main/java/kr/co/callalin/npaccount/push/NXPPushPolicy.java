package kr.co.callalin.npaccount.push;

/**
 * One push receive policy: its key ("1" ad, "2" night, or a game's own key), whether it is on, and
 * the name the push server gives it.
 */
public class NXPPushPolicy
{
	private String key;
	private boolean enabled;
	private String name;

	/**
	 * name stays null with this constructor.
	 */
	public NXPPushPolicy(String key, boolean enabled)
	{
		this.key = key;
		this.enabled = enabled;
	}

	/**
	 * The push server may leave enable out; that reads as off.
	 */
	public NXPPushPolicy(String key, Boolean enabled, String name)
	{
		// A null Boolean becomes false here instead of being unboxed, which would throw.
		this(key, enabled != null && enabled);
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}
}
