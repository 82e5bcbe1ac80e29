/*
 * Serializes the connect DTOs with one shared Gson whose factory adds a class tag to values of the
 * project's abstract types. toDtoJson goes by the DTO's runtime class, which is concrete, so the
 * top level stays plain, and only nested values declared with an abstract class or an interface
 * get a "class" and "data" wrapper; fromDtoJson reads that wrapper back through the same factory.
 */
package com.tormetra.android.pos.connect.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * The Gson JSON of the connect DTOs, for the Bluetooth frames, the logs and the protocol view.
 */
public final class WiConnegson {
    private static final String CLASS = "class";
    private static final String DATA = "data";
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new AbstractTypeAdapterFactory())
            .create();

    private WiConnegson() {
    }

    public static String toDtoJson(IConnectDto dto) {
        return GSON.toJson(dto);
    }

    public static <T extends IConnectDto> T fromDtoJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * A value of a field declared with one of the project's abstract types (such as a list of
     * Printable) is written with its concrete class, so that it can be restored.
     */
    private static final class AbstractTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            // Primitive and array classes also report the abstract modifier, so they are excluded
            // here; interfaces pass because they count as abstract, and the package prefix keeps
            // library types out. Returning null hands the type on to Gson's next factory.
            if (!Modifier.isAbstract(raw.getModifiers()) || raw.isPrimitive() || raw.isArray()
                    || !raw.getName().startsWith("com.tormetra.")) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty(CLASS, value.getClass().getName());
                    // The value's runtime class is concrete, so this call falls through to Gson's
                    // regular adapter rather than wrapping again. Example: a field of an abstract
                    // project type holding a subclass X is written as {"class": X's name, "data":
                    // X's fields}.
                    o.add(DATA, gson.toJsonTree(value));
                    gson.toJson(o, out);
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    JsonElement e = JsonParser.parseReader(in);
                    if (e.isJsonNull()) {
                        return null;
                    }
                    JsonObject o = e.getAsJsonObject();
                    try {
                        // Loads the class without running its static initializers and rejects a
                        // named class outside the declared type before any field is filled.
                        Class<?> c = Class.forName(o.get(CLASS).getAsString(), false, raw.getClassLoader());
                        if (!raw.isAssignableFrom(c)) {
                            throw new JsonParseException(c.getName() + " is no " + raw.getName());
                        }
                        return (T) gson.fromJson(o.get(DATA), c);
                    } catch (ClassNotFoundException ex) {
                        throw new JsonParseException(ex);
                    }
                }
            };
        }
    }
}
