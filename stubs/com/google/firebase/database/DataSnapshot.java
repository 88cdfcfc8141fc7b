// Stand-in for the Firebase Realtime Database client (not served by any registry): one child as it
// is stored in the in-memory database of FirebaseDatabase.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {

	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	// As the database does, a stored map is read back as a new HashMap.
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		// Ignores the type here; Firebase converts to the indicated type.
		return (T) (value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value);
	}
}
