/*
 * A Gson factory that changes how only AnswerModel is read: a JSON string in that position is
 * skipped and read as null, and every other token is left to Gson's usual adapter. Writing is
 * passed straight through.
 */
package com.solmetia.pulsepro.Utils;

import android.util.Log;

import app.model.AnswerModel;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MyResultObjectAdapterFactory implements TypeAdapterFactory {


    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Log.i("debug", "debug called");
        // This is an exact class match, so subclasses of AnswerModel are not handled. Returning
        // null tells Gson to try its other factories.
        if (type.getRawType() != AnswerModel.class) {
            return null;
        }

        // getDelegateAdapter returns the adapter that would apply if this factory were absent.
        // gson.getAdapter would return this factory's adapter again and recurse.
        TypeAdapter delegate = gson.getDelegateAdapter(this, type);

        // The unchecked cast holds because T can only be AnswerModel at this point.
        return (TypeAdapter<T>) new MyResultObjectAdapter(delegate);
    }



    public class MyResultObjectAdapter extends TypeAdapter<AnswerModel> {

        protected TypeAdapter<AnswerModel> delegate;

        public MyResultObjectAdapter(TypeAdapter<AnswerModel> delegate) {
            this.delegate = delegate;
        }

        @Override
        public AnswerModel read(JsonReader in) throws IOException {
            Log.i("debug", "debug called");
            // For example, "answer": "n/a" gives null, while an object or any other token goes to
            // the delegate.
            if (in.peek() == JsonToken.STRING) {
                // The string is consumed so the reader moves on to the next token. Without this,
                // the enclosing parse would stop on the leftover value.
                in.skipValue();
                return null;
            }
            return delegate.read(in);
        }


        @Override
        public void write(JsonWriter out, AnswerModel value) throws IOException {
            delegate.write(out, value);
        }
    }
}
