/*
 * Holds the outcome of a blocking HTTP request as a fixed pair of a success flag and a Body that
 * wraps the response text. Both are set once in the constructor and are only read after that.
 */
package net;

/**
 * The outcome of a blocking HTTP request: whether it succeeded and the response text.
 */
public class HttpResult {
    private final boolean successful;
    private final Body body;

    public HttpResult(boolean successful, String text) {
        this.successful = successful;
        this.body = new Body(text);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
