/*
 * Central constants for ApiClient: timeouts, the auth header pair, the service names appended to
 * the base URL, and the result codes passed to response listeners.
 */
package com.app.apifunctions;

public class Api {

    /**
     * ApiClient passes this value with TimeUnit.SECONDS to its connect, write and read timeouts.
     */
    public static final int ConnectionTimeout = 10000;
    public static final int ReadTimeout = 1000;

    /**
     * Form-encoded requests built by ApiClient send this name and value pair as a request header.
     */
    public static final String HeaderName = "Authkey";
    public static final String HeaderValue = "YOUR_AUTH_KEY";

//    webservices Function Names
    public static final String login = "login";
    public static final String childscore = "childscore";
    public static final String coursewise = "coursewise";
    public static final String forgotpass = "forgotpass";
    public static final String changepassword = "changepassword";
    public static final String token = "token";
    public static final String contactus = "contactus";
    public static final String profile = "profile";
    public static final String feedback = "feedback";
    public static final String instructorfeedback = "instructorfeedback";
    public static final String notification = "notification";
    public static final String challenges = "challenges";
    public static final String quiz = "quiz";

    /**
     * Read once at class load from the system property api.url, or the fallback if unset.
     * ApiClient appends a service name directly, e.g. MainUrl + login.
     */
    public static final String MainUrl = System.getProperty("api.url", "http://api.example/restapi.php?request=");

    /**
     * ResultOk is compared with the HTTP status. ResultFail is reported for every failure,
     * whatever the real status.
     */
    public class ResultCodes {
        public static final int ResultOk = 200;
        public static final int ResultFail = 404;
    }

}
