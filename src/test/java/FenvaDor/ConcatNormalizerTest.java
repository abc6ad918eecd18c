package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ConcatNormalizerTest {
    private final xrb a = new xrb() {}, b = new xrb() {}, c = new xrb() {}, d = new xrb() {};
    private final ConcatNormalizer normalizer = new ConcatNormalizer();

    private static atb concat(xrb left, xrb right) {
        return new atb(btb.CONCAT, left, right);
    }

    private xrb run(xrb node) {
        return mld.a(node, null, normalizer);
    }

    @Test
    void flattensNestedConcat() {
        zrb merged = (zrb) run(concat(concat(a, b), c));
        assertEquals("CONCAT", merged.c());
        assertEquals(List.of(a, b, c), merged.o());
        assertEquals(List.of(a, b, c, d), ((zrb) run(concat(a, concat(b, concat(c, d))))).o());
        assertEquals("x", ((zrb) run(new zsb(concat(concat(a, b), c), "x"))).alias);
        zrb unaliased = (zrb) run(new zsb(concat(a, b), null));
        assertNull(unaliased.alias);
        assertEquals(List.of(a, b), unaliased.o());
        ItemList<xrb> args = new ItemList<>();
        args.add(concat(concat(a, b), c));
        zrb upper = (zrb) ((zrb) run(concat(new zrb("UPPER", args), d))).o().get(0);
        assertEquals(List.of(a, b, c), ((zrb) upper.o().get(0)).o());
    }

    @Test
    void leavesOtherTreesUnchanged() {
        atb mixed = concat(new atb(btb.ADD, a, b), c);
        zsb item = new zsb(mixed, "x");
        zsb column = new zsb(a, "y");
        assertFalse(normalizer.a(mixed, null));
        assertSame(mixed, run(mixed));
        assertSame(item, run(item));
        assertSame(item, normalizer.b(item, null));
        assertSame(column, run(column));
    }
}
