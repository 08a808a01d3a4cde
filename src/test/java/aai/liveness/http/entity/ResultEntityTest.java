/*
 * Checks that ResultEntity round-trips through an Android Parcel with every field intact,
 * including a Throwable and a false boolean, and that toString prints every value with extra last.
 * throughParcel writes, rewinds and reads one parcel, and the tests compare the copy it returns.
 */
package aai.liveness.http.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultEntityTest {

    private static ResultEntity throughParcel(ResultEntity entity) {
        Parcel parcel = Parcel.obtain();
        try {
            entity.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so without rewinding createFromParcel would
            // read nothing that was written.
            parcel.setDataPosition(0);
            return ResultEntity.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }

    @Test
    public void parcelBringsEveryFieldBackAndToStringShowsThem() {
        ResultEntity entity = new ResultEntity();
        entity.code = "SUCCESS";
        entity.success = true;
        entity.message = "done";
        // The exception must come back with its class and message, not just as text.
        entity.exception = new IllegalStateException("late");
        entity.bizId = "biz-1";
        entity.faceId = "face-2";
        entity.picture = "pic-3";
        entity.extra = "extra-4";

        ResultEntity copy = throughParcel(entity);

        assertEquals("SUCCESS", copy.code);
        assertTrue(copy.success);
        assertEquals("done", copy.message);
        assertEquals(IllegalStateException.class, copy.exception.getClass());
        assertEquals("late", copy.exception.getMessage());
        assertEquals("biz-1", copy.bizId);
        assertEquals("face-2", copy.faceId);
        assertEquals("pic-3", copy.picture);
        assertEquals("extra-4", copy.extra);
        String text = copy.toString();
        for (String value : new String[]{"SUCCESS", "true", "done", "late", "biz-1", "face-2", "pic-3", "extra-4"}) {
            assertTrue(text, text.contains(value));
        }
        // The closing quote and brace show that extra is the last field printed.
        assertTrue(text, text.endsWith("extra-4'}"));
    }

    @Test
    public void parcelKeepsANullExceptionAndAFalseSuccess() {
        ResultEntity entity = new ResultEntity();
        entity.code = "FAIL";
        // extra is set after the defaults so a null exception or false success that was read back
        // at the wrong width would shift it and fail the last assertion.
        entity.extra = "after";

        ResultEntity copy = throughParcel(entity);

        assertNull(copy.exception);
        assertFalse(copy.success);
        assertEquals("FAIL", copy.code);
        assertEquals("after", copy.extra);
    }
}
