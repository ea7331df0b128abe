/*
 * Sends requests to the REST service and reports each outcome to an ApiResponseListener, tagged
 * with the service name so one listener can tell replies apart. Each endpoint method first checks
 * ConnectivityReceiver.isConnected(). When offline it only calls isConnected(false) and sends
 * nothing. Otherwise most methods build a form-encoded POST to Api.MainUrl plus the service name,
 * with the auth header, and hand it to executeRequest. That call returns at once, and the listener
 * is called later on an OkHttp worker thread, not the UI thread. editProfile and editMobileNo
 * instead use MultipartUtility and call the listener on the calling thread once finish() returns.
 */
package com.app.apifunctions;

import android.content.Context;
import android.util.Log;

import com.app.zebrarobotics.ConnectivityReceiver;
import com.app.zebrarobotics.R;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /**
     * A single client per ApiClient, configured by the constructor; every enqueued call shares its
     * timeouts and disk cache.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * Receives every success, error and offline callback; it is fixed at construction.
     */
    private ApiResponseListener acListener;
    /**
     * Used for the cache directory and for the error strings sent to the listener.
     */
    private Context context;

    /**
     * The context itself must implement ApiResponseListener, or the cast throws ClassCastException
     * here.
     */
    public ApiClient(Context context) {
        this.context = context;
        this.acListener = ((ApiResponseListener) context);
        try {
            // Exceptions from setting the timeouts are swallowed, so the client then keeps its
            // default for that setting.
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }

        // Uses a 10 MiB HTTP cache in the subdirectory http of the app cache dir. If creating it
        // fails, the exception is logged and the client runs without a cache.
        File cacheDirectory = new File(context.getCacheDir(), "http");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        try {
            Cache cache = new Cache(cacheDirectory, cacheSize);
            client.setCache(cache);
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Use this form when the listener is not the context; the setup is otherwise the same as the
     * other constructor.
     */
    public ApiClient(Context context, ApiResponseListener apiResponseListener) {
        this.context = context;
        this.acListener = apiResponseListener;
        try {
            client.setConnectTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setWriteTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
            client.setReadTimeout(Api.ConnectionTimeout, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }

        File cacheDirectory = new File(context.getCacheDir(), "http");
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        try {
            Cache cache = new Cache(cacheDirectory, cacheSize);
            client.setCache(cache);
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Enqueues the call asynchronously and returns before any reply. For each enqueued call,
     * exactly one of onFailure or onResponse runs, and it calls the listener.
     */
    public void executeRequest(final String servicename, Request request) {
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // Reached when no HTTP response arrives, e.g. no route or a timeout; the
                    // listener gets the unable-to-connect text with ResultFail.
                    Log.d("result - failure", "fail");
                    acListener.onErrorResponse(servicename,
                            context.getResources().getString(R.string.txt_unable_to_connect),
                            Api.ResultCodes.ResultFail);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.d("Response : ", response.toString());
                    // Only an exact 200 counts as success; a 201 or a 500 goes to the error
                    // branch.
                    if (response.code() == Api.ResultCodes.ResultOk) {
                        int code = response.code();
                        // string() reads the whole body into memory and closes it, so the body
                        // cannot be read a second time.
                        String result = response.body().string();
                        Log.d("result - result ok", result);
                        acListener.onSuccessResponse(servicename, result, code);
                    } else {
                        Log.d("result - result cancel", "error");
                        // The unread body is closed so its connection can be released.
                        response.body().close();
                        // The listener gets a fixed resource string, not the server body, and
                        // always ResultFail. A 500 reply is therefore reported with code 404.
                        acListener.onErrorResponse(servicename,
                                context.getResources().getString(R.string.txt_some_thing_wrong),
                                Api.ResultCodes.ResultFail);
                    }
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a multipart POST with four text fields and an optional picture file. It blocks the
     * calling thread until finish() returns. Whatever text finish() yields goes to
     * onSuccessResponse with ResultOk, without a status check here.
     */
    public void editProfile(String servicename,
                               String mobile,
                               String user_id,
                               String first_name,
                               String last_name,
                               String profile_picture){
        if (ConnectivityReceiver.isConnected()) {
            String result = "";
            String charset = "UTF-8";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + servicename, charset);
                multipart.addFormField("mobile", mobile);
                multipart.addFormField("user_id", user_id);
                multipart.addFormField("first_name", first_name);
                multipart.addFormField("last_name", last_name);

                // An empty path means no picture is attached. The path must not be null, because
                // equalsIgnoreCase is called on it.
                if (!profile_picture.equalsIgnoreCase("")) {
                    multipart.addFilePart("profile_picture", new File(profile_picture));
                }

                result = multipart.finish();

                acListener.onSuccessResponse(servicename, result, Api.ResultCodes.ResultOk);
            } catch (IOException e) {
                e.printStackTrace();
                // If the IOException happens before finish() completes, result is still empty. The
                // listener then gets an empty message with ResultFail.
                acListener.onErrorResponse(servicename, result, Api.ResultCodes.ResultFail);
            }

        } else {
            // Offline: no request is made, and only the connectivity callback fires.
            acListener.isConnected(false);
        }
    }

    /**
     * Works like editProfile with only mobile and user_id, and reports success or failure the same
     * way.
     */
    public void editMobileNo(String servicename, String mobile, String user_id) {
        if (ConnectivityReceiver.isConnected()) {
            String result = "";
            String charset = "UTF-8";
            try {
                MultipartUtility multipart = new MultipartUtility(Api.MainUrl + servicename, charset);
                multipart.addFormField("mobile", mobile);
                multipart.addFormField("user_id", user_id);

                result = multipart.finish();

                acListener.onSuccessResponse(servicename, result, Api.ResultCodes.ResultOk);
            } catch (IOException e) {
                e.printStackTrace();
                acListener.onErrorResponse(servicename, result, Api.ResultCodes.ResultFail);
            }

        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Posts ten device and push-setting values as form fields; the reply arrives through
     * executeRequest.
     */
    public void getRegisterDevice(String servicename, String appname, String appversion, String deviceuid,
                                  String devicetoken, String devicename, String devicemodel,
                                  String pushbadge, String pushalert, String pushsound, String deviceversion) {
        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("appname", appname)
                    .add("appversion", appversion)
                    .add("deviceuid", deviceuid)
                    .add("devicetoken", devicetoken)
                    .add("devicename", devicename)
                    .add("devicemodel", devicemodel)
                    .add("pushbadge", pushbadge)
                    .add("pushalert", pushalert)
                    .add("pushsound", pushsound)
                    .add("deviceversion", deviceversion)
                    .build();

            // Every form endpoint builds its request this way: a POST to MainUrl plus servicename,
            // carrying the Authkey header.
            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The target comes from the servicename argument, not from the method name. For example,
     * login(Api.login, ...) posts to MainUrl + login and tags the callbacks with login.
     */
    public void login(String servicename, String email, String password) {
        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("email", email)
                    .add("password", password)
                    .build();
            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends pid as the only form field.
     */
    public void childscore(String servicename, String pid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("pid", pid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends sid and cid; challenges and quiz send the same body and differ only in servicename.
     */
    public void coursewise(String servicename, String sid, String cid) {
        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("sid", sid)
                    .add("cid", cid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends email as the only form field.
     */
    public void forgotpass(String servicename, String email) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("email", email)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Parameter names differ from the field names: edconfirmnewpassword is sent as
     * confirmpassword, and pid as userid. All three passwords are sent as given, with no
     * comparison made here.
     */
    public void changepassword(String servicename, String edoldpassword, String ednewpassword, String edconfirmnewpassword, String pid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("oldpassword", edoldpassword)
                    .add("newpassword", ednewpassword)
                    .add("confirmpassword", edconfirmnewpassword)
                    .add("userid", pid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends the token together with userid.
     */
    public void token(String servicename, String token, String userid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("token", token)
                    .add("userid", userid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends email, subject and message as three form fields.
     */
    public void contactus(String servicename, String email, String subject, String message) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("email", email)
                    .add("subject", subject)
                    .add("message", message)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Sends eight fields, each named exactly as its parameter.
     */
    public void profile(String servicename, String firstname1, String lastname1, String mobile1, String email1, String mobile2, String email2, String homephone, String userid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("firstname1", firstname1)
                    .add("lastname1", lastname1)
                    .add("mobile1", mobile1)
                    .add("email1", email1)
                    .add("mobile2", mobile2)
                    .add("email2", email2)
                    .add("homephone", homephone)
                    .add("userid", userid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The field name Star keeps its capital S in the form body.
     */
    public void feedback(String servicename, String email, String Star, String feedback) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("email", email)
                    .add("Star", Star)
                    .add("feedback", feedback)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * The form field names rattingvalue and feedback_value are sent exactly as written.
     */
    public void instructorfeedback(String servicename, String sid, String cid, String rattingvalue, String feedback_value) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("sid", sid)
                    .add("cid", cid)
                    .add("rattingvalue", rattingvalue)
                    .add("feedback_value", feedback_value)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Builds the same pid-only body as childscore; only servicename tells them apart.
     */
    public void notification(String servicename, String pid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("pid", pid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Builds the same sid and cid body as coursewise.
     */
    public void challenges(String servicename, String sid, String cid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("sid", sid)
                    .add("cid", cid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }

    /**
     * Builds the same sid and cid body as coursewise and challenges.
     */
    public void quiz(String servicename, String sid, String cid) {

        RequestBody formBody = null;
        Request request = null;

        if (ConnectivityReceiver.isConnected()) {
            formBody = new FormEncodingBuilder()
                    .add("sid", sid)
                    .add("cid", cid)
                    .build();


            request = new Request.Builder()
                    .url(Api.MainUrl + servicename)
                    .header(Api.HeaderName, Api.HeaderValue)
                    .post(formBody)
                    .build();
            executeRequest(servicename, request);
        } else {
            acListener.isConnected(false);
        }
    }
}
