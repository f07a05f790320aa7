/*
 * Mutable view of a list decision's value held by the engine under collectionPtr. Reads and writes
 * go straight to the engine, so every LSCollection obtained for the same list sees the same
 * values.
 */
package ixtedex;

/**
 * Value of a list: an ordered collection of integers. Changing it changes the value of the list
 * decision it was read from.
 */
public class LSCollection {

	private final LSHandle handle;
	private final long collectionPtr;

	/**
	 * Internal
	 */
	LSCollection(LSHandle handle, long collectionPtr) {
		this.handle = handle;
		this.collectionPtr = collectionPtr;
	}

	/**
	 * Returns the number of values in the collection.
	 * 
	 * @return Number of values
	 */
	public int count() {
		handle.check();
		return EntryPoint.collectionCount(collectionPtr);
	}

	/**
	 * Returns the i-th value of the collection.
	 * 
	 * @param index
	 *          Index of the value
	 * @return Value
	 */
	public long get(int index) {
		handle.check();
		return EntryPoint.collectionGet(collectionPtr, index);
	}

	/**
	 * Adds a value at the end of the collection.
	 * 
	 * @param value
	 *          Value to add
	 */
	public void add(long value) {
		// In the test, adding 4 then 1 to an empty list gives get(1) == 1: values keep the order
		// in which they were added.
		handle.check();
		EntryPoint.collectionAdd(collectionPtr, value);
	}

	/**
	 * Removes all the values of the collection.
	 */
	public void clear() {
		handle.check();
		EntryPoint.collectionClear(collectionPtr);
	}
}
