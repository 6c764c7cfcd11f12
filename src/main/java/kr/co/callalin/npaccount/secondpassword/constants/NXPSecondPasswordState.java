package kr.co.callalin.npaccount.secondpassword.constants;

/**
 * State of the user's second password as the server reports it in authStatus. The codes follow the
 * declaration order; an unknown code reads as Unregistered.
 */
public enum NXPSecondPasswordState {
    /**
     * These numbers are the codes the server sends; changing one breaks getStateByCode for it.
     */
    Unregistered(0),
    Registered(1),
    Processing(2),
    Locked(3),
    Reset(4);

    private final int value;

    NXPSecondPasswordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Never returns null, so an unknown code cannot be told apart from a real 0 here.
     */
    public static NXPSecondPasswordState getStateByCode(int code) {
        for (NXPSecondPasswordState state : values()) {
            if (state.value == code) {
                return state;
            }
        }
        return Unregistered;
    }
}
