package com.melreno.araciste.driver.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * Reads and writes dates with Api.DEFAULT_DATE_FORMAT. The format is shared and not thread safe,
 * so every use locks it.
 */
public class DateTimeTypeConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        synchronized (Api.DEFAULT_DATE_FORMAT) {
            return new JsonPrimitive(Api.DEFAULT_DATE_FORMAT.format(src));
        }
    }

    /**
     * Text after the seconds (a fraction or a zone) is ignored.
     */
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            synchronized (Api.DEFAULT_DATE_FORMAT) {
                return Api.DEFAULT_DATE_FORMAT.parse(json.getAsString());
            }
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
