package com.selviro.ai.api;

/**
 * The one setting that points the AI library's servers elsewhere: with the system property
 * "selviro.server" set to "host:port", every server address the library builds is sent there over
 * plain http/ws, path and query kept (the tests point it at local stand-ins). Unset, the addresses
 * stay as written.
 */
public final class ServerHost {

    private ServerHost() {
    }

    public static String of(String url) {
        String server = System.getProperty("selviro.server");
        int scheme = url.indexOf("://");
        if (server == null || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return (url.startsWith("ws") ? "ws://" : "http://") + server + rest;
    }
}
