/*
 * JUnit 5 tests of the wrapper API: model building and printing, constraints and objectives,
 * solution values of each kind, external function callbacks and their context, inconsistencies,
 * intervals, and refusal of calls after close or on wrong input.
 */
package ixtedex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IxteDexTest {

	private final IxteDex ixtedex = new IxteDex();
	private final LSModel model = ixtedex.getModel();

	@AfterEach
	void close() {
		ixtedex.close();
	}

	/**
	 * Integer decision with bounds 0 and 10 as operands and the given name, so printed expressions
	 * show the name.
	 */
	private LSExpression intDecision(String name) {
		LSExpression x = model.createExpression(LSOperator.Int);
		x.addOperands(0, 10);
		x.setName(name);
		return x;
	}

	@Test
	void buildsModel() {
		LSExpression x = intDecision("x");
		LSExpression sum = model.createExpression(LSOperator.Sum, x);
		sum.addOperand(3);
		assertEquals(LSOperator.Sum, sum.getOperator());
		// The constant 3, added by value, becomes a second operand that is a constant expression.
		assertEquals(2, sum.getNbOperands());
		assertEquals(x, sum.getOperand(0));
		assertTrue(sum.getOperand(1).isConstant());
		assertTrue(x.isDecision() && !sum.isDecision() && !x.isConstant());
		assertTrue(sum.isInt() && !sum.isDouble());
		// The test expects the sum's type to follow its operands: replacing the constant 3 with
		// 2.5 turns the sum from int to double.
		sum.setOperand(1, 2.5);
		assertTrue(sum.isDouble());
		assertTrue(model.createExpression(LSOperator.Leq, x, x).isBool());
		assertNotEquals(x.getIndex(), sum.getIndex());
	}

	@Test
	void namesAndPrintsExpressions() {
		LSExpression x = model.createExpression(LSOperator.Int);
		assertFalse(x.isNamed());
		x.setName("x");
		assertTrue(x.isNamed());
		assertEquals("x", x.getName());
		LSExpression sum = model.createExpression(LSOperator.Sum, x);
		sum.addOperand(3);
		// An unnamed expression prints as its lowercased operator applied to its operands' names
		// or constant values.
		assertEquals("sum(x, 3)", sum.toString());
	}

	@Test
	void declaresConstraintsAndObjectivesThenClosesModel() {
		LSExpression x = intDecision("x");
		model.constraint(x);
		model.maximize(x);
		assertTrue(x.isConstraint() && x.isObjective());
		LSExpression y = intDecision("y");
		model.minimize(y);
		assertTrue(y.isObjective() && !y.isConstraint());
		model.close();
		// After model.close() the test expects creating an expression, adding an operand and
		// adding a constraint all to throw LSException.
		assertThrows(LSException.class, () -> model.createExpression(LSOperator.Bool));
		assertThrows(LSException.class, () -> x.addOperand(1));
		assertThrows(LSException.class, () -> model.constraint(y));
	}

	@Test
	void computesSolutionValues() {
		LSExpression x = intDecision("x");
		LSExpression f = model.createExpression(LSOperator.Float);
		LSExpression interval = model.createExpression(LSOperator.Interval);
		LSExpression list = model.createExpression(LSOperator.List);
		list.addOperand(5);
		LSExpression leq = model.createExpression(LSOperator.Leq, x);
		leq.addOperand(4);
		model.constraint(leq);
		LSExpression array = model.createExpression(LSOperator.Array, x, f);
		// Defaults before any value is set: 0 for an integer decision, a void interval and an
		// empty list.
		assertEquals(0, x.getValue());
		assertTrue(interval.getIntervalValue().isVoid());
		assertEquals(0, list.getCollectionValue().count());

		x.setValue(6);
		f.setDoubleValue(1.5);
		interval.setValue(new LSInterval(3, 6));
		list.getCollectionValue().add(4);
		list.getCollectionValue().add(1);
		// x is 6 and f is 1.5, so the new sum of an int and a double reads back as the double 7.5.
		assertEquals(7.5, model.createExpression(LSOperator.Sum, x, f).getDoubleValue());
		// 6 ≤ 4 is false, so the Leq constraint's integer value is 0 and it counts as violated.
		assertEquals(0, leq.getIntValue());
		assertTrue(leq.isViolated());
		x.setIntValue(4);
		assertFalse(leq.isViolated());
		assertEquals(new LSInterval(3, 6), interval.getIntervalValue());
		assertEquals(1, list.getCollectionValue().get(1));
		LSArray values = array.getArrayValue();
		assertEquals(2, values.count());
		assertEquals(4, values.getIntValue(0));
		assertEquals(1.5, values.getDoubleValue(1));
		// Element 1 holds the double 1.5, so reading it as an integer is refused rather than
		// converted.
		assertThrows(LSException.class, () -> values.getIntValue(1));
		assertFalse(f.isUndefined());
		f.setValue(Double.NaN);
		assertTrue(f.isUndefined());
		assertThrows(LSException.class, () -> x.getDoubleValue());
	}

	@Test
	void callsExternalFunctionsWithTheirArguments() {
		LSExpression x = intDecision("x");
		LSExpression f = model.createExpression(LSOperator.Float);
		LSExpression b = model.createExpression(LSOperator.Bool);
		LSExpression product = model.createIntExternalFunction(arguments -> {
			// The -1 sentinels show which slots copyTo leaves untouched in a long array. Slot 1
			// (the double argument) and slot 3 (past the three arguments) both stay -1.
			long[] values = { -1, -1, -1, -1 };
			arguments.copyTo(values);
			assertTrue(arguments.isInt(0) && arguments.isDouble(1) && arguments.isBool(2));
			assertEquals(-1, values[1]);
			assertEquals(-1, values[3]);
			// x is 7 and b is 1, so the call returns 7 * 1 = 7.
			return values[0] * values[2];
		});
		LSExpression half = model.createDoubleExternalFunction(arguments -> {
			double[] values = { -1, -1 };
			// In a double array the integer argument x at index 0 stays -1; only the double
			// argument f is copied.
			arguments.copyTo(values);
			assertEquals(-1, values[0]);
			// With f at 3.0 this returns 1.5. Once f is NaN, the undefined branch returns 0.
			return arguments.isUndefined(1) ? 0 : values[1] / 2;
		});
		LSExpression intCall = model.createExpression(LSOperator.Call, product, x, f, b);
		LSExpression doubleCall = model.createExpression(LSOperator.Call, half, x, f);
		x.setValue(7);
		f.setValue(3.0);
		b.setValue(1);
		assertTrue(intCall.isInt() && doubleCall.isDouble());
		assertEquals(7, intCall.getValue());
		assertEquals(1.5, doubleCall.getDoubleValue());
		f.setValue(Double.NaN);
		assertEquals(0, doubleCall.getDoubleValue());
	}

	@Test
	void setsExternalContext() {
		LSExpression function = model.createDoubleExternalFunction(arguments -> 0);
		LSExternalContext context = function.getExternalContext();
		// The bounds are read back through a second getExternalContext call, which shows the
		// settings stay with the function and not with one context object.
		context.setLowerBound(-1.5);
		context.setDoubleUpperBound(2.5);
		context.setNanable(true);
		assertEquals(-1.5, context.getDoubleLowerBound());
		assertEquals(2.5, function.getExternalContext().getDoubleUpperBound());
		assertTrue(context.isNanable());
		LSSurrogateParameters surrogate = context.enableSurrogateModeling();
		surrogate.setEvaluationLimit(20);
		assertEquals(20, surrogate.getEvaluationLimit());

		LSExternalContext intContext = model.createIntExternalFunction(arguments -> 0).getExternalContext();
		// For an int function, setUpperBound with an int argument and setIntLowerBound both read
		// back through the int getters.
		intContext.setUpperBound(9);
		intContext.setIntLowerBound(2);
		assertEquals(9, intContext.getIntUpperBound());
		assertEquals(2, intContext.getIntLowerBound());
	}

	@Test
	void computesInconsistency() {
		LSExpression x = intDecision("x");
		LSExpression low = model.createExpression(LSOperator.Leq, x);
		low.addOperand(3);
		LSExpression high = model.createExpression(LSOperator.Leq, x);
		high.addOperand(8);
		model.constraint(low);
		model.constraint(high);
		x.setValue(5);
		LSInconsistency inconsistency = ixtedex.computeInconsistency();
		// With x at 5 only x ≤ 3 is violated and x ≤ 8 holds. The inconsistency therefore has one
		// cause, and its text names only that constraint.
		assertEquals(1, inconsistency.getNbCauses());
		assertEquals(low, inconsistency.getCause(0));
		assertTrue(inconsistency.toString().contains("leq(x, 3)"));
		assertFalse(inconsistency.toString().contains("leq(x, 8)"));
	}

	@Test
	void usesIntervals() {
		LSInterval interval = new LSInterval(3, 6);
		assertEquals(3, interval.count());
		// Intervals are half-open: [3, 6) holds 3, 4 and 5, so it counts 3 values and excludes 6.
		assertTrue(interval.contains(5) && !interval.contains(6) && !interval.contains(2));
		Iterator<Long> values = interval.iterator();
		assertEquals(3L, values.next());
		assertEquals(4L, values.next());
		assertEquals(5L, values.next());
		assertFalse(values.hasNext());
		assertEquals("[3, 6)", interval.toString());
		LSInterval empty = new LSInterval();
		assertEquals(0, empty.count());
		assertFalse(empty.iterator().hasNext());
		// Two void intervals are equal and share a hash code, while [3, 5) differs from [3, 6).
		assertEquals(new LSInterval(), empty);
		assertEquals(new LSInterval().hashCode(), empty.hashCode());
		assertNotEquals(new LSInterval(3, 5), interval);
		assertEquals("void", empty.toString());
	}

	@Test
	void closingRefusesEveryObjectBuiltFromIt() {
		LSExpression x = intDecision("x");
		LSExpression function = model.createIntExternalFunction(arguments -> 0);
		LSExternalContext context = function.getExternalContext();
		LSSolution solution = ixtedex.getSolution();
		// The solution, context and inconsistency are fetched before close(), so the test can show
		// that objects already handed out also refuse calls afterwards.
		LSInconsistency inconsistency = ixtedex.computeInconsistency();
		ixtedex.close();
		assertThrows(LSException.class, () -> x.getValue());
		assertThrows(LSException.class, () -> x.getIndex());
		assertThrows(LSException.class, () -> model.createExpression(LSOperator.Bool));
		assertThrows(LSException.class, () -> solution.getIntValue(x));
		assertThrows(LSException.class, () -> context.getIntLowerBound());
		assertThrows(LSException.class, () -> inconsistency.getNbCauses());
		assertThrows(LSException.class, () -> ixtedex.getModel());
	}

	@Test
	void refusesInvalidCalls() {
		LSExpression x = intDecision("x");
		try (IxteDex other = new IxteDex()) {
			LSExpression foreign = other.getModel().createExpression(LSOperator.Bool);
			// An expression of another environment is refused as an operand, whether it is added
			// or set.
			assertThrows(LSException.class, () -> x.addOperand(foreign));
			assertThrows(LSException.class, () -> x.setOperand(0, foreign));
		}
		assertThrows(LSException.class, () -> x.setName(null));
		assertThrows(LSException.class, () -> x.getExternalContext());
		LSExternalContext context = model.createIntExternalFunction(arguments -> 0).getExternalContext();
		LSSurrogateParameters surrogate = context.enableSurrogateModeling();
		// For an int function's context, the test expects a double lower bound and the nanable
		// flag to be refused.
		assertThrows(LSException.class, () -> context.setLowerBound(1.0));
		assertThrows(LSException.class, () -> context.isNanable());
		LSExpression sum = model.createExpression(LSOperator.Sum, x);
		assertThrows(LSException.class, () -> sum.setValue(3));
		assertThrows(LSException.class, () -> x.setValue(1.0));
		// An interval whose end is below its start is refused, and a void interval has no start or
		// end to read.
		assertThrows(LSException.class, () -> new LSInterval(6, 3));
		assertThrows(LSException.class, () -> new LSInterval().getStart());
		assertThrows(LSException.class, () -> new LSInterval().getEnd());
		model.close();
		// Once the model is closed, context bounds and surrogate settings can no longer be
		// changed, and surrogate modeling can't be enabled.
		assertThrows(LSException.class, () -> context.setUpperBound(5));
		assertThrows(LSException.class, () -> context.enableSurrogateModeling());
		assertThrows(LSException.class, () -> surrogate.setEvaluationLimit(5));
	}
}
