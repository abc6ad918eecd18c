package FenvaDor;

import java.sql.Types;

public class LowerFunction extends SqlFunction {
  public LowerFunction() {
    super("LOWER", Types.VARCHAR, 1, 1);
  }

  @Override
  public Object evaluate(EvaluationContext databaseContext, Object parameters[]) throws Exception {
    checkArguments(parameters);
    // When isNull(parameters[0]) holds, the result is null and no lowering is done.
    if (isNull(parameters[0]))
      return null;
    return String.valueOf(parameters[0]).toLowerCase();
  }
}
