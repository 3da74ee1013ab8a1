package com.google.firebase.iid;

/** Stand-in for Firebase's InstanceIdResult: this install's push registration token. */
public interface InstanceIdResult {

    /**
     * The real interface also has getId().
     */
    String getToken();
}
