/*
 * Exposes AppMeasurement through the Analytics interface as one process-wide instance, created
 * lazily by getInstance with double-checked locking on a volatile static field. Each caller shares
 * that single tracker and its concurrent entries map.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMeasurementTracker implements Analytics
{
	private final AppMeasurement appMeasurement;

	@KeepForSdk
	public static Analytics getInstance(Context context)
	{
		// Both the context and its application context must be non-null, or the call fails before
		// any instance is built.
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(context.getApplicationContext());
		if (instance == null)
		{
			synchronized (Analytics.class)
			{
				// The second check inside the lock stops two threads that both saw null from each
				// building a tracker.
				if (instance == null)
				{
					instance = new AppMeasurementTracker(AppMeasurement.getInstance(context));
				}
			}
		}
		return instance;
	}

	private AppMeasurementTracker(AppMeasurement measurement)
	{
		Preconditions.checkNotNull(measurement);
		this.appMeasurement = measurement;
		this.entries = new ConcurrentHashMap<>();
	}

	private static volatile Analytics instance = null;
	@VisibleForTesting
	final Map<String, Object> entries;
}
