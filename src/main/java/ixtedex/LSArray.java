/*
 * Read-only view of an array value held by the engine under arrayPtr. Each read checks the shared
 * handle, then asks the engine by index.
 */
package ixtedex;

/**
 * Value of an array: the values of its elements.
 */
public class LSArray {

	private final LSHandle handle;
	private final long arrayPtr;

	/**
	 * Internal
	 */
	LSArray(LSHandle handle, long arrayPtr) {
		this.handle = handle;
		this.arrayPtr = arrayPtr;
	}

	/**
	 * Returns the number of elements in the array.
	 * 
	 * @return Number of elements
	 */
	public int count() {
		handle.check();
		return EntryPoint.arrayCount(arrayPtr);
	}

	/**
	 * Returns the value of the i-th element when it is an integer.
	 * 
	 * @param index
	 *          Index of the element
	 * @return Value
	 */
	public long getIntValue(int index) {
		handle.check();
		return EntryPoint.arrayGetInt(arrayPtr, index);
	}

	/**
	 * Returns the value of the i-th element when it is a double.
	 * 
	 * @param index
	 *          Index of the element
	 * @return Value
	 */
	public double getDoubleValue(int index) {
		// The test expects LSException when the element is not a double, and the same from
		// getIntValue on a double element.
		handle.check();
		return EntryPoint.arrayGetDouble(arrayPtr, index);
	}
}
