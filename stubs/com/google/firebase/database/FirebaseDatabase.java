// Stand-in for the Firebase Realtime Database, client and server (no registry serves the client and
// the server can't be had here): an in-memory database of children by parent path, ordered by key,
// that tells each listener of a parent about its children as they are added or changed.
package com.google.firebase.database;

import android.app.ActivityThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class FirebaseDatabase {

	// One database per running app: Robolectric starts a new Application for each test.
	private static final Map<Object, FirebaseDatabase> instances = new WeakHashMap<>();

	private final Map<String, TreeMap<String, Object>> children = new HashMap<>();
	private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();

	public static synchronized FirebaseDatabase getInstance() {
		// One database per Application here; Firebase's needs an initialized FirebaseApp.
		return instances.computeIfAbsent(ActivityThread.currentApplication(), app -> new FirebaseDatabase());
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(this, path);
	}

	ChildEventListener listen(String path, ChildEventListener listener) {
		listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
		TreeMap<String, Object> stored = children.computeIfAbsent(path, p -> new TreeMap<>());
		for (Map.Entry<String, Object> child : stored.entrySet()) {
			// Stored children are reported inside this call here; Firebase delivers them later, on
			// the main thread.
			listener.onChildAdded(new DataSnapshot(child.getValue()), stored.lowerKey(child.getKey()));
		}
		return listener;
	}

	void unlisten(String path, ChildEventListener listener) {
		listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
	}

	void set(String parent, String key, Object value) {
		TreeMap<String, Object> stored = children.computeIfAbsent(parent, p -> new TreeMap<>());
		boolean known = stored.containsKey(key);
		stored.put(key, value);
		for (ChildEventListener listener : new ArrayList<>(listeners.getOrDefault(parent, new ArrayList<>()))) {
			if (known) {
				listener.onChildChanged(new DataSnapshot(value), stored.lowerKey(key));
			} else {
				listener.onChildAdded(new DataSnapshot(value), stored.lowerKey(key));
			}
		}
	}
}
