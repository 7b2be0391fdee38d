package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 * Process-wide singleton over the ls_wiegandInterface service; remote errors become false returns,
 * never exceptions.
 */
public class WiegandAdapter implements IBinder.DeathRecipient {

	private static final String TAG = "quavozo_WiegandAdapter";

	private IWiegandInterface mInterface = null;
	private static WiegandAdapter mInstance = null;
	private AbstractDataMonitor mMonitor = null;

	
	/*
	 * (non-Javadoc)
	 * @see android.os.IBinder.DeathRecipient#binderDied()
	 */
	@Override
	public void binderDied() {
		// Dropping the proxy makes startRead and write return false until init connects again.
		mInterface = null;
		Log.w(TAG, "remote binder died.");
		if (mMonitor!=null) {
			mMonitor.onServiceDied();
		}
	}
	
	private WiegandAdapter()  {

	}

	public static WiegandAdapter getInstance() {
		if (mInstance == null)
			mInstance = new WiegandAdapter();

		return mInstance;
	}

	/**
	 * Connect to the Wiegand service and initialize it.
	 * @param monitor
	 *			monitor that receives data and service death notifications
	 * @return <code>false</code> on failure, or
	 *		   <code>true</code> on success
	 */
	public boolean init(AbstractDataMonitor monitor) {
		if (mInterface == null) {
			IBinder binder = ServiceManager.getService("ls_wiegandInterface");
			if (binder == null) {
				Log.w(TAG, "service not found.");
				return false;
			}
			try {
				// Linked before the proxy is stored, so a service death later clears it through
				// binderDied.
				binder.linkToDeath(this, 0);
				mInterface = IWiegandInterface.Stub.asInterface(binder);
			} catch (RemoteException e) {
				Log.e(TAG, "IWiegandInterface is died");
				mInterface = null;
				mMonitor=null;
				return false;
			}
		} 
		boolean ret = false;
		try {
			ret = mInterface.init();
		} catch (RemoteException e) {
		}
		// On failure the previous monitor, if any, stays in place.
		if (ret) {
			mMonitor = monitor;
		}
		return ret;
	}
	
	/**
	 * Close the Wiegand service connection.
	 */
	public void deInit() {
		if (mInterface != null) {
			// Unlinked first, so closing the connection on purpose never reaches the monitor's
			// onServiceDied.
			mInterface.asBinder().unlinkToDeath(this, 0);
			try {
				mInterface.deInit();
			} catch (RemoteException e) {
			}
			mInterface = null;
		}
		mMonitor = null;
	}
	
	/**
	 * Start read. 
	 * @return <code>false</code> on failure, or
	 *		   <code>true</code> on success
	 */
	public boolean startRead() {
		if (mInterface == null) {
			Log.w(TAG, "mInterface is null, call init first!");
			return false;
		}
		try {
			// Passes the monitor kept by the last successful init, which deInit clears, so the
			// service may receive null here.
			return mInterface.startRead(mMonitor);
		} catch (RemoteException e) {
			return false;
		}
	}
	
	/**
	 * Stop read. 
	 */
	public void stopRead() {
		if (mInterface != null) {
			try {
				mInterface.stopRead();
			} catch (RemoteException e) {
			}
		}
	}
	
	/**
	 * Write. 
	 * @return <code>false</code> on failure, or
	 *		   <code>true</code> on success
	 */
	public boolean write(byte[] data, int len) {
		if (data==null) {
			Log.w(TAG, "write data is null!");
			return false;
		}
		if (mInterface == null) {
			Log.w(TAG, "mInterface is null, call init first!");
			return false;
		}
		try {
			return mInterface.write(data, len);
		} catch (RemoteException e) {
			return false;
		}
	}
	
	
}
