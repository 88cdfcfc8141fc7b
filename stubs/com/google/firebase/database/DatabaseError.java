// Stand-in for the Firebase Realtime Database client (not served by any registry): the error that
// ends listening. The in-memory database never cancels a listener.
package com.google.firebase.database;

/**
 * Empty here; Firebase's carries a code and a message.
 */
public class DatabaseError {
}
