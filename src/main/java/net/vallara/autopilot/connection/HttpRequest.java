/*
 * Lists GET and POST, the only HTTP methods Autopilot's requests use.
 */
package net.vallara.autopilot.connection;

/**
 * HTTP methods of Autopilot's requests.
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }
}
