/*
 * Declares a typed task queue: add, remove, peek at the head, size, and a listener type that
 * declares no methods.
 */
package me.welretor.util.offline;

/**
 * A queue of tasks kept across restarts.
 */
public interface PerisitantTask<T> {

	void add(T task);

	void remove(T task);

	int size();

	T peek();

	void setListener(Listener<T> listener);

	interface Listener<T> {
	}
}
