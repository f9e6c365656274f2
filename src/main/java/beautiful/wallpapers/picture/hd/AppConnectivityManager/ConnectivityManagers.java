/*
 * Reports whether the device is online by asking the system ConnectivityManager afresh on every
 * call, through the context given at construction.
 */
package beautiful.wallpapers.picture.hd.AppConnectivityManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityManagers {

	private Context context;

	public ConnectivityManagers(Context context) {
		this.context = context;
	}

	/** True when the active network is connected. */
	public boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
