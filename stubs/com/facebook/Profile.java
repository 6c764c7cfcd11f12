// Stand-in for the Facebook SDK's com.facebook.Profile (facebook-android-sdk, aars this build can't
// use): a Facebook user. Tests make the account that login.LoginManager.setSignedInAccount signs
// in, and its friends; the current profile is the signed-in one.
package com.facebook;

public final class Profile {
    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final String email;

    public Profile(String id, String firstName, String middleName, String lastName, String name, String email) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.email = email;
    }

    /** The profile of the account signed in now, or null. */
    public static Profile getCurrentProfile() {
        // Follows the current token here; the SDK keeps its own stored profile.
        return AccessToken.getCurrentAccessToken() != null ? com.facebook.login.LoginManager.getSignedInAccount() : null;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
