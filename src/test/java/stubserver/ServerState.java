package stubserver;

import java.util.UUID;

/** Lets a test set up a case in the server replacement's state. */
public final class ServerState {
    private ServerState() {
    }

    /** Removes the splash ad's image, so the server offers no ad. */
    public static void dropAdImage(StubServer server) {
        server.state().ad.remove("image");
    }

    /** A login token for the account with that mobile, as a login would issue it. */
    public static String tokenFor(StubServer server, String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.state().tokens.put(token, server.state().byMobile(mobile).id);
        return token;
    }

    /** Publishes a newer app version; force "1" makes the update forced. */
    public static void publishVersion(StubServer server, String number, String force) {
        server.state().version.put("versionNumber", number);
        server.state().version.put("isForce", force);
    }
}
