// Stand-in for com.dropbox.core.oauth.DbxCredential (Dropbox Java SDK): the tokens sign-in
// returns.
package com.dropbox.core.oauth;

public class DbxCredential {
    private final String accessToken;
    private final Long expiresAt;
    private final String refreshToken;
    private final String appKey;
    private final String appSecret;

    public DbxCredential(String accessToken, Long expiresAt, String refreshToken, String appKey, String appSecret) {
        if (accessToken == null) throw new NullPointerException("accessToken");
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Only the access token can be read back, while the SDK also has getters for the other fields.
     */
    public String getAccessToken() {
        return accessToken;
    }
}
