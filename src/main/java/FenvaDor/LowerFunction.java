package FenvaDor;

public class LowerFunction extends SqlFunction {
  public LowerFunction() {
    super("LOWER", 12, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext databaseContext, Object lef[]) throws Exception {
    checkArguments(lef);
    // When isNull(lef[0]) holds, the result is null and no lowering is done.
    if (isNull(lef[0]))
      return null;
    return String.valueOf(lef[0]).toLowerCase();
  }
}
