/*
 * Keeps a running float total and count, halving both when the count reaches Integer.MAX_VALUE.
 */
package unnamed;

public class RunningAverage
{
	public void add(float value)
	{
		this.total += value;
		this.count += 1;
		if (this.count == Integer.MAX_VALUE)
		{
			this.total /= 2f;
			this.count /= 2;
		}
	}

	private int count;
	private float total;
}
