/*
 * Tests two share suppliers: the provider authority built from the context's package name, and
 * IndexedValueSupplier, which maps an index to a value. Indices 0 to 2 give fixed values. Any
 * other index gives a new IntHolder on each call.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import constants.ShareConstants;
import holder.IntHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareSuppliersTest {

    @Test
    public void authorityIsBuiltFromThePackageName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName() + ".flutter.share_provider",
                new AuthorityProvider(new ContextHolder(context)).get());
    }

    @Test
    public void indexedSupplierGivesTheValueOfEachTypeAndAFreshHolderOtherwise() {
        // Indices 0, 1 and 2 return fixed values.
        assertEquals(33554432, new IndexedValueSupplier(0).get());
        assertEquals(ShareConstants.IMAGE_BASE_URI, new IndexedValueSupplier(1).get());
        assertEquals(ShareConstants.IMAGE_BASE_URI_NO_EXTENSION, new IndexedValueSupplier(2).get());

        // Any other index, here -4, gives a new IntHolder holding 1 on every call, never a shared
        // one.
        IndexedValueSupplier other = new IndexedValueSupplier(-4);
        Object first = other.get();
        assertTrue(first instanceof IntHolder);
        assertEquals(1, ((IntHolder) first).value);
        assertNotSame(first, other.get());
    }
}
