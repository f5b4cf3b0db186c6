/*
 * Posts through JSONParser to the fake server and checks the exact form body that arrives. The
 * pairs keep the given order, values are form-encoded as UTF-8, and a password is appended last.
 * It also checks that a reply that is not JSON, and a server that has stopped, both give null.
 */
package ru.belroren.ecomsupervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** JSONParser: what it posts, the password it adds, and null when the call fails. */
public class JSONParserTest extends AppTest {

    /**
     * Builds the request bundle from alternating key and value strings, as the parallel params and
     * values lists.
     */
    private static Bundle request(String... pairs) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            keys.add(pairs[i]);
            values.add(pairs[i + 1]);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("params", keys);
        bundle.putStringArrayList("values", values);
        return bundle;
    }

    @Test
    public void postsThePairsInOrderFormEncodedWithTheSupervisorsPassword() throws Exception {
        // The URL has slashes around the table name; the server strips them before matching the
        // answer.
        server.answers.put("device/x", "{\"ok\":\"1\"}");
        JSONObject answer = new JSONParser().getJSONFromUrl(server.address() + "/device/x/", request("login", "boss", "title", "Чай & кофе"));

        assertEquals("1", answer.getString("ok"));
        FakeServer.Request posted = server.last("device/x");
        // A space becomes "+", "&" inside a value becomes %26 so it cannot split the pair, and
        // Cyrillic is percent-encoded as UTF-8. The supervisor's password follows the given pairs.
        assertEquals("login=boss&title=%D0%A7%D0%B0%D0%B9+%26+%D0%BA%D0%BE%D1%84%D0%B5&password=boss123", posted.body);
    }

    @Test
    public void theBundlesPasswordWinsOverTheSupervisors() {
        // A password extra replaces the supervisor's. It is still sent once, last, with the
        // extra's value.
        Bundle bundle = request("login", "ivanov");
        bundle.putString("password", "iv1");
        new JSONParser().getJSONFromUrl(server.address() + "/device/x/", bundle);
        assertEquals(Arrays.asList("login", "password"), new ArrayList<>(server.last("device/x").params.keySet()));
        assertEquals("iv1", server.last("device/x").params.get("password"));
    }

    @Test
    public void aFailedCallOrAnAnswerThatIsNoJsonGivesNull() {
        server.answers.put("device/x", "<html>502</html>");
        assertNull(new JSONParser().getJSONFromUrl(server.address() + "/device/x/", request("login", "boss")));
        // After stop, the connection fails, and that failure must also give null.
        server.stop();
        assertNull(new JSONParser().getJSONFromUrl(server.address() + "/device/x/", request("login", "boss")));
    }
}
