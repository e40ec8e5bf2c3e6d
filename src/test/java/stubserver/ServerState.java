package stubserver;

/** Lets a test set up a case in the server replacement's state. */
public final class ServerState {
    private ServerState() {
    }

    /** Removes the splash ad's image, so the server offers no ad. */
    public static void dropAdImage(StubServer server) {
        server.state().ad.remove("image");
    }
}
