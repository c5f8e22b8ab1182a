package com.example.taxi;

/**
 * The buddy type that MyAppObserver.notifyBuddyState names; the app keeps no buddies.
 */
class MyBuddy {
}
