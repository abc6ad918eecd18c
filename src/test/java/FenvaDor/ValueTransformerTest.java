/*
 * Tests ValueTransformer.process, which reads batch.source and sets batch.result, renaming column
 * aliases. With a limit and trimming, names are cut to the limit and kept unique; a pattern is
 * applied to the shortened alias; when no setting applies, the result is the source array itself.
 */
package FenvaDor;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

class ValueTransformerTest {
    private static ColumnValue column(String name, String alias) {
        return ColumnFactory.create(Types.DECIMAL, 12, 2, name, alias, null);
    }

    private static ColumnValue[] run(ValueTransformer transformer, ColumnValue... source) throws Exception {
        ColumnBatch batch = new ColumnBatch();
        batch.source = source;
        transformer.process(batch);
        return batch.result;
    }

    @Test
    void shortensAndRenamesColumns() throws Exception {
        ValueTransformer transformer = new ValueTransformer();
        transformer.setLimit(8);
        transformer.setTrimmed(true);
        ColumnValue[] result = run(transformer, column("Customer_name", null), column("customer_number", null),
                column("x", "  id  "));
        assertEquals("Customer", result[0].getAlias());
        // "customer_number" cut to 8 clashes with "Customer" regardless of case, so its last
        // character is replaced by 1, giving "custome1".
        assertEquals("custome1", result[1].getAlias());
        // An existing alias is trimmed of its spaces and used instead of the name.
        assertEquals("id", result[2].getAlias());
        transformer.setPattern("c_{0}");
        result = run(transformer, column("customer_name", null), column("customer_number", null));
        // The pattern c_{0} wraps the shortened alias, and the name, type, length and scale are
        // copied unchanged.
        assertEquals("c_custome1", result[1].getAlias());
        assertEquals("customer_number", result[1].getName());
        assertEquals(Types.DECIMAL, result[1].getTypeCode());
        assertEquals(12, result[1].getLength());
        assertEquals(2, result[1].getScale());
    }

    @Test
    void sharesSourceWhenNothingApplies() throws Exception {
        ColumnValue[] source = {column("customer_name", null)};
        assertSame(source, run(new ValueTransformer(), source));
    }
}
