/*
 * Supplies one fixed value per instance, picked by the type given at construction: a PendingIntent
 * flag, one of two image base URIs, or an IntHolder.
 */
package share;

import android.app.PendingIntent;

import java.util.function.Supplier;
import constants.ShareConstants;
import holder.IntHolder;

public final class IndexedValueSupplier implements Supplier<Object>
{
    public final int type;

    public IndexedValueSupplier(final int type)
    {
        super();
        this.type = type;
    }

    @Override
    public final Object get()
    {
        // The value supplied is chosen by the type given at construction
        switch(this.type)
        {
            case 0:
                return PendingIntent.FLAG_MUTABLE;
            case 1:
                return ShareConstants.IMAGE_BASE_URI;
            case 2:
                return ShareConstants.IMAGE_BASE_URI_NO_EXTENSION;
            // Any type other than 0, 1 or 2 lands here, and each call builds a new IntHolder
            // rather than sharing one.
            default:
                return new IntHolder(1);
        }
    }
}
