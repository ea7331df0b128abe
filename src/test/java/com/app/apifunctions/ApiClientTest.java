/*
 * Drives ApiClient against the test REST server, with a recording listener in place of a screen.
 * Each callback appends one line to answers, so the test waits on the list's size and then
 * compares the lines in the order they arrived. The list is synchronized so that a callback on
 * another thread and the test thread polling it can share it.
 */
package com.app.apifunctions;

import static org.junit.Assert.assertEquals;

import com.app.zebrarobotics.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.RestApiServer;

/** The calls no screen makes: each reaches the server and hands its answer to the listener. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void isConnected(boolean isConnected) {
            answers.add("connected " + isConnected);
        }

        @Override
        public void onSuccessResponse(String requestService, String responseString, int responseCode) {
            answers.add(requestService + " " + responseCode + " " + responseString);
        }

        @Override
        public void onErrorResponse(String requestService, String responseString, int responseCode) {
            answers.add("error " + requestService + " " + responseString);
        }
    };

    @Test
    public void callsWithNoScreenReachTheServer() throws Exception {
        RestApiServer server = TestSupport.server();
        // Built on the Robolectric application context, with the recording listener receiving
        // every answer.
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication(), listener);

        client.token("token", "device-42", "2");
        // Each wait makes sure the next assertion reads an answer that has already arrived.
        TestSupport.waitUntil(() -> answers.size() == 1);
        assertEquals("token 200 {\"code\":200,\"message\":\"Token saved\"}", answers.get(0));
        // Besides checking the callback, the test checks that the server stored a token row with
        // the device id and user id that were passed in.
        JsonObject stored = server.table("tokens").get(0).getAsJsonObject();
        assertEquals("device-42", stored.get("token").getAsString());
        assertEquals("2", stored.get("userid").getAsString());

        client.getRegisterDevice("registerdevice", "app", "1.0", "uid-1", "device-42", "phone", "model", "1", "1", "1", "15");
        TestSupport.waitUntil(() -> answers.size() == 2);
        // The server answers with HTTP 200 but a JSON code of 404, so the call still reaches
        // onSuccessResponse. The code in the body, not the HTTP status, carries the failure.
        assertEquals("registerdevice 200 {\"code\":404,\"message\":\"Unknown request: registerdevice\"}", answers.get(1));

        File picture = File.createTempFile("picture", ".png");
        picture.deleteOnExit();
        FileOutputStream out = new FileOutputStream(picture);
        // A few bytes under a .png name give editProfile a real, non-empty file to upload.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        client.editProfile("editprofile", "5550101", "1", "Anna", "Berg", picture.getPath());
        client.editMobileNo("editmobileno", "5550101", "1");
        // These two calls share the 404 pattern, and their answers are expected at indexes 2 and
        // 3, in the order the calls were made.
        assertEquals("editprofile 200 {\"code\":404,\"message\":\"Unknown request: editprofile\"}", answers.get(2));
        assertEquals("editmobileno 200 {\"code\":404,\"message\":\"Unknown request: editmobileno\"}", answers.get(3));
    }
}
