package com.melreno.araciste.driver.api;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Turns enum values in query and path parameters into their JSON names, e.g. TripWindow.ACTIVE
 * into "Active". A constant without @SerializedName is sent by its name.
 */
public class EnumConverterFactory extends Converter.Factory {

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type instanceof Class && ((Class<?>) type).isEnum()) {
            return new Converter<Enum<?>, String>() {
                @Override
                public String convert(Enum<?> value) {
                    return getSerializedName(value);
                }
            };
        }
        return null;
    }

    private static String getSerializedName(Enum<?> value) {
        try {
            SerializedName serializedName = value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class);
            return serializedName != null ? serializedName.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }
}
