/*
 * Builds a model with two integer decisions x and y in 0..10, a constraint sum ≤ 12 and a
 * maximized external product of x and y. It then closes the model, sets x to 7 and y to 8, and
 * prints the derived values, the constraint's violation and the inconsistency.
 */
import ixtedex.IxteDex;
import ixtedex.LSExpression;
import ixtedex.LSModel;
import ixtedex.LSOperator;

/**
 * Builds a small model, sets the decisions and prints what IxteDex computes from them.
 */
public class Example {

	public static void main(String[] args) {
		try (IxteDex ixtedex = new IxteDex()) {
			LSModel model = ixtedex.getModel();
			LSExpression x = model.createExpression(LSOperator.Int);
			x.addOperands(0, 10);
			x.setName("x");
			LSExpression y = model.createExpression(LSOperator.Int);
			y.addOperands(0, 10);
			y.setName("y");
			LSExpression sum = model.createExpression(LSOperator.Sum, x, y);
			LSExpression limit = model.createExpression(LSOperator.Leq, sum);
			limit.addOperand(12);
			model.constraint(limit);

			// Product of the integer arguments, computed by the caller's own code.
			LSExpression product = model.createIntExternalFunction(argumentValues -> {
				long result = 1;
				for (int i = 0; i < argumentValues.count(); i++) {
					result *= argumentValues.getIntValue(i);
				}
				return result;
			});
			LSExpression call = model.createExpression(LSOperator.Call, product, x, y);
			model.maximize(call);
			model.close();

			// The decisions are set after close(), which fixes only the model. With these values
			// the sum 7 + 8 = 15 exceeds 12, and the callback's product is 56.
			x.setValue(7);
			y.setValue(8);
			System.out.println(sum + " = " + sum.getValue());
			System.out.println(call + " = " + call.getValue());
			System.out.println(limit + " violated: " + limit.isViolated());
			System.out.println(ixtedex.computeInconsistency());
		}
	}
}
