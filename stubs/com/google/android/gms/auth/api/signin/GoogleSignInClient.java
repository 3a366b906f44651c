/*
 * Stand-in of Google Play services' GoogleSignInClient: the handle that GoogleAuth's init gives and its
 * login takes; the stand-in keeps no state in it.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
}
