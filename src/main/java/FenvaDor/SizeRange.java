package FenvaDor;

/**
 * Sizes from min to max in steps of skip (skip 0: min alone).
 */
public class SizeRange
{
	private final int min;
	private final int max;
	private final int skip;

	public SizeRange(int min, int max, int skip)
	{
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	public boolean contains(int size)
	{
		if (size < min || size > max)
		{
			return false;
		}
		return skip == 0 ? size == min : (size - min) % skip == 0;
	}
}
