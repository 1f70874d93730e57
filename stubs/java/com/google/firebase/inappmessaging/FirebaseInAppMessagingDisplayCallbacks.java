// Stand-in for Firebase In-App Messaging (not served here): the display callbacks the app calls.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {

    enum InAppMessagingDismissType {
        CLICK
    }

    void messageDismissed(InAppMessagingDismissType dismissType);
}
