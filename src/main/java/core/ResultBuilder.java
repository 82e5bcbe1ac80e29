package core;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the VR pay:me app's reply to a request, as a callback uri or as result extras.
 */
public abstract class ResultBuilder {

    protected final int status;
    protected final String message;

    @Deprecated
    public ResultBuilder(int status) {
        this(status, null);
    }

    public ResultBuilder(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the callback uri with the operation type appended as a path segment and the status
     * and the other reply fields as query parameters.
     */
    public abstract Uri buildResultUri(Uri uri, int status);

    /**
     * Puts the reply fields into the result intent. The status travels as the result code.
     */
    @Deprecated
    public abstract void putResultExtras(Intent intent);
}
