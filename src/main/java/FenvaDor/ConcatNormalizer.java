package FenvaDor;

/**
 * A node normalizer for the CONCAT operator.
 *
 * The base implementation will merge any nested CONCAT operations into a single CONCAT call.
 *
 */
final class ConcatNormalizer implements zkd {

	/**
	 * Determine if node is a CONCAT operation whose nested operands can be merged
	 * @param node The node containing operands for the CONCAT operation to process
	 * @param other Not used
	 * @return true if the node is a CONCAT operation that can be used for concatenation. False otherwise.
	 */
	@Override
	public boolean a(final xrb node, final xrb other) {
		// A null list makes this a shape check only; no operands are collected.
		return collectConcatOperands(node, null);
	}

	/**
	 * @param node The node containing operands for the CONCAT operation to process
	 * @param operands If not null, will be populated with all the concat-able operands found in node
	 * @return true if the node is a CONCAT operation. False otherwise.
	 */
	private boolean collectConcatOperands (final xrb node, final ItemList<xrb> operands) {
		final atb concat;

		// A zsb wrapper is unwrapped to its atb operation before checking the operator.
		if (node instanceof zsb && ((zsb) node).l() instanceof atb) {
			concat = (atb) ((zsb)node).l();
		} else if (node instanceof atb) {
			concat = (atb) node;
		} else {
			return false;
		}

		if(concat.c() != btb.CONCAT) {
			return false;
		}

		boolean left  = true;
		boolean right = true;

		// Children are visited left before right, so collected operands keep their concatenation
		// order. Any nested atb that is not CONCAT makes the whole tree unmergeable.
		if (concat.e() instanceof atb) {
			left = collectConcatOperands(concat.e(), operands);
		} else if (operands != null) {
			operands.add(concat.e());
		}

		if (concat.f() instanceof atb) {
			right = collectConcatOperands(concat.f(), operands);
		} else if (operands != null) {
			operands.add(concat.f());
		}

		return left && right;
	}

	/**
	 * Replace the supplied node with the equivalent zrb/node, if possible. If not possible the original node should
	 * be returned instead.
	 * @param node The node to Normalize
	 * @param other Not used
	 * @return the merged CONCAT call, or just node if no changes were made
	 */
	@Override
	public xrb b(final xrb node, final xrb other) {

		if (node instanceof zsb && ((zsb) node).l() instanceof atb) {
			final arb cmd = (arb) node;
			final atb concat = (atb) cmd.l();
			// An unchanged result is the same concat object, which the identity check below relies
			// on.
			final xrb replacement = b(concat, cmd);
			// No change so we can just return the original command
			if(replacement == concat) return cmd;

			// When cmd.m() holds, the merged call is rebuilt so that cmd.d() from the wrapper is
			// carried over.
			if(cmd.m() && replacement instanceof zrb) {
				return new zrb(((zrb)replacement).c(), cmd.d(), ((zrb) replacement).o());
			}
			return replacement;
		}

		final ItemList<xrb> operands = new ItemList<>();

		// If this returns false, operands may hold a partial list, but it is discarded and node is
		// returned unchanged.
		if(collectConcatOperands(node, operands)) {
			for(int i=0; i < operands.size(); i++) {
				final xrb child = operands.get(i);

				// Each operand is normalized with this normalizer, and it is replaced only when a
				// different object comes back.
				final xrb childReplacement = mld.a(child, node, this);

				if (childReplacement != child) {
					operands.set(i, childReplacement);
				}
			}

			// For example, CONCAT(CONCAT(a, b), c) becomes a single CONCAT(a, b, c).
			return	new zrb("CONCAT", operands);
		}

		return node;
	}
}
