// Stand-in for the Instagram OAuth helper of api.gliger.glg.instaoauth (an outside sign-in service): nobody authorizes unless a test sets a token.
package api.gliger.glg.instaoauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstagramApp {

    private static String testAccessToken;

    private OAuthAuthenticationListener listener;
    private String accessToken;

    public InstagramApp(Context context, String clientId, String clientSecret, String callbackUrl) {
    }

    /**
     * Test hook: the token that Instagram grants once the user authorizes (null: the user closes the page).
     */
    public static void setTestAccessToken(String token) {
        testAccessToken = token;
    }

    public void setListener(OAuthAuthenticationListener listener) {
        this.listener = listener;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The authorization page and then the token request, answered on the main thread.
     */
    public void authorize() {
        InstaNetHandler tokenRequest = new InstaNetHandler() {
            @Override
            public void onRequestSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onErrorOccurred() {
                listener.onFail("Instagram authorization cancelled");
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            accessToken = testAccessToken;
            if (accessToken == null) {
                tokenRequest.onErrorOccurred();
            } else {
                tokenRequest.onRequestSuccess();
            }
        });
    }

    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }
}
