/*
 * Round-trip checks for CipherUtils and DataDecoder: whatever is encoded or encrypted must come
 * back as the same bytes or text, and input DataDecoder cannot read must yield null.
 */
package cn.zenrevik.base.utils.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The encodings the protocol needs: login parameters out, login answers in. */
public class CodecTest {
    @Test
    public void loginParametersRoundTripAndStayUrlSafe() {
        byte[] query = "username=%E5%B0%8F%E9%9B%A8&password=e14fcd72fc01736928c70c08a0328de5&x=???"
                .getBytes(StandardCharsets.UTF_8);
        String text = CipherUtils.encode(query);
        // None of these four characters may appear, so the text can sit inside a query string
        // without further escaping.
        assertFalse(text.contains("+") || text.contains("/") || text.contains("=") || text.contains("&"));
        assertArrayEquals(query, CipherUtils.decode(text));
    }

    @Test
    public void keyChangesTheCipherText() {
        byte[] data = "uid=1".getBytes(StandardCharsets.UTF_8);
        String withDefault = new String(CipherUtils.crypt(data, data.length));
        // Only the key differs from the line above, so different output shows that the key takes
        // part in the cipher.
        String withOther = new String(CipherUtils.crypt(data, data.length, "other"));
        assertFalse(withDefault.equals(withOther));
        assertArrayEquals(data, CipherUtils.decrypt(withOther, "other"));
    }

    @Test
    public void loginAnswerIsBase64OfUtf8() {
        String json = "{\"result\":\"succ\",\"msg\":\"登录成功\"}";
        assertEquals(json, DataDecoder.decode(DataDecoder.encode(json)));
        // decode must also accept plain standard Base64 of the UTF-8 bytes, not just the output of
        // its own encode.
        assertEquals(json, DataDecoder.decode(java.util.Base64.getEncoder()
                .encodeToString(json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void malformedAnswerDecodesToNull() {
        // The asterisk lies outside the Base64 alphabet.
        assertNull(DataDecoder.decode("not*base64"));
        assertNull(DataDecoder.decode(null));
    }
}
