/** Stand-in for the RongCloud IM SDK's RongIMClient types (the IM cloud service can't be had here). */
package io.rong.imlib;

/**
 * Message holds no content in this stub.
 */
public class RongIMClient {

    public enum ConversationType { PRIVATE }

    public static class Message {
    }

    public static class UserInfo {
        private final String userId, name, portraitUri;

        public UserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getUserId() { return userId; }

        public String getName() { return name; }

        public String getPortraitUri() { return portraitUri; }
    }

    public abstract static class ConnectCallback {
        public enum ErrorCode { TOKEN_INCORRECT }

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
