/*
 * Builds the value of an HTTP Basic authorization header. It joins the username and password with
 * a colon, encodes that text in the given charset, and then Base64-encodes the bytes.
 */
package unnamed;

import java.nio.charset.Charset;

import okio.ByteString;

public final class BasicAuth {
    public static final BasicAuth instance = new BasicAuth();

    public static final String encode(String username, String password, Charset charset) {
        Checks.checkNotNullParameter(username, "username");
        Checks.checkNotNullParameter(password, "password");
        Checks.checkNotNullParameter(charset, "charset");
        String usernameAndPassword = username + ":" + password;
        // Example: "a" and "b" give "a:b", and its Base64 form is "YTpi".
        return Checks.stringPlus("Basic ", ByteString.Companion.encodeString(usernameAndPassword, charset).base64());
    }
}
