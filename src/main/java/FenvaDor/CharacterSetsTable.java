/*
 * Adds one row per charset the JVM offers, holding its canonical name and display name, in
 * availableCharsets' sorted order.
 */
package FenvaDor;

import java.nio.charset.Charset;

/**
 * INFORMATION_SCHEMA.CHARACTER_SETS: the JVM's character sets.
 */
public class CharacterSetsTable extends SystemTable
{
	public CharacterSetsTable(ColumnValue[] columns)
	{
		super(columns);
	}

	@Override
	protected void fill()
	{
		for (Charset charset : Charset.availableCharsets().values())
		{
			addRow(charset.name(), charset.displayName());
		}
	}
}
