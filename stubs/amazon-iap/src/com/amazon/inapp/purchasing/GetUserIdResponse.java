// Stand-in for the Amazon In-App Purchasing SDK v1: the answer to a user id request
// (the stand-in never sends one; the app reads nothing from it).
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

    GetUserIdResponse() {
    }
}
