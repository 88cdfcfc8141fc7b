// Stand-in for the Firebase Realtime Database client (not served by any registry): names the type
// that DataSnapshot.getValue returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
