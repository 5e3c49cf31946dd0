// Stand-in for the AIDE IDE's log bridge. The IDE it reports to is a host program
// that is not on this device, so it forwards nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
	public static void onContext(Context context, String idePackage) {
	}
}
