package ixtedex;

import java.util.Iterator;

/**
 * Interval used as value for interval expressions. This class is not linked to any IxteDex resources.
 * 
 */
public class LSInterval {

	private final long start;
	private final long end;

	/**
	 * This constructor creates a void interval.
	 */
	public LSInterval() {
		// Any start greater than end marks a void interval; 1 and 0 is the canonical choice.
		this.start = 1;
		this.end = 0;
	}

	/**
	 * This constructor creates a degenerate interval whose start and end are both the given value.
	 * 
	 * @param start
	 *          Value of the lower and upper bounds of the interval
	 */
	public LSInterval(long start) {
		this.start = start;
		this.end = start;
	}

	/**
	 * This constructor creates an interval with given start and end values.
	 * 
	 * Raises an exception for invalid values, ie. start is greater than end.
	 * 
	 * @param start
	 *          Lower bound
	 * @param end
	 *          Exclusive upper bound
	 */
	public LSInterval(long start, long end) {
		// start equal to end is accepted and gives a degenerate interval.
		if (start > end) {
			throw new LSException(LSErrorCode.Api.ordinal(), "LSInterval", "LSInterval", "Cannot create an interval with invalid values.", -1);
		}
		this.start = start;
		this.end = end;
	}

	/**
	 * Returns true if the current interval is void, does not contain any valid value. The bounds returned by getEnd and
	 * getStart are then not valid.
	 * 
	 * @return Whether the interval is void.
	 */
	public boolean isVoid() {
		return start > end;
	}

	/**
	 * Returns true if the current interval is degenerate, if its start and end bounds are equal. A void interval is not
	 * degenerate.
	 * 
	 * @return Whether the interval is degenerate.
	 */
	public boolean isDegenerate() {
		// With the exclusive end, a degenerate interval has count 0 and contains no value.
		return start == end;
	}

	/**
	 * Returns the lower bound of the interval.
	 * 
	 * @return Lower bound of the interval.
	 */
	public long getStart() {
		if (isVoid()) {
			throw new LSException(LSErrorCode.Api.ordinal(), "LSInterval", "getStart", "This interval is void and has no valid bounds.", -1);
		}
		return start;
	}

	/**
	 * Returns the upper bound of the interval.
	 * 
	 * @return Exclusive upper bound of the interval.
	 */
	public long getEnd() {
		if (isVoid()) {
			throw new LSException(LSErrorCode.Api.ordinal(), "LSInterval", "getEnd", "This interval is void and has no valid bounds.", -1);
		}
		return end;
	}

	/**
	 * Returns the number of values contained in the interval.
	 * 
	 * @return Number of values contained in the interval.
	 */
	public long count() {
		if (isVoid()) {
			return 0;
		} else {
			// The end is exclusive, so [3, 6) counts 3 values.
			return end - start;
		}
	}

	/**
	 * Returns true if the interval contains the given value.
	 * 
	 * @param value
	 *          Value to test
	 * 
	 * @return Whether the value is in the interval.
	 */
	public boolean contains(long value) {
		if (isVoid()) {
			return false;
		} else {
			return start <= value && value < end;
		}
	}

	/**
	 * Converts the LSInterval object into a string.
	 * 
	 * @return String representation.
	 */
	@Override
	public String toString() {
		return EntryPoint.decodeString(EntryPoint.intervalToString(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// All void intervals hash to 0 because equals treats any two void intervals as equal,
		// whatever their stored bounds.
		if (isVoid()) {
			return 0;
		} else {
			int hash = 1;
			hash = 31 * hash + (int) (start ^ (start >>> 32));
			hash = 31 * hash + (int) (end ^ (end >>> 32));
			return hash;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LSInterval)) {
			return false;
		}
		LSInterval otherInterval = (LSInterval) obj;
		if (isVoid() && otherInterval.isVoid()) {
			return true;
		}
		return otherInterval.start == start && otherInterval.end == end;
	}

	/**
	 * Returns an iterator to iterate over the different values of the interval.
	 * 
	 * @return Iterator over the values of the interval.
	 */
	public Iterator<Long> iterator() {
		return new Iterator<Long>() {

			// Counter starting at start: [3, 6) yields 3, 4, 5, and for a void interval
			// hasNext is false from the start.
			long idx = start;

			@Override
			public boolean hasNext() {
				return idx < end;
			}

			@Override
			public Long next() {
				return idx++;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
