/*
 * Declares an installations service with asynchronous tasks to fetch the installation id, fetch an
 * auth token (optionally forcing a refresh) and delete the installation. It also lets callers
 * register listeners for id changes.
 */
package installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;

public interface InstallationsApi {
    @NonNull
    Task<String> getId();

    @NonNull
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    @NonNull
    Task<Void> delete();

    FidListenerHandle registerFidListener(@NonNull FidListener listener);
}

/*------------------------------------------ END OF FILE ---------------------------------------*/
