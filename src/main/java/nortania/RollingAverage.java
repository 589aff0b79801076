package nortania;

public final class RollingAverage
{
	// Fields ----------------------------------------------------------------------------------------------------------
	/**	The samples to compute the rolling average from. Always exactly the specified size; will be partially-filled on
		first creation.	*/
	private final double[] samples;

	/**	The current number of samples.	*/
	private int size;

	// Constructor -----------------------------------------------------------------------------------------------------
	/**
		Creates a new rolling average.

		@param	slidingWindowSize
				The size of the sliding window to use.
	*/
	public RollingAverage(int slidingWindowSize)
	{
		Check.assertTrue(slidingWindowSize>1);
		samples = new double[slidingWindowSize];
	}

	// Behaviour -------------------------------------------------------------------------------------------------------
	/**
		Adds another sample value, up to the maximum size and then with a sliding window.
	*/
	public void add(double value)
	{
		if (size<samples.length)
			samples[size++] = value;
		else
		{
			// Drop the oldest sample and append the new one.
			System.arraycopy(samples, 1, samples, 0, samples.length-1);
			samples[samples.length-1] = value;
		}
	}

	/**
		Returns the average of all samples; zero if none; at least two must be present before returning a non-zero
		value.
	*/
	public double average()
	{
		double total = 0.0;

		for (int i=0; i<size; i++)
			total += samples[i];

		return (size>1) ? total/size : 0.0;
	}
}
