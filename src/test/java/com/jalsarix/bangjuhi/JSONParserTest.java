/*
 * Checks that JSONParser answers a failed request or a non-JSON reply with an empty object.
 */
package com.jalsarix.bangjuhi;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

public class JSONParserTest extends AppTest {
    @Test
    public void aRefusedRequestOrAReplyThatIsNotJsonGivesAnEmptyObject() throws IOException {
        JSONParser parser = new JSONParser();
        // Nothing listens on closedPort, so the connection is refused.
        assertEquals(0, parser.makeHttpRequest("http://127.0.0.1:" + closedPort() + "/app/getJSON.php", "GET", new ArrayList()).length());
        String zip = System.getProperty("bangjuhi.bulletin") + "/app/curl/2026-12-13.zip";
        // The zip downloads, but its bytes aren't a JSON object.
        assertEquals(0, parser.makeHttpRequest(zip, "GET", new ArrayList()).length());
    }
}
