package FenvaDor;

/**
 * A node normalizer for the CONCAT operator.
 *
 * The base implementation will merge any nested CONCAT operations into a single CONCAT call.
 *
 */
final class ConcatNormalizer implements NodeNormalizer {

	/**
	 * Determine if node is a CONCAT operation whose nested operands can be merged
	 * @param node The node containing operands for the CONCAT operation to process
	 * @param other Not used
	 * @return true if the node is a CONCAT operation that can be used for concatenation. False otherwise.
	 */
	@Override
	public boolean appliesTo(final ExpressionNode node, final ExpressionNode other) {
		// A null list makes this a shape check only; no operands are collected.
		return collectConcatOperands(node, null);
	}

	/**
	 * @param node The node containing operands for the CONCAT operation to process
	 * @param operands If not null, will be populated with all the concat-able operands found in node
	 * @return true if the node is a CONCAT operation. False otherwise.
	 */
	private boolean collectConcatOperands (final ExpressionNode node, final ItemList<ExpressionNode> operands) {
		final BinaryOperation concat;

		// A ExpressionItem wrapper is unwrapped to its BinaryOperation operation before checking the operator.
		if (node instanceof ExpressionItem && ((ExpressionItem) node).getExpression() instanceof BinaryOperation) {
			concat = (BinaryOperation) ((ExpressionItem)node).getExpression();
		} else if (node instanceof BinaryOperation) {
			concat = (BinaryOperation) node;
		} else {
			return false;
		}

		if(concat.getOperator() != BinaryOperator.CONCAT) {
			return false;
		}

		boolean left  = true;
		boolean right = true;

		// Children are visited left before right, so collected operands keep their concatenation
		// order. Any nested BinaryOperation that is not CONCAT makes the whole tree unmergeable.
		if (concat.getLeft() instanceof BinaryOperation) {
			left = collectConcatOperands(concat.getLeft(), operands);
		} else if (operands != null) {
			operands.add(concat.getLeft());
		}

		if (concat.getRight() instanceof BinaryOperation) {
			right = collectConcatOperands(concat.getRight(), operands);
		} else if (operands != null) {
			operands.add(concat.getRight());
		}

		return left && right;
	}

	/**
	 * Replace the supplied node with the equivalent FunctionCall/node, if possible. If not possible the original node should
	 * be returned instead.
	 * @param node The node to Normalize
	 * @param other Not used
	 * @return the merged CONCAT call, or just node if no changes were made
	 */
	@Override
	public ExpressionNode normalize(final ExpressionNode node, final ExpressionNode other) {

		if (node instanceof ExpressionItem && ((ExpressionItem) node).getExpression() instanceof BinaryOperation) {
			final SelectItem item = (SelectItem) node;
			final BinaryOperation concat = (BinaryOperation) item.getExpression();
			// An unchanged result is the same concat object, which the identity check below relies
			// on.
			final ExpressionNode replacement = normalize(concat, item);
			// No change so we can just return the original item
			if(replacement == concat) return item;

			// When the item has an alias, the merged call is rebuilt so that the alias from the wrapper is
			// carried over.
			if(item.hasAlias() && replacement instanceof FunctionCall) {
				return new FunctionCall(((FunctionCall)replacement).getName(), item.getAlias(), ((FunctionCall) replacement).getArguments());
			}
			return replacement;
		}

		final ItemList<ExpressionNode> operands = new ItemList<>();

		// If this returns false, operands may hold a partial list, but it is discarded and node is
		// returned unchanged.
		if(collectConcatOperands(node, operands)) {
			for(int i=0; i < operands.size(); i++) {
				final ExpressionNode child = operands.get(i);

				// Each operand is normalized with this normalizer, and it is replaced only when a
				// different object comes back.
				final ExpressionNode childReplacement = TreeNormalizer.apply(child, node, this);

				if (childReplacement != child) {
					operands.set(i, childReplacement);
				}
			}

			// For example, CONCAT(CONCAT(a, b), c) becomes a single CONCAT(a, b, c).
			return	new FunctionCall("CONCAT", operands);
		}

		return node;
	}
}
