package FenvaDor;

public class LowerFunction extends cib {
  public LowerFunction() {
    super("LOWER", 12, 1, 1);
  }

  @Override
  public Object a(qnb databaseContext, Object lef[]) throws Exception {
    b(lef);
    // When a(lef[0]) holds, the result is null and no lowering is done.
    if (a(lef[0]))
      return null;
    return a.a(lef[0], "").toLowerCase();
  }
}
