package app.marker;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Empty marker interface.
 */
@KeepForSdk
public interface KeepTarget {

}
