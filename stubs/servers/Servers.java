package servers;

/**
 * Stands in for no server by itself: starts the loopback server with every server stand-in of this
 * folder on it (once per JVM) and points the code's hosts at it through the two settings the code
 * reads: "tellerix.api.base" (the earphone app's ApiConstant.BASE_URL) and "selviro.server"
 * (com.selviro.ai.api.ServerHost, for every host of the AI library). Unset, the code keeps its hosts.
 */
public final class Servers {

    private static LoopbackServer server;

    private Servers() {
    }

    /** Starts the stand-ins when the JVM was run with -Dservers=loopback; does nothing otherwise. */
    public static void startIfAsked() throws Exception {
        if ("loopback".equals(System.getProperty("servers"))) start();
    }

    /** @return "127.0.0.1:port" of the running stand-ins */
    public static synchronized String start() throws Exception {
        if (server == null) {
            server = new LoopbackServer();
            WookAccountServer.register(server, "/wook/");
            MediaServer.register(server);
            AiAccountServer.register(server);
            LicenceServer.register(server);
            KeyServer.register(server);
            UsageServer.register(server);
            TranslationServer.register(server);
            ChatServer.register(server);
            DrawServer.register(server);
            SummaryServer.register(server);
            TranscriptionServer.register(server);
            QwenOmniServer.register(server);
            AiotServer.register(server);
            ChinaMobileServer.register(server);
            TtsServer.register(server);
            IstServer.register(server);
            SparkOsServer.register(server);
            System.setProperty("tellerix.api.base", "http://" + server.hostAndPort() + "/wook/");
            System.setProperty("selviro.server", server.hostAndPort());
        }
        return server.hostAndPort();
    }
}
