/*
 * Stand-in for the native IxteDex engine and its bridge, which can't be had here. Plain Java, all
 * static: solvers, attribute blocks, argument lists, collections and arrays sit in one table, and a
 * pointer is a key into it. It keeps the model and the current solution and computes the values of
 * expressions from them; it does not solve.
 */
package ixtedex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.LongToDoubleFunction;
import java.util.function.LongUnaryOperator;

final class EntryPoint {

	private static final Map<Long, Object> objects = new HashMap<>();
	private static long nextPtr = 1;

	private static final class Expr {
		final int operator;
		final List<Integer> operands = new ArrayList<>();
		byte[] name = new byte[0];
		// Value of a constant: Long or Double.
		Number constant;
		// Type returned by an external function (2 or 4) and the function itself.
		int subtype;
		Object function;

		Expr(int operator) {
			this.operator = operator;
		}
	}

	private static final class Solver {
		final List<Expr> exprs = new ArrayList<>();
		final Set<Integer> constraints = new LinkedHashSet<>();
		// Objective expression, true when maximized.
		final Map<Integer, Boolean> objectives = new HashMap<>();
		final Map<Integer, Long> attrs = new HashMap<>();
		// Values set on decisions; a list decision holds the pointer of its collection.
		final Map<Integer, Object> values = new HashMap<>();
		List<Integer> iis = new ArrayList<>();
		boolean closed;
	}

	private EntryPoint() {
	}

	private static long put(Object object) {
		objects.put(nextPtr, object);
		return nextPtr++;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(long ptr) {
		return (T) objects.get(ptr);
	}

	private static Solver solver(long solverPtr) {
		return get(solverPtr);
	}

	private static LSException error(String method, String explanation) {
		return new LSException(LSErrorCode.Api.ordinal(), "EntryPoint", method, explanation, -1);
	}

	private static int index(String method, int index, int count) {
		if (index < 0 || index >= count) {
			throw error(method, "Index " + index + " out of range [0, " + count + ").");
		}
		return index;
	}

	// Strings

	static byte[] encodeString(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] encodeStringNoNull(String value) {
		if (value == null) {
			throw error("encodeStringNoNull", "A null string is not accepted.");
		}
		return encodeString(value);
	}

	static String decodeString(byte[] value) {
		return new String(value, StandardCharsets.UTF_8);
	}

	static byte[] intervalToString(LSInterval interval) {
		return encodeString(interval.isVoid() ? "void" : "[" + interval.getStart() + ", " + interval.getEnd() + ")");
	}

	// Solver and model

	static long createSolver() {
		return put(new Solver());
	}

	static void deleteSolver(long solverPtr) {
		objects.remove(solverPtr);
	}

	private static Expr expr(long solverPtr, int exprId) {
		Solver solver = solver(solverPtr);
		return solver.exprs.get(index("expr", exprId, solver.exprs.size()));
	}

	static void checkModeling(long solverPtr) {
		if (solver(solverPtr).closed) {
			throw error("checkModeling", "The model is closed and can no longer be changed.");
		}
	}

	static void modelClose(long solverPtr) {
		solver(solverPtr).closed = true;
	}

	private static int add(long solverPtr, Expr expr) {
		checkModeling(solverPtr);
		List<Expr> exprs = solver(solverPtr).exprs;
		exprs.add(expr);
		return exprs.size() - 1;
	}

	static int createExpression(long solverPtr, int operator) {
		index("createExpression", operator, LSOperator.values().length);
		return add(solverPtr, new Expr(operator));
	}

	private static int createConstant(long solverPtr, Number value) {
		Expr expr = new Expr(LSOperator.Const.ordinal());
		expr.constant = value;
		return add(solverPtr, expr);
	}

	static int createIntConstant(long solverPtr, long value) {
		return createConstant(solverPtr, value);
	}

	static int createDoubleConstant(long solverPtr, double value) {
		return createConstant(solverPtr, value);
	}

	private static int createFunction(long solverPtr, int subtype, Object function) {
		Expr expr = new Expr(LSOperator.ExternalFunction.ordinal());
		expr.subtype = subtype;
		expr.function = function;
		return add(solverPtr, expr);
	}

	static int createIntExternalFunction(long solverPtr, LongUnaryOperator function) {
		return createFunction(solverPtr, 2, function);
	}

	static int createDoubleExternalFunction(long solverPtr, LongToDoubleFunction function) {
		return createFunction(solverPtr, 4, function);
	}

	static void modelConstraint(long solverPtr, int exprId) {
		checkModeling(solverPtr);
		expr(solverPtr, exprId);
		solver(solverPtr).constraints.add(exprId);
	}

	static void modelObjective(long solverPtr, int exprId, boolean maximize) {
		checkModeling(solverPtr);
		expr(solverPtr, exprId);
		solver(solverPtr).objectives.put(exprId, maximize);
	}

	// Expressions

	static int exprOperator(long solverPtr, int exprId) {
		return expr(solverPtr, exprId).operator;
	}

	static boolean exprIsDecision(long solverPtr, int exprId) {
		return expr(solverPtr, exprId).operator < LSOperator.Const.ordinal();
	}

	static boolean exprIsConstraint(long solverPtr, int exprId) {
		return solver(solverPtr).constraints.contains(exprId);
	}

	static boolean exprIsObjective(long solverPtr, int exprId) {
		return solver(solverPtr).objectives.containsKey(exprId);
	}

	static int exprType(long solverPtr, int exprId) {
		Expr expr = expr(solverPtr, exprId);
		switch (LSOperator.values()[expr.operator]) {
		case Bool:
		case Leq:
			return 1;
		case Int:
			return 2;
		case Float:
			return 4;
		case Array:
			return 8;
		case List:
			return 16;
		case ExternalFunction:
			return 32;
		case Interval:
			return 64;
		case Const:
			return expr.constant instanceof Double ? 4 : 2;
		case Call:
			return expr(solverPtr, exprOperand(solverPtr, exprId, 0)).subtype;
		default:
			for (int operand : expr.operands) {
				if (exprType(solverPtr, operand) == 4) {
					return 4;
				}
			}
			return 2;
		}
	}

	static void checkOperator(long solverPtr, int exprId, int operator) {
		if (expr(solverPtr, exprId).operator != operator) {
			throw error("checkOperator", "The expression is not of operator " + LSOperator.values()[operator] + ".");
		}
	}

	static void checkExprSubType(long solverPtr, int exprId, int subtype) {
		if (expr(solverPtr, exprId).subtype != subtype) {
			throw error("checkExprSubType", "The function does not return the expected type.");
		}
	}

	static void exprAddOperand(long solverPtr, int exprId, int operandId) {
		checkModeling(solverPtr);
		expr(solverPtr, operandId);
		expr(solverPtr, exprId).operands.add(operandId);
	}

	static void exprSetOperand(long solverPtr, int exprId, int index, int operandId) {
		checkModeling(solverPtr);
		expr(solverPtr, operandId);
		expr(solverPtr, exprId).operands.set(index("exprSetOperand", index, exprNbOperands(solverPtr, exprId)), operandId);
	}

	static int exprOperand(long solverPtr, int exprId, int index) {
		return expr(solverPtr, exprId).operands.get(index("exprOperand", index, exprNbOperands(solverPtr, exprId)));
	}

	static int exprNbOperands(long solverPtr, int exprId) {
		return expr(solverPtr, exprId).operands.size();
	}

	static void exprSetName(long solverPtr, int exprId, byte[] name) {
		expr(solverPtr, exprId).name = name;
	}

	static byte[] exprName(long solverPtr, int exprId) {
		return expr(solverPtr, exprId).name;
	}

	private static String text(long solverPtr, int exprId) {
		Expr expr = expr(solverPtr, exprId);
		if (expr.name.length > 0) {
			return decodeString(expr.name);
		}
		if (expr.constant != null) {
			return expr.constant.toString();
		}
		StringJoiner text = new StringJoiner(", ", LSOperator.values()[expr.operator].name().toLowerCase() + "(", ")");
		for (int operand : expr.operands) {
			text.add(text(solverPtr, operand));
		}
		return text.toString();
	}

	static byte[] exprToString(long solverPtr, int exprId) {
		return encodeString(text(solverPtr, exprId));
	}

	// Attribute blocks

	static long exprAttrs(long solverPtr, int exprId) {
		expr(solverPtr, exprId);
		return solver(solverPtr).attrs.computeIfAbsent(exprId, id -> put(new HashMap<String, Object>()));
	}

	private static Object attr(long attrsPtr, byte[] key, Object value) {
		return EntryPoint.<Map<String, Object>> get(attrsPtr).getOrDefault(decodeString(key), value);
	}

	private static void setAttr(long attrsPtr, byte[] key, Object value) {
		EntryPoint.<Map<String, Object>> get(attrsPtr).put(decodeString(key), value);
	}

	static void attrsSetLong(long attrsPtr, byte[] key, long value) {
		setAttr(attrsPtr, key, value);
	}

	static long attrsGetLong(long attrsPtr, byte[] key) {
		return (Long) attr(attrsPtr, key, 0L);
	}

	static void attrsSetDouble(long attrsPtr, byte[] key, double value) {
		setAttr(attrsPtr, key, value);
	}

	static double attrsGetDouble(long attrsPtr, byte[] key) {
		return (Double) attr(attrsPtr, key, 0.0);
	}

	static void attrsSetBool(long attrsPtr, byte[] key, boolean value) {
		setAttr(attrsPtr, key, value);
	}

	static boolean attrsGetBool(long attrsPtr, byte[] key) {
		return (Boolean) attr(attrsPtr, key, false);
	}

	// Solution

	private static void checkType(long solverPtr, int exprId, String method, int... types) {
		int type = exprType(solverPtr, exprId);
		for (int expected : types) {
			if (type == expected) {
				return;
			}
		}
		throw error(method, "The expression is not of the expected type.");
	}

	private static void setValue(long solverPtr, int exprId, String method, Object value, int... types) {
		if (!exprIsDecision(solverPtr, exprId)) {
			throw error(method, "Only the value of a decision can be set.");
		}
		checkType(solverPtr, exprId, method, types);
		solver(solverPtr).values.put(exprId, value);
	}

	static void solutionSetIntValue(long solverPtr, int exprId, long value) {
		setValue(solverPtr, exprId, "setIntValue", value, 1, 2);
	}

	static void solutionSetDoubleValue(long solverPtr, int exprId, double value) {
		setValue(solverPtr, exprId, "setDoubleValue", value, 4);
	}

	static void solutionSetIntervalValue(long solverPtr, int exprId, LSInterval value) {
		setValue(solverPtr, exprId, "setIntervalValue", value, 64);
	}

	/**
	 * The value of the expression, read as one of the given types: Long for a Boolean or an integer,
	 * Double, LSInterval, or the pointer of a collection or of an array.
	 */
	private static Object value(long solverPtr, int exprId, String method, int... types) {
		checkType(solverPtr, exprId, method, types);
		Solver solver = solver(solverPtr);
		Expr expr = expr(solverPtr, exprId);
		switch (LSOperator.values()[expr.operator]) {
		case Bool:
		case Int:
			return solver.values.getOrDefault(exprId, 0L);
		case Float:
			return solver.values.getOrDefault(exprId, 0.0);
		case Interval:
			return solver.values.getOrDefault(exprId, new LSInterval());
		case List:
			return solver.values.computeIfAbsent(exprId, id -> put(new ArrayList<Long>()));
		case Const:
			return expr.constant;
		case Sum:
			long intSum = 0;
			double doubleSum = 0;
			boolean isDouble = false;
			for (int operand : expr.operands) {
				Number value = (Number) value(solverPtr, operand, "sum", 1, 2, 4);
				intSum += value.longValue();
				doubleSum += value.doubleValue();
				isDouble |= value instanceof Double;
			}
			return isDouble ? (Object) doubleSum : (Object) intSum;
		case Leq:
			return number(solverPtr, exprOperand(solverPtr, exprId, 0)) <= number(solverPtr, exprOperand(solverPtr, exprId, 1)) ? 1L : 0L;
		case Array:
			Object[] values = new Object[expr.operands.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = value(solverPtr, expr.operands.get(i), "array", 1, 2, 4);
			}
			return put(values);
		default:
			Expr function = expr(solverPtr, exprOperand(solverPtr, exprId, 0));
			long argumentsPtr = put(new long[] { solverPtr, exprId });
			try {
				if (function.subtype == 2) {
					return ((LongUnaryOperator) function.function).applyAsLong(argumentsPtr);
				}
				return ((LongToDoubleFunction) function.function).applyAsDouble(argumentsPtr);
			} finally {
				objects.remove(argumentsPtr);
			}
		}
	}

	private static double number(long solverPtr, int exprId) {
		return ((Number) value(solverPtr, exprId, "number", 1, 2, 4)).doubleValue();
	}

	static long solutionGetIntValue(long solverPtr, int exprId) {
		return (Long) value(solverPtr, exprId, "getIntValue", 1, 2);
	}

	static double solutionGetDoubleValue(long solverPtr, int exprId) {
		return (Double) value(solverPtr, exprId, "getDoubleValue", 4);
	}

	static LSInterval solutionGetIntervalValue(long solverPtr, int exprId) {
		return (LSInterval) value(solverPtr, exprId, "getIntervalValue", 64);
	}

	static long solutionGetCollectionValue(long solverPtr, int exprId) {
		return (Long) value(solverPtr, exprId, "getCollectionValue", 16);
	}

	static long solutionGetArrayValue(long solverPtr, int exprId) {
		return (Long) value(solverPtr, exprId, "getArrayValue", 8);
	}

	static boolean solutionIsUndefined(long solverPtr, int exprId) {
		return exprType(solverPtr, exprId) == 4 && Double.isNaN(solutionGetDoubleValue(solverPtr, exprId));
	}

	static boolean solutionIsViolated(long solverPtr, int exprId) {
		if (!exprIsConstraint(solverPtr, exprId)) {
			return false;
		}
		// Only a double can be NaN, so this reads the value once for both rules.
		double value = number(solverPtr, exprId);
		return value == 0 || Double.isNaN(value);
	}

	// Collections and arrays

	static int collectionCount(long collectionPtr) {
		return EntryPoint.<List<Long>> get(collectionPtr).size();
	}

	static long collectionGet(long collectionPtr, int index) {
		return EntryPoint.<List<Long>> get(collectionPtr).get(index("collectionGet", index, collectionCount(collectionPtr)));
	}

	static void collectionAdd(long collectionPtr, long value) {
		EntryPoint.<List<Long>> get(collectionPtr).add(value);
	}

	static void collectionClear(long collectionPtr) {
		EntryPoint.<List<Long>> get(collectionPtr).clear();
	}

	static int arrayCount(long arrayPtr) {
		return EntryPoint.<Object[]> get(arrayPtr).length;
	}

	private static Object element(long arrayPtr, int index, Class<?> type) {
		Object value = EntryPoint.<Object[]> get(arrayPtr)[index("arrayGet", index, arrayCount(arrayPtr))];
		if (!type.isInstance(value)) {
			throw error("arrayGet", "The element is not of the expected type.");
		}
		return value;
	}

	static long arrayGetInt(long arrayPtr, int index) {
		return (Long) element(arrayPtr, index, Long.class);
	}

	static double arrayGetDouble(long arrayPtr, int index) {
		return (Double) element(arrayPtr, index, Double.class);
	}

	// Arguments of an external function call: the solver and the Call expression, whose operands
	// after the function are the arguments.

	private static int argument(long argumentsPtr, int index) {
		long[] call = get(argumentsPtr);
		return exprOperand(call[0], (int) call[1], index("argument", index, argumentsCount(argumentsPtr)) + 1);
	}

	private static long argumentsSolver(long argumentsPtr) {
		return EntryPoint.<long[]> get(argumentsPtr)[0];
	}

	static int argumentsCount(long argumentsPtr) {
		long[] call = get(argumentsPtr);
		return exprNbOperands(call[0], (int) call[1]) - 1;
	}

	static int argumentsType(long argumentsPtr, int index) {
		return exprType(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static boolean argumentsIsUndefined(long argumentsPtr, int index) {
		return solutionIsUndefined(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static long argumentsGetInt(long argumentsPtr, int index) {
		return solutionGetIntValue(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static double argumentsGetDouble(long argumentsPtr, int index) {
		return solutionGetDoubleValue(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static LSInterval argumentsGetInterval(long argumentsPtr, int index) {
		return solutionGetIntervalValue(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static long argumentsGetCollection(long argumentsPtr, int index) {
		return solutionGetCollectionValue(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	static long argumentsGetArray(long argumentsPtr, int index) {
		return solutionGetArrayValue(argumentsSolver(argumentsPtr), argument(argumentsPtr, index));
	}

	// Inconsistency: the constraints violated by the current solution.

	static void computeInconsistency(long solverPtr) {
		Solver solver = solver(solverPtr);
		solver.iis = new ArrayList<>();
		for (int constraint : solver.constraints) {
			if (solutionIsViolated(solverPtr, constraint)) {
				solver.iis.add(constraint);
			}
		}
	}

	static int iisNbCauses(long solverPtr) {
		return solver(solverPtr).iis.size();
	}

	static int iisCause(long solverPtr, int index) {
		return solver(solverPtr).iis.get(index("iisCause", index, iisNbCauses(solverPtr)));
	}

	static byte[] iisToString(long solverPtr) {
		StringBuilder text = new StringBuilder("Inconsistency of " + iisNbCauses(solverPtr) + " constraint(s):");
		for (int cause : solver(solverPtr).iis) {
			text.append("\n\t").append(text(solverPtr, cause));
		}
		return encodeString(text.toString());
	}
}
