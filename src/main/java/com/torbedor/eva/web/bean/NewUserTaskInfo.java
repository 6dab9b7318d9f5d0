/*
 * Holds a JSON value as its text, so it passes through Gson and Parcel without being mapped to
 * fields. Gson uses the nested Adapter through the class annotation. Reading turns the next JSON
 * value into its text, and writing puts that text back as raw JSON.
 */
package com.torbedor.eva.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The new-user task an H5 page stores with the app ("new_user_task"); its fields belong to the
 * page, so it keeps the page's JSON as given and hands it back unchanged.
 */
@JsonAdapter(NewUserTaskInfo.Adapter.class)
public class NewUserTaskInfo implements Parcelable {
    private final String json;

    public NewUserTaskInfo(String json) {
        this.json = json;
    }

    protected NewUserTaskInfo(Parcel in) {
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewUserTaskInfo> CREATOR = new Creator<NewUserTaskInfo>() {
        @Override
        public NewUserTaskInfo createFromParcel(Parcel in) {
            return new NewUserTaskInfo(in);
        }

        @Override
        public NewUserTaskInfo[] newArray(int size) {
            return new NewUserTaskInfo[size];
        }
    };

    static class Adapter extends TypeAdapter<NewUserTaskInfo> {
        @Override
        public void write(JsonWriter out, NewUserTaskInfo value) throws IOException {
            // A null holder or null text is written as JSON null.
            if (value == null || value.json == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.json);
            }
        }

        @Override
        public NewUserTaskInfo read(JsonReader in) {
            // Any value is accepted: an object, array, number or JSON null all become their JSON
            // text, re-serialised without the original whitespace.
            return new NewUserTaskInfo(JsonParser.parseReader(in).toString());
        }
    }
}
