/*
 * Holds one result record (code, success flag, message, exception, business id, face id, picture
 * and extra text) and flattens it into an Android Parcel so it can pass between components.
 */
package aai.liveness.http.entity;

import parcel.ResultEntityCreator;

import liveness.LivenessStrings;

import android.os.Parcel;
import android.os.Parcelable;

import util.StringUtil;

public class ResultEntity implements Parcelable {
    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ResultEntity> CREATOR = new ResultEntityCreator();
    public String bizId;
    public String code;
    public String extra;
    public String faceId;
    public Exception exception;
    public String picture;
    public boolean success;
    public String message;

    public ResultEntity() {}

    @Override
    public final String toString() {
        // Builds a brace-wrapped listing of every field, with labels taken from
        // LivenessStrings.lookup. String fields are closed with a single quote, while success and
        // exception are appended bare. The builder, extra and the closing quote-brace then go to
        // StringUtil.appendToString for the final text.
        return StringUtil.appendToString(new StringBuilder().append(LivenessStrings.lookup("==we5RXa05WR0xWdzVmUxxwe5RXc05WR0xWdzVmU"))
                .append(LivenessStrings.lookup("=cSPlR2bjBCLxcSPlR2cjBCL")).append(code).append('\'')
                .append(LivenessStrings.lookup("==QPzNXZjNWdzBCLxxQPzNXZjNWdzBCL")).append(success)
                .append(LivenessStrings.lookup("=cSPhRXYkBCLxcSPhRXYkBCL")).append(message).append('\'')
                .append(LivenessStrings.lookup("942bpRHclNGelBCL942cpRHclNGelBCL")).append(exception)
                .append(LivenessStrings.lookup("=cSPldWYzNXZtBCLxcSPldWYzNXZtBCL")).append(bizId).append('\'')
                .append(LivenessStrings.lookup("n0TYyRHelBCLn0TYyRHelBCL")).append(faceId).append('\'')
                .append(LivenessStrings.lookup("=cSPklkbvlGdjF2cuFmc0BCLxcSPklkcvlGdjF2cuFmc0BCL")).append(picture)
                .append('\'')
                .append(LivenessStrings.lookup("==wJ9k3ZlRXYyR3Un5WajlmcwBCLxxwJ9k3ZlRXYyR3Un5WcjlmcwBCL")), extra,
                "'}");
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are flagged in the parcelled content.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order: code, success as one byte (1 for true, 0 for
        // false), message, exception as a Serializable, bizId, faceId, picture, extra. Whatever
        // reads the Parcel back must follow the same order, or every later field shifts.
        dest.writeString(this.code);
        dest.writeByte((byte) (this.success ? 1 : 0));
        dest.writeString(this.message);
        dest.writeSerializable(this.exception);
        dest.writeString(this.bizId);
        dest.writeString(this.faceId);
        dest.writeString(this.picture);
        dest.writeString(this.extra);
    }

    // The argument is ignored; the fields keep their defaults.
    public ResultEntity(int i) {}
}
