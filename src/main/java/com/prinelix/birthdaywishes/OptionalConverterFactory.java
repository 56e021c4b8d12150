/*
 * Lets Retrofit return Optional<T> response bodies. The factory claims only Optional types, asks
 * Retrofit for the converter of the inner type, and wraps each result with Optional.ofNullable, so
 * a null conversion becomes an empty Optional rather than null.
 */
package com.prinelix.birthdaywishes;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.ResponseBody;
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory for {@link Optional} values.
 */
@IgnoreJRERequirement
public final class OptionalConverterFactory extends Converter.Factory {
    public static final Converter.Factory FACTORY = new OptionalConverterFactory();

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit move on to the next registered factory for any other type.
        if (Converter.Factory.getRawType(type) != Optional.class) {
            return null;
        }

        // Requires a parameterized Optional. Index 0 takes T's upper bound, so Optional<? extends
        // User> looks up the converter for User.
        Converter delegate = retrofit.responseBodyConverter(Converter.Factory.getParameterUpperBound(0, (ParameterizedType) type), annotations);
        return new OptionalConverter<>(delegate);
    }

    @IgnoreJRERequirement
    public static final class OptionalConverter<T> implements Converter<ResponseBody, Optional<T>> {
        public final Converter<ResponseBody, T> delegate;

        public OptionalConverter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(ResponseBody value) throws IOException {
            return Optional.ofNullable(delegate.convert(value));
        }
    }
}
