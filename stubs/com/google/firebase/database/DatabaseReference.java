// Stand-in for the Firebase Realtime Database client (not served by any registry): a path in the
// in-memory database of FirebaseDatabase. setValue is the server's side, which tests and runs call.
package com.google.firebase.database;

public class DatabaseReference {

	private final FirebaseDatabase database;
	private final String path;

	DatabaseReference(FirebaseDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	public DatabaseReference child(String key) {
		return new DatabaseReference(database, path + "/" + key);
	}

	/**
	 * Synchronous here, notifying listeners at once; Firebase returns a Task and writes
	 * asynchronously.
	 */
	public void setValue(Object value) {
		int slash = path.lastIndexOf('/');
		database.set(path.substring(0, slash), path.substring(slash + 1), value);
	}

	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		return database.listen(path, listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		database.unlisten(path, listener);
	}
}
