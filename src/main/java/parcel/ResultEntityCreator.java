/*
 * Rebuilds a ResultEntity from a Parcel by reading its fields one at a time.
 */
package parcel;

import aai.liveness.http.entity.ResultEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ResultEntity back in the order that ResultEntity.writeToParcel writes it.
 */
public final class ResultEntityCreator implements Parcelable.Creator<ResultEntity> {
    @Override
    public ResultEntity createFromParcel(Parcel source) {
        ResultEntity entity = new ResultEntity();
        // The reads must follow the write order exactly; a swapped or missing read shifts every
        // field after it.
        entity.code = source.readString();
        // The boolean travels as a byte, and any non-zero value means true.
        entity.success = source.readByte() != 0;
        entity.message = source.readString();
        entity.exception = (Exception) source.readSerializable();
        entity.bizId = source.readString();
        entity.faceId = source.readString();
        entity.picture = source.readString();
        entity.extra = source.readString();
        return entity;
    }

    @Override
    public ResultEntity[] newArray(int size) {
        return new ResultEntity[size];
    }
}
