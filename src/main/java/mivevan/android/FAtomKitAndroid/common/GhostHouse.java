/*
 * Process-wide store of values under string keys, kept in one GhostHouse that the JVM creates when
 * GhostManagerHolder is first used. putObject wraps a non-null value in a Ghost and stores it
 * through put, which ignores null keys or values and replaces any earlier entry. take removes the
 * entry and returns its value, so each stored value can be taken only once.
 */
package mivevan.android.FAtomKitAndroid.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * simple map
 * singleton object house
 */
public class GhostHouse {
	private ConcurrentHashMap<String, Ghost> ghosts;

	private GhostHouse() {
		ghosts = new ConcurrentHashMap<>();
	}

	public static GhostHouse getInstance(){
		return GhostManagerHolder.getInstance();
	}

	public static class GhostManagerHolder{
		private static final GhostHouse instance = new GhostHouse();

		private GhostManagerHolder() {

		}

		public static GhostHouse getInstance(){
			return instance;
		}
	}

	public void put(String key, Ghost ghost){
		if(key != null && ghost != null && ghosts != null){
			ghosts.put(key, ghost);
		}
	}

	/**
	 * A null object is dropped, so a later take for this key returns null.
	 */
	public <T> void putObject(String key, T object){
		if(object != null){
			Ghost ghost = new Ghost(object);
			put(key, ghost);
		}
	}

	public Ghost remove(String key){
		Ghost ret = null;
		if(key != null && ghosts != null){
			ret = ghosts.remove(key);
		}
		return ret;
	}

	public <T> T take(String key){
		T ret = null;
		Ghost ghost = remove(key);
		if(ghost != null){
			// The cast is unchecked; a wrong T only fails with ClassCastException where the caller
			// uses the result.
			ret = (T) ghost.getValue();
		}
		return ret;
	}

	/**
	 * holds a cached value
	 * @param <T>
	 */
	public static class Ghost<T>{

		/**
		 * state 1: waiting value
		 * state 2: value set
		 */
		private T value = null;
		private int state = 1;
		private final List<Watcher> watchers = new ArrayList<>();

		public Ghost(T value) {
			this.value = value;
			this.state = 2;
		}

		public T getValue() {
			return value;
		}

		public interface Watcher{

		}

		public interface Rule<T>{

		}
	}

	public static class Key{
		public Key() {
		}
	}
}
