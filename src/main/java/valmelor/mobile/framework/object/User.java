/*
 * Holds the KY account: id, name and access token, fixed at construction; any of them may be null,
 * as in the placeholder KyGameSdk returns when nobody is signed in.
 */
package valmelor.mobile.framework.object;

/**
 * The KY account the server gave for a platform login.
 */
public class User {

    private final String userId;
    private final String userName;
    private final String accessToken;

    public User(String userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
